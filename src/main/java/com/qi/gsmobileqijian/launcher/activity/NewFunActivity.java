/*
 * Shows apps as tiles in a two-row, sideways-scrolling staggered grid. The list is built from the
 * intent's "type" extra. For type "2" it holds all application info, with a made-up about entry
 * put first. The adapter keeps a reference to this same list, so every in-place change here is
 * followed by notifyDataSetChanged. While the activity is resumed, a package broadcast receiver
 * adds installed packages to the list and removes uninstalled ones. Uninstalls started from a tile
 * are confirmed in onActivityResult through the static deletePackage.
 */
package com.qi.gsmobileqijian.launcher.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.WindowManager.LayoutParams;

import com.qi.gsmobileqijian.launcher.LauncherApp;
import com.qi.gsmobileqijian.launcher.LoadApplicationInfo;
import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.adpter.RecyclerAdapter;
import com.qi.gsmobileqijian.launcher.data.ApplicationInfo;
import com.qi.gsmobileqijian.launcher.util.ImageUtils;
import com.qi.gsmobileqijian.launcher.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewFunActivity extends BaseActivity {
	/**
	 * Read from the "isUninstallable" extra and passed to the adapter, where it allows long-press
	 * uninstall.
	 */
	private boolean isUninstallable;// 标记是否是可删除的层级，默认不可删除
	private RecyclerView mRecyclerView;
	private StaggeredGridLayoutManager mStaggeredGridLayoutManager;// 交错瀑布流布局管理
	private ArrayList<ApplicationInfo> mAppInfoList = new ArrayList<ApplicationInfo>();
	private RecyclerAdapter mAdapter;
	/**
	 * The "type" extra. It must be present, because switching on a null String throws
	 * NullPointerException.
	 */
	private String flag;
	/**
	 * Set by the adapter's long-click just before the system uninstall screen opens. It is read,
	 * and cleared on a match, in onActivityResult.
	 */
	public static String deletePackage = null;

	public void setUninstallable(boolean isUninstallable) {
		this.isUninstallable = isUninstallable;
	}

	/**
	 * Removing through the iterator lets every entry with that package be dropped during the loop
	 * without a ConcurrentModificationException.
	 */
	private void freshListByRemove(String packageName) {
		Iterator<ApplicationInfo> it = mAppInfoList.iterator();
		while (it.hasNext()) {
			ApplicationInfo info = it.next();
			if (info.pkg.equals(packageName)) {
				it.remove();
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Blacklisted packages are ignored. Otherwise the installed packages are scanned for the new
	 * name, and an entry with its label and icon is appended to the end.
	 */
	private void freshAllAppList(Context context, String packageName) {
		for (String string : LauncherApp.gBlackList) {
			if (string.equals(packageName)) {
				return;
			}
		}
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo pi : packages) {
			if (pi.packageName.equals(packageName)) {
				ApplicationInfo ai = new ApplicationInfo();
				ai.title = pi.applicationInfo.loadLabel(pm).toString();
				ai.pkg = pi.packageName;
				ai.iconView = pi.applicationInfo.loadIcon(pm);
				mAppInfoList.add(ai);
			}
		}
		mAdapter.notifyDataSetChanged();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LauncherApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_show_all_app);
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().setFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS,
				LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		setBackground();
		initData();
		initView();
	}

	@SuppressLint("NewApi")
	private void setBackground() {
		Drawable drawable = ImageUtils.getBackground(this, 1);
		if (drawable != null) {
			findViewById(R.id.main_layout).setBackground(drawable);
		}
	}

	private void initData() {
		flag = getIntent().getStringExtra("type");
		boolean isUninstallable = getIntent().getBooleanExtra("isUninstallable",
				false);
		setUninstallable(isUninstallable);
		// Any type other than "2" leaves the initial empty list.
		switch (flag) {
		case "2":
			// This replaces the list object, which is why initData must run before initView hands
			// the list to the adapter.
			mAppInfoList = LoadApplicationInfo.getAllApplicationInfo(this);
			ApplicationInfo ai_about = new ApplicationInfo();

			ai_about.title = "关于";
			ai_about.pkg = "yulebao_about";
			mAppInfoList.add(0, ai_about);

			break;

		}

	};

	private void initView() {

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// A span count of 2 with HORIZONTAL orientation gives two rows that scroll sideways.
		mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
				StaggeredGridLayoutManager.HORIZONTAL);// 布局管理器
		mRecyclerView.setLayoutManager(mStaggeredGridLayoutManager);
		mRecyclerView.setHasFixedSize(true);// 如果可以确定每个item的高度是固定的，设置这个选项可以提高性能

		int spacingInPixels = getResources().getDimensionPixelSize(
				R.dimen.albumitem_spacing);
		mRecyclerView.addItemDecoration(new SpacesItemDecoration(
				spacingInPixels));// 分隔空格间距

		mAdapter = new RecyclerAdapter(this, isUninstallable, mAppInfoList, this);
		mRecyclerView.setAdapter(mAdapter);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on every resume, paired with unregistering in onPause.
		initReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registered again by every onResume, so it is let go here.
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Package broadcasts carry a URI such as "package:com.example.app". Its
			// scheme-specific part is the bare package name "com.example.app".
			String packageName = intent.getData().getSchemeSpecificPart();
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				// New packages are added only to the all-apps list. Removals apply to any type.
				if (flag.equals("2")) {
					freshAllAppList(context, packageName);
				}
			} else if (intent.getAction()
					.equals(Intent.ACTION_PACKAGE_REMOVED)) {
				freshListByRemove(packageName);
			}
		}
	};

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a "package:" data URI, so the filter needs this scheme for them
		// to match.
		filter.addDataScheme("package");
		registerReceiver(mReceiver, filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the package is still installed, the list is left as is. Otherwise its first matching
		// entry is removed, and the break exits the for-each before the removal can upset the
		// iterator.
		if (LoadApplicationInfo.isInstalled(this, deletePackage)) {

		} else {
			for (ApplicationInfo appInfo : mAppInfoList) {
				if (appInfo.pkg.equals(deletePackage)) {
					mAppInfoList.remove(appInfo);
					deletePackage = null;
					break;
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}
}
