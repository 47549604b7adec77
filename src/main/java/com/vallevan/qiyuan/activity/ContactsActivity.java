/*
 * Main contact list screen. Each onResume calls search(), which starts two RspRequestThread
 * requests: tag 31 for the first page of contacts and tag 39 for the pending new-contact count.
 * onResume then shows wait dialog 0. mHandler handles both tags on the main thread. For 31 it
 * refills userListSort, sets sort letters through filledData, sorts by pinyin, updates the adapter
 * and dismisses the dialog; for 39 it reads "pending_count". Tapping the list header opens
 * ContactNewActivity, the add icon opens ContactSearchActivity, and the back button finishes the
 * screen.
 */
package com.vallevan.qiyuan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.ContactListAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.CharacterParser;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.PinyinComparator;
import com.vallevan.qiyuan.view.QuickSearchRightSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName ContactsActivity.java
 * @Description 联系人管理界面
 */
public class ContactsActivity extends BaseFragmentActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener {

	private PullToRefreshListView listView;
	private ImageView addContacts;
	private RadioButton back;
	// 快速搜索联系人
	private QuickSearchRightSideBar sb_quick_search;

	private ContactListAdapter adapter;

	/**
	 * Lives as long as the activity and is handed to the adapter; it is cleared and refilled on
	 * each contact reply, so repeated loads from onResume replace entries rather than append to
	 * them.
	 */
	private List<ContactInfoModel> userListSort = new ArrayList<ContactInfoModel>();

	// 处理器
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String ret = null;
			JSONObject object = null;
			String list = null;

			// 处理消息：联系人列表
			if (msg.what == 31) {

				listView.onRefreshComplete();

				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (null != msg.obj) {

						ret = String.valueOf(msg.obj);
						try {
							object = new JSONObject(ret);
							// A missing "linkman_list" key throws JSONException before
							// userListSort is cleared, so the previous list stays on screen.
							list = object.getString("linkman_list");
							List<ContactInfoModel> userList = getGson()
									.fromJson(
											list,
											new TypeToken<List<ContactInfoModel>>() {
											}.getType());

							userListSort.clear();
							userListSort.addAll(filledData(userList));
							Collections.sort(userListSort, pinyinComparator);

							adapter.setEntityList(userListSort);
							adapter.refresh();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 处理失败
					RspRequestThread.optErrorResult(ContactsActivity.this,
							msg.obj);
					break;
				}

				// Only the tag-31 reply dismisses the dialog, so the dialog stays up until the
				// contact list is handled, whichever reply comes first.
				if (isDialogShowing) {
					try {
						dismissDialog(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}

			// 新联系人数量
			if (msg.what == 39) {
				// Tag 39 is the second request from search(); a failure here is reported through
				// optErrorResult separately from any failure of the list request.
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (null != msg.obj) {

						ret = String.valueOf(msg.obj);
						try {
							object = new JSONObject(ret);
							String count = object.getString("pending_count");
							try {
								Integer.parseInt(count);
							} catch (Exception e) {

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					// 处理失败
					RspRequestThread.optErrorResult(ContactsActivity.this,
							msg.obj);
					break;
				}
			}

		}
	};

	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	private boolean isDialogShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_layout);

		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		initView();
		initEvent();
		// 加入管理器
		ActivityManager.getInstance().pushActivity(this);
	}

	/**
	 * Must run after initView, which assigns the views these listeners are attached to.
	 */
	private void initEvent() {
		addContacts.setOnClickListener(this);
		back.setOnClickListener(this);
		sb_quick_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 返回
		case R.id.rb_contacts_back:
			finish();
			break;
		// 添加联系人
		case R.id.iv_contacts_add:
			Intent intent = new Intent(ContactsActivity.this,
					ContactSearchActivity.class);
			startActivity(intent);

			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isDialogShowing = false;
		// 销毁时从管理器中删除
		ActivityManager.getInstance().popActivity(this);
	}

	private void initView() {
		listView = (PullToRefreshListView) findViewById(R.id.lv_contacts_listview);
		addContacts = (ImageView) findViewById(R.id.iv_contacts_add);
		back = (RadioButton) findViewById(R.id.rb_contacts_back);
		adapter = new ContactListAdapter(this);
		sb_quick_search = (QuickSearchRightSideBar) findViewById(R.id.sb_quick_search);

		View headView = getLayoutInflater().inflate(
				R.layout.contact_item_head_layout, null);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		// The header row is added to the inner ListView, so each contact sits at least one list
		// position after its adapter index; the side-bar jump below adds getHeaderViewsCount for
		// this reason.
		listView.getRefreshableView().addHeaderView(headView);
		headView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactsActivity.this,
						ContactNewActivity.class);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ContactsActivity.this,
						ContactInfoActivity.class);

				// parent.getAdapter() is the header-aware adapter the ListView uses, so the
				// clicked position maps back to the right contact despite the header row.
				ContactInfoModel user = (ContactInfoModel) parent.getAdapter()
						.getItem(position);

				intent.putExtra("userInfo", user);
				startActivity(intent);
			}
		});

		listView.setAdapter(adapter);

		sb_quick_search
				.setOnTouchingLetterChangedListener(new QuickSearchRightSideBar.OnTouchingLetterChangedListener() {

					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						int position = adapter.getPositionForSection(s
								.charAt(0));
						// getPositionForSection returns -1 when no contact carries the touched
						// letter, and then the list is left where it is.
						if (position != -1) {
							ListView list = listView.getRefreshableView();
							list.setSelection(position + list.getHeaderViewsCount());
						}

					}
				});
	}

	/**
	 * Pull gestures are turned off with Mode.DISABLED in initView, so these callbacks have no work
	 * to do.
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	/**
	 * 为ListView填充数据
	 */
	private List<ContactInfoModel> filledData(List<ContactInfoModel> date) {

		// Sets each contact's sort letter in place and returns the same list: an upper-cased first
		// pinyin character is kept if it is A to Z, and otherwise the letter is "#". For example,
		// pinyin "bei" gives "B", and an empty pinyin string gives "#".
		for (int i = 0; i < date.size(); i++) {
			ContactInfoModel sortModel = date.get(i);

			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getName());
			String sortString = "";
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			if (sortString.matches("[A-Z]")) {
				sortModel.setSort_letter(sortString.toUpperCase());
			} else {
				sortModel.setSort_letter("#");
			}
		}
		return date;

	}

	@Override
	public void onResume() {
		// Runs on every return to the screen, including the first start after onCreate, so the
		// list reloads each time; there is no pending-request guard here, so quick returns can
		// leave several requests outstanding.
		super.onResume();
		search();
		showDialog(0);
		isDialogShowing = true;
	}

	private void search() {
		Map<String, String> map;
		map = MethodUtils.getImeiMap(ContactsActivity.this);
		// The page index is fixed at "1", so only the first PAGE_SIZE contacts are requested and
		// no later page is ever loaded.
		map.put("PageIndex", "1");

		map.put("PageSize", Constants.PAGE_SIZE);
		// 开启线程
		new RspRequestThread(31, map, mHandler,
				ContactsActivity.this).start();
		// The count request is built from a separate getImeiMap call and adds no paging fields.
		map = MethodUtils.getImeiMap(ContactsActivity.this);
		new RspRequestThread(39, map, mHandler,
				ContactsActivity.this).start();

	}

	@Override
	public Gson getGson() {
		// A new Gson is built on each call, with "yyyy-MM-dd HH:mm:ss" as the pattern for any Date
		// fields in the parsed contacts; the handler calls it once per contact reply.
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}
}
