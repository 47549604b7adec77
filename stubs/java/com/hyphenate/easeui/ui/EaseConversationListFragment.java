/*
 * Stand-in for EaseUI's EaseConversationListFragment: a title bar over the list of the chat
 * conversations held by the chat stand-in, built in code; initView and setUpView run from
 * onActivityCreated, refresh reloads the list.
 */
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.widget.EaseConversationList;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

public class EaseConversationListFragment extends Fragment {
	protected EaseTitleBar titleBar;
	protected EaseConversationList conversationListView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new EaseTitleBar(getActivity(), "会话");
		conversationListView = new EaseConversationList(getActivity());
		root.addView(titleBar);
		root.addView(conversationListView);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected void initView() {
	}

	protected void setUpView() {
		refresh();
	}

	public void refresh() {
		if (getActivity() == null) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list here keeps the order in which conversations were first created, whereas
				// EaseUI sorts conversations by the time of their last message, newest first.
				conversationListView.setConversations(new ArrayList<EMConversation>(
						EMClient.getInstance().chatManager().getAllConversations().values()));
			}
		});
	}
}
