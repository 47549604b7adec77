/*
 * Stand-in for the Hyphenate chat SDK's EMGroupManager: the app has no groups to load.
 */
package com.hyphenate.chat;

public class EMGroupManager {

	public void loadAllGroups() {
	}
}
