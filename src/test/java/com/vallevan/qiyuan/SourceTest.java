package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.activity.SourceNewActivity;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stub.server.SourceApi;
import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class SourceTest extends AppTest {
	private Store.User user;

	@Before
	public void logIn() {
		user = server.store.userByLogin("13800000001");
		server.store.sources.relations.clear();
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.getApplication());
		prefs.putString(Constants.preferences_key_token, server.store.newToken(user));
		prefs.putString(Constants.preferences_key_userUnicode, user.uid);
	}

	@Test
	public void pendingRequestAcceptedJoinsFleet() throws Exception {
		SourceApi.Relation invite = server.store.sources.relate("F1", user.uid, "3");
		server.store.sources.relate("F2", user.uid, "1");
		SourceNewActivity activity = Robolectric.buildActivity(SourceNewActivity.class,
				new Intent().putExtra("isTeamDriver", false)).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_newfleet)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 3);
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		TextView name = list.getChildAt(1).findViewById(R.id.tv_contact_name);
		assertEquals("顺达物流", name.getText().toString());
		list.getChildAt(1).findViewById(R.id.btn_agree).performClick();
		waitFor(activity::isFinishing);
		assertEquals("2", invite.state);
		assertEquals("加入车队成功", ShadowToast.getTextOfLatestToast());
		assertEquals(100, Shadows.shadowOf(activity).getResultCode());
	}
}
