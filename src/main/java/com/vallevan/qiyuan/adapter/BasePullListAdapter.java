/*
 * Adds page tracking to MyBaseAdapter for paged lists. pageIndex starts at 1. addPage replaces
 * entityList when on page 1, appends on later pages, and then advances the index.
 */
package com.vallevan.qiyuan.adapter;

import com.vallevan.qiyuan.activity.BaseFragmentActivity;

import java.util.List;
import java.util.Map;

public abstract class BasePullListAdapter<T> extends MyBaseAdapter<T> {
	
	private int pageIndex = 1;

	public BasePullListAdapter(BaseFragmentActivity mContext) {
		super(mContext);
	}
	
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	public void addPageIndex() {
		pageIndex ++;
	}
	
	public String getPageIndex() {
		return pageIndex + "";
	}
	
	public int getPageIndexInt() {
		return pageIndex;
	}

	public void deleteSpecifiedItem(int position){
		
	}
	
	public Map<String, String> getMap(int position){
		return null;
	}

	/**
	 * A null or empty page changes nothing. For example, after setPageIndex(1), a 10-item page
	 * replaces the list and the index becomes 2. The next page is appended and the index becomes
	 * 3.
	 */
	public void addPage(List<T> newList) {
		if (newList == null || newList.isEmpty()) {
			return;
		}
		if (null != entityList && pageIndex > 1) {
			entityList.addAll(newList);
		} else {
			this.entityList = newList;
		}
		notifyDataSetChanged();
		addPageIndex();
	}
}
