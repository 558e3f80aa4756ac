/*
 * Fallback handler that StateContext uses for ERROR_COMMAND and for any unregistered command code.
 * Its handle does nothing, so such messages are dropped.
 */
package com.fv.mina;

import org.apache.mina.common.IoSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyError extends State {
	private static final Logger logger = LoggerFactory.getLogger(MyError.class);
	@Override
	public void handle(IoSession session,int command,String content) {
	}
	
}
