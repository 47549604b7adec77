package com.vallevan.qiyuan.fragment;

import android.content.Intent;
import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环信好友列表：聊过天的用户，点击进入聊天
 */
public class ContactListFragment extends Fragment {
	private final List<String> easeIds = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ease_fragment_contact_list, container, false);
		ListView list = (ListView) view.findViewById(R.id.list);
		List<String> names = new ArrayList<String>();
		Map<String, Map<String, String>> userinfo = new EaseUserinfo().getUserinfo();
		for (String id : EMClient.getInstance().chatManager().getAllConversations().keySet()) {
			easeIds.add(id);
			names.add(userinfo.containsKey(id) ? userinfo.get(id).get("nickname") : id);
		}
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("userId", easeIds.get(position));
				intent.putExtra("username", String.valueOf(parent.getItemAtPosition(position)));
				startActivity(intent);
			}
		});
		return view;
	}
}
