/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager: conversations are kept in memory in the app;
 * a sent message lands in the conversation with its receiver, a received one in that with its sender.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public void loadAllConversations() {
	}

	public synchronized EMConversation getConversation(String username) {
		EMConversation c = conversations.get(username);
		if (c == null) {
			c = new EMConversation(username);
			conversations.put(username, c);
		}
		return c;
	}

	public synchronized Map<String, EMConversation> getAllConversations() {
		Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
		for (EMConversation c : conversations.values()) {
			if (c.getLastMessage() != null) {
				all.put(c.getUserName(), c);
			}
		}
		return all;
	}

	public void sendMessage(EMMessage message) {
		String me = EMClient.getInstance().getCurrentUser();
		boolean received = message.getFrom() != null && !message.getFrom().equals(me);
		getConversation(received ? message.getFrom() : message.getTo()).appendMessage(message, received);
	}

	public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
		return conversations.remove(username) != null;
	}
}
