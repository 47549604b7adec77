/*
 * Shows the user's contacts fetched from the server, sorted by the first pinyin letter of each
 * name, with a side bar that jumps to a letter and a header row for adding a contact. Each
 * onResume (and a pull, if pulling is enabled) calls search, which starts request 31 for the
 * contact list and request 39 for a pending count on their own threads. Both replies come back
 * through mHandler. The list reply is tagged by filledData, sorted and handed to the adapter,
 * while the count goes to the host activity through Callbacks, which onAttach requires. Loading
 * dialog 0 is shown in onResume and dismissed after the list reply.
 */
package com.vallevan.qiyuan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.ContactInfoActivity;
import com.vallevan.qiyuan.activity.ContactNewActivity;
import com.vallevan.qiyuan.activity.ContactSearchActivity;
import com.vallevan.qiyuan.adapter.ContactListAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.CharacterParser;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.MethodUtils;
import com.vallevan.qiyuan.utils.PinyinComparator;
import com.vallevan.qiyuan.view.QuickSearchRightSideBar;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录界面
 */
public class ContactsFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView listView;
	private ContactListAdapter adapter;
	private QuickSearchRightSideBar sb_quick_search;
	private RadioButton back;
	/**
	 * Set when onResume shows dialog 0, and kept across saved state, so the list reply knows
	 * whether to dismiss it.
	 */
	private boolean isDialogShowing;

	private CharacterParser characterParser;

	private PinyinComparator pinyinComparator;

	/**
	 * Callbacks
	 * 
	 */
	public interface Callbacks {
		void resetCount(int pendingCount);
	}

	/**
	 * No-op default so mCallbacks is never null before onAttach replaces it with the host
	 * activity.
	 */
	private static Callbacks sDummyCallbacks = new Callbacks() {

		@Override
		public void resetCount(int pendingCount) {

		}
	};

	private Callbacks mCallbacks = sDummyCallbacks;

	/**
	 * Needs getView(), so it may only run after onCreateView has returned the layout, which is why
	 * onActivityCreated calls it.
	 */
	private void initView() {
		listView = (PullToRefreshListView) getView().findViewById(R.id.listview);

		getView().findViewById(R.id.iv_contacts_add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ContactSearchActivity.class);
				startActivity(intent);
			}
		});

		getView().findViewById(R.id.rb_contacts_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// set adapter
		adapter = new ContactListAdapter(getBaseActivity());

		// The header row opens ContactNewActivity and takes the first row of the inner ListView,
		// ahead of every contact.
		View headView = getLayoutInflater(null).inflate(R.layout.contact_item_head_layout, null);
		// Pulling is switched off, so the list is reloaded from onResume rather than by gestures.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.getRefreshableView().addHeaderView(headView);
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ContactNewActivity.class);
				startActivity(intent);
			}
		});

		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				Intent intent = new Intent(getActivity(), ContactInfoActivity.class);
				// parent.getAdapter() is the adapter the ListView actually uses, which counts the
				// header row, so the clicked position is used without shifting.
				ContactInfoModel user = (ContactInfoModel) parent.getAdapter().getItem(position);
				intent.putExtra("userInfo", user);
				startActivity(intent);
			}
		});
		listView.setAdapter(adapter);

		sb_quick_search = (QuickSearchRightSideBar) getView().findViewById(R.id.sb_quick_search);
		sb_quick_search.setOnTouchingLetterChangedListener(new QuickSearchRightSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String str) {
				// The adapter returns the first position of contacts under that letter, or -1 when
				// none exist, which leaves the list where it is. The header count is added because
				// adapter positions exclude it: "B" at adapter position 5 with one header selects
				// row 6.
				int position = adapter.getPositionForSection(str.charAt(0));
				if (position != -1) {
					listView.getRefreshableView().setSelection(position + listView.getRefreshableView().getHeaderViewsCount());
				}
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Parser and comparator must exist before any list reply reaches filledData and the sort.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		initView();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_source_layout, null);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		search();
	}

	@Override
	public void onResume() {
		super.onResume();
		search();

		// Shown after the requests are started; only the reply to request 31 dismisses it.
		getActivity().showDialog(0);
		isDialogShowing = true;
	}

	/**
	 * Resets paging to page 1 and empties the adapter before asking again. Request 39 gets a fresh
	 * map so the paging keys go only with request 31. The two replies may arrive in either order.
	 */
	private void search() {
		Map<String, String> map = MethodUtils.getImeiMap(getActivity());
		adapter.setPageIndex(1);
		adapter.clear();
		map.put("PageIndex", adapter.getPageIndex());
		map.put("PageSize", Constants.PAGE_SIZE);
		new RspRequestThread(31, map, mHandler, getActivity()).start();

		map = MethodUtils.getImeiMap(getActivity());
		new RspRequestThread(39, map, mHandler, getActivity()).start();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		search();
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
	 * msg.what is the request code given to RspRequestThread (31 or 39), arg1 tells success or
	 * failure, and obj carries the reply body or the error passed to optErrorResult.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply that comes after the fragment has left its activity has nothing to show.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 31) { // request
				// The refresh indicator is stopped whatever the outcome, before the reply is
				// looked at.
				listView.onRefreshComplete();

				switch (msg.arg1) {
					case RspRequestThread.REQUEST_DATA_SUCCESS:
						if (msg.obj != null) {
							String ret = String.valueOf(msg.obj);
							try {
								JSONObject jsonObject = new JSONObject(ret);
								String list = jsonObject.getString("linkman_list");
								// The "linkman_list" field is itself read as a string and parsed
								// by Gson into a list of contact models.
								List<ContactInfoModel> userList = getGson().fromJson(list, new TypeToken<List<ContactInfoModel>>() {}.getType());

								// 根据a-z进行排序源数据
								List<ContactInfoModel> userListSort = filledData(userList);
								// Sorting needs the letters that filledData has just set on each
								// model.
								Collections.sort(userListSort, pinyinComparator);

								adapter.setEntityList(userListSort);
								adapter.refresh();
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
				// this activity, for example with a flag restored from saved state; that case is
				// only logged.
				if (isDialogShowing) {
					try {
						getActivity().dismissDialog(0);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}

			if (msg.what == 39) {
				switch (msg.arg1) {
					case RspRequestThread.REQUEST_DATA_SUCCESS:
						if (msg.obj != null) {
							String ret = String.valueOf(msg.obj);
							try {
								JSONObject jsonObject = new JSONObject(ret);
								// The count arrives as a string; if it does not parse as an int,
								// nothing is passed on and the host keeps its old count.
								String count = jsonObject.getString("pending_count");
								try {
									int c = Integer.parseInt(count);
									mCallbacks.resetCount(c);
								} catch (Exception e) {
								}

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
			}

			
		};
	};

	/**
	 * Tags each model in place with its index letter and returns the same list. Each name is
	 * converted by getSelling and its first character is upper-cased: "wang" gives "W". An empty
	 * result or a first character outside A to Z gives "#".
	 */
	private List<ContactInfoModel> filledData(List<ContactInfoModel> date) {
		for (int i = 0; i < date.size(); i++) {
			ContactInfoModel sortModel = date.get(i);
			String pinyin = characterParser.getSelling(sortModel.getName());
			String sortString = "";
			if (pinyin.length() > 0) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			}

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSort_letter(sortString.toUpperCase());
			} else {
				sortModel.setSort_letter("#");
			}

		}
		return date;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Attaching to a host that does not implement Callbacks fails at once with
		// IllegalStateException.
		if (!(activity instanceof Callbacks)) {
			throw new IllegalStateException("Activity must implement fragment's callbacks.");
		}

		mCallbacks = (Callbacks) activity;
	}

}
