/*
 * Base type for every command handler. StateContext selects one instance per command code and
 * calls handle with the session, the code and the raw content.
 */
package com.fv.mina;

import org.apache.mina.common.IoSession;

public abstract class State {
	
	public abstract void handle(IoSession session, int command, String content);
}
