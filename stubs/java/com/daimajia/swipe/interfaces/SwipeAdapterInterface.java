/*
 * Stand-in for AndroidSwipeLayout's SwipeAdapterInterface (com.daimajia.swipe.interfaces): an
 * adapter whose rows hold a SwipeLayout names that layout's view id, so SwipeItemMangerImpl can
 * find it in each row.
 */
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {
	int getSwipeLayoutResourceId(int position);
}
