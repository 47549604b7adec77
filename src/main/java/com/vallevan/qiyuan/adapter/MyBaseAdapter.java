/*
 * Base list adapter that keeps a list of entities, which ListView reads through getCount and
 * getItem, while getView hands each row to the subclass's createViewFromResource. The add, insert,
 * set and remove methods change entityList in place and never call notifyDataSetChanged, so
 * callers must call refresh afterwards for the list to redraw.
 */
package com.vallevan.qiyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallevan.qiyuan.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected BaseFragmentActivity mContext;
	protected LayoutInflater mInflater;
	protected List<T> entityList;

	public MyBaseAdapter(BaseFragmentActivity mContext, List<T> userList) {
		init(mContext, userList);
	}
	
	public MyBaseAdapter(BaseFragmentActivity mContext) {
		this.init(mContext, new ArrayList<T>());
	}
	
	private void init(BaseFragmentActivity context, List<T> list) {
		this.mContext = context;
		this.entityList = list;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return entityList.size();
	}

	@Override
	public T getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return createViewFromResource(position, convertView, parent);
	}

	public void clear() {
		// Swaps in a new empty list instead of clearing the old one, so a list passed earlier to
		// the constructor or to setEntityList keeps its contents.
		entityList = new ArrayList<T>();
	}

	/** 获取实体列表 */
	public List<T> getEntityList() {
		return entityList;
	}
	public void setEntityList(List<T> userList) {
		this.entityList = userList;
	}
	/** 增加实体列表 */
	public void addEntityList(List<T> newUserList) {
		if (newUserList != null && !newUserList.isEmpty()) {
			if (entityList != null) {
				entityList.addAll(newUserList);
			} else {
				// With no current list, the given list itself is adopted, so later additions also
				// appear in the caller's list.
				entityList = newUserList;
			}
		}
	}
	
	/** 增加实体 */
	public void addEntity(T newUser) {
		if (newUser != null) {
			if (entityList != null) {
				entityList.add(newUser);
			} else {
				entityList = new ArrayList<T>();
				entityList.add(newUser);
			}
		}
	}

	/** 增加实体 */
	public void addEntity(int index, T newUser) {
		if (newUser != null) {
			if (entityList != null) {
				// An index past the end appends instead of throwing; with 3 items, index 5 puts
				// the new one at position 3.
				if (index >= entityList.size()) {
					entityList.add(newUser);
				} else {
					entityList.add(index, newUser);
				}
			} else {
				entityList = new ArrayList<T>();
				entityList.add(newUser);
			}
		}
	}

	public void insertEntityList(int index, T entity) {
		entityList.add(index, entity);
	}
	
	public void insertEntityList(int index, List<T> newEntityList) {
		if(newEntityList != null && !newEntityList.isEmpty()){
			// When the current list is null or empty, the given list replaces it and the index is
			// ignored.
			if(entityList != null && !entityList.isEmpty()) {
				entityList.addAll(index, newEntityList);
			}else{
				entityList = newEntityList;
			}
		}
		
	}
	
	public void setItem(int position,T object){
	    entityList.set(position,object);
	}

	protected void removeItem(int position) {
		entityList.remove(position);
	}

	public void refresh() {
		notifyDataSetChanged();
	}
	
	public abstract View createViewFromResource(int position, View convertView,
			ViewGroup parent);

	public void addPageIndex(){

	}
	
	public void setPageIndex(int pageIndex){
		
	}
}
