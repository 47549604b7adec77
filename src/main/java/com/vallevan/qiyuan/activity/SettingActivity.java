/*
 * Settings screen with a back button, a toggle, several option rows and a logout button. The
 * toggle swaps its background drawable to match its checked state. Logout turns off silent login
 * in preferences and signs out of the Hyphenate client asynchronously. It then opens
 * LoginActivity, removes the Umeng push alias for the stored user id, and closes this screen and
 * the activities tracked by ActivityManager.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;
import com.umeng.message.proguard.k;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.json.JSONException;

public class SettingActivity extends Activity implements View.OnClickListener,View.OnTouchListener{
	private RadioButton mBack;
	private ToggleButton mSwich;
	private LinearLayout mClearCache;
	private LinearLayout mFeedBack;
	private LinearLayout mHelp;
	private LinearLayout mService;
	private Button mOut;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
		initEvent();
		// Registered so ActivityManager.popAllActivity at logout can close it; onDestroy
		// unregisters it.
		ActivityManager.getInstance().pushActivity(this);
	}
	private void initEvent() {
		mBack.setOnClickListener(this);
		mClearCache.setOnClickListener(this);
		mFeedBack.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mService.setOnClickListener(this);
		mOut.setOnClickListener(this);
		mSwich.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mSwich.setBackgroundResource(R.drawable.setup1);
				}else{
					mSwich.setBackgroundResource(R.drawable.setup0);
				}
			}
		});
	}
	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_setting_back);
		mSwich = (ToggleButton) findViewById(R.id.tb_settting);
		mClearCache = (LinearLayout) findViewById(R.id.ll_setting_clearcache);
		mFeedBack = (LinearLayout) findViewById(R.id.ll_setting_feedback);
		mHelp = (LinearLayout) findViewById(R.id.ll_setting_help);
		mService = (LinearLayout) findViewById(R.id.ll_setting_service);
		mOut = (Button) findViewById(R.id.btn_setting_out);
		// The touch listener only logs the raw Y on release and returns false, so the click still
		// fires.
		mOut.setOnTouchListener(this);
	}
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rb_setting_back:
			SettingActivity.this.finish();
			break;
		case R.id.btn_setting_out:
			//添加到sharedpreferences中
			DataHelper.getInstance(this).putString(Constants.preferences_key_Silentlogin, "no");//是否静默登录
			// The callback only logs; the steps below run without waiting for the logout result.
			EMClient.getInstance().logout(true,new EMCallBack() {//退出环信
				@Override
				public void onSuccess() {
					Log.e("LOG_TAG", "退出环信成功!!");
				}
				@Override
				public void onProgress(int progress, String status) {
				}
				@Override
				public void onError(int code, String message) {
					Log.e("LOG_TAG", "退出环信失败!!");
				}
			});
			// LoginActivity is started before this activity and the tracked activities are closed.
			Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
			startActivity(intent);
			try {
				PushAgent mPushAgent = PushAgent.getInstance(SettingActivity.this);//移除umeng友盟
				// The stored user id, or "" when absent, is the alias removed under the alias type
				// "user_id".
				String user_id = DataHelper.getInstance(getApplicationContext()).getString(Constants.preferences_key_userUnicode, "");
				mPushAgent.deleteAlias(user_id, "user_id");
				Log.e("LOG_TAG","移除别名成功:");
			} catch (k.e e) {
				e.printStackTrace();
				Log.e("LOG_TAG","settingactivity移除别名发生异常:" + e.toString());
			} catch (JSONException e) {
			    e.printStackTrace();
			} catch (Exception e) {
			    e.printStackTrace();
			}
			SettingActivity.this.finish();
			ActivityManager.getInstance().popAllActivity();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP is logged; other touch actions pass through untouched.
		switch(event.getAction()){
		case MotionEvent.ACTION_UP:
			Log.e("LOG_TAG",event.getRawY()+"");
			break;
		}
		return false;
	}
}
