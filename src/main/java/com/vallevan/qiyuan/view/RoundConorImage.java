/*
 * Supplies MaskedImage with a mask bitmap the size of the view, opaque inside a rounded rectangle
 * with 12-pixel corners and transparent outside it.
 */
package com.vallevan.qiyuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * <b>Desc : </b>圆角处理
 */
public class RoundConorImage extends MaskedImage {
	public RoundConorImage(Context context) {
		super(context);
	}

	public RoundConorImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundConorImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public Bitmap createMask() {
        int width=getWidth();
        int height=getHeight();
         
        // createBitmap rejects a width or height of zero, so this must run after the view has been
        // laid out.
        Bitmap  output=Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
        Canvas  canvas=new Canvas(output);
         
        Paint  paint=new Paint();
        Rect  rect=new Rect(0, 0, output.getWidth(), output.getHeight());
        RectF  rectF=new RectF(rect);
         
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // The radius is in raw pixels, not density-scaled, so the corners look smaller on denser
        // screens.
        canvas.drawRoundRect(rectF, 12, 12, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(output, rect, rect, paint);
		
		return output;
	}
	

}
