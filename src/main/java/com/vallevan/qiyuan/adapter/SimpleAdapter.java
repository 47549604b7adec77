/*
 * Adapter for a single column of strings, each shown in the tv_dialogplace text view of a
 * dialog_place_item row.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevan.qiyuan.R;

import java.util.List;

/**
 * 一列文字的列表，用于选择对话框。
 */
public class SimpleAdapter extends BaseAdapter {
	private LayoutInflater mFlater;
	private List<String> list;

	public SimpleAdapter(Context context, List<String> list) {
		this.list = list;
		mFlater = LayoutInflater.from(context);
	}

	/**
	 * Swaps the list reference and refreshes straight away, so callers do not need to call
	 * notifyDataSetChanged themselves.
	 */
	public void setEntityList(List<String> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Inflated with a null parent, so the layout params of the item's root are not
			// applied; a recycled view is reused as it is.
			view = mFlater.inflate(R.layout.dialog_place_item, null);
		}
		((TextView) view.findViewById(R.id.tv_dialogplace)).setText(list.get(position));
		return view;
	}
}
