/*
 * Stand-in for the Tencent location SDK's TencentLocationManager: the device and the location
 * server are not here. The fix is read from the system properties location.nation,
 * location.province and location.city and delivered once on the main looper; with none of them
 * set the listener gets ERROR_NO_FIX.
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TencentLocationManager {
	public static final int ERROR_NO_FIX = 404;

	private final List<TencentLocationListener> mListeners = new ArrayList<TencentLocationListener>();

	public static TencentLocationManager getInstance(Context context) {
		return new TencentLocationManager();
	}

	/** Taken and not kept: the stand-in's fix carries no coordinates. */
	public void setCoordinateType(int coordinateType) {
	}

	public int requestLocationUpdates(TencentLocationRequest request,
			final TencentLocationListener listener) {
		mListeners.add(listener);
		final String nation = System.getProperty("location.nation");
		final String province = System.getProperty("location.province");
		final String city = System.getProperty("location.city");
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!mListeners.contains(listener)) {
				return;
			}
			if (nation == null && province == null && city == null) {
				listener.onLocationChanged(null, ERROR_NO_FIX, "no fix");
				return;
			}
			listener.onLocationChanged(new TencentLocation() {
				public String getNation() {
					return nation;
				}

				public String getProvince() {
					return province;
				}

				public String getCity() {
					return city;
				}
			}, TencentLocation.ERROR_OK, "ok");
		});
		return 0;
	}

	public void removeUpdates(TencentLocationListener listener) {
		mListeners.remove(listener);
	}
}
