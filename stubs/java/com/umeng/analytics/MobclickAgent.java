/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served here): nothing is sent, so the
 * flag is taken and not kept.
 */
package com.umeng.analytics;

public class MobclickAgent {
	public static void enableEncrypt(boolean enable) {
	}
}
