/*
 * Stand-in for AndroidSwipeLayout's SwipeItemMangerInterface (com.daimajia.swipe.interfaces): what
 * an adapter with swipeable rows offers, which the app's adapters hand to their
 * SwipeItemMangerImpl. Positions are the adapter's positions.
 */
package com.daimajia.swipe.interfaces;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.implments.SwipeItemMangerImpl;

import java.util.List;

public interface SwipeItemMangerInterface {
	void openItem(int position);

	void closeItem(int position);

	void closeAllExcept(SwipeLayout layout);

	List<Integer> getOpenItems();

	List<SwipeLayout> getOpenLayouts();

	void removeShownLayouts(SwipeLayout layout);

	boolean isOpen(int position);

	SwipeItemMangerImpl.Mode getMode();

	void setMode(SwipeItemMangerImpl.Mode mode);
}
