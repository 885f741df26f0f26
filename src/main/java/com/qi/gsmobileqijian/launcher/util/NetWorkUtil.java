package com.qi.gsmobileqijian.launcher.util;

import android.content.Context;

public class NetWorkUtil {
	/**
	 * Delegates to Utils.checkConnectivity: true only when an active network is connected.
	 */
	public static boolean checkNetWorkStatus(Context context) {
		return Utils.checkConnectivity(context);
	}
}
