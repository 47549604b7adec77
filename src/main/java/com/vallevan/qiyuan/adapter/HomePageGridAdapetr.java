/*
 * Fills a home-page grid from parallel arrays, where each cell shows the drawable at
 * images[position] and the label at names[position]. setData replaces all three arrays at once and
 * redraws the grid.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevan.qiyuan.R;

public class HomePageGridAdapetr extends BaseAdapter {
	private int[] ids;
	private int[] images;
	private String[] names;
	private Context mContext;
	private LayoutInflater mInflate;
	/**
	 * Shared by all getView calls and reassigned on each one, so it only refers to the cell being
	 * bound.
	 */
	private ViewHoder viewHoder;

	public HomePageGridAdapetr(Context context, int[] image, String[] names,
			int[] id) {
		mContext = context;
		images = image;
		this.names = names;
		ids = id;
		mInflate = LayoutInflater.from(context);
	}

	/**
	 * The arrays are kept by reference, so later changes the caller makes to them show up on the
	 * next redraw.
	 */
	public void setData(int[] image, String[] names, int[] id) {
		images = image;
		this.names = names;
		ids = id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count comes from images alone. names must have at least as many entries, or getView
		// throws ArrayIndexOutOfBoundsException.
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not an array element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflate.inflate(R.layout.homepage_griditem, null);
			viewHoder = new ViewHoder();
			viewHoder.image = (ImageView) view
					.findViewById(R.id.iv_homepage_gridtem);
			viewHoder.name = (TextView) view
					.findViewById(R.id.tv_homepage_gridtem);
			view.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) view.getTag();
		}
		// images holds drawable resource ids, which setImageResource loads directly.
		viewHoder.image.setImageResource(images[position]);
		viewHoder.name.setText(names[position]);
		return view;
	}

	class ViewHoder {
		private ImageView image;
		private TextView name;
	}
}
