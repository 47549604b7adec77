/*
 * Backs an expandable list in which each group is a TaskModel and its children are the
 * TaskItemModel list it returns. A group row shows a 1-based number, the title, an HTML summary,
 * the finish time and the progress. When do_state is 2, the group shows its time and a completed
 * label instead. Child rows draw a numbered step between connecting lines, with size, icon and
 * colour chosen by the item's do_state. The adapter also keeps a page counter: addPage appends a
 * page, notifies the list and then advances pageIndex. Clicks on a group's expand view go to the
 * ExpandListener the host sets.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;
import com.vallevan.qiyuan.entity.TaskItemModel;
import com.vallevan.qiyuan.entity.TaskModel;
import com.vallevan.qiyuan.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskListAdapter extends BaseExpandableListAdapter {
	protected BaseFragmentActivity mContext;
	protected List<TaskModel> entityList;
	private LayoutInflater mInflater;
	/**
	 * Starts at 1 and is advanced only by a non-empty addPage or addPageIndex; after two non-empty
	 * pages it reads 3.
	 */
	private int pageIndex = 1;

	public TaskListAdapter(BaseFragmentActivity mContext) {
		init(mContext, new ArrayList<TaskModel>());
	}

	/**
	 * Takes the inflater from the activity's system service, so the activity must be usable when
	 * the adapter is built.
	 */
	private void init(BaseFragmentActivity mContext, List<TaskModel> entityList) {
		this.mContext = mContext;
		this.entityList = entityList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public TaskModel getItem(int groupPosition){
		return entityList.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return entityList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null item list counts as zero children, so such a group expands to nothing.
		return getItem(groupPosition).getTaskItemModel() != null ? getItem(
				groupPosition).getTaskItemModel().size() : 0;
	}

	@Override
	public TaskModel getGroup(int groupPosition) {
		return entityList.get(groupPosition);
	}

	@Override
	public TaskItemModel getChild(int groupPosition, int childPosition) {

		// Reads the item list without a null check; the list calls this only for positions below
		// getChildrenCount.
		return getItem(groupPosition).getTaskItemModel().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Every group and child id is 0; with hasStableIds false, the list does not rely on ids to
		// match rows across changes.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Rows are recycled: the holder is built once per inflated view and stored as its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.task_item_layout, null);
			holder = new ViewHolder();
			holder.taskIndex = (TextView) convertView
					.findViewById(R.id.iv_task_index);
			
			holder.taskName = (TextView) convertView
					.findViewById(R.id.tv_task_name);
			holder.taskDescSimple = (TextView) convertView
					.findViewById(R.id.tv_task_desc);
			holder.taskTime = (TextView) convertView
					.findViewById(R.id.tv_task_time);
			holder.taskProgress = (TextView) convertView
					.findViewById(R.id.tv_task_progress);
			holder.taskExpand = convertView.findViewById(R.id.iv_task_expand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TaskModel entity = getItem(groupPosition);
		// Display numbers are 1-based, so group 0 shows "1".
		holder.taskIndex.setText((groupPosition + 1) + "");
		holder.taskName.setText(entity.getTitle());
		// The summary is filled from getSimple() only when getImportant() is non-null; otherwise
		// it is cleared so a recycled row does not keep earlier text.
		if(entity.getImportant()!=null){
			holder.taskDescSimple.setText(Html.fromHtml(entity.getSimple()));
		}else {
			holder.taskDescSimple.setText("");
		}
		
		// The listener is set again on each bind so the captured groupPosition matches the row now
		// shown; expandListener must be set before any click.
		holder.taskExpand.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				expandListener.expand(groupPosition);
			}
		});
	
		// Progress text is set first and then overwritten with the fixed completed label and a
		// teal colour when do_state is 2.
		holder.taskTime.setText(entity.getFinish_time());
		holder.taskProgress.setText(entity.getProgress());
		if(entity.getDo_state() == 2){
			holder.taskTime.setVisibility(View.VISIBLE);
			holder.taskProgress.setText("已完成");
			holder.taskProgress.setTextColor(0xff60b3c1);
		}else{
			// INVISIBLE keeps the time's space in the layout, so unfinished rows keep the same
			// alignment.
			holder.taskTime.setVisibility(View.INVISIBLE);	
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.trace_item_layout, null);
			holder = new ChildHolder();
			holder.upLine = convertView.findViewById(R.id.view_up_line);
			holder.downLine = convertView.findViewById(R.id.view_down_line);
			holder.indexLayout = (RelativeLayout) convertView
					.findViewById(R.id.layout_item_index);
			holder.orderIndex = (TextView) convertView
					.findViewById(R.id.tv_item_index);
			holder.orderDesc = (TextView) convertView
					.findViewById(R.id.tv_item_desc);

			holder.indexBackground = (ImageView) convertView
					.findViewById(R.id.iv_index_background);

			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// The first child hides its upper line and the last hides its lower line, so a group with
		// one child shows neither.
		if (childPosition == 0) {
			holder.upLine.setVisibility(View.INVISIBLE);
		} else {
			holder.upLine.setVisibility(View.VISIBLE);
		}

		TaskItemModel entity = getChild(groupPosition, childPosition);
		// Finished items (do_state 2) get the completed icon at 15dp and a grey description;
		// others get the in-progress icon at 19dp and a teal description.
		if (2 == entity.getDo_state()) {

			int indexSize = DensityUtil.dip2px(mContext, 15f);
			holder.orderIndex
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							mContext.getResources().getDimensionPixelSize(
									R.dimen.font_size_small));
			holder.orderIndex.setBackgroundResource(R.drawable.icon_task_item_complete);
			// The shared LayoutParams are changed in place and set back so the new size is applied
			// to the recycled view.
			ViewGroup.LayoutParams params = holder.orderIndex.getLayoutParams();
			params.height = indexSize;
			params.width = indexSize;

			holder.orderIndex.setLayoutParams(params);
			holder.orderDesc.setTextColor(mContext.getResources().getColor(R.color.color_b7));

		} else {
			int indexSize = DensityUtil.dip2px(mContext, 19f);
			holder.orderIndex
					.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							mContext.getResources().getDimensionPixelSize(
									R.dimen.font_size_small));
			holder.orderIndex.setBackgroundResource(R.drawable.icon_task_item_excutiong);

			ViewGroup.LayoutParams params = holder.orderIndex.getLayoutParams();
			params.height = indexSize;
			params.width = indexSize;

			holder.orderIndex.setLayoutParams(params);

			holder.orderDesc.setTextColor(mContext.getResources().getColor(R.color.color_5fb6c3));

		}

		holder.orderIndex.setGravity(Gravity.CENTER);

		if (childPosition == getChildrenCount(groupPosition) - 1) {
			holder.downLine.setVisibility(View.INVISIBLE);
		} else {
			holder.downLine.setVisibility(View.VISIBLE);
		}
		// Step numbers are 1-based: child 0 shows "1".
		holder.orderIndex.setText(childPosition + 1 + "");
		holder.orderDesc.setText(entity.getSimple());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/*
	 * 设置页码
	 */
	public void setPageIndex(int index) {
		this.pageIndex = index;
	}

	/**
	 * 页码累加
	 */
	public void addPageIndex() {
		this.pageIndex++;
	}

	public String getPageIndex() {
		return this.pageIndex + "";
	}

	public int getPageIndexInt() {
		return this.pageIndex;
	}

	public void deleteSpecifiedItem(int value) {

	}

	/*
	 * 设置要显示的Entity
	 */
	public void setEntityList(List<TaskModel> entityList) {
		// Swaps the list without notifying; pageIndex is left unchanged.
		this.entityList = entityList;
	}

	public void clear() {
		// Gives a new empty list without notifying the view or resetting pageIndex.
		entityList = new ArrayList<TaskModel>();
	}

	public Map<String, String> getMap(int position) {
		return null;
	}

	/*
	 * 往显示列表中添加Entity
	 */
	public void addPage(List<TaskModel> newEntityList) {
		// A null or empty page returns early, so neither the view nor pageIndex changes.
		if (newEntityList == null || newEntityList.isEmpty())
			return;
		// With no current list, the caller's list is taken over directly, so later pages are
		// appended into that same list object.
		if (entityList != null) {
			entityList.addAll(newEntityList);
		} else {
			entityList = newEntityList;
		}
		// The view is notified before the page counter moves on; e.g. pageIndex 1 becomes 2 after
		// the first non-empty page.
		this.notifyDataSetChanged();
		addPageIndex();
	}

	class ViewHolder {
		TextView taskIndex;
		TextView taskName;
		TextView taskDescSimple;
		TextView taskTime, taskProgress;
		View taskExpand;
	}

	class ChildHolder {
		/**
		 * 序号标识上方的分割线段
		 */
		View upLine;
		/**
		 * 序号标识下方的分割线段
		 */
		View downLine;
		/**
		 * 序号标识布局
		 */
		RelativeLayout indexLayout;
		/**
		 * 任务项序号
		 */
		TextView orderIndex;
		/**
		 * 任务项简介
		 */
		TextView orderDesc;
		ImageView indexBackground;
	}

	/**
	 * Implemented by the host to expand or collapse the group at the given position.
	 */
	public interface ExpandListener {
		public void expand(int groupPosition);
	}

	public ExpandListener getExpandListener() {
		return expandListener;
	}

	public void setExpandListener(ExpandListener expandListener) {
		this.expandListener = expandListener;
	}

	public ExpandListener expandListener;
}
