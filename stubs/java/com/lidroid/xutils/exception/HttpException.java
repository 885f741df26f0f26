/* Stand-in for xUtils' HttpException (not served here): a failed request. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message) {
		super(message);
	}
}
