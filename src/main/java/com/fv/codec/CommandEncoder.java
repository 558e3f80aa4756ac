package com.fv.codec;

import com.fv.dto.Message;
import com.fv.util.ByteUtils;

import org.apache.mina.common.IoBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

/**
 * Writes a Message as the frame CommandDecoder reads: a 4-byte length of command plus content, the
 * 4-byte command, then the UTF-8 content.
 */
public final class CommandEncoder extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message, ProtocolEncoderOutput out) throws Exception {
		Message msg = (Message) message;
		// A null content goes out as an empty body, with a length field of 4.
		byte[] content = msg.getContent() == null ? new byte[0] : ByteUtils.UTFString2Bytes(msg.getContent());
		// Example: 10 content bytes give an 18-byte buffer and a length field of 14.
		IoBuffer buf = IoBuffer.allocate(8 + content.length);
		buf.putInt(4 + content.length);
		buf.putInt(msg.getCommand());
		buf.put(content);
		// flip sets the limit to the bytes written, so exactly one frame goes out.
		buf.flip();
		out.write(buf);
	}
}
