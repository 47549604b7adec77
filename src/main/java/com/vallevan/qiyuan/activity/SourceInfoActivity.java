/*
 * Shows one resource's company name, contact name, telephone and head image, taken from the
 * SourceVO in the "source" intent extra, with an action chosen by the "sourceType" extra. Type 1
 * labels the up button "add to contacts", and clicking it opens ChatActivity. Type 2 labels it
 * "add resource" and sends request 59 for that res_id; a successful reply shows a toast and closes
 * the screen. onClick shows dialog 0 and sets isDialogShowing before the request, and mHandler
 * dismisses the dialog after the reply.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallevan.qiyuan.MainApplication;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.entity.SourceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.view.CircularImage;
import com.vallevan.qiyuan.view.PopupDialog;

import java.util.Map;

public class SourceInfoActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView nameText;
	private TextView titleView;
	private TextView jobsText;
	private TextView mContact;
	private TextView mTel;
	private CircularImage headView;
	private PopupDialog popupDialog;
	private SourceVO source;
	private int type;
	private Button upButton;
	private Button downButton;
	private LinearLayout mLLDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_info_layout);

		headView = (CircularImage) findViewById(R.id.head_view);
		nameText = (TextView) findViewById(R.id.tv_user_name);
		mContact = (TextView) findViewById(R.id.tv_user_contact);
		mTel = (TextView) findViewById(R.id.tv_user_tel);
		// initView reads this object without a null check, so callers must pass it.
		source = (SourceVO) getIntent().getSerializableExtra("source");
		// Defaults to 0 when the extra is missing, which leaves both buttons visible and enabled.
		type = getIntent().getIntExtra("sourceType", 0);
		downButton = (Button) findViewById(R.id.btn_contact_down);
		upButton = (Button) findViewById(R.id.btn_contact_up);
		mLLDown = (LinearLayout) findViewById(R.id.ll_down);
		mLLDown.setVisibility(View.VISIBLE);
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		initView();
	}

	private void initView() {
		nameText.setText(source.getCompany_name());
		mContact.setText(source.getHeads_name());
		mTel.setText(source.getTelnumber());
		ImageLoader.getInstance().displayImage(source.getHeadcon(), headView, MainApplication.headImageOptions);

		if (type == 1) {
			downButton.setVisibility(View.GONE);
			upButton.setText("添加到联系人");
			upButton.setEnabled(true);
		} else if (type == 2) {
			downButton.setVisibility(View.GONE);
			upButton.setText("添加资源");
			upButton.setEnabled(true);
		} else{
			upButton.setEnabled(true);
			downButton.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDialogShowing = false;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Matches the id given to RspRequestThread in onClick.
			case 59:
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					String ret = String.valueOf(msg.obj);
					Log.e("LOG_TAG", ret);
					MethodUtils.myToast(SourceInfoActivity.this, "已发送资源请求");
					// Only success closes the screen; after a failure the user can tap again.
					finish();
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					RspRequestThread.optErrorResult(SourceInfoActivity.this, msg.obj);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
			// Catches the IllegalArgumentException thrown when dialog 0 was never shown.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_contact_up:
			if (type == 1) {
				Intent intent = new Intent(this, ChatActivity.class);
				startActivity(intent);
			} else if (type == 2) {
				showDialog(0);
				isDialogShowing = true;
				Map<String, String> map = MethodUtils.getImeiMap(this);
				map.put("res_id", source.getRes_id());
				// Sent with check_state 1 and type 1 for the resource's res_id.
				map.put("check_state", "1");
				map.put("type", "1");
				new RspRequestThread(59, map, mHandler,
						SourceInfoActivity.this).start();
			}
			break;
		case R.id.btn_cancel:
			popupDialog.dismiss();
			break;
		default:
			break;
		}
	}

}
