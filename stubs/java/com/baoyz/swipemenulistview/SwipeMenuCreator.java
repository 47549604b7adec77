/*
 * Stand-in for SwipeMenuListView's SwipeMenuCreator (com.baoyz.swipemenulistview): fills the menu
 * of each row; SwipeMenuListView calls it once for every row view it builds.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
