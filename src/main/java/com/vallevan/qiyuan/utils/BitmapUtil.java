/*
 * Reads every byte a Uri points to and returns them in a FileModel with a name, the byte count as
 * text, an extension and Base64 text. File-scheme Uris are opened as plain files, and every other
 * scheme goes through the application's ContentResolver. Any failure along the way is logged and
 * returns null.
 */
package com.vallevan.qiyuan.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.entity.FileModel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 图片工具
 */
public class BitmapUtil {

	/** 读出Uri指向的图片，转成Base64（Base64.DEFAULT），并给出文件名、大小和后缀；读不到时为null */
	public static FileModel BitmapUri2StrByBase64(Uri uri) {
		try {
			InputStream in = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
					: MainApplication.getInstance().getContentResolver().openInputStream(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			String name = uri.getLastPathSegment();
			// A last segment with no dot is replaced by the current millisecond time plus ".jpg".
			if (name == null || name.indexOf('.') < 0) {
				name = System.currentTimeMillis() + ".jpg";
			}
			// The extension is whatever follows the last dot, so "photo.tar.png" gives "png".
			return new FileModel(name, String.valueOf(out.size()), name.substring(name.lastIndexOf('.') + 1),
					Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("LOG_TAG", "BitmapUri2StrByBase64:" + e);
			return null;
		}
	}
}
