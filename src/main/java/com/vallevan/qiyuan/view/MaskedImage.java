/*
 * An abstract ImageView that stretches its drawable to the full view, then keeps only the pixels
 * covered by a mask bitmap the subclass supplies. onDraw does the compositing in an offscreen
 * layer and caches the mask until the view size changes.
 */
package com.vallevan.qiyuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按子类给出的遮罩形状显示图片
 */
public abstract class MaskedImage extends ImageView {
	/**
	 * DST_IN keeps the drawn image scaled by the mask's alpha, so transparent mask areas erase the
	 * image.
	 */
	private static final PorterDuffXfermode MASK_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap mask;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MaskedImage(Context context) {
		super(context);
	}

	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public abstract Bitmap createMask();

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// Nothing is drawn until there is a drawable and a non-zero size, so createMask is never
		// asked for a zero-size bitmap.
		if (drawable == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The offscreen layer limits DST_IN to the image. Without it, the mask would also erase
		// whatever lies beneath the view.
		int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		drawable.setBounds(0, 0, getWidth(), getHeight());
		drawable.draw(canvas);
		// createMask must return a bitmap of the view's exact size. Otherwise the mask is
		// recreated on every draw.
		if (mask == null || mask.getWidth() != getWidth() || mask.getHeight() != getHeight()) {
			mask = createMask();
		}
		paint.setXfermode(MASK_XFERMODE);
		canvas.drawBitmap(mask, 0, 0, paint);
		// Cleared so that the shared paint carries no transfer mode into the next draw.
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
	}
}
