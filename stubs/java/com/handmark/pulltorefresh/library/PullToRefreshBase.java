/*
 * Stand-in for PullToRefresh's PullToRefreshBase (com.handmark.pulltorefresh.library): a vertical
 * LinearLayout that holds one refreshable view and turns a pull down at its start into
 * onPullDownToRefresh and a pull up at its end into onPullUpToRefresh, as its Mode allows. It
 * stays "refreshing" (a pull is ignored) until the caller calls onRefreshComplete(). Written from
 * the app's callers; pullDownToRefresh() and pullUpToRefresh() do what a finished pull gesture
 * does, so tests can drive it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;

	private FrameLayout mHeaderLayout;
	private TextView mHeaderText;
	private FrameLayout mFooterLayout;
	private TextView mFooterText;

	private final int mTouchSlop;
	private final int mPullThreshold;
	private float mInitialX;
	private float mInitialY;
	private boolean mBeingDragged;
	private boolean mDraggingFromStart;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new FrameLayout(context);
		mHeaderText = createIndicatorText(context);
		mHeaderLayout.addView(mHeaderText);
		mFooterLayout = new FrameLayout(context);
		mFooterText = createIndicatorText(context);
		mFooterLayout.addView(mFooterText);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private TextView createIndicatorText(Context context) {
		TextView text = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		text.setVisibility(View.GONE);
		return text;
	}

	/** Builds the wrapped view; called once from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view shows its very start, so a pull down may begin. */
	protected abstract boolean isReadyForPullStart();

	/** True when the wrapped view shows its very end, so a pull up may begin. */
	protected abstract boolean isReadyForPullEnd();

	/** The indicator shown at the start while pulling down or refreshing (empty while idle). */
	protected View getHeaderLayout() {
		return mHeaderLayout;
	}

	/** The indicator shown at the end while pulling up or loading more (empty while idle). */
	protected View getFooterLayout() {
		return mFooterLayout;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode == null ? Mode.DISABLED : mode;
		if (!mRefreshing) {
			hideIndicators();
		}
	}

	public final Mode getMode() {
		return mMode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Ends the refresh or load that a pull started; a new pull is then accepted. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		hideIndicators();
	}

	/**
	 * What a user's pull down at the start does: when the mode allows it and no refresh is under
	 * way, shows the refreshing header and calls onPullDownToRefresh. Returns whether it did.
	 */
	public boolean pullDownToRefresh() {
		if (mRefreshing || !mMode.permitsPullFromStart()) {
			return false;
		}
		startRefresh(true);
		return true;
	}

	/**
	 * What a user's pull up at the end does: when the mode allows it and no refresh is under way,
	 * shows the loading footer and calls onPullUpToRefresh. Returns whether it did.
	 */
	public boolean pullUpToRefresh() {
		if (mRefreshing || !mMode.permitsPullFromEnd()) {
			return false;
		}
		startRefresh(false);
		return true;
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		if (fromStart) {
			showIndicator(mHeaderText, "正在刷新...");
		} else {
			showIndicator(mFooterText, "正在加载...");
		}
		OnRefreshListener2<T> listener = mOnRefreshListener2;
		if (listener != null) {
			if (fromStart) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	private void showIndicator(TextView text, String label) {
		text.setText(label);
		text.setVisibility(View.VISIBLE);
	}

	private void hideIndicators() {
		mHeaderText.setVisibility(View.GONE);
		mFooterText.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			mBeingDragged = false;
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkDragStart(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	private void checkDragStart(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		float dx = ev.getX() - mInitialX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mBeingDragged = true;
			mDraggingFromStart = true;
		} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mBeingDragged = true;
			mDraggingFromStart = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child took the touch (e.g. an empty list): keep the gesture.
			mInitialX = ev.getX();
			mInitialY = ev.getY();
			mBeingDragged = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged) {
				checkDragStart(ev);
			}
			if (mBeingDragged) {
				float dy = ev.getY() - mInitialY;
				float pulled = mDraggingFromStart ? Math.max(0, dy) : Math.max(0, -dy);
				pulled = pulled / FRICTION;
				mRefreshableView.setTranslationY(mDraggingFromStart ? pulled : -pulled);
				boolean far = pulled >= mPullThreshold;
				if (mDraggingFromStart) {
					showIndicator(mHeaderText, far ? "松开刷新" : "下拉刷新");
				} else {
					showIndicator(mFooterText, far ? "松开加载更多" : "上拉加载更多");
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			if (mBeingDragged) {
				mBeingDragged = false;
				mRefreshableView.setTranslationY(0);
				float dy = ev.getY() - mInitialY;
				float pulled = (mDraggingFromStart ? dy : -dy) / FRICTION;
				if (pulled >= mPullThreshold) {
					startRefresh(mDraggingFromStart);
				} else {
					hideIndicators();
				}
				return true;
			}
			return false;
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged) {
				mBeingDragged = false;
				mRefreshableView.setTranslationY(0);
				hideIndicators();
				return true;
			}
			return false;
		}
		return false;
	}
}
