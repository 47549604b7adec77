package com.vallevan.qiyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.vallevan.qiyuan.ActivityManager;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.adapter.HomePageGridAdapetr;
import com.vallevan.qiyuan.fragment.GrabFragment;
import com.vallevan.qiyuan.fragment.OrderFragment;
import com.vallevan.qiyuan.fragment.TasksFragment;
import com.vallevan.qiyuan.fragment.UserInfoFragment;

/**
 * 主页面：首页、任务、抢单、订单、个人中心五个标签页
 */
public class MainActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,
		TasksFragment.MainOptionCallbacks {
	public static Activity maininstance;
	public static String UJ_ID = "";
	/** 当前标签页：0 首页，1 任务，2 订单，3 抢单，4 个人中心 */
	public static int position;

	private RadioGroup mainGroup;
	private final Fragment[] fragments = new Fragment[5];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maininstance = this;
		setContentView(R.layout.activity_main);
		ActivityManager.getInstance().pushActivity(this);
		mainGroup = (RadioGroup) findViewById(R.id.main_group);
		mainGroup.setOnCheckedChangeListener(this);
		mainGroup.check(R.id.rb_main_homepage);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int index = tabIndex(checkedId);
		if (index < 0) {
			return;
		}
		position = index;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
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
		}
		return null;
	}

	/** 任务页要求宿主实现的回调 */
	@Override
	public void onClassPhotoOption(int cmd) {
	}

	/** 首页格子：切换标签页或打开对应页面 */
	void onHomeItem(int id) {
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
			startActivity(new android.content.Intent(this, MassegeActivity.class));
			break;
		case R.id.btn_homepage_contacts:
			startActivity(new android.content.Intent(this, ContactsActivity.class));
			break;
		case R.id.btn_homepage_userinfo:
			mainGroup.check(R.id.rb_main_personcenter);
			break;
		case R.id.btn_homepage_money:
			startActivity(new android.content.Intent(this, com.vallevan.qiyuan.wallet.ui.WalletActivity.class));
			break;
		}
	}

	/** 首页：功能格子 */
	public static class HomePageFragment extends Fragment {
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
					getString(R.string.main_tab6), getString(R.string.main_tab7), getString(R.string.main_tab8) };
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
		if (maininstance == this) {
			maininstance = null;
		}
	}
}
