/*
 * Shows the steps of a task as a numbered timeline. Each row has a circled index, a cooperation
 * type, a time, a detail label and a vertical connector to the next row. getView reads TaskItemVO
 * fields from mList by position. getItem and getItemId both return the position itself rather than
 * an item. Replacing the list through setListEntity does not redraw the view, so callers need to
 * call notifyDataSetChanged afterwards.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.TaskItemVO;
import com.vallevan.qiyuan.view.CirCleText;

import java.util.ArrayList;

public class TaskDetailAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TaskItemVO> mList;
    private LayoutInflater mInflater;
    /**
     * Holds whichever holder was bound last. getView reassigns it on every call, so it carries no
     * state from one row to the next.
     */
    private ViewHoder viewHoder;

    public TaskDetailAdapter(Context context, ArrayList<TaskItemVO> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setListEntity(ArrayList<TaskItemVO> tlist) {
        this.mList = tlist;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the TaskItemVO, so callers that need the item must read their
        // own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.taskdetaillist_item, null);
            viewHoder = new ViewHoder();
            viewHoder.cooperationType = (TextView) convertView.findViewById(R.id.tv_taskdetail_cooperarion_type);
            viewHoder.place = (TextView) convertView.findViewById(R.id.tv_taskdetail_place);
            viewHoder.time = (TextView) convertView.findViewById(R.id.tv_taskdetail_time);
            viewHoder.detail = (TextView) convertView.findViewById(R.id.tv_taskdetail_detail);
            viewHoder.index = (CirCleText) convertView.findViewById(R.id.tv_taskdetail_index);
            viewHoder.line = convertView.findViewById(R.id.vertical_line);
            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        // The index label is 1-based, so position 0 shows 1.
        viewHoder.index.mySetText("" + (position + 1));
        Log.e("LOG_TAG", "getView");
        // A do_state of exactly "2" colours the index circle and connector red; any other value
        // colours them gray. do_state must not be null, or equals throws.
        if (mList.get(position).getDo_state().equals("2")) {
            viewHoder.index.mySetBackGroudColor(mContext.getResources().getColor(
                    R.color.text_color_red));
            viewHoder.line.setBackgroundColor(mContext.getResources().getColor(
                    R.color.text_color_red));
            viewHoder.detail.setText("详情>>");
        } else {
            viewHoder.index.mySetBackGroudColor(mContext.getResources().getColor(
                    R.color.text_gray_666666));
            viewHoder.line.setBackgroundColor(mContext.getResources().getColor(R.color.text_gray_666666));
            viewHoder.detail.setText("详情>>");
        }
        // A null or empty cooperation or time falls back to a placeholder, so a recycled row never
        // keeps the previous row's text in these fields.
        if (!TextUtils.isEmpty(mList.get(position).getCooperation())) {
            viewHoder.cooperationType.setText(mList.get(position).getCooperation());
        } else {
            viewHoder.cooperationType.setText("暂无");
        }
        if (!TextUtils.isEmpty(mList.get(position).getTime())) {
            viewHoder.time.setText(mList.get(position).getTime());
        } else {
            viewHoder.time.setText("暂无");
        }
        // The last row hides its connector so the timeline ends at the final index. With three
        // items, only position 2 hides it. The else branch restores visibility on recycled views.
        if (position == mList.size() - 1) {
            viewHoder.line.setVisibility(View.GONE);
        } else {
            viewHoder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHoder {
        private View line;
        private CirCleText index;
        private TextView place;
        private TextView cooperationType;
        private TextView time;
        private TextView detail;
    }
}
