/*
 * Turns a CellInfo into an activity start. With a class name it builds an explicit intent carrying
 * the cell's mtype as the "type" extra plus an uninstall flag; without one it falls back to the
 * package's launch intent. Both paths add FLAG_ACTIVITY_NEW_TASK, because LauncherApp hands in the
 * application context rather than an activity. A missing app shows the no_app toast.
 */
package com.qi.gsmobileqijian.launcher.model;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.qi.gsmobileqijian.launcher.R;
import com.qi.gsmobileqijian.launcher.data.CellInfo;

/**
 * Starts the apps behind the launcher's cells and lists.
 */
public class LauncherModel {
	private Context mContext;

	public LauncherModel(Context context) {
		mContext = context;
	}

	public void openApp(CellInfo cellInfo) {
		if (cellInfo.className == null) {
			startThirdApk(cellInfo.packageName);
			return;
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(cellInfo.packageName, cellInfo.className));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// String.valueOf turns mtype 2 into "2", the type AppsTest expects for the all-apps cell.
		intent.putExtra("type", String.valueOf(cellInfo.mtype));
		// The all-apps list (type 2) holds user apps, which may be uninstalled from it.
		intent.putExtra("isUninstallable", cellInfo.mtype == 2);
		try {
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mContext, R.string.no_app, Toast.LENGTH_SHORT).show();
		}
	}

	public void startThirdApk(String pkg) {
		startThirdApk(pkg, null);
	}

	public void startThirdApk(String pkg, String type) {
		// getLaunchIntentForPackage gives null when the package is absent or has no launcher
		// entry; that case shows the toast.
		Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			Toast.makeText(mContext, R.string.no_app, Toast.LENGTH_SHORT).show();
			return;
		}
		// type is added only when given, so the one-argument overload starts the app without the
		// extra.
		if (type != null) {
			intent.putExtra("type", type);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
