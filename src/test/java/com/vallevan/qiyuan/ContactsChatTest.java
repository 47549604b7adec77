package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vallevan.qiyuan.activity.ContactsActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.MassegeActivity;
import com.vallevan.qiyuan.activity.SendMessageActivity;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class ContactsChatTest extends AppTest {

	@Before
	public void login() {
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.application);
		prefs.putString(Constants.preferences_key_token, server.store.newToken(server.store.userByLogin("13800000001")));
		prefs.putString(Constants.preferences_key_userUnicode, server.store.userByLogin("13800000001").uid);
	}

	private static <T extends Activity> T open(MainActivity main, int cell, Class<T> type) {
		((GridView) main.findViewById(R.id.gv_homepage)).performItemClick(null, cell, 0);
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void contactsCellListsContactsSortedByPinyin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ContactsActivity contacts = open(main, 4, ContactsActivity.class);
		final ListView list = ((PullToRefreshListView) contacts.findViewById(R.id.lv_contacts_listview)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 5);
		assertEquals("李四", ((ContactInfoModel) list.getAdapter().getItem(2)).getName());
		assertEquals("王五", ((ContactInfoModel) list.getAdapter().getItem(3)).getName());
	}

	@Test
	public void messageRowOpensTheTappedContactsChat() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MassegeActivity messages = open(main, 3, MassegeActivity.class);
		final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.lv_massege)).getRefreshableView();
		waitFor(() -> list.getAdapter().getCount() == 4);
		ContactInfoModel first = (ContactInfoModel) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 0);
		Intent next = Shadows.shadowOf(messages).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(first.getUid(), ((ContactInfoModel) next.getSerializableExtra("userInfo")).getUid());
	}
}
