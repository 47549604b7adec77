/*
 * Stand-in for AndroidSwipeLayout's SwipeItemMangerImpl (com.daimajia.swipe.implments): keeps
 * which adapter positions of a list are swiped open, whatever row view shows them. Each row's
 * SwipeLayout (found by the adapter's getSwipeLayoutResourceId) is registered by initialize() and
 * rebound to a new position by updateConvertView(), which opens or closes it to match. A drag that
 * opens or closes a row updates the state; in Mode.Single (the default) opening one row closes
 * the others. Written from the app's adapters.
 */
package com.daimajia.swipe.implments;

import android.view.View;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwipeItemMangerImpl {

	public enum Mode {
		Single, Multiple
	}

	private Mode mMode = Mode.Single;
	private final BaseAdapter mAdapter;
	private final Set<Integer> mOpenPositions = new LinkedHashSet<Integer>();
	private final Set<SwipeLayout> mShownLayouts = new LinkedHashSet<SwipeLayout>();
	private final Map<SwipeLayout, RowListener> mRowListeners = new HashMap<SwipeLayout, RowListener>();

	public SwipeItemMangerImpl(BaseAdapter adapter) {
		if (!(adapter instanceof SwipeAdapterInterface)) {
			throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
		}
		mAdapter = adapter;
	}

	private SwipeLayout findLayout(View target, int position) {
		int id = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
		View view = target.findViewById(id);
		if (view instanceof SwipeLayout) {
			return (SwipeLayout) view;
		}
		return target instanceof SwipeLayout ? (SwipeLayout) target : null;
	}

	/** Registers a newly built row shown at position. */
	public void initialize(View target, int position) {
		SwipeLayout layout = findLayout(target, position);
		if (layout == null) {
			return;
		}
		RowListener listener = mRowListeners.get(layout);
		if (listener == null) {
			listener = new RowListener(layout);
			mRowListeners.put(layout, listener);
			layout.addSwipeListener(listener);
		}
		bind(layout, listener, position);
	}

	/** Rebinds a recycled row to the position it now shows. */
	public void updateConvertView(View target, int position) {
		SwipeLayout layout = findLayout(target, position);
		if (layout == null) {
			return;
		}
		RowListener listener = mRowListeners.get(layout);
		if (listener == null) {
			initialize(target, position);
			return;
		}
		bind(layout, listener, position);
	}

	private void bind(SwipeLayout layout, RowListener listener, int position) {
		listener.mPosition = position;
		mShownLayouts.add(layout);
		if (mOpenPositions.contains(position)) {
			layout.open();
		} else {
			layout.close();
		}
	}

	private int positionOf(SwipeLayout layout) {
		RowListener listener = mRowListeners.get(layout);
		return listener == null ? -1 : listener.mPosition;
	}

	public void openItem(int position) {
		if (mMode == Mode.Single) {
			mOpenPositions.clear();
			for (SwipeLayout layout : new ArrayList<SwipeLayout>(mShownLayouts)) {
				if (positionOf(layout) != position) {
					layout.close();
				}
			}
		}
		mOpenPositions.add(position);
		for (SwipeLayout layout : new ArrayList<SwipeLayout>(mShownLayouts)) {
			if (positionOf(layout) == position) {
				layout.open();
			}
		}
	}

	public void closeItem(int position) {
		mOpenPositions.remove(position);
		for (SwipeLayout layout : new ArrayList<SwipeLayout>(mShownLayouts)) {
			if (positionOf(layout) == position) {
				layout.close();
			}
		}
	}

	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout shown : new ArrayList<SwipeLayout>(mShownLayouts)) {
			if (shown != layout) {
				shown.close();
			}
		}
		mOpenPositions.clear();
		if (layout != null && layout.isOpen() && positionOf(layout) >= 0) {
			mOpenPositions.add(positionOf(layout));
		}
	}

	public List<Integer> getOpenItems() {
		List<Integer> items = new ArrayList<Integer>(mOpenPositions);
		Collections.sort(items);
		return items;
	}

	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> open = new ArrayList<SwipeLayout>();
		for (SwipeLayout layout : mShownLayouts) {
			if (layout.isOpen()) {
				open.add(layout);
			}
		}
		return open;
	}

	public void removeShownLayouts(SwipeLayout layout) {
		mShownLayouts.remove(layout);
	}

	public boolean isOpen(int position) {
		return mOpenPositions.contains(position);
	}

	public Mode getMode() {
		return mMode;
	}

	/** Changes the mode; every row is closed. */
	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.Single : mode;
		mOpenPositions.clear();
		for (SwipeLayout layout : new ArrayList<SwipeLayout>(mShownLayouts)) {
			layout.close();
		}
	}

	/** Follows one row's layout: a drag that opens or closes it changes the open positions. */
	private class RowListener implements SwipeLayout.SwipeListener {

		private final SwipeLayout mLayout;
		int mPosition = -1;

		RowListener(SwipeLayout layout) {
			mLayout = layout;
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mMode == Mode.Single) {
				closeAllExcept(mLayout);
			}
			mOpenPositions.add(mPosition);
		}

		@Override
		public void onClose(SwipeLayout layout) {
			mOpenPositions.remove(mPosition);
		}
	}
}
