/*
 * A MaskedImage whose createMask returns null, so it supplies no mask bitmap.
 */
package com.vallevan.qiyuan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class SubTaskImage extends MaskedImage {

	public SubTaskImage(Context context) {
		super(context);
	}

	public SubTaskImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SubTaskImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 不使用遮罩
	@Override
	public Bitmap createMask() {
		return null;
	}

}
