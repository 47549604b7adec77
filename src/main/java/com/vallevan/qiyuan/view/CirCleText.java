/*
 * A TextView that paints its own background as a rounded rectangle whose corner radius is half the
 * view width, then draws its text in white, centered on top. The background color lives in a field
 * that mySetBackGroudColor replaces and onDraw reads on each draw.
 */
package com.vallevan.qiyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.vallevan.qiyuan.R;

public class CirCleText extends TextView {
	private Paint paint;
	private int cavasColor = R.style.HeadScale;
	private String text;

	public CirCleText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CirCleText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	/**
	 * 初始化
	 */
	private void init() {
		Log.e("LOG_TAG", "初始化画笔");
		paint = new Paint();
		Log.e("aaa", "init");
	}

	/**
	 * 设置文字
	 * 
	 * @param text
	 */
	public void mySetText(String text) {
		Log.e("LOG_TAG", "mySetText");
		setText(text);
	}

	/**
	 * 设置背景颜色
	 * 
	 * @param cavasColor
	 *            背景颜色
	 */
	public void mySetBackGroudColor(int cavasColor) {
		Log.e("LOG_TAG", "mySetBackGroudColor");
		// Only stores the color; the view is not invalidated here, so the new color shows up on
		// the next onDraw.
		this.cavasColor = cavasColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Log.e("LOG_TAG", "onDraw");
		float width = getWidth();
		float height = getHeight();
		String text = (String) getText();
		Log.e("LOG_TAG", text);
		if (paint == null) {
			Log.e("LOG_TAG", "画笔是空的");
		}
		paint.setColor(cavasColor);
		Log.e("aaa", "color: " + paint.getColor());
		// 画背景
		canvas.drawARGB(0, 0, 0, 0);
		Rect rect = new Rect(0, 0, getWidth(), getHeight());
		RectF rectf = new RectF(rect);
		// With both radii at width / 2, a square view of 80 by 80 becomes a full circle of radius
		// 40.
		canvas.drawRoundRect(rectf, width / 2, width / 2, paint);
		// Clears the background color and any other paint settings before the text paint is set
		// up.
		paint.reset();
		// 画文字
		paint.setColor(Color.WHITE);
		// 设置抗锯齿
		paint.setAntiAlias(true);
		// 设置居中
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getTextSize());
		Paint.FontMetrics fm = paint.getFontMetrics();
		//计算高度
		System.out.println(fm.bottom);
		System.out.println(fm.top);
		float height1 = fm.bottom - fm.top;
		// Centers the font's top-to-bottom box on the view: for a 100-pixel view with fm.top -30
		// and fm.bottom 8, the baseline is (100 + 0 - 8 + 30) / 2 = 61, so the box spans 31 to 69
		// around the middle at 50.
		float baseline = (rect.bottom + rect.top - fm.bottom - fm.top) / 2;
		canvas.drawText(text, width / 2, baseline, paint);
	}

}
