/*
 * A checked base exception that only passes its message to Exception.
 */
package com.wellebex.mobile.exception;

public class AppException extends Exception {

	private static final long serialVersionUID = 1L;

	public AppException(String msg) {
		super(msg);
	}

}
