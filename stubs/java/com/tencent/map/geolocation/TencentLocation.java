/* Stand-in for the Tencent location SDK's TencentLocation (not served here): one fix. */
package com.tencent.map.geolocation;

public interface TencentLocation {
	int ERROR_OK = 0;

	String getNation();

	String getProvince();

	String getCity();
}
