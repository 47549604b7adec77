/*
 * Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe): a FrameLayout whose last
 * child is the surface (the row as normally seen) and whose first child is the bottom view (e.g.
 * a delete button, placed at the right end with layout_gravity="right"). Opening slides the
 * surface left by the bottom view's width and shows the bottom view; closing slides it back and
 * hides the bottom view, so a closed row's bottom buttons take no taps. A horizontal drag opens
 * (to the left) or closes (to the right) it; a tap on a closed row's surface is passed on as the
 * enclosing list's item click, a tap on an open one closes it. open() and close() do the same for
 * code and tests. Written from the app's callers (the adapters' swipe manager).
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

	/** Told when the layout opens or closes (by a drag, open() or close()). */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	private final List<SwipeListener> mListeners = new ArrayList<SwipeListener>();
	private boolean mOpen;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private float mStartOffset;
	private boolean mDragging;
	private boolean mTapCandidate;

	public SwipeLayout(Context context) {
		super(context);
		init(context);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The view on top: the last child. */
	public View getSurfaceView() {
		return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
	}

	/** The view revealed when open: the first child (null with fewer than two children). */
	public View getBottomView() {
		return getChildCount() < 2 ? null : getChildAt(0);
	}

	public void addSwipeListener(SwipeListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public boolean isOpen() {
		return mOpen;
	}

	public void open() {
		setOpen(true);
	}

	public void close() {
		setOpen(false);
	}

	private void setOpen(boolean open) {
		boolean changed = mOpen != open;
		mOpen = open;
		applyState();
		if (changed) {
			for (SwipeListener listener : new ArrayList<SwipeListener>(mListeners)) {
				if (open) {
					listener.onOpen(this);
				} else {
					listener.onClose(this);
				}
			}
		}
	}

	private int getOpenDistance() {
		View bottom = getBottomView();
		return bottom == null ? 0 : bottom.getWidth();
	}

	private void applyState() {
		View surface = getSurfaceView();
		View bottom = getBottomView();
		if (bottom != null) {
			bottom.setVisibility(mOpen ? View.VISIBLE : View.INVISIBLE);
		}
		if (surface != null && !mDragging) {
			surface.setTranslationX(mOpen ? -getOpenDistance() : 0);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		applyState();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The bottom view's width is known only now.
		applyState();
	}

	// ---- touch ----

	private boolean startDragIfNeeded(MotionEvent ev) {
		if (mDragging) {
			return true;
		}
		if (getBottomView() == null) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			mDragging = true;
			mTapCandidate = false;
			View surface = getSurfaceView();
			mStartOffset = surface == null ? 0 : surface.getTranslationX();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		}
		if (Math.abs(dy) > mTouchSlop) {
			mTapCandidate = false;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTapCandidate = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return startDragIfNeeded(ev);
		default:
			return mDragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// No child took the press: keep the gesture, so a drag can follow.
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			mTapCandidate = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfNeeded(ev)) {
				View surface = getSurfaceView();
				float offset = mStartOffset + ev.getX() - mDownX;
				offset = Math.max(-getOpenDistance(), Math.min(0, offset));
				View bottom = getBottomView();
				if (bottom != null) {
					bottom.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
				}
				if (surface != null) {
					surface.setTranslationX(offset);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				mDragging = false;
				View surface = getSurfaceView();
				float offset = surface == null ? 0 : surface.getTranslationX();
				setOpen(offset < -getOpenDistance() / 2f);
				applyState();
			} else if (mTapCandidate) {
				mTapCandidate = false;
				if (mOpen) {
					close();
				} else {
					performTap();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mTapCandidate = false;
			if (mDragging) {
				mDragging = false;
				applyState();
			}
			return true;
		}
		return true;
	}

	/** A tap on the closed surface: the enclosing list's item click, or this view's click. */
	private void performTap() {
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
			}
		} else {
			performClick();
		}
	}
}
