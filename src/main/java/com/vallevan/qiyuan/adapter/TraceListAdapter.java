package com.vallevan.qiyuan.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.TraceModel;

/**
 * Pull-list adapter for TraceModel rows. createViewFromResource returns convertView unchanged, so
 * no row content is bound here.
 */
public class TraceListAdapter extends BasePullListAdapter<TraceModel> {

	public TraceListAdapter(BaseFragmentActivity mContext) {
		super(mContext);
	}
	
	@Override
	public View createViewFromResource(int position, View convertView,
			ViewGroup parent) {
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
