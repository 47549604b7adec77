/*
 * Lists the user's bills filtered by a state string, with pull-down to reload and pull-up to load
 * further pages. search resets the adapter to page 1 and requests it, while onPullUpToRefresh
 * requests the adapter's current page without clearing; both send request 15 through
 * RspRequestThread with mHandler as the callback. mHandler parses order_list into BillModel items,
 * appends them, and turns pull-up on or off by comparing the adapter's page with pager_max. The
 * state and the dialog flag survive recreation through onSaveInstanceState and the
 * restoredFragmentState hook.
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
import com.vallevan.qiyuan.activity.BillInfoActivity;
import com.vallevan.qiyuan.adapter.BillListAdapter;
import com.vallevan.qiyuan.entity.BillModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BillListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	
	private PullToRefreshListView listView;
	private BillListAdapter adapter;
	/** 需要恢复的状态为对话框正在显示的状态 */
	private boolean isDialogShowing;
	/**
	 * Sent as query_str "state=<state>"; set it through setState before the fragment resumes,
	 * since onResume searches at once.
	 */
	protected String state;
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// These keys must match the ones read in restoredFragmentState; a missing "state" key
		// restores as null.
		outState.putString("state", state);
		outState.putBoolean("isDialogShowing", isDialogShowing);
	}

	@Override
	public void restoredFragmentState(final Bundle savedInstanceState) {
		state = savedInstanceState.getString("state");
		isDialogShowing = savedInstanceState.getBoolean("isDialogShowing");
	}
	
	private void initView() {
		// Needs the inflated view, so it runs from onActivityCreated, after onCreateView.
		listView = (PullToRefreshListView) getView().findViewById(R.id.listview);
		adapter = new BillListAdapter(getBaseActivity());
		listView.setAdapter(adapter);
		// Starts with pull-down only; mHandler enables pull-up once a reply shows more pages.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(getActivity(), BillInfoActivity.class);
							// Takes the item from the view's own adapter rather than the field,
							// and passes it to BillInfoActivity under the extra key "bill".
							BillModel info = (BillModel) parent.getAdapter().getItem(position);
							intent.putExtra("bill", info);
							startActivity(intent);
						}
					});
	}
	
	
	public void onResume() {
		super.onResume();
		// Reloads from page 1 on every resume, so returning from BillInfoActivity refreshes the
		// list.
		search();
		// Dialog 0 is dismissed by mHandler when the reply arrives; the flag is also saved so it
		// survives recreation.
		getActivity().showDialog(0);
		isDialogShowing = true;
	}

	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root layout parameters are not applied; the
		// lint warning about that is suppressed.
		return inflater.inflate(R.layout.task_list_view, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		search();
	}

	private void search() {
		MethodUtils.getImeiMap(getActivity());
		Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		// Resetting to page 1 and clearing before the request makes a refresh replace the rows
		// rather than append to them.
		adapter.setPageIndex(1);
		adapter.clear();

		map.put("pager", adapter.getPageIndex());
		map.put("pager_len", Constants.PAGE_SIZE);
		map.put("uid", getPreference(Constants.preferences_key_userUnicode));
		// For state "2" this sends state=2; an unset state yields the text state=null.
		map.put("query_str", "state="+state);
		new RspRequestThread(15, map,
				mHandler, getActivity()).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		MethodUtils.getImeiMap(getActivity());
		final Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		// Unlike search, the page index is not reset and the adapter is not cleared, so the reply
		// is appended to the rows already shown.
		map.put("pager", adapter.getPageIndex());
		map.put("pager_len", Constants.PAGE_SIZE);
		map.put("uid", getPreference(Constants.preferences_key_userUnicode));
		map.put("query_str", "state="+state);
		new RspRequestThread(15, map,
				mHandler, getActivity()).start();
	}
	
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	/**
	 * Created during field initialization, so it runs on the looper of the thread that constructs
	 * the fragment, which is where RspRequestThread delivers its replies.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has no screen to fill.
			if (getActivity() == null)
				return;
			// 15: bill list request; arg1 0 = success, 1 = failure
			if (msg.what == 15) {
				// Stops the refresh spinner on success and on failure alike.
				listView.onRefreshComplete();
				switch (msg.arg1) {
				case RspRequestThread.REQUEST_DATA_SUCCESS:
					if (msg.obj == null)
						break;
					final String ret = String.valueOf(msg.obj);
					try {
						JSONObject o = new JSONObject(ret);
						// getString throws JSONException when order_list is absent, and the list
						// is then left as it is.
						String list = o.getString("order_list");
						List<BillModel> billList = getGson().fromJson(
								list, new TypeToken<List<BillModel>>() {
								}.getType());
						adapter.addPage(billList);
						// Example: with pager_max 3, a page index of 4 leaves pull-down only,
						// while a page index of 3 keeps both directions.
						int totalPage = o.getInt("pager_max");
						// Pull-up stays enabled only while pages up to pager_max are left to load.
						if(adapter.getPageIndexInt() > totalPage)listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else listView.setMode(PullToRefreshBase.Mode.BOTH);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case RspRequestThread.REQUEST_DATA_FAIL:

					String errText = RspRequestThread.getErrText(msg.obj);
					// Falls back to the generic request-failure text when the reply carries no
					// error text.
					if (MethodUtils.isEmpty(errText))
						MethodUtils.myToast(getActivity(),
								getString(R.string.msg_request_fail));
					else
						MethodUtils.myToast(getActivity(), errText);
					break;
				default:
					break;
				}
				
				// Dismisses dialog 0 only if this fragment recorded showing it.
				if(isDialogShowing) {
					getActivity().dismissDialog(0);
				}
			}
		}
	};

	
}
