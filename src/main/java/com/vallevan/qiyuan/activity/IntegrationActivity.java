/*
 * Shows a fixed list of six IntegrationVO items through an IntegrationAdapter, built locally in
 * initEvent with no request, and closes on the back button.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.IntegrationAdapter;
import com.vallevan.qiyuan.entity.IntegrationVO;

import java.util.ArrayList;

public class IntegrationActivity extends Activity {

	private RadioButton mBack;
	private TextView mIntegration;
	private ListView mListView;

	private ArrayList<IntegrationVO> mList = new ArrayList<IntegrationVO>();
	private IntegrationAdapter mAdapter;
	private IntegrationVO vo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integration);

		initView();
		initEvent();
	}

	private void initEvent() {

		// Items alternate by index: 0, 2 and 4 get type "0", 1, 3 and 5 get type "1", and no other
		// field is set.
		for (int i = 0; i < 6; i++) {
			vo = new IntegrationVO();

			if (i % 2 == 0) {
				vo.setType("0");
			} else {
				vo.setType("1");
			}
			mList.add(vo);
		}
		// initView must run first so that mListView is bound before the adapter is set.
		mAdapter = new IntegrationAdapter(this, mList);
		mListView.setAdapter(mAdapter);

		mBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntegrationActivity.this.finish();
			}
		});

	}

	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_integration_back);
		mIntegration = (TextView) findViewById(R.id.tv_integration);
		mListView = (ListView) findViewById(R.id.lv_integration);
	}	
}
