/*
 * Lets the user edit their real name and hand the result back to the caller. The confirm button
 * checks the trimmed text, then sends it as real_name with request code 26 on a background
 * RspRequestThread while dialog 0 is shown. The thread's reply comes back through the handler
 * field, which closes the dialog and then either returns the name or shows the server's error
 * text. The activity registers with ActivityManager in onCreate and unregisters in onDestroy.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

/**
 * 修改姓名：保存（请求26）后把新姓名以extra "name"返回
 */
public class UpdateUserNameActivity extends BaseFragmentActivity implements View.OnClickListener {
	private RadioButton mBack;
	private EditText mName;
	private Button mSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_username);
		mBack = (RadioButton) findViewById(R.id.rb_update_username_back);
		mName = (EditText) findViewById(R.id.et_update_username_name);
		mSure = (Button) findViewById(R.id.btn_update_username_sure);
		mBack.setOnClickListener(this);
		mSure.setOnClickListener(this);
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_update_username_back:
			finish();
			break;
		case R.id.btn_update_username_sure:
			// Input made only of whitespace counts as empty, so no request is sent and the hint
			// string is shown instead.
			if (TextUtils.isEmpty(mName.getText().toString().trim())) {
				MethodUtils.myToast(this, getString(R.string.update_uername_name_hint));
				break;
			}
			// The map from getImeiMap carries the base parameters; RspRequestThread adds
			// login_token itself because this map does not set one.
			Map<String, String> map = MethodUtils.getImeiMap(this);
			map.put("real_name", mName.getText().toString().trim());
			// Dialog 0 stays up until the handler gets a message whose what is 26; both the
			// success and failure branches dismiss it.
			showDialog(0);
			new RspRequestThread(26, map, handler, this).start();
			break;
		}
	}

	/**
	 * Built on the main thread as a field initializer, so handleMessage runs there and may touch
	 * views even though the request thread posts to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 26) {
				dismissDialog(0);
				if (msg.arg1 == RspRequestThread.REQUEST_DATA_SUCCESS) {
					Log.e("LOG_TAG", String.valueOf(msg.obj));
					Intent intent = new Intent();
					// The name is read again from the field when the reply arrives, not taken from
					// the request map.
					intent.putExtra("name", mName.getText().toString().trim());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					RspRequestThread.optErrorResult(UpdateUserNameActivity.this, msg.obj);
				}
			}
		}
	};
}
