/*
 * Builds a Message from a command and its content and writes it to the given session.
 */
package com.fv.util;

import com.fv.dto.Message;

import org.apache.mina.common.IoSession;

public class MessageUtil {

	public static void sendMessage(IoSession session, int command, String content) {
		Message msg = new Message();
		msg.setCommand(command);
		msg.setContent(content);
		session.write(msg);
	}
}
