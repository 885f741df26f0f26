/* Stand-in for the Umeng analytics SDK's MobclickAgent (not served here): it keeps the flag. */
package com.umeng.analytics;

public class MobclickAgent {
	private static boolean sEncrypt;

	public static void enableEncrypt(boolean enable) {
		sEncrypt = enable;
	}
}
