/*
 * Feeds a list of ProvenceVO entries to a dialog list, one text row per entry showing its category
 * name. The list can be replaced through setEntityList, which also redraws the list.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.ProvenceVO;

import java.util.List;

public class DialogPlaceAdapter extends BaseAdapter {
	private Context context;
	private List<ProvenceVO> list;
	/**
	 * Shared by all getView calls and reassigned on each one, so it only holds the holder of the
	 * row being bound.
	 */
	private ViewHoder viewHoder;

	public DialogPlaceAdapter(Context context, List<ProvenceVO> list) {
		this.context = context;
		this.list = list;
		mFlater = LayoutInflater.from(context);
	}

	public void setEntityList(List<ProvenceVO> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns the index rather than the ProvenceVO; getView reads the entry from list by position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			viewHoder = new ViewHoder();
			view = mFlater.inflate(R.layout.dialog_place_item, null);
			viewHoder.place = (TextView) view.findViewById(R.id.tv_dialogplace);
			view.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) view.getTag();
		}
		// getCount and this read both use the same list, so position stays inside it.
		viewHoder.place.setText(list.get(position).getCategory_name());
		return view;
	}

	class ViewHoder {
		TextView place;
	}

	/**
	 * Set in the constructor from the given context and used to inflate each new row.
	 */
	private LayoutInflater mFlater;

}
