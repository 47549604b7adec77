/*
 * Stand-in for the Hyphenate chat SDK's EMChatManager: conversations are kept in memory in the app.
 */
package com.hyphenate.chat;

public class EMChatManager {

	public void loadAllConversations() {
	}
}
