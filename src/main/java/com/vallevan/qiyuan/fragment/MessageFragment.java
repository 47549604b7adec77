/*
 * Shows a list of contacts from server request 20, reloads it on each onResume and on a pull down,
 * and opens SendMessageActivity with the tapped contact. Replies come back through mHandler, which
 * fills the adapter and dismisses loading dialog 0 that onResume showed.
 */
package com.vallevan.qiyuan.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.SendMessageActivity;
import com.vallevan.qiyuan.adapter.MessageAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private MessageAdapter adapter;
	/**
	 * Set when onResume shows dialog 0 and kept across saved state, so the reply knows whether to
	 * dismiss it.
	 */
	private boolean isDialogShowing;

	private void initView() {
		listView = (PullToRefreshListView) getView().findViewById(R.id.lv_massege);
		// set adapter
		adapter = new MessageAdapter(getBaseActivity());
		listView.setAdapter(adapter);
		// Only pulling down is enabled, which is why onPullUpToRefresh does nothing.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(getActivity(), SendMessageActivity.class);
				// parent.getAdapter() is the adapter the list uses, so the position is taken as
				// given.
				ContactInfoModel user = (ContactInfoModel) parent.getAdapter().getItem(position);
				intent.putExtra("userInfo", user);
				startActivity(intent);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		search();

		// Shown after the request is started and dismissed when request 20 answers.
		getActivity().showDialog(0);
		isDialogShowing = true;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mymessage_list_layout, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		search();
	}

	/**
	 * Sends only the map from getImeiMap, with no paging keys, so each reply replaces the whole
	 * list.
	 */
	private void search() {
		MethodUtils.getImeiMap(getActivity());
		Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		new RspRequestThread(20, map, mHandler, getActivity()).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isDialogShowing", isDialogShowing);
	}

	@Override
	public void restoredFragmentState(Bundle savedInstanceState) {
		isDialogShowing = savedInstanceState.getBoolean("isDialogShowing");
	}

	/**
	 * msg.what is the request code 20 given to RspRequestThread, arg1 tells success or failure,
	 * and obj holds the reply body or error.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has nothing to show.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 20) { // request
				// Stops the pull indicator before the reply is looked at, whatever it holds.
				listView.onRefreshComplete();

				switch (msg.arg1) {
					case RspRequestThread.REQUEST_DATA_SUCCESS:
						if (msg.obj != null) {
							String ret = String.valueOf(msg.obj);
							try {
								JSONObject jsonObject = new JSONObject(ret);
								String list = jsonObject.getString("linkman_list");
								// The list is kept in server order, with no sorting or letter
								// tagging.
								List<ContactInfoModel> messageContactList = getGson().fromJson(list, new TypeToken<List<ContactInfoModel>>() {}.getType());

								adapter.setEntityList(messageContactList);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						break;
					case RspRequestThread.REQUEST_DATA_FAIL:
						RspRequestThread.optErrorResult(getActivity(), msg.obj);
						break;
					default:
						break;
				}

				// dismissDialog throws IllegalArgumentException when dialog 0 was not shown by
				// this activity, such as after a restored flag; that case is only logged.
				if (isDialogShowing) {
					try {
						getActivity().dismissDialog(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
}
