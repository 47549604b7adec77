/*
 * Extends the EaseUI conversation list, keeps it in step with incoming messages and handles taps
 * and deletes. initView subscribes to RxBus. A MessageVo from a sender already listed causes a
 * refresh. An unknown sender's id is added to a running list and looked up through GetCharAvater,
 * which is polled until it reports done, and only then is the list refreshed. Tapping a
 * conversation marks it read, posts 2 on RxBus and opens ChatActivity. The context menu deletes a
 * conversation. The subscription is ended in onDestroyView.
 */
package com.vallevan.qiyuan.fragment;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.EaseUserinfo;
import com.hyphenate.easeui.RxBus;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.ChatActivity;
import com.vallevan.qiyuan.db.InviteMessgeDao;
import com.vallevan.qiyuan.entity.MessageVo;
import com.vallevan.qiyuan.video.util.GetCharAvater;

import java.util.ArrayList;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class ConversationListFragment extends EaseConversationListFragment {
	private Map<String, Map<String, String>> userinfo; // 用户信息
	private EaseUserinfo userinf;
	private EMConversation conversation;
	public String EaseID;
	/**
	 * Static, so the count is shared by every instance; Looper.prepare runs only while it is 0.
	 */
	private static int LooperIsPrepare=0;

	/**
	 * Comma-joined ids of senders not found in the list: senders a then b give "a,b" and
	 * easeidlist [a, b].
	 */
	private String easeids=null;

	private ArrayList<String> easeidlist;
	@Override
	protected void initView() {
		super.initView();

		EaseID="";

		if(userinf==null) {
			userinf = new EaseUserinfo();
		}

		readMessageCount();
		easeidlist=new ArrayList<>();
	}
	private Subscription mSubscription;
	/**
	 * Stores the subscription so onDestroyView can end it. Events other than MessageVo are only
	 * logged.
	 */
	public void readMessageCount(){
		mSubscription = RxBus.toObservable().subscribe(new Action1<Object>() {
			@Override
			public void call(final Object event) {
				Log.e("RxBus","RxBus1: "+event.toString());
				if(event instanceof MessageVo) {
					boolean isExict=false;
					String easeid=((MessageVo) event).getFrom();
					// Linear scan of the shown conversations by user name; the first match
					// refreshes the list and stops the scan.
					for(int i=0;i<conversationListView.getCount();i++) {//第一次查询是否存在在消息列表中
						if (easeid.equals(conversationListView.getItem(i).getUserName())) {
							Log.e("LOG_TAG", "conversationlistfragment:发消息的用户存在消息列表中");
							isExict=true;
							refresh();
							break;
						}
					}
					if(!isExict){
						try {
							// Looper.prepare throws if the thread already has a Looper, so it is
							// called only the first time, guarded by the static counter.
							if(LooperIsPrepare==0){
								Looper.prepare();
								LooperIsPrepare++;
							}
							if(easeids==null){
								easeids=easeid;
								easeidlist.add(easeids);
							}
							else {
								easeidlist.add(easeid);
								easeids=easeids+","+easeid;
							}

							GetCharAvater getCharAvater=new GetCharAvater();
							getCharAvater.getUidByeseid(easeids);
							getCharAvater.getEaseIdList(easeidlist);
							// Polls up to 10 times with 500 ms between tries, about 5 seconds,
							// while blocking the thread that delivered the event. It refreshes and
							// returns on the first success; if the lookup never finishes, no
							// refresh happens.
							for(int i=0;i<10;i++){
								boolean dealwith=getCharAvater.DealWithOk();
								if(dealwith){
									refresh();
									return;
								}
								else{
									Thread.sleep(500);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}


				}
			}
		});
	}
	@Override
	public void onDestroyView() {
		// Without unsubscribing, events would keep reaching a list whose view is gone.
		super.onDestroyView();
		// 取消订阅
		mSubscription.unsubscribe();
	}
	@Override
	protected void setUpView() {
		super.setUpView();
		// register context menu
		registerForContextMenu(conversationListView);
		titleBar.setLeftImageResource(R.drawable.back_normal);
		titleBar.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("LOG_TAG","消息界面返回通知修改未读消息");
				// Posts the integer 2 on RxBus before finishing; this class's own subscriber
				// ignores it because it is not a MessageVo.
				RxBus.send(2);
				Log.e("LOG_TAG","消息界面返回回收界面");
				getActivity().finish();
			}
		});
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				conversation = conversationListView.getItem(position);
				String userid = conversation.getUserName();
				Log.e("LOG_TAG","conversationlistfragment userid"+userid);
				// Messages are marked read before 2 is posted, so listeners see the updated state.
				conversation.markAllMessagesAsRead();
				RxBus.send(2);
				EaseUserinfo easeUserinfo=new EaseUserinfo();
				userinfo = easeUserinfo.getUserinfo();
				// Both map lookups expect an entry for this user id with "head" and "nickname"
				// keys.
				String useravatar=userinfo.get(userid).get("head");
				Log.e("LOG_TAG","conversationlistfragment useravatar"+useravatar);
				EaseConstant.setCharAvatar(useravatar);
				String username=userinf.getUserinfo().get(userid).get("nickname");
				// A conversation with the signed-in account only shows a toast instead of opening
				// a chat.
				if(userid.equals(EMClient.getInstance().getCurrentUser())){
					Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				}else{
					// start chat acitivity
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", userid);
					intent.putExtra("username", username);//将username传进去
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// delete_message removes the conversation along with its stored messages;
		// delete_conversation keeps the messages.
		boolean deleteMessage = false;
		if (item.getItemId() == R.id.delete_message) {
			deleteMessage = true;
		} else if (item.getItemId() == R.id.delete_conversation) {
			deleteMessage = false;
		}
		// The menu info holds the position of the long-pressed row, used to pick the conversation.
		AdapterView.AdapterContextMenuInfo tobeDeleteCons = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		EMConversation tobeDeleteCon = conversationListView.getItem(tobeDeleteCons.position);
		if(tobeDeleteCon != null){
			try{
				EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCon.getUserName(), deleteMessage);
				// Rows for that user are also removed from InviteMessgeDao.
				InviteMessgeDao inviteMessgeDao = new InviteMessgeDao(getActivity());
				inviteMessgeDao.deleteMessage(tobeDeleteCon.getUserName());
			}
			catch (Exception e){
				e.printStackTrace();
			}

			Log.e("LOG_TAG","fashong xiaoxishanchu");
			// Runs even if a delete threw, so listeners and the list are refreshed either way.
			RxBus.send(2);
			refresh();
		}
		
		// Returning true marks every menu item as handled here.
		return true;
	}
}
