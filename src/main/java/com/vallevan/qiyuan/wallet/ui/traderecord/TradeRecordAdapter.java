/*
 * Draws each trade record row with a reused view holder. The icon follows the tab code currently
 * stored in TradeRecordActivity.PARAMVALUE rather than anything in the record. Amount, status and
 * the split creation time come from the record itself.
 */
package com.vallevan.qiyuan.wallet.ui.traderecord;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.wallet.entity.GetTradeRecordResult;

import java.util.List;

public class TradeRecordAdapter extends ArrayAdapter<GetTradeRecordResult.Data> {

	private static final int resource = R.layout.item_trade_record;

	public TradeRecordAdapter(Context context, List<GetTradeRecordResult.Data> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows already carry their holder as a tag; new rows are inflated without being
		// attached to the parent, and then tagged.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		// The codes "03", "04" and "01" each pick an icon; any other value, including null before
		// any tab is chosen, hides the icon.
		if ("03".equals(TradeRecordActivity.PARAMVALUE)) {
			holder.typeImageView.setVisibility(View.VISIBLE);
			holder.typeImageView.setImageResource(R.drawable.income);
		} else if ("04".equals(TradeRecordActivity.PARAMVALUE)) {
			holder.typeImageView.setVisibility(View.VISIBLE);
			holder.typeImageView.setImageResource(R.drawable.withdraw);
		} else if ("01".equals(TradeRecordActivity.PARAMVALUE)) {
			holder.typeImageView.setVisibility(View.VISIBLE);
			holder.typeImageView.setImageResource(R.drawable.recharge);
		} else {
			holder.typeImageView.setVisibility(View.INVISIBLE);
		}
		GetTradeRecordResult.Data item = getItem(position);
		holder.moneyTextView.setText(item.getAmount());
		holder.statusTextView.setText(item.getStatus());
		String createtime = item.getCreatetime();
		// createtime must contain a space followed later by a colon, otherwise substring throws.
		// For "<day> 12:34:56", the date view gets the text before the first space, and the time
		// view gets " 12:34", running from the first space (kept) up to the last colon.
		holder.dateTextView.setText(createtime.split(" ")[0]);
		holder.timeTextView
		        .setText(createtime.substring(createtime.indexOf(" "), createtime.lastIndexOf(":")));
		return convertView;
	}

	/**
	 * Caches the five row views so that findViewById runs only when a row is inflated.
	 */
	static class ViewHolder {
		ImageView typeImageView;
		TextView moneyTextView;
		TextView dateTextView;
		TextView timeTextView;
		TextView statusTextView;

		public ViewHolder(View itemView) {
			typeImageView = (ImageView) itemView.findViewById(R.id.iv_type);
			moneyTextView = (TextView) itemView.findViewById(R.id.tv_money);
			dateTextView = (TextView) itemView.findViewById(R.id.tv_date);
			timeTextView = (TextView) itemView.findViewById(R.id.tv_time);
			statusTextView = (TextView) itemView.findViewById(R.id.tv_status);
		}
	}
}
