/*
 * Shows a contact passed in the "userInfo" extra. With sourceType 1, meaning a contact found by
 * search, the delete button is hidden and the other button sends add request 36, then finishes.
 * Otherwise that button opens SendMessageActivity, and the delete button opens a confirmation
 * popup whose delete action sends request 33 and finishes on success. Failures go to
 * RspRequestThread.optErrorResult. Progress dialog 0 covers each request and is dismissed after a
 * handled reply.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.CircularImage;
import com.vallevan.qiyuan.view.PopupDialog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private CircularImage headView;
	private TextView nameText;
	private TextView signText;
	private TextView titleView;
	private TextView jobsText;
	private ContactInfoModel user;
	private PopupDialog popupDialog;
	private Button downButton;
	private Button upButton;
	private LinearLayout mLLUp;
	private int type;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 32:
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject json = new JSONObject(ret);
							// Throws JSONException when the "UserInfoModel" key is missing, so the
							// model is rebuilt and redrawn only when the key is there. Gson still
							// parses the whole reply, not that key.
							json.getString("UserInfoModel");
							user = getGson().fromJson(ret, ContactInfoModel.class);
							initView();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				}
				break;
			case 33:
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					finish();
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(ContactInfoActivity.this, msg.obj);
					break;
				}
				break;
			case 36:
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					MethodUtils.myToast(ContactInfoActivity.this, "已发送联系人请求");
					finish();
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(ContactInfoActivity.this, msg.obj);
					break;
				}
				break;
			}
			// The flag stays true after the first request, so later replies also dismiss; the
			// catch covers a dialog that was never shown.
			if (isDialogShowing) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private boolean isDialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info_layout);
		headView = (CircularImage) findViewById(R.id.head_view);
		nameText = (TextView) findViewById(R.id.tv_user_name);
		signText = (TextView) findViewById(R.id.tv_user_sign);
		user = (ContactInfoModel) getIntent().getSerializableExtra("userInfo");
		// The source type defaults to 0, which gives the two-button layout.
		type = getIntent().getIntExtra("sourceType", 0);
		downButton = (Button)findViewById(R.id.btn_contact_down);
		upButton = (Button)findViewById(R.id.btn_contact_up);
		mLLUp = (LinearLayout)findViewById(R.id.ll_up);
		mLLUp.setVisibility(View.VISIBLE);
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		initView();
		ActivityManager.getInstance().pushActivity(this);
	}

	private void initView() {
		nameText.setText(user.getName());
		signText.setText(user.getSelf_sign());
		ImageLoader.getInstance().displayImage(user.getAvatar(), headView, MainApplication.headImageOptions);
		// Type 1 leaves a single add button; every other value keeps both buttons enabled.
		if(type == 1){//查询到的好友
			downButton.setVisibility(View.GONE);
			upButton.setText("添加到联系人");
			upButton.setEnabled(true);
		}else{
			upButton.setEnabled(true);
			downButton.setEnabled(true);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the flag and removes this screen from the container it joined in onCreate.
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_up:
			Map<String, String> map = MethodUtils.getImeiMap(this);
			// The uid is the only field added to the device map for both requests.
			map.put("uid", user.getUid());
			if(type == 1){
				new RspRequestThread(36, map, mHandler, this).start();
				showDialog(0);
				isDialogShowing = true;
			}else{
				Intent intent = new Intent(this, SendMessageActivity.class);
				intent.putExtra("userInfo", user);
				startActivity(intent);
			}
			break;
		case R.id.btn_contact_down:
			// The popup's delete and cancel buttons route back to this onClick. popupDialog is
			// assigned here before either of those cases can run.
			View dialog = getLayoutInflater().inflate(
					R.layout.delete_dialog_layout, null);
			((TextView)dialog.findViewById(R.id.tv_delete)).setText(getString(R.string.msg_delete_contact, user.getName()));
			dialog.findViewById(R.id.btn_delete).setOnClickListener(this);
			dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
			popupDialog = new PopupDialog(this, dialog);
			popupDialog.show();
			break;
		case R.id.btn_delete:
			popupDialog.dismiss();
			// Reuses the map variable declared in the earlier case, since every case shares the
			// switch's scope.
			map = MethodUtils.getImeiMap(this);
			map.put("uid", user.getUid());
			new RspRequestThread(33, map, mHandler, this).start();
			showDialog(0);
			isDialogShowing = true;
			break;
		case R.id.btn_cancel:
			popupDialog.dismiss();
			break;
		}
	}

}
