/*
 * Runs a one-shot location lookup each time the service is started, saves the resulting province,
 * then reports it to a config server. onStart creates a storage directory, creates the location
 * manager and registers this service for updates. The first onLocationChanged callback saves the
 * province, or a default on failure, runs sendPost on a worker thread and removes updates.
 * sendPost posts an AREA_REQUEST with the province; on HTTP 200 it saves the reply as a "1" or "0"
 * area flag and starts UpdateService. The para_serial field carries the province from the callback
 * to the worker.
 */
package com.qi.gsmobileqijian.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qi.gsmobileqijian.launcher.util.SharedPreUtil;
import com.qi.gsmobileqijian.launcher.util.Utils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LocationService extends Service implements TencentLocationListener {
	private TencentLocationManager mLocationManager;
	/**
	 * Province sent by sendPost. It starts as a default literal and is replaced only by a
	 * successful fix, so after a failed fix the last good value or this default is posted.
	 */
	private String para_serial = "\u4e0a\u6d77\u5e02";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is driven only through
		// startService.
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Creates the directory named by Utils.sdcardPathQQ, with its parents, if it is missing;
		// the result of mkdirs is not checked.
		File file = new File(Utils.sdcardPathQQ);
		if (!file.exists())
			file.mkdirs();
		
		// initLoc must run first because startLocation uses mLocationManager; each new start
		// registers for updates again.
		initLoc();
		startLocation();
	}

	/**
     * 初始化
     */
    private void initLoc() {
		mLocationManager = TencentLocationManager.getInstance(this);
		
		// 设置坐标系
		mLocationManager.setCoordinateType(1);
    }
    
	@Override
	public void onLocationChanged(TencentLocation location, int error, String reason) {
		/** 返回码 0 成功。其他都是失败 */
		if (error == TencentLocation.ERROR_OK) {
			// On success the province updates both the field read by sendPost and the stored
			// preference.
			para_serial = location.getProvince();
			Utils.log("country=" + location.getNation());
			Utils.log("province=" + location.getProvince());
			Utils.log("city=" + location.getCity());
			SharedPreUtil.setProvince(para_serial);

		} else {
			// On failure the stored province falls back to the same literal as the field default,
			// but para_serial itself keeps its previous value.
			Utils.log("\u5b9a\u4f4d\u5931\u8d25");
			SharedPreUtil.setProvince("\u4e0a\u6d77\u5e02");
		}
		
		try {
			// The blocking POST runs on a new thread, away from the callback's thread; exceptions
			// thrown inside it are silently dropped.
			new Thread() {
				public void run() {
					synchronized (this) {
						try {
							sendPost();
						} catch (Exception ex) {
						}
					}
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Updates are removed after the first callback, whatever its outcome, so only one fix is
		// used per start; sendPost removes them again in its finally block.
		stopLocation();
	}
	
    private void sendPost() {
    	HttpPost httpPost = new HttpPost(Utils.SERVER_LAUNCHERCONFIG);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("service_type",
				"AREA_REQUEST"));
		params.add(new BasicNameValuePair("para_serial",  para_serial));

		HttpParams httpParameters = new BasicHttpParams();
		// Read timeout of 300000 ms, which is five minutes; no connect timeout is set here.
		HttpConnectionParams.setSoTimeout(httpParameters, 300000);
		HttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			
			HttpResponse response = httpClient.execute(httpPost);
			
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {				
				HttpEntity resEntity = response.getEntity();
				String str = EntityUtils.toString(resEntity);
				
				Utils.log("======str==" + str);
				// Any body other than exactly "1", including one with surrounding whitespace or a
				// trailing newline, stores "0".
				if(str.equals("1")){
					SharedPreUtil.setAreaReq("1");
				}else{
					SharedPreUtil.setAreaReq("0");
				}
				  //启动update service
                startUpdateService(); 
                
			} else {
				// On a non-200 status nothing is stored and UpdateService is not started.
				Utils.log("1: response status:  " + response.getStatusLine().getStatusCode());
			}

		} catch (Exception e) {
			Utils.log("Exception ERROR_UNKNOWN" + e.getMessage());
			e.printStackTrace();
		} finally {
			// Runs on every outcome, including exceptions, and releases the client's connections.
			httpClient.getConnectionManager().shutdown();
			stopLocation();
		}
    }

    /**
     * 启动应用程序更新服务
     */
    private void startUpdateService() {
		// Reached only after a 200 response, so the update service is started after the area flag
		// has been written.
		Intent intent = new Intent(LocationService.this, UpdateService.class);
		startService(intent);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

    /**
     * 开始定位
     */
    private void startLocation() {
		TencentLocationRequest request = TencentLocationRequest.create();

		// Asks for updates every 30000 ms, although updates are removed after the first callback.
		request.setInterval(30000);
		// 定位服务所用的QQ号和电话号码
		request.setQQ("10000000");
		request.setAllowCache(true);
		request.setPhoneNumber("10000000000");
		request.setRequestLevel(4);

		// Registers this service as the listener, so onLocationChanged receives the result.
		mLocationManager.requestLocationUpdates(request, this);
    }
    
    /**
     * 停止定位
     */
    private void stopLocation(){
    	// Guards against a call made before initLoc has created the manager.
    	if(mLocationManager != null){
    		mLocationManager.removeUpdates(this);
    	}
    }
    
}
