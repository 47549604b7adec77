/*
 * Inflates a row once and tags the row with its holder, so get returns the same holder for a
 * recycled row; getView caches findViewById results by id in a SparseArray.
 */
package com.vallevan.qiyuan;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表行的视图缓存
 */
public class ViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** 复用已有的行，没有时新建 */
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A non-null convertView must come from this class, because its tag is cast back to
		// ViewHolder.
		return convertView == null ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public void setImageResource(int viewId, int drawableId) {
		((ImageView) getView(viewId)).setImageResource(drawableId);
	}

	public void hideImage(int viewId) {
		getView(viewId).setVisibility(View.GONE);
	}

	/** 显示本地图片文件 */
	public void setImageByUrl(int viewId, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId));
	}
}
