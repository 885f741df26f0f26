/*
 * Wraps one xUtils download of the full package and tracks it with a running status and a cancel
 * flag. start sets the status to 1 and takes the apk name from the URL. Unless reset has been
 * called, the callbacks check the file's MD5 when one was given, broadcast on success, and pass
 * the result to finish. finish clears the status and sends UPAPK_DATA to the handler.
 */
package com.qi.gsmobileqijian.launcher.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.qi.gsmobileqijian.launcher.activity.LaunchActivity;

import java.io.File;

/**
 * Downloads the full package to Utils.DOWNLOADALL_PATH and reports the end to the launcher's
 * handler as UPAPK_DATA, "<apk name>;down_suc" or "<apk name>;down_fail".
 */
public class DownloadAllTask {
	private Context mContext;
	private Handler mHandler;
	private String mUrl;
	private String mMd5;
	private int mRunningStatus = 0;
	private boolean mCancelled = false;

	public DownloadAllTask(Context context, Handler handler, String url, String md5) {
		mContext = context;
		mHandler = handler;
		mUrl = url;
		mMd5 = md5;
	}

	public void start() {
		mRunningStatus = 1;
		final String apkName = mUrl.substring(mUrl.lastIndexOf('/') + 1);
		HttpHelper.getHttpUtils().download(mUrl, Utils.DOWNLOADALL_PATH, true, true,
				new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// After reset, a late result is dropped and no message is sent.
				if (mCancelled) {
					return;
				}
				// A null md5 skips the check and counts as success; otherwise a missing file or a
				// mismatch fails.
				boolean success = mMd5 == null || MD5.checkMd5(mMd5, Utils.DOWNLOADALL_PATH);
				if (success) {
					mContext.sendBroadcast(new Intent("com.ococci.downloadAllapp_succ"));
				}
				finish(apkName, success);
			}

			@Override
			public void onFailure(HttpException error, String message) {
				if (!mCancelled) {
					finish(apkName, false);
				}
			}
		});
	}

	private void finish(String apkName, boolean success) {
		mRunningStatus = 0;
		mHandler.sendMessage(mHandler.obtainMessage(LaunchActivity.UPAPK_DATA,
				apkName + (success ? ";down_suc" : ";down_fail")));
	}

	public int getRunningStatus() {
		return mRunningStatus;
	}

	/**
	 * Only marks the task cancelled; the download itself is not stopped here, so its callbacks
	 * still arrive and are ignored.
	 */
	public void reset() {
		mRunningStatus = 0;
		mCancelled = true;
	}
}
