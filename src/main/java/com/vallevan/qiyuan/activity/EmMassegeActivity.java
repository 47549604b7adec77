package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.fragment.ConversationListFragment;
import com.vallevan.qiyuan.video.util.GetCharAvater;

/**
 * 聊天列表界面
 *
 */
public class EmMassegeActivity extends BaseFragmentActivity{
	private FrameLayout mContent;
	private ConversationListFragment conversationListFragment;
	private GetCharAvater getCharAvater;
	private static int SUCCESS_MESSAGE_CODE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.em_massege_layout);

		// The dialog is shown before the lookup starts. The handler dismisses it on either
		// outcome.
		showDialog(0);

		initUserInfor();
	}

	private void initEvent() {
		Log.e("abc", "initEvent");
		conversationListFragment = new ConversationListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_em_massege, conversationListFragment).commitAllowingStateLoss();
	}

	private void initView() {
		mContent = (FrameLayout) findViewById(R.id.fl_em_massege);
	}

	

	/**
	 * 获取用户与环信对应的信息
	 */

	Handler handler = new Handler() {
		// Views and the conversation fragment are set up only after GetCharAvater reports
		// SUCCESS_MESSAGE_CODE. Any other what shows a failure toast and adds no fragment. A reply that comes after the screen was closed is dropped.
		public void handleMessage(Message msg) {
			if (isDestroyed()) {
				return;
			}
			if (msg.what == SUCCESS_MESSAGE_CODE) {
				dismissDialog(0);
				initView();

				initEvent();
			} else {
				dismissDialog(0);
				Toast.makeText(EmMassegeActivity.this, "好友信息获取失败!", Toast.LENGTH_SHORT).show();
			}
		};
	};

	/**
	 * GetCharAvater gets this activity's handler, so its result comes back through handleMessage.
	 */
	public void initUserInfor() {

		getCharAvater = new GetCharAvater(EmMassegeActivity.this, handler);
		getCharAvater.unitEaseid();

	}
}
