package com.qi.gsmobileqijian.launcher.util;

import com.umeng.analytics.MobclickAgent;

public class UmengTools {
	/**
	 * Passes the flag straight to MobclickAgent.enableEncrypt.
	 */
	public static void enableEncrypt(boolean enable) {
		MobclickAgent.enableEncrypt(enable);
	}
}
