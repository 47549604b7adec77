/*
 * Binds TraceModel entries into a timeline of numbered steps, reusing recycled rows through a
 * tagged holder and relying on BasePullListAdapter for the item list and inflater.
 */
package com.vallevan.qiyuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.TraceModel;

/**
 * Pull-list adapter for TraceModel rows (trace_item_layout): index, info, operator and time.
 */
public class TraceListAdapter extends BasePullListAdapter<TraceModel> {

	public TraceListAdapter(BaseFragmentActivity mContext) {
		super(mContext);
	}
	
	@Override
	public View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attach false lets the row's root layout params come from the
			// list.
			convertView = mInflater.inflate(R.layout.trace_item_layout, parent, false);
			holder = new ViewHolder();
			holder.upLine = convertView.findViewById(R.id.view_up_line);
			holder.downLine = convertView.findViewById(R.id.view_down_line);
			holder.orderIndex = (TextView) convertView.findViewById(R.id.tv_item_index);
			holder.orderDesc = (TextView) convertView.findViewById(R.id.tv_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TraceModel trace = getItem(position);
		// The first row hides its upper connector and the last hides its lower one; a single row
		// hides both.
		holder.upLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		holder.downLine.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
		holder.orderIndex.setText(String.valueOf(position + 1));
		// The description is the track info, then on a second line the operator, two spaces and
		// the time, e.g. "Loaded\nuser1  10:00".
		holder.orderDesc.setText(trace.getTrack_info() + "\n" + trace.getOp_user() + "  " + trace.getTrack_time());
		return convertView;
	}
	class ViewHolder {
		View upLine;
		View downLine;
		LinearLayout indexLayout;
		TextView orderIndex;
		TextView orderDesc;
		TextView orderTime;
	}
}
