/*
 * Robolectric tests of the contacts, HTTP messaging and chat screens, run against the per-test
 * server and the EMClient chat client. A @Before step logs in the seeded user 13800000001, and
 * loginAs replaces that session with a fresh user logged in to both the app preferences and
 * EMClient. Contact state lives in ContactApi's static requests, links and messages collections,
 * whose pair entries read "uid|uid". The navigation helpers take the next intent a screen started,
 * assert its target class and build that activity, so each step uses up one started intent.
 */
package com.vallevan.qiyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.vallevan.qiyuan.activity.ChatActivity;
import com.vallevan.qiyuan.activity.CheckBigImage;
import com.vallevan.qiyuan.activity.ContactInfoActivity;
import com.vallevan.qiyuan.activity.ContactNewActivity;
import com.vallevan.qiyuan.activity.ContactSearchActivity;
import com.vallevan.qiyuan.activity.ContactsActivity;
import com.vallevan.qiyuan.activity.EmContactsActivity;
import com.vallevan.qiyuan.activity.EmMassegeActivity;
import com.vallevan.qiyuan.activity.MainActivity;
import com.vallevan.qiyuan.activity.MassegeActivity;
import com.vallevan.qiyuan.activity.SendMessageActivity;
import com.vallevan.qiyuan.adapter.ContactNewAdapter;
import com.vallevan.qiyuan.entity.ContactInfoModel;
import com.vallevan.qiyuan.entity.MessageModel;
import com.vallevan.qiyuan.thread.RspRequestThread;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;
import com.vallevan.qiyuan.video.util.GetCharAvater;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stub.server.ContactApi;
import stub.server.Store;

public class ContactsChatTest extends AppTest {

	/**
	 * Runs before every test; tests that call loginAs then overwrite this session.
	 */
	@Before
	public void login() {
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.application);
		prefs.putString(Constants.preferences_key_token, server.store.newToken(server.store.userByLogin("13800000001")));
		prefs.putString(Constants.preferences_key_userUnicode, server.store.userByLogin("13800000001").uid);
	}

	/**
	 * In these tests cell 3 leads to messages and cell 4 to contacts; open asserts the started
	 * class before building the activity.
	 */
	private static <T extends Activity> T open(MainActivity main, int cell, Class<T> type) {
		((GridView) main.findViewById(R.id.gv_homepage)).performItemClick(null, cell, 0);
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	@Test
	public void contactsCellListsContactsSortedByPinyin() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gv_homepage)).performItemClick(null, 4, 0);
		// Cell 4 shows contacts inside MainActivity, and idling lets that content attach before
		// the list is read.
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.listview)).getRefreshableView();
		// Counts and positions here come from the list's own adapter, header rows included, which
		// is why the names sit at positions 2 and 3.
		waitFor(() -> list.getAdapter().getCount() == 5);
		// The title must show the seeded count of 1.
		waitFor(() -> "新的联系人(1)".equals(((TextView) main.findViewById(R.id.tv_contact_title)).getText().toString()));
		// Pinyin order puts 李 (li) before 王 (wang).
		assertEquals("李四", ((ContactInfoModel) list.getAdapter().getItem(2)).getName());
		assertEquals("王五", ((ContactInfoModel) list.getAdapter().getItem(3)).getName());
	}

	@Test
	public void messageRowOpensTheTappedContactsChat() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MassegeActivity messages = open(main, 3, MassegeActivity.class);
		final ListView list = ((PullToRefreshListView) messages.findViewById(R.id.lv_massege)).getRefreshableView();
		// Position 1 is the first row after the list's header.
		waitFor(() -> list.getAdapter().getCount() == 4);
		ContactInfoModel first = (ContactInfoModel) list.getAdapter().getItem(1);
		list.performItemClick(null, 1, 0);
		Intent next = Shadows.shadowOf(messages).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), next.getComponent().getClassName());
		// The chat receives that contact under the extra "userInfo".
		assertEquals(first.getUid(), ((ContactInfoModel) next.getSerializableExtra("userInfo")).getUid());
	}

	/** A new user of the server stand-in, logged in to the app and to the chat stand-in. */
	private static Store.User loginAs(String name) throws Exception {
		// A fresh user for each call keeps each test's contacts and conversations apart.
		final Store.User me = user(name);
		DataHelper prefs = DataHelper.getInstance(RuntimeEnvironment.application);
		prefs.putString(Constants.preferences_key_token, server.store.newToken(me));
		prefs.putString(Constants.preferences_key_userUnicode, me.uid);
		// The login name is saved too; the chat shows it as the sender, as
		// chatSendsATextThatShowsInTheConversationList checks.
		prefs.putString(Constants.preferences_key_loginname, me.loginName);
		// The callback ignores every outcome, so the wait below detects completion by polling
		// getCurrentUser.
		EMClient.getInstance().login(me.easemobId, me.easemobPassword, new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		waitFor(() -> me.easemobId.equals(EMClient.getInstance().getCurrentUser()));
		return me;
	}

	private static Store.User user(String name) {
		// 139 followed by System.nanoTime gives a new login for each call.
		Store.User u = server.store.addUser("139" + System.nanoTime(), "123456");
		u.realName = name;
		return u;
	}

	private static ContactInfoModel contact(Store.User u) {
		// Only uid and name are set, which is what the screens taking "userInfo" read in these
		// tests.
		ContactInfoModel c = new ContactInfoModel();
		c.setUid(u.uid);
		c.setName(u.realName);
		return c;
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so each call uses up one started
	 * screen.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	private static Adapter rows(PullToRefreshListView list) {
		// The refreshable list wraps its adapter in HeaderViewListAdapter; unwrapping gives counts
		// and positions without the header rows.
		return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/**
	 * Returns the first row whose contact name equals the given name, or -1; every item must be a
	 * ContactInfoModel.
	 */
	private static int row(Adapter rows, String name) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (name.equals(((ContactInfoModel) rows.getItem(i)).getName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matches on a substring of each item's String.valueOf, so rows reading "name\nlast message"
	 * can be found by name alone. Positions include headers, as performItemClick expects.
	 */
	private static int row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] png(int w, int h) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Robolectric's Bitmap writes PNG bytes, used both as a file to pick and as a route body.
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void newRequestsAgreeAndSwipeDelete() throws Exception {
		Store.User me = loginAs("新甲"), a = user("请求乙"), b = user("请求丙");
		// Entries read "from|to", so these record requests from a and from b to me.
		ContactApi.requests.add(a.uid + "|" + me.uid);
		ContactApi.requests.add(b.uid + "|" + me.uid);
		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		// Position 1 of the contacts list is the new-contacts row; asking the adapter for its view
		// gives the row to tap.
		View head = ((PullToRefreshListView) contacts.findViewById(R.id.lv_contacts_listview)).getRefreshableView()
				.getAdapter().getView(1, null, null);
		assertEquals("新的联系人", ((TextView) head).getText().toString());
		head.performClick();
		ContactNewActivity requests = next(contacts, ContactNewActivity.class);
		final ContactNewAdapter rows = (ContactNewAdapter) rows((PullToRefreshListView) requests.findViewById(R.id.listview));
		waitFor(() -> rows.getCount() == 2);
		// Agreeing removes the request and stores the link as me|a.
		rows.getView(row(rows, "请求乙"), null, null).findViewById(R.id.btn_agree).performClick();
		waitFor(() -> rows.getCount() == 1);
		assertTrue(ContactApi.links.contains(me.uid + "|" + a.uid));
		int pos = row(rows, "请求丙");
		View view = rows.getView(pos, null, null);
		// openItem opens the row's swipe menu as a swipe would; then the delete button in the view
		// built above is tapped.
		rows.openItem(pos);
		view.findViewById(R.id.btn_delete).performClick();
		waitFor(() -> rows.getCount() == 0);
		// Deleting removes b's request from ContactApi.
		assertFalse(ContactApi.requests.contains(b.uid + "|" + me.uid));
	}

	@Test
	public void searchOpensDetailThatSendsARequest() throws Exception {
		Store.User me = loginAs("搜甲"), other = user("搜索目标");
		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		contacts.findViewById(R.id.iv_contacts_add).performClick();
		ContactSearchActivity search = next(contacts, ContactSearchActivity.class);
		final PullToRefreshListView list = (PullToRefreshListView) search.findViewById(R.id.listview);
		waitFor(() -> rows(list).getCount() > 1); // the first search, with no keyword, lists everyone
		((EditText) search.findViewById(R.id.et_search)).setText("搜索目");
		search.findViewById(R.id.ib_search).performClick();
		// The keyword is a prefix of the target's name and matches only that user.
		waitFor(() -> rows(list).getCount() == 1);
		// Position 1 is the first result after the header.
		list.getRefreshableView().performItemClick(null, 1, 0);
		ContactInfoActivity detail = next(search, ContactInfoActivity.class);
		assertEquals("搜索目标", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
		// Opened from search, this button sends a contact request, and the screen closes with a
		// toast.
		detail.findViewById(R.id.btn_contact_up).performClick();
		waitFor(detail::isFinishing);
		assertEquals("已发送联系人请求", ShadowToast.getTextOfLatestToast());
		assertTrue(ContactApi.requests.contains(me.uid + "|" + other.uid));
	}

	@Test
	public void detailOpensChatAndDeletesAfterConfirm() throws Exception {
		Store.User me = loginAs("删甲"), other = user("删除目标");
		ContactApi.link(me.uid, other.uid);
		ContactsActivity contacts = start(ContactsActivity.class, new Intent());
		final PullToRefreshListView list = (PullToRefreshListView) contacts.findViewById(R.id.lv_contacts_listview);
		waitFor(() -> rows(list).getCount() == 1);
		// Position 0 is the list header and 1 the new-contacts row, so 2 is the only contact.
		list.getRefreshableView().performItemClick(null, 2, 0);
		ContactInfoActivity detail = next(contacts, ContactInfoActivity.class);
		// For an existing contact the same button opens the HTTP chat with that contact instead.
		detail.findViewById(R.id.btn_contact_up).performClick();
		Intent chat = Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(other.uid, ((ContactInfoModel) chat.getSerializableExtra("userInfo")).getUid());
		detail.findViewById(R.id.btn_contact_down).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirm text embeds the contact's name.
		assertEquals("确定删除联系人删除目标吗？", ((TextView) confirm.findViewById(R.id.tv_delete)).getText().toString());
		confirm.findViewById(R.id.btn_delete).performClick();
		waitFor(detail::isFinishing);
		assertFalse(ContactApi.links.contains(me.uid + "|" + other.uid));
	}

	@Test
	public void httpChatPagesSendsTextAndPicture() throws Exception {
		Store.User me = loginAs("聊甲"), other = user("聊天对象");
		// Twelve messages from other to me, oldest first, all of type 0.
		for (int i = 1; i <= 12; i++) {
			ContactApi.addMessage(other.uid, me.uid, "第" + i + "条", "0");
		}
		SendMessageActivity chat = start(SendMessageActivity.class, new Intent().putExtra("userInfo", contact(other)));
		final PullToRefreshListView list = (PullToRefreshListView) chat.findViewById(R.id.listview);
		final Adapter rows = rows(list);
		// The first page holds the ten newest, with 第12条 last.
		waitFor(() -> rows.getCount() == 10);
		assertEquals("第12条", ((MessageModel) rows.getItem(9)).getMessage());
		// Pulling down loads the older two, which puts 第1条 at the top of 12 rows.
		list.pullDownToRefresh();
		waitFor(() -> rows.getCount() == 12);
		assertEquals("第1条", ((MessageModel) rows.getItem(0)).getMessage());
		EditText text = (EditText) chat.findViewById(R.id.et_message_content);
		text.setText("收到");
		// The keyboard's send action posts the text and appends it as row 13.
		text.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> rows.getCount() == 13);
		assertEquals("收到", ((MessageModel) rows.getItem(12)).getMessage());
		File picture = File.createTempFile("pic", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(png(20, 20));
		}
		chat.findViewById(R.id.ib_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_image).performClick();
		Intent pick = Shadows.shadowOf(chat).getNextStartedActivity();
		// Delivers the PNG file as the picked image; after the upload a 14th row appears.
		Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		waitFor(() -> rows.getCount() == 14);
		ContactApi.Msg sent = ContactApi.messages.get(ContactApi.messages.size() - 1);
		// A picture is sent as text: its URL under /oss/, wrapped in img tags.
		assertTrue(sent.message.startsWith("<img>" + server.url() + "/oss/"));
		// Pulling up reloads the newest page of 10 rows and waits until the last one, the picture,
		// has a null type.
		list.pullUpToRefresh();
		waitFor(() -> rows.getCount() == 10 && ((MessageModel) rows.getItem(9)).getType() == null);
		ViewGroup parent = list.getRefreshableView();
		rows.getView(9, null, parent).findViewById(R.id.iv_message_picture).performClick();
		Intent big = Shadows.shadowOf(chat).getNextStartedActivity();
		// substring(5, length - 6) drops the five-character <img> prefix and the six-character
		// suffix, leaving the bare URL that the big-image screen gets.
		assertEquals(sent.message.substring(5, sent.message.length() - 6), big.getStringExtra("imageUrl"));
	}

	@Test
	public void checkBigImageShowsThePicture() throws Exception {
		final byte[] picture = png(37, 23);
		// The route serves the 37x23 PNG at the URL the screen is given.
		server.route("/oss/big_test.png", r -> picture);
		CheckBigImage big = start(CheckBigImage.class,
				new Intent().putExtra("uri", server.url() + "/oss/big_test.png").putExtra("type", "1"));
		final ImageView view = (ImageView) big.findViewById(R.id.iv_checkbigimage);
		// A width of 37 shows the bitmap really came from the route.
		waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 37);
	}

	private static ListView conversations(EmMassegeActivity activity) throws Exception {
		// The fragment may not be there right after setup, so the wait comes first; child 1 of its
		// root is taken as the conversation list.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fl_em_massege) != null);
		Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.fl_em_massege);
		return (ListView) ((ViewGroup) fragment.getView()).getChildAt(1);
	}

	@Test
	public void chatConversationsShowNamesOpenChatAndDelete() throws Exception {
		loginAs("会甲");
		Store.User a = user("会话乙"), b = user("会话丙");
		// Sending through EMClient creates a conversation with each of the two users.
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("在吗", a.easemobId));
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("明天见", b.easemobId));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MassegeActivity messages = open(main, 3, MassegeActivity.class);
		// The chat entry is found by its label text.
		byText(messages.getWindow().getDecorView(), "聊天").performClick();
		Intent next = Shadows.shadowOf(messages).getNextStartedActivity();
		assertEquals(EmMassegeActivity.class.getName(), next.getComponent().getClassName());
		// visible() attaches the window, so the list lays out child views, which the context-menu
		// step needs.
		EmMassegeActivity activity = Robolectric.buildActivity(EmMassegeActivity.class, next).setup().visible().get();
		final ListView list = conversations(activity);
		// Rows read as name, newline, last message.
		waitFor(() -> row(list, "会话乙\n在吗") >= 0);
		list.performItemClick(null, row(list, "会话乙"), 0);
		Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(a.easemobId, chat.getStringExtra("userId"));
		assertEquals("会话乙", chat.getStringExtra("username"));
		list.setSelection(row(list, "会话丙"));
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// getChildAt counts only laid-out views, so the row's position is offset by the first
		// visible position; setSelection scrolled the row into view and idling ran the layout.
		list.showContextMenuForChild(list.getChildAt(row(list, "会话丙") - list.getFirstVisiblePosition()));
		android.widget.ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The first context-menu item deletes the conversation, both from the list and from
		// EMClient.
		menu.performItemClick(null, 0, 0);
		waitFor(() -> row(list, "会话丙") < 0);
		assertFalse(EMClient.getInstance().chatManager().getAllConversations().containsKey(b.easemobId));
	}

	@Test
	public void chatSendsATextThatShowsInTheConversationList() throws Exception {
		Store.User me = loginAs("聊天甲"), other = user("聊天乙");
		ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("userId", other.easemobId).putExtra("username", "聊天乙"));
		assertEquals("聊天乙", ((TextView) chat.findViewById(R.id.title_bar)).getText().toString());
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText("早上好");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// The last local message shows the login name saved by loginAs, then the text.
		assertEquals(me.loginName + ": 早上好", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
		// A fresh conversation screen must list the new conversation with its last text.
		final ListView list = conversations(Robolectric.buildActivity(EmMassegeActivity.class).setup().get());
		waitFor(() -> row(list, "聊天乙\n早上好") >= 0);
	}

	@Test
	public void chatContactsListsThem() throws Exception {
		loginAs("友甲");
		Store.User other = user("好友乙");
		// After a message to other, the chat contacts list is expected to include them.
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", other.easemobId));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((GridView) main.findViewById(R.id.gv_homepage)).performItemClick(null, 4, 0);
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// The friends entry is found by its text inside the main fragment and starts
		// EmContactsActivity.
		byText(main.findViewById(R.id.main_fragment), "好友").performClick();
		EmContactsActivity activity = next(main, EmContactsActivity.class);
		final ListView list = (ListView) activity.findViewById(R.id.list);
		waitFor(() -> row(list, "好友乙") >= 0);
		list.performItemClick(null, row(list, "好友乙"), 0);
		Intent chat = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(other.easemobId, chat.getStringExtra("userId"));
	}

	@Test
	public void requestToAContactIsRefused() throws Exception {
		Store.User me = loginAs("拒甲"), other = user("已是好友");
		ContactApi.link(me.uid, other.uid);
		// sourceType 1 makes the button send a request, as from search, even for an existing
		// contact.
		ContactInfoActivity detail = start(ContactInfoActivity.class,
				new Intent().putExtra("userInfo", contact(other)).putExtra("sourceType", 1));
		detail.findViewById(R.id.btn_contact_up).performClick();
		// The request is refused, the screen stays open and no request is stored.
		waitFor(() -> "已是联系人".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.isFinishing());
		assertFalse(ContactApi.requests.contains(me.uid + "|" + other.uid));
	}

	@Test
	public void chatListsShowOnceAfterRotation() throws Exception {
		loginAs("转甲");
		EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("你好", user("转乙").easemobId));
		ActivityController<EmContactsActivity> contacts = Robolectric.buildActivity(EmContactsActivity.class).setup();
		// Recreation must not add a second fragment to the container.
		contacts.recreate();
		assertEquals(1, ((ViewGroup) contacts.get().findViewById(R.id.fl_contacts)).getChildCount());
		ActivityController<EmMassegeActivity> messages = Robolectric.buildActivity(EmMassegeActivity.class).setup();
		conversations(messages.get());
		messages.recreate();
		// After recreation the loading dialog must close once the reply comes.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
		assertEquals(1, ((ViewGroup) messages.get().findViewById(R.id.fl_em_massege)).getChildCount());
	}

	@Test
	public void leavingBeforeTheRepliesDoesNotCrash() throws Exception {
		loginAs("离甲");
		ActivityController<EmMassegeActivity> stopped, closed;
		// The server stand-in answers under its store's lock: holding it keeps the replies back until the user has left.
		synchronized (server.store) {
			// While the lock is held no reply can come, so one screen is stopped and the other
			// destroyed before any answer.
			stopped = Robolectric.buildActivity(EmMassegeActivity.class).setup().pause().stop();
			closed = Robolectric.buildActivity(EmMassegeActivity.class).setup().pause().stop().destroy();
		}
		// Waits for every GetCharAvater thread to end, then idles so their replies run against the
		// stopped and destroyed screens.
		waitForThreads(GetCharAvater.class.getName());
		// The stopped screen, once brought back, must still show its conversation list.
		stopped.restart().resume();
		conversations(stopped.get());
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Lets main's own start-up requests finish before the next step.
		waitForThreads(RspRequestThread.class.getName());
		synchronized (server.store) {
			((GridView) main.get().findViewById(R.id.gv_homepage)).performItemClick(null, 4, 0);
			// Idling inside the lock runs the tap, so its requests start but cannot be answered
			// before main is destroyed.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			main.pause().stop().destroy();
		}
		// The replies then reach a destroyed main; the test passes if nothing throws.
		waitForThreads(RspRequestThread.class.getName());
	}
}
