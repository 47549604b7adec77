/*
 * Lists every EMClient conversation as a row and opens ChatActivity for the row that is tapped.
 * The conversation ids are kept in easeIds, and the adapter holds one display name per id at the
 * same position. showNames rebuilds those names from EaseUserinfo once right away and again each
 * time GetCharAvater's handler receives a message.
 */
package com.vallevan.qiyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUserinfo;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.activity.ChatActivity;
import com.vallevan.qiyuan.video.util.GetCharAvater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环信好友列表：聊过天的用户，点击进入聊天
 */
public class ContactListFragment extends Fragment {
	/**
	 * Row i of the adapter matches easeIds.get(i), because showNames rebuilds the rows in this
	 * list's order; the click handler depends on that.
	 */
	private final List<String> easeIds = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.list);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		easeIds.addAll(EMClient.getInstance().chatManager().getAllConversations().keySet());
		showNames(adapter);
		// 从服务器取昵称后刷新
		new GetCharAvater(getActivity(), new Handler() {
			@Override
			public void handleMessage(Message msg) {
				showNames(adapter);
			}
		}).unitEaseid();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Passes the conversation id, while the name comes from the row text, which is
				// either the nickname or the id itself.
				intent.putExtra("userId", easeIds.get(position));
				intent.putExtra("username", String.valueOf(parent.getItemAtPosition(position)));
				startActivity(intent);
			}
		});
		return view;
	}

	private void showNames(ArrayAdapter<String> adapter) {
		Map<String, Map<String, String>> userinfo = new EaseUserinfo().getUserinfo();
		// Clearing first stops repeated refreshes from adding duplicate rows.
		adapter.clear();
		for (String id : easeIds) {
			// Falls back to the raw id when the user info has no entry for it; an entry that lacks
			// a nickname key adds a null row.
			adapter.add(userinfo.containsKey(id) ? userinfo.get(id).get("nickname") : id);
		}
	}
}
