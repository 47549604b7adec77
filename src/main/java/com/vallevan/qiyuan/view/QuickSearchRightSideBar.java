/*
 * Draws the 27 entries of LETTERS in equal vertical slots and maps touch positions back to a slot.
 * The listener is told only when the touched slot changes. Lifting or cancelling resets the
 * choice, so the same letter can be reported again.
 */
package com.vallevan.qiyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母导航栏: A–Z and #, one letter per equal slot; touching a slot reports its letter.
 */
public class QuickSearchRightSideBar extends View {

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * -1 means no slot is currently touched.
	 */
	private int choose = -1;

	public QuickSearchRightSideBar(Context context) {
		this(context, null);
	}

	public QuickSearchRightSideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Slot height and text size follow the view. A 540-pixel-high view gives 20-pixel slots
		// and text up to 16 pixels.
		float height = (float) getHeight() / LETTERS.length;
		paint.setTextSize(Math.min(height, getWidth()) * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			// Each letter is centred horizontally with its baseline at 80% of its slot.
			canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - height * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// y over the height, scaled to 27 slots: y=110 in a 540-pixel view gives 5, letter F. A
		// touch slightly above the top still truncates to 0, and indexes beyond 0..26 are skipped
		// below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			// Resets the choice without notifying the listener.
			choose = -1;
			return true;
		}
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null)
				listener.onTouchingLetterChanged(LETTERS[index]);
		}
		// Always consumes the event, so the view keeps receiving the later moves of the gesture.
		return true;
	}
}
