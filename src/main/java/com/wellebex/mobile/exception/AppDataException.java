/*
 * A checked AppException subclass that only passes its message to the parent.
 */
package com.wellebex.mobile.exception;

public class AppDataException extends AppException {

	public AppDataException(String msg) {
		super(msg);
	}

}
