/*
 * Shows the fleet name passed in the launching intent and offers two controls: back closes the
 * screen, and the exit button only shows a toast telling the user to handle leaving at the fleet
 * itself. The handler reacts to result codes 61 and 62. A success with a non-null payload on
 * either code sets MainApplication.userType to 1, and code 61 also closes the screen. Failures are
 * only logged. After either code, dialog 0 is dismissed when isDialogShowing is set.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.MethodUtils;

public class MyFleetActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private RadioButton mBack;
	private TextView mFleet;
	private Button mOutFleet;
	private boolean isDialogShowing = false;
	private String company_name;
	private String resource;
	/**
	 * dispatchMessage is overridden rather than handleMessage, so every message is routed straight
	 * here.
	 */
	private Handler handler = new Handler() 
	{
		public void dispatchMessage(Message msg) 
		{
			String ret = "";
			if (msg.what == 61) 
			{
				switch (msg.arg1) 
				{
				case 0:
					if (msg.obj != null)
					{
						ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "成功");
						// The user type is changed before finish(), so screens resumed after this
						// one already see the new value.
						MainApplication.userType = 1;
						finish();
					}
					break;
				case 1:
					if (msg.obj != null) 
					{
						ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "失败");
					}
					break;
				}

			}else if(msg.what == 62)
			{
				switch (msg.arg1) 
				{
				case 0:
					if (msg.obj != null) 
					{
						ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "修改职业数据成功");
						Log.e("LOG_TAG", ret);
						MainApplication.userType = 1;
					}
					break;
				case 1:
					// 处理失败
					if (msg.obj != null) 
					{
						ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "修改职业数据失败");
						Log.e("LOG_TAG", ret);
					}
					break;
				default:
					break;
				}
			}
			// dismissDialog throws IllegalArgumentException when dialog 0 was never shown through
			// showDialog, so that case is caught here.
			if (isDialogShowing) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfleet);
		// getExtras() must be non-null. Both extras are read before initView because initView
		// writes company_name into the text view.
		resource = this.getIntent().getExtras().getString("resource");
		company_name = this.getIntent().getExtras().getString("company_name");
		initView();
		initEvent();
		ActivityManager.getInstance().pushActivity(this);

	}

	private void initEvent() 
	{
		mBack.setOnClickListener(this);
		mOutFleet.setOnClickListener(this);
	}

	private void initView() 
	{
		mBack = (RadioButton) findViewById(R.id.rb_myfleet_back);
		mFleet = (TextView) findViewById(R.id.tv_myfleet);
		mOutFleet = (Button) findViewById(R.id.btn_myfleet_out);
		mFleet.setText(company_name);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		isDialogShowing = false;
		// This pop pairs with the push at the end of onCreate.
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.rb_myfleet_back:
			finish();
			break;
		case R.id.btn_myfleet_out:
			// The exit button does not change any fleet state here; it only shows this message.
			MethodUtils.myToast(this, "请到车队办理退出相关手续");
			break;
		}
	}
}
