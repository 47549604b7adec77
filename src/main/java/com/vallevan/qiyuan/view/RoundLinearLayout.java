/*
 * A LinearLayout that clips its drawing to a rounded rectangle of its measured size, with the
 * coner_radius dimension as the corner radius, and fills that shape white before drawing its own
 * content.
 */
package com.vallevan.qiyuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.vallevan.qiyuan.R;

public class RoundLinearLayout extends LinearLayout {

	private RectF rect;  
	private Path path;  
	private Paint mPaint;  
	
	/**
	 * The only constructor takes an AttributeSet, so the layout can only be created through XML
	 * inflation or with explicit attributes.
	 */
	public RoundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rect = new RectF();
		path = new Path();
		mPaint = new Paint();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());  
        mPaint.setColor(0x00000000);  
        canvas.drawRect(rect, mPaint);  
        path.reset();
        path.moveTo(0, 0);  
        // getDimension returns the radius already converted to pixels for the current screen
        // density.
        path.addRoundRect(rect, getResources().getDimension(R.dimen.coner_radius), getResources().getDimension(R.dimen.coner_radius), Path.Direction.CW);  
        path.close();  
        canvas.clipPath(path);  
        mPaint.setColor(0xFFFFFFFF);  
        canvas.drawRect(rect, mPaint);  
        super.onDraw(canvas);  
	}

}
