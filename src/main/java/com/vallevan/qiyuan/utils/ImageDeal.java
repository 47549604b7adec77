package com.vallevan.qiyuan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：按边长缩小到 1024 以内，再以 JPEG 质量压缩；读不出图片时返回 null。
 */
public class ImageDeal {

	public static byte[] compress(Context context, String path, boolean fromCamera) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		while (Math.max(options.outWidth, options.outHeight) / size > 1024) {
			size *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = size;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, fromCamera ? 60 : 80, out);
		return out.toByteArray();
	}
}
