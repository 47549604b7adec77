package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.activity.BillInfoActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.TraceActivity;
import com.vallevan.qiyuan.fragment.MyBillsFragment;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

public class OrdersTest extends AppTest {
	private MainActivity main;

	@Before
	public void logIn() {
		Store.User user = server.store.userByLogin("13800000001");
		DataHelper prefs = DataHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private ListView showBills() throws Exception {
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, new MyBillsFragment()).commitNow();
		final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.listview);
		waitFor(() -> rows(list.getRefreshableView()) > 0);
		return list.getRefreshableView();
	}

	/** Rows shown, without the pull list's header and footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void billsListTheDriversCompleteBillsAndPageUp() throws Exception {
		final PullToRefreshListView list = (PullToRefreshListView) showBills().getParent();
		final ListView rows = list.getRefreshableView();
		assertEquals(10, rows(rows));
		list.pullUpToRefresh();
		waitFor(() -> rows(rows) == 12);
		assertEquals("PULL_FROM_START", list.getMode().name());
	}


	@Test
	public void billRowOpensItsDetailWithTrace() throws Exception {
		ListView rows = showBills();
		rows.performItemClick(null, 1, 0);
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		final BillInfoActivity info = Robolectric.buildActivity(BillInfoActivity.class, intent).setup().get();
		waitFor(() -> "ZD20240001".equals(((TextView) info.findViewById(R.id.tv_bill_code)).getText().toString()));
		assertEquals("账单1", ((TextView) info.findViewById(R.id.title)).getText().toString());
		assertEquals("已完成", ((TextView) info.findViewById(R.id.tv_bill_state)).getText().toString());
		assertEquals("￥100", ((TextView) info.findViewById(R.id.tv_bill_amount)).getText().toString());
		assertEquals("2024-04-01 09:00:00", ((TextView) info.findViewById(R.id.tv_creat_time)).getText().toString());
		info.findViewById(R.id.btn_bill_trace).performClick();
		Intent trace = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(TraceActivity.class.getName(), trace.getComponent().getClassName());
		assertEquals("B001", trace.getStringExtra("order_id"));
	}

	@Test
	public void billOfAnotherDriverIsRefused() throws Exception {
		ListView rows = showBills();
		rows.performItemClick(null, 1, 0);
		Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
		server.store.bills.get(0).addProperty("uid", "U9999");
		try {
			Robolectric.buildActivity(BillInfoActivity.class, intent).setup();
			waitFor(() -> "账单不存在".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			server.store.bills.get(0).addProperty("uid", "U1000");
		}
	}
}
