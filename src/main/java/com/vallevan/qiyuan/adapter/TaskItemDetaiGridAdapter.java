/*
 * Feeds a grid of images from a list of URL strings, one ImageView per cell, each loaded with
 * ImageLoader's default display options. getCount logs and returns the list size, and getItem
 * returns the position rather than the string. Changing the list through setEntityList needs a
 * later notifyDataSetChanged for the grid to redraw.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.R;

import java.util.List;

public class TaskItemDetaiGridAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mFlater;
	private Context mContext;
	/**
	 * Reassigned on every getView call, so it only ever refers to the cell being bound.
	 */
	private ViewHoder viewHoder;

	public TaskItemDetaiGridAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
		mFlater = LayoutInflater.from(mContext);
	}

	public void setEntityList(List<String> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		Log.e("LOG_TAG", mList.size() + "选择图片的数量");
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = mFlater.inflate(R.layout.taskitemdetai_griditem, null);
			viewHoder.image = (ImageView) convertView
					.findViewById(R.id.iv_taskitemdeatil_item);

			convertView.setTag(viewHoder);

		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}

		// Null or empty strings are skipped, so a recycled cell keeps whatever image it showed
		// before.
		if (mList.get(position) != null && !"".equals(mList.get(position))) {
			ImageLoader.getInstance().displayImage(mList.get(position),
					viewHoder.image);
		}
		return convertView;
	}

	class ViewHoder {
		private ImageView image;
	}

}
