package com.fv.mina;

public class TimeoutException extends RuntimeException {

	private static final long serialVersionUID = -1L;

	
	/**
	 * The message text is not passed to the superclass, so getMessage() returns null.
	 */
	public TimeoutException(String errMessage) {
		System.out.println("time out!!...");
	}
}
