/*
 * Shows the conversation with the userId extra, titled by username or, if that is empty, by
 * userId. Send posts a text message through EMClient, clears the input and rebuilds the list.
 * showMessages builds a new adapter from every message of the conversation and scrolls to the last
 * one.
 */
package com.vallevan.qiyuan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.vallevan.qiyuan.R;
import com.vallevan.qiyuan.utils.Constants;
import com.vallevan.qiyuan.utils.DataHelper;

/**
 * 环信聊天界面：userId 对方环信 id，username 对方昵称（可无）
 */
public class ChatActivity extends BaseActivity {
	private String userId;
	private String username;
	private ListView listView;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		userId = getIntent().getStringExtra("userId");
		username = getIntent().getStringExtra("username");
		((TextView) findViewById(R.id.title_bar)).setText(TextUtils.isEmpty(username) ? userId : username);
		listView = (ListView) findViewById(R.id.list);
		content = (EditText) findViewById(R.id.et_sendmessage);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = content.getText().toString();
				// Empty text or a missing peer id sends nothing.
				if (TextUtils.isEmpty(text) || TextUtils.isEmpty(userId)) {
					return;
				}
				EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(text, userId));
				content.setText("");
				showMessages();
			}
		});
		showMessages();
	}

	private void showMessages() {
		// A fresh adapter is built each time, so the list always reflects the whole stored
		// conversation.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		if (!TextUtils.isEmpty(userId)) {
			for (EMMessage m : EMClient.getInstance().chatManager().getConversation(userId).getAllMessages()) {
				// Own messages carry the saved login name, as SendMessageAdapter labels them.
				String from = !userId.equals(m.getFrom()) ? DataHelper.getInstance(this).getString(Constants.preferences_key_loginname, "")
						: TextUtils.isEmpty(username) ? userId : username;
				adapter.add(from + ": " + m.getBody().getMessage());
			}
		}
		listView.setAdapter(adapter);
		listView.setSelection(adapter.getCount() - 1);
	}
}
