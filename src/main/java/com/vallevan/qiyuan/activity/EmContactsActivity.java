package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.fragment.ContactListFragment;

/**
 * 环信	好友类
 *
 */
public class EmContactsActivity extends BaseActivity{

	private FrameLayout mContent;
	
	private ContactListFragment fragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_contacts_layout);
		initView();
		initEvent();
		
		
		
	}
	/**
	 * Puts a ContactListFragment into the fl_contacts container, in place of the one restored after a
	 * rotation. The list itself is handled by the fragment.
	 */
	private void initEvent() {
		fragment = new ContactListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_contacts, fragment).commit();
		
	}
	private void initView() {
		mContent = (FrameLayout) findViewById(R.id.fl_contacts);
		
	}
}
