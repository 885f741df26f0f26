/*
 * Static helpers: server URLs built from the launcher.server property, download paths on external
 * storage, logging under one tag, and device queries for connectivity, installed packages, IMEI,
 * Wi-Fi MAC and model. The URL and path constants are fixed when the class loads, so the property
 * must be set before Utils is first used.
 */
package com.qi.gsmobileqijian.launcher.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.NetworkInterface;

public class Utils {
	private static final String TAG = "QiLauncher";

	/** The server's base address, from the system property launcher.server. */
	public static final String SERVER = System.getProperty("launcher.server", "http://127.0.0.1:8080");
	public static final String SERVER_URL_USE_DOMAIN = SERVER + "/launcher/service";
	public static final String SERVER_LAUNCHER_ACT = SERVER + "/launcher/act";
	public static final String SERVER_APKDOWNSTRING = SERVER + "/launcher/apkdown";
	public static final String SERVER_LAUNCHERCONFIG = SERVER + "/launcher/config";

	/**
	 * Computed once at class load from the external storage directory.
	 */
	public static final String sdcardPathQQ = Environment.getExternalStorageDirectory().getPath() + "/qijian";
	/** The launcher's own update. */
	public static final String DOWNLOAD_PATH = sdcardPathQQ + "/launcher.apk";
	/** The full package. */
	public static final String DOWNLOADALL_PATH = sdcardPathQQ + "/allapp.apk";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}

	public static boolean checkConnectivity(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network, which is why null is checked
		// first.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isPkgInstalled(Context context, String pkg) {
		// getPackageInfo throws NameNotFoundException for an absent package, and that is turned
		// into false.
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getDeviceIMEI(Context context) {
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return manager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getMacAddress() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			// A missing wlan0 interface or a null hardware address both give null.
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac == null) {
				return null;
			}
			StringBuilder address = new StringBuilder();
			for (byte b : mac) {
				// A colon goes before every byte except the first.
				if (address.length() > 0) {
					address.append(':');
				}
				// %02x prints each byte as two lowercase hex digits, e.g. bytes 0x00 and 0x1a give
				// "00:1a".
				address.append(String.format("%02x", b));
			}
			return address.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String getDeviceNameForConfigSystem() {
		return Build.MODEL;
	}
}
