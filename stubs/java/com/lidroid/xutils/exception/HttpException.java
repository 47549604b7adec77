/*
 * Stand-in for xUtils 2's HttpException: the failure handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(int exceptionCode, String message) {
		super(exceptionCode + " " + message);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
