/*
 * Hosts seven pages in one container. Checking a radio button maps its id to an index from 0 to 4
 * through tabIndex, and show hides every created page, then adds the chosen one on first use or
 * shows it. Home grid cells go through onHomeItem, which checks a tab button, clears the check and
 * shows bills (5) or contacts (6), or opens another activity. On create, request 57 fetches the
 * job list and keeps the first uj_id in UJ_ID.
 */
package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.HomePageGridAdapetr;
import com.vallevan.qiyuan.fragment.ContactsFragment;
import com.vallevan.qiyuan.fragment.GrabFragment;
import com.vallevan.qiyuan.fragment.MyBillsFragment;
import com.vallevan.qiyuan.fragment.OrderFragment;
import com.vallevan.qiyuan.fragment.TasksFragment;
import com.vallevan.qiyuan.fragment.UserInfoFragment;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.utils.MethodUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面：首页、任务、抢单、订单、个人中心五个标签页，另有首页格子打开的账单和通讯录
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		TasksFragment.MainOptionCallbacks, ContactsFragment.Callbacks {
	/**
	 * Set in onCreate, and cleared in onDestroy only while it still points to this instance.
	 */
	public static Activity maininstance;
	/**
	 * Stays empty until request 57 succeeds with a non-empty job_list.
	 */
	public static String UJ_ID = "";
	/** 当前标签页：0 首页，1 任务，2 订单，3 抢单，4 个人中心（5 账单，6 通讯录） */
	public static int position;

	private RadioGroup mainGroup;
	/**
	 * Each slot index matches position; a slot stays null until that page is first shown, except
	 * slot 4, which is created in onCreate.
	 */
	private final Fragment[] fragments = new Fragment[7];

	/** 我的职业列表（57）：记下第一个职业的 uj_id */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Other request codes and failures are ignored; a job_list entry without uj_id throws
			// JSONException, which is only printed.
			if (msg.what == 57 && msg.arg1 == RspRequestThread.REQUEST_DATA_SUCCESS) {
				try {
					JSONArray job_list = new JSONObject(String.valueOf(msg.obj)).getJSONArray("job_list");
					if (job_list.length() > 0) {
						UJ_ID = job_list.getJSONObject(0).getString("uj_id");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maininstance = this;
		setContentView(R.layout.activity_main);
		ActivityManager.getInstance().pushActivity(this);
		mainGroup = (RadioGroup) findViewById(R.id.main_group);
		mainGroup.setOnCheckedChangeListener(this);
		// The listener is set first, so if this changes the checked button, onCheckedChanged runs
		// show(0) and adds the home page.
		mainGroup.check(R.id.rb_main_homepage);
		// 个人中心随主页面一起加载（隐藏），司机类型（MainApplication.userType）在抢单、订单页使用前已知
		fragments[4] = createFragment(4);
		// Added and hidden in the same transaction, so its view exists for the car cell in
		// onHomeItem while only the home page is visible.
		getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, fragments[4]).hide(fragments[4])
				.commitAllowingStateLoss();
		Map<String, String> map = MethodUtils.getImeiMap(this);
		map.put("uid", DataHelper.getInstance(this).getString(Constants.preferences_key_userUnicode, ""));
		// The uid is the saved user unicode, or empty if none is saved.
		new RspRequestThread(57, map, handler, this).start();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = tabIndex(checkedId);
		// clearCheck reports -1, which tabIndex maps to -1, so the page that onHomeItem shows is
		// not replaced.
		if (index >= 0) {
			show(index);
		}
	}

	/** 在主页面的容器中显示第 index 页 */
	private void show(int index) {
		position = index;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Hides every created page, including 4, 5 and 6, so only the chosen page is visible after
		// the commit.
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				transaction.hide(fragment);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = createFragment(index);
			if (fragments[index] != null) {
				transaction.add(R.id.main_fragment, fragments[index]);
			}
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commitAllowingStateLoss();
	}

	private int tabIndex(int checkedId) {
		switch (checkedId) {
		case R.id.rb_main_homepage:
			return 0;
		case R.id.rb_main_task:
			return 1;
		case R.id.rb_main_order:
			return 2;
		case R.id.rb_main_grab:
			return 3;
		case R.id.rb_main_personcenter:
			return 4;
		}
		return -1;
	}

	/** 标签页的内容 */
	private Fragment createFragment(int index) {
		switch (index) {
		case 0:
			return new HomePageFragment();
		case 1:
			return new TasksFragment();
		case 2:
			return new OrderFragment();
		case 3:
			return new GrabFragment();
		case 4:
			UserInfoFragment userInfo = new UserInfoFragment();
			userInfo.setValue("no");
			return userInfo;
		case 5:
			return new MyBillsFragment();
		case 6:
			return new ContactsFragment();
		}
		return null;
	}

	/** 通讯录页报告的新联系人请求数，显示在"新的联系人"一行 */
	@Override
	public void resetCount(int pendingCount) {
		((TextView) findViewById(R.id.tv_contact_title)).setText("新的联系人(" + pendingCount + ")");
	}

	/** 通讯录页标题栏的"好友"：聊天好友列表 */
	public void chatContacts(View view) {
		startActivity(new Intent(this, EmContactsActivity.class));
	}

	/** 个人中心的"我的积分"一行 */
	public void integration(View view) {
		startActivity(new Intent(this, IntegrationActivity.class));
	}

	/** 任务页要求宿主实现的回调 */
	@Override
	public void onClassPhotoOption(int cmd) {
	}

	/** 首页格子：切换标签页或打开对应页面 */
	void onHomeItem(int id) {
		// Tab cells only check the radio button; the page change then follows from
		// onCheckedChanged, which keeps the tab and the page in step.
		switch (id) {
		case R.id.btn_homepage_task:
			mainGroup.check(R.id.rb_main_task);
			break;
		case R.id.btn_homepage_grab:
			mainGroup.check(R.id.rb_main_grab);
			break;
		case R.id.btn_homepage_order:
			mainGroup.check(R.id.rb_main_order);
			break;
		case R.id.btn_homepage_message:
			startActivity(new Intent(this, MassegeActivity.class));
			break;
		case R.id.btn_homepage_contacts:// 不属于任何标签页：取消标签的选中，点标签即可回去
			mainGroup.clearCheck();
			show(6);
			break;
		case R.id.btn_homepage_userinfo:
			mainGroup.check(R.id.rb_main_personcenter);
			break;
		case R.id.btn_homepage_money:
			mainGroup.clearCheck();
			show(5);
			break;
		case R.id.btn_homepage_car:// 与个人中心"我的车辆"一行相同
			// fragments[4] was added hidden in onCreate, so by the time a cell is tapped its view
			// is inflated; the click runs whatever handler that row has.
			fragments[4].getView().findViewById(R.id.ll_userinfo_mycar).performClick();
			break;
		}
	}

	/** 首页：功能格子 */
	public static class HomePageFragment extends Fragment {
		/**
		 * IMAGES, IDS and the names built in onCreateView are parallel arrays of eight, and a grid
		 * position picks the same index in IDS. For example, position 5 is money, labelled
		 * word_mybill, and opens the bills page.
		 */
		private static final int[] IMAGES = { R.drawable.h1, R.drawable.h2, R.drawable.h3, R.drawable.h4,
				R.drawable.h5, R.drawable.h6, R.drawable.h7, R.drawable.h8 };
		private static final int[] IDS = { R.id.btn_homepage_task, R.id.btn_homepage_grab, R.id.btn_homepage_order,
				R.id.btn_homepage_message, R.id.btn_homepage_contacts, R.id.btn_homepage_money,
				R.id.btn_homepage_car, R.id.btn_homepage_userinfo };

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_homepage_layout, container, false);
			GridView grid = (GridView) view.findViewById(R.id.gv_homepage);
			String[] names = { getString(R.string.main_tab1), getString(R.string.main_tab2),
					getString(R.string.main_tab3), getString(R.string.main_tab4), getString(R.string.main_tab5),
					getString(R.string.word_mybill), getString(R.string.main_tab7), getString(R.string.main_tab8) };
			grid.setAdapter(new HomePageGridAdapetr(getActivity(), IMAGES, names, IDS));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					((MainActivity) getActivity()).onHomeItem(IDS[position]);
				}
			});
			return view;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer MainActivity may already have replaced maininstance; this check keeps that
		// reference.
		if (maininstance == this) {
			maininstance = null;
		}
	}
}
