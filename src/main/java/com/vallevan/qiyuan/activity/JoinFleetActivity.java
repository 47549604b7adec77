/*
 * Lets the user search for fleets by company name and send a request to join one. A search builds
 * a parameter map and starts a RspRequestThread with request code 56. Tapping join on an adapter
 * row calls back into this activity, which starts a code-59 request. Both threads report back
 * through mHandler on the main thread, which replaces or appends list rows for 56, shows the
 * outcome for 59, and dismisses the shared progress dialog 0. The paging fields must be set before
 * search() is called, since search() reads them to choose the page.
 */
package com.vallevan.qiyuan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.JoinFleetAdapter;
import com.vallevan.qiyuan.adapter.JoinFleetAdapter.OnJionFleetListener;
import com.vallevan.qiyuan.entity.SourceVO;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JoinFleetActivity extends BaseFragmentActivity implements OnClickListener, OnJionFleetListener,
		OnRefreshListener2<ListView> {
	private RadioButton mBack;
	private EditText mSearchContent;
	private ImageButton mSearch;
	private PullToRefreshListView mListView;
	private JoinFleetAdapter adapter;
	private ArrayList<SourceVO> mList = new ArrayList<SourceVO>();
	/**
	 * A 1-based page number sent as "pager". A fresh search resets it to 1 and each pull-up
	 * increments it, so after a search and two pull-ups it is 3.
	 */
	private int count = 1;// 第几页
	/**
	 * Set by the caller just before search(). Both search() and the code-56 handler read it to
	 * choose between loading page 1 and replacing the list, or loading the next page and
	 * appending.
	 */
	private boolean isPullUpRefresh = false;// 是否上拉加载
	/**
	 * Holds the entry currently being parsed in the handler; each list item gets its own new
	 * instance.
	 */
	private SourceVO vo;
	/**
	 * Set whenever dialog 0 is shown and checked by the handler before dismissing; it is only
	 * cleared in onDestroy.
	 */
	private boolean isDialogShowing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinfleet);
		initView();
		initEvent();
		// Start at page 1 with an empty search box.
		isPullUpRefresh = false;
		search();// 资源查找
		ActivityManager.getInstance().pushActivity(this);
	}

	/**
	 * 资源查找
	 */
	private void search() {

		// Must run before the map is built, because the page number goes into "pager".
		if (isPullUpRefresh)
			count++;
		else
			count = 1;
		Map<String, String> map = MethodUtils.getImeiMap(JoinFleetActivity.this);
		// The same search text is sent both inside query_str and as company_name.
		map.put("query_str", "keys=" + mSearchContent.getText().toString());
		map.put("company_name", mSearchContent.getText().toString());
		map.put("category_id", "category@res@origin56.logistics");
		map.put("state", "3");
		map.put("key", "");
		map.put("login_token", DataHelper.getInstance(JoinFleetActivity.this).getString(Constants.preferences_key_token, ""));
		map.put("pager_len", Constants.PAGE_SIZE);
		map.put("pager", String.valueOf(count));
		// The result arrives asynchronously in mHandler as a message with what == 56.
		new RspRequestThread(56, map, mHandler, JoinFleetActivity.this).start();
		showDialog(0);
		isDialogShowing = true;
	
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		 isDialogShowing = false;
		ActivityManager.getInstance().popActivity(this);
	}

	private void initEvent() {
		mBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mSearch.setOnClickListener(this);
	}

	private void initView() {
		mBack = (RadioButton) findViewById(R.id.rb_joinfleet_back);
		mSearchContent = (EditText) findViewById(R.id.et_joinfleet);
		mSearch = (ImageButton) findViewById(R.id.ib_joinfleet);
		mListView = (PullToRefreshListView) findViewById(R.id.lv_joinfleet);
		// Only pulling from the end of the list is enabled, so pull-up is the paging gesture.
		mListView.setMode(Mode.PULL_FROM_END);
		mListView.setOnRefreshListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down loads nothing; this only ends the refresh indicator.
		mListView.onRefreshComplete();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Append mode: search() advances count and the handler keeps existing rows.
		isPullUpRefresh = true;
		search();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_joinfleet:
			// A search from the button always restarts at page 1 and replaces the list.
			isPullUpRefresh = false;
			search();// 资源查找

			break;

		default:
			break;
		}

	}

	/**
	 * Called by JoinFleetAdapter when a row's join action is used; res_id identifies that row's
	 * fleet resource.
	 */
	@Override
	public void onJionFleetListner(String res_id) {
		Map<String, String> map = MethodUtils.getImeiMap(JoinFleetActivity.this);
		map.put("res_id",res_id);
		map.put("check_state", "1");
		map.put("type", "0");
		showDialog(0);
		isDialogShowing = true;
		// Answered in mHandler with what == 59.
		new RspRequestThread(59, map, mHandler, this).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 56) {
				// Ends the pull indicator on success and failure alike.
				mListView.onRefreshComplete();
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					// Cleared before the payload is checked, so a fresh search whose body is null
					// leaves the list empty.
					if (!isPullUpRefresh)
						mList.clear();
					if (null != msg.obj) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "joinfleetactivity 资源查找" + ret);
						Log.e("LOG_TAG", "joinfleetactivity 资源查找成功");
						try {
							JSONObject object;
							object = new JSONObject(ret);
							JSONArray array = object.getJSONArray("resource_list");
							// An empty result only adds a toast; processing continues with
							// whatever the array holds.
							if (object.getString("pager_max").equals("0")) {
								MethodUtils.myToast(JoinFleetActivity.this, "没有符合条件的车队，请更换条件");
							}
							if (array != null && array.length() > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject item_json = (JSONObject) array.get(i);
									Log.e("LOG_TAG", item_json.toString());
									JSONObject item_object = item_json.getJSONObject("res_attrs");
									vo = new SourceVO();
									// Each field is read in its own try, so a missing key leaves
									// just that field unset instead of dropping the entry.
									try {
										vo.setTelnumber(item_object.getString("telnumber"));
									} catch (Exception e) {
									}
									try {
										vo.setHeads_name(item_object.getString("heads_name"));
									} catch (Exception e) {
									}
									try {
										vo.setHeadcon(item_object.getString("headcon"));
									} catch (Exception e) {
									}
									try {
										vo.setCompany_name(item_object.getString("company_name"));
									} catch (Exception e) {
									}
									try {
										vo.setRes_id(item_json.getString("res_id"));
									} catch (Exception e) {
									}
									try {
										vo.setUid(item_json.getString("uid"));
									} catch (Exception e) {
									}
									try {
										vo.setBusiness_license(item_json.getString("business_license"));
									} catch (Exception e) {
									}
									mList.add(vo);
								}
							}
							// The adapter is created on the first result; later results hand it
							// the same list and refresh it.
							if (adapter == null) {
								adapter = new JoinFleetAdapter(JoinFleetActivity.this, mList,
										JoinFleetActivity.this);
								mListView.setAdapter(adapter);
							} else {
								adapter.setEntityList(mList);
								adapter.refresh();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (null != msg.obj) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", "joinfleetactivity 资源查找失败" + ret);
						Log.e("LOG_TAG", "joinfleetactivity 资源查找失败");
					}

					break;

				default:
					break;
				}
			} else if (msg.what == 59) {
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (null != msg.obj) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "加入成功");
						MethodUtils.myToast(JoinFleetActivity.this, "加入请求已发送，请耐心等待~~");

					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:
					if (null != msg.obj) {
						String ret = String.valueOf(msg.obj);
						Log.e("LOG_TAG", ret);
						Log.e("LOG_TAG", "加入失败");
					}
					// Called for every failed join, including when msg.obj is null.
					RspRequestThread.optErrorResult(JoinFleetActivity.this, msg.obj);
					break;

				default:
					break;
				}
			}
			// Runs after both request codes. Because the flag stays true after the first request,
			// dismissDialog can be reached when dialog 0 is not showing, and the
			// IllegalArgumentException it then throws is caught here.
			if (isDialogShowing) {
				try {
					dismissDialog(0);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		};
	};

}
