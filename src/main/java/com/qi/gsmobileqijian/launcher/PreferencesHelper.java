/*
 * Reads and writes one flag, live_authorized, in the private launcher_settings preferences.
 * getInstance builds a new helper on each call, and the flag reads false until it is saved.
 */
package com.qi.gsmobileqijian.launcher;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
	private static final String PREFS_NAME = "launcher_settings";
	private static final String KEY_LIVE_AUTHORIZED = "live_authorized";
	private SharedPreferences mPreferences;

	private PreferencesHelper(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static PreferencesHelper getInstance(Context context) {
		return new PreferencesHelper(context);
	}

	public void saveLiveAuthorized(boolean authorized) {
		// commit writes synchronously, blocking the caller until the value is stored.
		mPreferences.edit().putBoolean(KEY_LIVE_AUTHORIZED, authorized).commit();
	}

	public boolean getLiveAuthorized() {
		return mPreferences.getBoolean(KEY_LIVE_AUTHORIZED, false);
	}
}
