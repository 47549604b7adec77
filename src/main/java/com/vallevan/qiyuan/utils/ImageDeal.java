/*
 * Two static helpers for picked images. compress decodes a file in two passes and returns JPEG
 * bytes. galleryPath looks up the DATA column for a Uri through the ContentResolver.
 */
package com.vallevan.qiyuan.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;

/**
 * 图片压缩：按边长缩小到 1024 以内，再以 JPEG 质量压缩；读不出图片时返回 null。
 * 相册选图：从相册返回的 Uri 查出图片路径。
 */
public class ImageDeal {

	public static byte[] compress(Context context, String path, boolean fromCamera) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int size = 1;
		// The sample size doubles until the longer side fits within 1024. A 3000x2000 image needs
		// 4, which decodes to about 750x500.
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
		// Camera photos are compressed at JPEG quality 60 and other images at 80.
		bitmap.compress(Bitmap.CompressFormat.JPEG, fromCamera ? 60 : 80, out);
		return out.toByteArray();
	}

	/** 相册返回的图片路径；读不出时抛出 RuntimeException，游标总会关闭 */
	public static String galleryPath(Context context, Uri uri) {
		String[] filePathColumns = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri,
				filePathColumns, null, null, null);
		try {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
			return cursor.getString(columnIndex);
		} finally {
			// Runs on both the return and the exception path.
			cursor.close();
		}
	}
}
