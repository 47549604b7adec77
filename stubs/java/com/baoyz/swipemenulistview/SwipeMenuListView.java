/*
 * Stand-in for SwipeMenuListView's SwipeMenuListView (com.baoyz.swipemenulistview): a ListView
 * whose rows each carry a swipe menu built by the SwipeMenuCreator. Swiping a row to the left
 * opens its menu (the row's content slides aside and the menu items show at its right end);
 * swiping right or touching another row closes it. Clicking a menu item closes the menu and calls
 * OnMenuItemClickListener.onMenuItemClick(position, menu, index), position being the adapter's
 * position (header views not counted), index the item's place in the menu. openMenu(int),
 * closeMenu() and performMenuItemClick(int, int) do the same for tests. Written from the app's
 * callers.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private MenuAdapter mMenuAdapter;
	private ListAdapter mObservedAdapter;
	private int mOpenPosition = -1;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mOpenPosition = -1;
		}

		@Override
		public void onInvalidated() {
			mOpenPosition = -1;
		}
	};

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mTouchPosition = -1;
	private MenuRow mTouchRow;
	private boolean mSwiping;
	private float mStartOffset;

	public SwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mObservedAdapter != null) {
			mObservedAdapter.unregisterDataSetObserver(mDataObserver);
			mObservedAdapter = null;
		}
		mOpenPosition = -1;
		if (adapter == null) {
			mMenuAdapter = null;
			super.setAdapter(null);
			return;
		}
		adapter.registerDataSetObserver(mDataObserver);
		mObservedAdapter = adapter;
		mMenuAdapter = new MenuAdapter(adapter);
		super.setAdapter(mMenuAdapter);
	}

	public void setMenuCreator(SwipeMenuCreator creator) {
		mMenuCreator = creator;
		if (mMenuAdapter != null) {
			// Rows built before there was a creator get their menu when they are bound again.
			invalidateViews();
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	/** Opens the menu of the row at this adapter position (closing any other), as a swipe does. */
	public void openMenu(int position) {
		mOpenPosition = position;
		refreshRows();
	}

	/** Closes the open menu, if any. */
	public void closeMenu() {
		mOpenPosition = -1;
		refreshRows();
	}

	/**
	 * Opens the menu of the row at this adapter position and clicks its item at index, as a user
	 * swiping the row and tapping the item does: the menu closes and the OnMenuItemClickListener
	 * gets (position, that row's menu, index). Returns false when there is no such row or item.
	 */
	public boolean performMenuItemClick(int position, int index) {
		if (mMenuAdapter == null || position < 0 || position >= mMenuAdapter.getCount()) {
			return false;
		}
		openMenu(position);
		MenuRow row = findRow(position);
		if (row != null && row.mMenu != null && index >= 0 && index < row.getMenuItemCount()) {
			return row.getMenuItemView(index).performClick();
		}
		SwipeMenu menu = createMenu();
		if (index < 0 || index >= menu.getMenuItems().size()) {
			closeMenu();
			return false;
		}
		onMenuItemViewClick(position, menu, index);
		return true;
	}

	private SwipeMenu createMenu() {
		SwipeMenu menu = new SwipeMenu(getContext());
		if (mMenuCreator != null) {
			mMenuCreator.create(menu);
		}
		return menu;
	}

	private void onMenuItemViewClick(int position, SwipeMenu menu, int index) {
		closeMenu();
		if (mOnMenuItemClickListener != null) {
			mOnMenuItemClickListener.onMenuItemClick(position, menu, index);
		}
	}

	private MenuRow findRow(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow && ((MenuRow) child).mPosition == position) {
				return (MenuRow) child;
			}
		}
		return null;
	}

	private void refreshRows() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof MenuRow) {
				MenuRow row = (MenuRow) child;
				row.setOpen(row.mPosition == mOpenPosition);
			}
		}
	}

	// ---- touch: a horizontal swipe on a row drags its menu open or closed ----

	private void startTouch(MotionEvent ev) {
		mDownX = ev.getX();
		mDownY = ev.getY();
		mSwiping = false;
		mTouchRow = null;
		mTouchPosition = -1;
		int listPosition = pointToPosition((int) mDownX, (int) mDownY);
		if (listPosition != INVALID_POSITION && mMenuAdapter != null) {
			int position = listPosition - getHeaderViewsCount();
			View child = getChildAt(listPosition - getFirstVisiblePosition());
			if (position >= 0 && position < mMenuAdapter.getCount() && child instanceof MenuRow) {
				mTouchPosition = position;
				mTouchRow = (MenuRow) child;
			}
		}
		if (mOpenPosition != -1 && mTouchPosition != mOpenPosition) {
			closeMenu();
		}
	}

	private boolean checkSwipeStart(MotionEvent ev) {
		if (mSwiping) {
			return true;
		}
		if (mTouchRow == null || mTouchRow.getMenuItemCount() == 0) {
			return false;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		mSwiping = true;
		mStartOffset = mTouchPosition == mOpenPosition ? -mTouchRow.getMenuWidth() : 0;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// The list itself must forget the press (no click, no long click for this gesture).
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
		if (mOnSwipeListener != null) {
			mOnSwipeListener.onSwipeStart(mTouchPosition);
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				mTouchRow.setDragOffset(mStartOffset + ev.getX() - mDownX);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mSwiping) {
				mSwiping = false;
				float offset = mStartOffset + ev.getX() - mDownX;
				// Only the dragged distance decides here: with a menu 240 pixels wide, an offset
				// past -120 opens it. The library also opens or closes on a fast fling, whatever
				// the distance.
				if (offset < -mTouchRow.getMenuWidth() / 2f) {
					openMenu(mTouchPosition);
				} else {
					closeMenu();
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mSwiping) {
				mSwiping = false;
				mTouchRow.setOpen(mTouchPosition == mOpenPosition);
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** Hands the caller's adapter to the list, each row wrapped with its menu. */
	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter mAdapter;

		MenuAdapter(ListAdapter adapter) {
			mAdapter = adapter;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return mAdapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row;
			if (convertView instanceof MenuRow) {
				row = (MenuRow) convertView;
				View content = mAdapter.getView(position, row.mContent, parent);
				if (content != row.mContent) {
					row.setContent(content);
				}
			} else {
				row = new MenuRow(getContext());
				row.setContent(mAdapter.getView(position, null, parent));
			}
			if (row.mMenu == null && mMenuCreator != null) {
				row.setMenu(createMenu());
			}
			row.mPosition = position;
			row.setOpen(position == mOpenPosition);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mAdapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mAdapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mAdapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mAdapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return mAdapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return mAdapter.isEmpty();
		}
	}

	/** One list row: the caller's row view on top of its menu, which sits at the right end. */
	private class MenuRow extends FrameLayout {

		View mContent;
		SwipeMenu mMenu;
		LinearLayout mMenuView;
		int mPosition = -1;
		private int mMenuWidth;

		MenuRow(Context context) {
			super(context);
		}

		void setContent(View content) {
			if (mContent != null) {
				removeView(mContent);
			}
			mContent = content;
			int height = ViewGroup.LayoutParams.WRAP_CONTENT;
			ViewGroup.LayoutParams lp = content.getLayoutParams();
			if (lp != null && lp.height > 0) {
				height = lp.height;
			}
			if (content.getParent() instanceof ViewGroup) {
				((ViewGroup) content.getParent()).removeView(content);
			}
			// Added last, so it is drawn over the menu and touched first.
			addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}

		void setMenu(final SwipeMenu menu) {
			mMenu = menu;
			mMenuView = new LinearLayout(getContext());
			mMenuView.setOrientation(LinearLayout.HORIZONTAL);
			mMenuWidth = 0;
			for (int i = 0; i < menu.getMenuItems().size(); i++) {
				SwipeMenuItem item = menu.getMenuItem(i);
				FrameLayout itemView = new FrameLayout(getContext());
				int width = item.getWidth() > 0 ? item.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
				itemView.setLayoutParams(new LinearLayout.LayoutParams(width,
						ViewGroup.LayoutParams.MATCH_PARENT));
				if (item.getWidth() > 0) {
					mMenuWidth += item.getWidth();
				}
				if (item.getBackground() != null) {
					itemView.setBackground(item.getBackground());
				}
				if (item.getIcon() != 0) {
					ImageView icon = new ImageView(getContext());
					icon.setImageResource(item.getIcon());
					itemView.addView(icon, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER));
				}
				if (item.getTitle() != null) {
					TextView title = new TextView(getContext());
					title.setText(item.getTitle());
					itemView.addView(title, new FrameLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER));
				}
				final int index = i;
				itemView.setClickable(true);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMenuItemViewClick(mPosition, menu, index);
					}
				});
				mMenuView.addView(itemView);
			}
			mMenuView.setVisibility(View.INVISIBLE);
			addView(mMenuView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
		}

		int getMenuItemCount() {
			return mMenuView == null ? 0 : mMenuView.getChildCount();
		}

		View getMenuItemView(int index) {
			return mMenuView.getChildAt(index);
		}

		int getMenuWidth() {
			if (mMenuWidth > 0 || mMenuView == null) {
				return mMenuWidth;
			}
			return mMenuView.getWidth();
		}

		/**
		 * Opening or closing moves the row's content at once in this stub, unlike the library,
		 * whose SwipeMenuLayout scrolls it open or shut with an animation.
		 */
		void setOpen(boolean open) {
			if (mMenuView == null) {
				return;
			}
			mMenuView.setVisibility(open ? View.VISIBLE : View.INVISIBLE);
			if (mContent != null) {
				mContent.setTranslationX(open ? -getMenuWidth() : 0);
			}
		}

		void setDragOffset(float offset) {
			if (mMenuView == null || mContent == null) {
				return;
			}
			float clamped = Math.max(-getMenuWidth(), Math.min(0, offset));
			mMenuView.setVisibility(clamped < 0 ? View.VISIBLE : View.INVISIBLE);
			mContent.setTranslationX(clamped);
		}
	}
}
