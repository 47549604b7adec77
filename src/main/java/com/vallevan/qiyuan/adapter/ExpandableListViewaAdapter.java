/*
 * Adapter for an expandable list in which each group row shows one string label and each child row
 * shows three text fields of a ReimbursApplyChilditem. groups and children are parallel lists:
 * children.get(i) holds the rows under groups.get(i), so both lists need the same length. Row
 * views are inflated only when no recycled view is passed in.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.ReimbursApplyChilditem;

import java.util.ArrayList;

/**
 * 报销申请：按日期分组，每组是各费用类别(类别、票据数、金额)
 */
public class ExpandableListViewaAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private ArrayList<String> groups;
	/**
	 * Indexed by group position; an empty inner list gives a group with no children.
	 */
	private ArrayList<ArrayList<ReimbursApplyChilditem>> children;

	public ExpandableListViewaAdapter(Context context, ArrayList<String> groups,
			ArrayList<ArrayList<ReimbursApplyChilditem>> children) {
		this.mContext = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is used, so the same child ids repeat across different groups.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with false applies the parent's layout params without attaching the
			// row to it.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reimburs_apply_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.paper_time)).setText(groups.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.reimburs_apply_item_two, parent, false);
		}
		// Throws IndexOutOfBoundsException when children has fewer entries than groups or the
		// inner list is shorter than the position.
		ReimbursApplyChilditem item = children.get(groupPosition).get(childPosition);
		((TextView) convertView.findViewById(R.id.cost)).setText(item.getmCost());
		((TextView) convertView.findViewById(R.id.paper)).setText(item.getmPaper());
		((TextView) convertView.findViewById(R.id.spend)).setText(item.getmSpand());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows receive clicks.
		return true;
	}
}
