/* Stand-in for xUtils' ResponseInfo (not served here): what a finished request gives back. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
