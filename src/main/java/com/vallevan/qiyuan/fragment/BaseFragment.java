/*
 * Gives fragments hosted by BaseFragmentActivity shared plumbing: a back button that finishes the
 * host, a restore hook called only when saved state exists, and access to the host's preferences
 * and Gson.
 */
package com.vallevan.qiyuan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallevan.qiyuan.activity.BaseFragmentActivity;

public abstract class BaseFragment extends Fragment{

	/**
	 * Subclasses must assign this before calling super.onActivityCreated; a button assigned later
	 * gets no click listener.
	 */
	protected ImageButton backBtn;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// A fragment with no back button skips the listener, so setting one is optional.
		if(backBtn != null) {
			backBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		//通过判断savedInstanceState是否为null来处理Fragment从被回收后重建
		if(savedInstanceState != null) {
			restoredFragmentState(savedInstanceState);
		}
	}
	
	/**
	 * 当Fragment被回收后重建时，恢复Fragment状态
	 */
	public void restoredFragmentState(Bundle savedInstanceState) {
		
	}
	
	/**
	 * 隐藏Fragment
	 */
	public void hideFragments(FragmentTransaction ft, Fragment f) {
		if(f != null) {
			// A null fragment is skipped, so callers can pass tabs that were never created.
			ft.hide(f);
		}
	}
	
	/**
	 * 获取BaseActivity
	 */
	public BaseFragmentActivity getBaseActivity() {
		// Returns null when detached, and throws ClassCastException if the host is some other
		// activity type.
		return (BaseFragmentActivity)getActivity();
	}
	
	/**
	 * 获取SharedPreferences
	 */
	public String getPreference(String key) {
		// Needs an attached host, since a null activity here throws NullPointerException.
		return getBaseActivity().getPreference(key);
	}
	
	/**
	 * 获取Gson
	 */
	public Gson getGson() {
		BaseFragmentActivity ba = getBaseActivity();
		
		// When detached, builds a fresh Gson with a yyyy-MM-dd HH:mm:ss date pattern instead of
		// failing.
		return ba != null ? getBaseActivity().getGson() : 
			new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}
	
}
