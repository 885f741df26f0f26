/*
 * Reads launcher_cfg.xml into package-name lists: a protect list from the bundled asset only, and
 * black and white lists from the system etc copy with the asset as fallback. Two other methods
 * return fixed values without reading any file. Errors are printed and never thrown, so callers
 * may get null or partial lists.
 */
package com.qi.gsmobileqijian.launcher;

import android.content.Context;
import android.util.Xml;

import com.qi.gsmobileqijian.launcher.data.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class LoadLauncherConfig {
	public static boolean loadConfigFromSysXml(Context context) {
		// Always reports success without reading any configuration.
		return true;
	}
	
	public static int loadWifiCheckDelay(Context context) {
		// Fixed 5000 ms delay.
		return 5 * 1000;
	}

	/**
	 * Returns the packages of the first protectarray that ends holding at least one entry, or null
	 * if no protectarray or package tag is seen.
	 */
	public static ArrayList<String> getProtectList(Context mContext) {
		ArrayList<String> protectList = null;
		try {
			InputStream inputStream = mContext
					.getResources().getAssets()
					.open("launcher_cfg.xml");
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event_type = parser.getEventType();

			while (event_type != XmlPullParser.END_DOCUMENT) {

				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if (tag.equals("protectarray")) {
						if (protectList == null) {
							protectList = new ArrayList<String>();
						}
					}
					if (tag.equals("package")) {
						if (protectList == null) {
							protectList = new ArrayList<String>();
						}
						String packageName = parser.getAttributeValue(null,
								"name");
						protectList.add(packageName);
					}
					// falls through to the end-tag check

				case XmlPullParser.END_TAG:
					// A protectarray start tag also reaches this check through the fall-through,
					// but its list is still empty then, so only the real end tag returns.
					if (parser.getName().equals("protectarray")) {
						if (protectList != null && protectList.size() > 0) {
							inputStream.close();
							return protectList;
						}
					}
					break;
				}
				event_type = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return protectList;
	}
	
	//获取黑名单列表
	public static ArrayList<String> getBlackList(Context context) {
		ArrayList<String> blackList = null;
		try {
			String xmlPath = Constants.PATH_SYSTEM_ETC
					+ "launcher_cfg.xml";
			File xmlFile = new File(xmlPath);
			InputStream inputStream = null;
			if (xmlFile.exists()) {
				inputStream = new FileInputStream(xmlPath);
			}
			else {
				inputStream = context.getResources()
				.getAssets()
				.open("launcher_cfg.xml");
			}
			
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(inputStream, "UTF-8");
			int event_type = parser.getEventType();

			while (event_type != XmlPullParser.END_DOCUMENT) {

				switch (event_type) {
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					// Each blacklist tag starts a fresh list, so only items after the last
					// blacklist tag survive. blackItem tags seen before any blacklist tag are
					// ignored, and matching ignores case.
					if (tag.equalsIgnoreCase("blacklist")) {
						blackList = new ArrayList<String>();
					}
					if (blackList != null && tag.equalsIgnoreCase("blackItem")) {
						String packageName = parser.getAttributeValue(null,"name");
						blackList.add(packageName);
					}
					break;
				}
				event_type = parser.next();
			}
			inputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the file has no blacklist tag or cannot be opened.
		return blackList;
	}
	
	//获取白名单列表
	public static ArrayList<String> getWhiteList(Context context) {
		ArrayList<String> whiteList = new ArrayList<String>();
		InputStream inputStream = null;
		String path = Constants.PATH_SYSTEM_ETC
				+ "launcher_cfg.xml";
		try {
			File xmlFile = new File(path);
			if (xmlFile.exists()) {
				inputStream = new FileInputStream(xmlFile);
			} else {
				inputStream = context
						.getResources()
						.getAssets()
						.open("launcher_cfg.xml");
			}
			if (inputStream != null) {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(inputStream, "UTF-8");
				int event_type = parser.getEventType();
				
				while (event_type != XmlPullParser.END_DOCUMENT) {

					switch (event_type) {
					case XmlPullParser.START_TAG:
						// sysitem tags count anywhere in the file. Ones without a packageName
						// attribute are skipped, so the result is empty rather than null when none
						// qualify.
						if (parser.getName().equals("sysitem")) {
							String packageName = parser.getAttributeValue(null, "packageName");
							if (packageName != null) {
								whiteList.add(packageName);
							}
						}						
						break;
					}
					event_type = parser.next();
				}
				inputStream.close();
			} else {
				whiteList = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return whiteList;
	}
}
