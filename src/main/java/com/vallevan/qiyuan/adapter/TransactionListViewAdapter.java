/*
 * Shows a list of TrasactionDetailModel entries, each with amount, type, time and review state.
 * The amount's sign picks red or blue text, and a numeric state code picks one of three fixed
 * labels.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.TrasactionDetailModel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class TransactionListViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;

	private ArrayList<TrasactionDetailModel> mData;

	public TransactionListViewAdapter(Context context, ArrayList<TrasactionDetailModel> Data) {
		mData = Data;
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the model; entries are read from mData directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parents) {

		// The row view is reused when given, but a new holder is built and every view looked up
		// again on each call.
		if(convertView == null)
			convertView = mInflater.inflate(R.layout.transactiondetailitem, null);
		ViewHold holder = new ViewHold();
		holder.mCost_spand = (TextView) convertView.findViewById(R.id.cost_money);
		holder.mCost_type = (TextView) convertView.findViewById(R.id.cost_type);
		holder.mCost_time = (TextView) convertView.findViewById(R.id.cost_time);
		holder.mCost_state = (TextView) convertView.findViewById(R.id.cost_state);
		
		// intValue truncates toward zero, so "12.50" gives 12 (red), "0.80" gives 0 and "-3" gives
		// -3 (both blue); a non-numeric amount makes BigDecimal throw NumberFormatException.
		int money = new BigDecimal(mData.get(position).getmCost_spand()).intValue();
		
		holder.mCost_spand.setText(mData.get(position).getmCost_spand());
		
		if(money > 0)
		{
			holder.mCost_spand.setTextColor(mContext.getResources().getColor(R.color.text_color_red));	
		}else{
			holder.mCost_spand.setTextColor(mContext.getResources().getColor(R.color.text_color_blue));
		}
		
		holder.mCost_time.setText(mData.get(position).getmCost_time());
		
		String state = mData.get(position).getmCost_state();
		// State 1 and 2 get their own labels and any other number gets the third; a null or
		// non-numeric state makes parseInt throw.
		if(Integer.parseInt(state) == 1)
		{
			holder.mCost_state.setText("待审核");
		}else if(Integer.parseInt(state) == 2){
			holder.mCost_state.setText("审核通过");
		}else{
			holder.mCost_state.setText("已拒绝");
		}
		
		holder.mCost_type.setText(mData.get(position).getmCost_type());
		
		
		
		
		return convertView;
	}
	
	/**
	 * Holds the four text views of one row for the current bind only.
	 */
	private class ViewHold
	{
		TextView mCost_spand;
		TextView mCost_type;
		TextView mCost_time;
		TextView mCost_state;
	}
    

}
