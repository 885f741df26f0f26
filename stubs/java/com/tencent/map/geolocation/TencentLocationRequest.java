/*
 * Stand-in for the Tencent location SDK's TencentLocationRequest (not served here). The stand-in
 * manager answers once whatever is asked, so the settings are taken and not kept.
 */
package com.tencent.map.geolocation;

public class TencentLocationRequest {
	public static TencentLocationRequest create() {
		return new TencentLocationRequest();
	}

	public TencentLocationRequest setInterval(long interval) {
		return this;
	}

	public TencentLocationRequest setQQ(String qq) {
		return this;
	}

	public TencentLocationRequest setAllowCache(boolean allowCache) {
		return this;
	}

	public TencentLocationRequest setPhoneNumber(String phoneNumber) {
		return this;
	}

	public TencentLocationRequest setRequestLevel(int requestLevel) {
		return this;
	}
}
