/*
 * Binds each BillModel to a bill row showing the code, time, formatted amount and HTML summary. A
 * trace button on each row opens TraceActivity for that order.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.activity.TraceActivity;
import com.vallevan.qiyuan.entity.BillModel;
import com.vallevan.qiyuan.utils.MethodUtils;

public class BillListAdapter extends BasePullListAdapter<BillModel> {

	public BillListAdapter(BaseFragmentActivity mContext) {
		super(mContext);
	}

	@Override
	public View createViewFromResource(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated and its views looked up only once. Recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bill_item_layout, null);
			holder = new ViewHolder();
			holder.billCode = (TextView) convertView.findViewById(R.id.tv_bill_code);
			holder.billAmount = (TextView) convertView.findViewById(R.id.tv_bill_amount);
			holder.confirmTime = (TextView) convertView.findViewById(R.id.tv_confirm_time);
			holder.billSimple = (TextView) convertView.findViewById(R.id.tv_bill_simple);
			holder.billTrace=(Button)convertView.findViewById(R.id.btn_bill_trace);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final BillModel bill = getItem(position);
		holder.billCode.setText(bill.getOrder_code());
		holder.confirmTime.setText(bill.getOrder_time());
		// The amount is formatted through the word_amount string resource.
		holder.billAmount.setText(mContext.getString(R.string.word_amount, bill.getAmount()));
		// A null summary is cleared explicitly, so a recycled row never shows the previous bill's
		// text.
		if (bill.getSimple() != null) {
			holder.billSimple.setText(Html.fromHtml(bill.getSimple()));
		} else {
			holder.billSimple.setText("");
		}
		// A new listener is set on every bind. TraceActivity is opened with the bill's order_id.
		holder.billTrace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent().putExtra("order_id", bill.getOrder_id());
				MethodUtils.startActivity(mContext,TraceActivity.class, intent);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's views so that findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		TextView billCode;
		TextView billAmount;
		TextView confirmTime;
		TextView billSimple;
		 Button billTrace; 
	}
}
