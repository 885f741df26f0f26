/*
 * Static getters and setters over the LaunchActivity.PREFS_KEY preferences, reached through
 * LauncherApp.getInstance, so the application must already exist. Strings default to "" except the
 * language, which defaults to "zh", and the nav status defaults to false. Every setter goes
 * through putString and commits synchronously.
 */
package com.qi.gsmobileqijian.launcher.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.qi.gsmobileqijian.launcher.LauncherApp;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;

public class SharedPreUtil {
	private static final String KEY_UPDATE_INFO = "update_info";
	private static final String KEY_LANGUAGE = "language";
	private static final String KEY_NAV_STATUS = "nav_status";
	private static final String KEY_PROVINCE = "province";
	private static final String KEY_AREA_REQ = "area_req";

	private static SharedPreferences getPreferences() {
		return LauncherApp.getInstance().getSharedPreferences(LaunchActivity.PREFS_KEY,
				Context.MODE_PRIVATE);
	}

	private static void putString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * Takes any key; ActivationTest stores "suc" under gs_mobile_qijian_actcode to mark
	 * activation.
	 */
	public static String getDownAppInfo(String key) {
		return getPreferences().getString(key, "");
	}

	public static void setDownAppInfo(String key, String value) {
		putString(key, value);
	}

	public static String getUpdateInfo() {
		return getPreferences().getString(KEY_UPDATE_INFO, "");
	}

	/**
	 * Holds UpdateService's raw JSON reply.
	 */
	public static void setUpdateInfo(String json) {
		putString(KEY_UPDATE_INFO, json);
	}

	public static String getLanguage() {
		return getPreferences().getString(KEY_LANGUAGE, "zh");
	}

	public static void setLanguage(String language) {
		putString(KEY_LANGUAGE, language);
	}

	/**
	 * No setter exists in this class, so this reads false unless nav_status is written elsewhere.
	 */
	public static boolean getNavStatus() {
		return getPreferences().getBoolean(KEY_NAV_STATUS, false);
	}

	public static void setProvince(String province) {
		putString(KEY_PROVINCE, province);
	}

	public static void setAreaReq(String areaReq) {
		putString(KEY_AREA_REQ, areaReq);
	}
}
