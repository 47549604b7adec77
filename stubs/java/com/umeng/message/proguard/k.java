/*
 * Stand-in for Umeng push's obfuscated k class: only its exception e, which deleteAlias declares.
 */
package com.umeng.message.proguard;

public class k {
	public static class e extends Exception {
		private static final long serialVersionUID = 1L;
	}
}
