/*
 * Stand-in for the Hyphenate chat SDK's EMMessage: a text message kept in memory in the app.
 */
package com.hyphenate.chat;

public class EMMessage {
	private final String from;
	private final String to;
	private final EMTextMessageBody body;

	EMMessage(String from, String to, String text) {
		this.from = from;
		this.to = to;
		this.body = new EMTextMessageBody(text);
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), username, content);
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public EMTextMessageBody getBody() {
		return body;
	}
}
