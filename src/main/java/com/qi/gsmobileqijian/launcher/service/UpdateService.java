/*
 * Started service that checks for a launcher update on a worker thread and then stops itself.
 * checkUpdate posts service_type LAUNCHER_UPDATE and the package name as a form to the server's
 * service URL, then parses the JSON reply into UpdateInfo. It compares that version with this
 * package's versionCode, and only a strictly higher one is stored through SharedPreUtil and
 * announced by broadcast.
 */
package com.qi.gsmobileqijian.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qi.gsmobileqijian.launcher.data.UpdateInfo;
import com.qi.gsmobileqijian.launcher.util.JsonUtils;
import com.qi.gsmobileqijian.launcher.util.SharedPreUtil;
import com.qi.gsmobileqijian.launcher.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Asks the server for a newer launcher; one whose version is above this app's is stored and
 * announced with com.launcher.service.APKONCHECKED.
 */
public class UpdateService extends Service {
	/**
	 * Not bindable; the service runs only through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The network call runs off the main thread, where Android refuses network access.
		// stopSelf follows it, so the service ends whether the check succeeded or failed.
		new Thread() {
			public void run() {
				checkUpdate();
				stopSelf();
			}
		}.start();
		// START_NOT_STICKY: if the process is killed, the check is not rerun until the service is
		// started again.
		return START_NOT_STICKY;
	}

	private void checkUpdate() {
		HttpPost post = new HttpPost(Utils.SERVER_URL_USE_DOMAIN);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("service_type", "LAUNCHER_UPDATE"));
		params.add(new BasicNameValuePair("para_serial", getPackageName()));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = httpClient.execute(post);
			// Any status but 200 ends the check quietly; the finally block still shuts the client
			// down.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return;
			}
			String data = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			UpdateInfo updateInfo = JsonUtils.object(data, UpdateInfo.class);
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// For example, reply version 12 against installed versionCode 11 is stored; version
			// 11, or a reply Gson parses to null, does nothing.
			if (updateInfo != null && updateInfo.version > versionCode) {
				// The raw JSON is stored, not the parsed object, so a reader must parse it again.
				SharedPreUtil.setUpdateInfo(data);
				sendBroadcast(new Intent("com.launcher.service.APKONCHECKED"));
			}
		} catch (Exception e) {
			// Network, parse and package-lookup errors are all only logged.
			Utils.log("update check failed: " + e.getMessage());
		} finally {
			// Frees the connections of this one-off client after every check.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
