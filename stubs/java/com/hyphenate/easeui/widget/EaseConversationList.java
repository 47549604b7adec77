/*
 * Stand-in for EaseUI's EaseConversationList: a list of the chat conversations, each row the
 * partner's nickname (EaseUserinfo), the last message and the unread count.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseUserinfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EaseConversationList extends ListView {
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();
	private final ArrayAdapter<String> adapter;

	public EaseConversationList(Context context) {
		super(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		setAdapter(adapter);
	}

	public void setConversations(List<EMConversation> list) {
		conversations.clear();
		conversations.addAll(list);
		adapter.clear();
		for (EMConversation c : list) {
			Map<String, String> info = new EaseUserinfo().getUserinfo().get(c.getUserName());
			String name = info != null && info.get("nickname") != null ? info.get("nickname") : c.getUserName();
			// Each row is plain text with no avatar or message time, unlike EaseUI's rows, which
			// also show the partner's avatar and when the last message came.
			String row = name + "\n" + c.getLastMessage().getBody().getMessage();
			adapter.add(c.getUnreadMsgCount() > 0 ? row + " (" + c.getUnreadMsgCount() + ")" : row);
		}
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	public EMConversation getItem(int position) {
		return conversations.get(position);
	}
}
