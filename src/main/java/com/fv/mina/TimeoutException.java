/*
 * Unchecked exception for timeouts. Creating one prints a fixed line to standard output, even if
 * it is never thrown.
 */
package com.fv.mina;

public class TimeoutException extends RuntimeException {

	private static final long serialVersionUID = -1L;

	
	public TimeoutException(String errMessage) {
		super(errMessage);
		System.out.println("time out!!...");
	}
}
