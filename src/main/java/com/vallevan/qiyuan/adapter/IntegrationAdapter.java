/*
 * Shows a list of points changes from IntegrationVO entries and colours each row's amount by the
 * entry's type. Rows are inflated once, and their views are kept in a ViewHolder tag for reuse.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.IntegrationVO;

import java.util.ArrayList;

/**
 * 积分变动列表适配器
 */

public class IntegrationAdapter extends BaseAdapter{
	private ArrayList<IntegrationVO> mList;
	/**
	 * Shared by all getView calls and reassigned on each one, so it only holds the holder of the
	 * row being bound.
	 */
	private ViewHoder viewHoder;
	private Context mContext;
	private LayoutInflater mFlater;
	public IntegrationAdapter(Context context,ArrayList<IntegrationVO> list){
		mContext=context;
		mList=list;
		mFlater=LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View view, ViewGroup parent) {
		if (view==null) {
			view=mFlater.inflate(R.layout.item_integration, null);
			viewHoder=new ViewHoder();
			viewHoder.name=(TextView) view.findViewById(R.id.tv_integration_name);
			viewHoder.time=(TextView) view.findViewById(R.id.tv_integration_time);
			viewHoder.money=(TextView) view.findViewById(R.id.tv_integration_money);
			view.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder) view.getTag();
		}
		// Type "0" gets deep blue, and any other value, including null, gets red. The colour is
		// set on every bind, so a recycled row never keeps the colour of the row it showed before.
		if("0".equals(mList.get(position).getType())){
			viewHoder.money.setTextColor(mContext.getResources().getColor(R.color.text_deepblue));
		}else {
			viewHoder.money.setTextColor(mContext.getResources().getColor(R.color.text_color_red));
		}
		return view;
	}
	class ViewHoder{
		private TextView name;
		private TextView time;
		private TextView money;
	}
}
