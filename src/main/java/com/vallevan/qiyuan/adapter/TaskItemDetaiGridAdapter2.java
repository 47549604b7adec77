/*
 * Works like TaskItemDetaiGridAdapter: it builds an image grid from a list of URL strings. The
 * differences are that images load with MainApplication.commonImageOptions and that each bind logs
 * the list size and URL. getItem and getItemId return the position, and setEntityList only swaps
 * the list reference, so notifyDataSetChanged must follow it.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;

import java.util.List;

public class TaskItemDetaiGridAdapter2 extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater mFlater;
	private Context mContext;
	private ViewHoder viewHoder;

	public TaskItemDetaiGridAdapter2(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
		mFlater = LayoutInflater.from(mContext);
	}

	public void setEntityList(List<String> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		Log.e("LOG_TAG", mList.size() + "图片数量");
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the URL; read mList directly to get the string.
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
		Log.e("LOG_TAG",mList.size()+"");
		// TextUtils.isEmpty covers both null and empty strings. Such positions skip loading, so a
		// recycled cell keeps its previous image.
		if (!TextUtils.isEmpty(mList.get(position))) {
			Log.e("LOG_TAG",mList.get(position)+"网络图片");
			ImageLoader.getInstance().displayImage(mList.get(position),
					viewHoder.image, MainApplication.commonImageOptions);
		}
		return convertView;
	}

	class ViewHoder {
		private ImageView image;
	}

}
