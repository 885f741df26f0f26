/*
 * Application subclass that keeps a static handle to itself, builds one LauncherModel on creation
 * and starts LocationService. SharedPreUtil reaches preferences through getInstance, so it works
 * only after onCreate has run.
 */
package com.qi.gsmobileqijian.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.qi.gsmobileqijian.launcher.data.CellInfo;
import com.qi.gsmobileqijian.launcher.model.LauncherModel;
import com.qi.gsmobileqijian.launcher.service.LocationService;

import java.util.ArrayList;

public class LauncherApp extends Application {
	private static LauncherApp sInstance;

	/**
	 * Shared static lists; nothing in this class fills them.
	 */
	public static ArrayList<String> gWhiteList;
	public static ArrayList<String> gBlackList;
	public static ArrayList<CellInfo> gCellInfoList;

	private LauncherModel mModel;
	/**
	 * Activities are added through addActivity; this class never removes them.
	 */
	private ArrayList<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		mModel = new LauncherModel(this);
		startService(new Intent(this, LocationService.class));
	}

	public static LauncherApp getInstance() {
		return sInstance;
	}

	public LauncherModel getModel() {
		return mModel;
	}

	public void addActivity(Activity activity) {
		mActivityList.add(activity);
	}
}
