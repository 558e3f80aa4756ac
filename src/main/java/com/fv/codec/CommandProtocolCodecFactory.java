package com.fv.codec;

import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * Pairs CommandEncoder with CommandDecoder for a mina filter chain.
 */
public class CommandProtocolCodecFactory implements ProtocolCodecFactory {

	/**
	 * The encoder keeps no state, so one instance serves all sessions.
	 */
	private final CommandEncoder encoder = new CommandEncoder();

	public ProtocolEncoder getEncoder(IoSession session) throws Exception {
		return encoder;
	}

	/**
	 * A decoder per session, since the cumulative decoder keeps the bytes of an unfinished frame.
	 */
	public ProtocolDecoder getDecoder(IoSession session) throws Exception {
		return new CommandDecoder();
	}
}
