/*
 * Lazily creates one shared xUtils HttpUtils; synchronized, so concurrent first calls get the same
 * instance.
 */
package com.qi.gsmobileqijian.launcher.util;

import com.lidroid.xutils.HttpUtils;

public class HttpHelper {
	private static HttpUtils sHttpUtils;

	public static synchronized HttpUtils getHttpUtils() {
		if (sHttpUtils == null) {
			sHttpUtils = new HttpUtils();
		}
		return sHttpUtils;
	}
}
