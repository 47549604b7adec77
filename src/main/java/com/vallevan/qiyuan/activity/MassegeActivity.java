/*
 * Lists message contacts from the server and opens SendMessageActivity for the contact tapped.
 * Every onResume starts a RspRequestThread with request code 20 and shows dialog 0. mHandler reads
 * the "linkman_list" array from the reply, passes it to the adapter and closes the dialog.
 * Pull-to-refresh is turned off, so this reload on resume is the only way the list is refreshed.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.MessageAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MassegeActivity extends BaseFragmentActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private RadioButton mBack;
	private EditText mSearch;
	private PullToRefreshListView mListView;
	private MessageAdapter adapter;
	/**
	 * Replaced with each successful reply and handed to the adapter as its entity list.
	 */
	List<ContactInfoModel> messageContactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymessage_list_layout);
		initView();
		initEvent();
		ActivityManager.getInstance().pushActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request thread starts before the dialog is shown, but mHandler runs on the main
		// thread, so the reply is only handled after onResume returns and the dialog is already
		// open.
		search();
		showDialog(0);
		isDialogShowing = true;
	}

	private void initEvent() {
		mBack.setOnClickListener(this);
		adapter = new MessageAdapter(this);
		mListView.setAdapter(adapter);
		// DISABLED mode means the two pull callbacks below never fire.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(MassegeActivity.this,
						SendMessageActivity.class);
				// Passes the contact object itself as the extra, so ContactInfoModel must be
				// Serializable or Parcelable for this putExtra overload to compile.
				intent.putExtra("userInfo", (ContactInfoModel) parent.getAdapter().getItem(position));
				startActivity(intent);
			}
		});
	}

	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_massege_back);
		mSearch = (EditText) findViewById(R.id.et_massege_search);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_massege);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rb_massege_back:
			finish();
			break;

		default:
			break;
		}
	}

	/** 标题栏的"聊天"：聊天会话列表 */
	public void chats(View view) {
		startActivity(new Intent(this, EmMassegeActivity.class));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a reply that arrives after destruction from trying to close the dialog.
		isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 进行搜索
	 */
	private void search() {
		MethodUtils.getImeiMap(this);
		// The map holds only the device-identity entries from getImeiMap; the contact request has
		// no other parameters.
		Map<String, String> map = MethodUtils.getImeiMap(this);
		RspRequestThread thread = new RspRequestThread(20, map, mHandler,
				this);
		thread.start();

	}

	private boolean isDialogShowing;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 20) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj != null) {
						String ret = String.valueOf(msg.obj);
						try {
							JSONObject object = new JSONObject(ret);
							String result = object.getString("linkman_list");
							// A missing "linkman_list" key throws JSONException, which is only
							// printed, so the adapter keeps its previous entries.
							messageContactList = getGson().fromJson(result,new TypeToken<List<ContactInfoModel>>(){}.getType());
							adapter.setEntityList(messageContactList);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// Failure handling, such as telling the user, is left to
					// RspRequestThread.optErrorResult.
					RspRequestThread.optErrorResult(MassegeActivity.this, msg.obj);
					break;
				}
				// Runs for both success and failure of request 20, so the dialog opened in
				// onResume closes once per reply.
				if (isDialogShowing) {
					try {
						dismissDialog(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}

			}

		};
	};

}
