/*
 * A ViewGroup that forces every child to exactly mCellWidth by mCellHeight and fills rows from
 * left to right. onMeasure and onLayout each derive the column count from the available width the
 * same way. Each setter requests a new layout pass.
 */
package com.vallevan.qiyuan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 固定格子大小、逐行排列子View的布局
 */
public class FixGridLayout extends ViewGroup {

	private int mCellWidth;
	private int mCellHeight;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmCellWidth(int w) {
		mCellWidth = w;
		requestLayout();
	}

	public void setmCellHeight(int h) {
		mCellHeight = h;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Columns are the width divided by the cell width, with at least one. With a cell width of
		// 0, every child stacks in one column.
		int columns = Math.max(1, mCellWidth > 0 ? width / mCellWidth : 1);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(mCellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY));
		}
		// Ceiling division, so 7 children in 3 columns give 3 rows and a height of 3 cell heights.
		int rows = (getChildCount() + columns - 1) / columns;
		setMeasuredDimension(width, rows * mCellHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int columns = Math.max(1, mCellWidth > 0 ? (r - l) / mCellWidth : 1);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i goes to column i mod columns and row i / columns, so with 3 columns child 4
			// lands in column 1, row 1.
			int x = (i % columns) * mCellWidth;
			int y = (i / columns) * mCellHeight;
			child.layout(x, y, x + mCellWidth, y + mCellHeight);
		}
	}
}
