package com.fv.codec;

import com.fv.alarm.TimeData;
import com.fv.dto.Message;
import com.fv.mina.Command;
import com.fv.util.ByteUtils;

import org.apache.mina.common.IoBuffer;
import org.apache.mina.common.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

/**
 * Decodes frames of a 4-byte length header followed by a 4-byte command and UTF content; the
 * header value counts command plus content.
 */
public final class CommandDecoder extends CumulativeProtocolDecoder {

	@Override
	public boolean doDecode(IoSession session, IoBuffer buf,ProtocolDecoderOutput out) throws Exception {
		int start = buf.position();//本组数据的起始位置
		int maxLength = buf.remaining();//获得缓冲区中已接收到的字节数
        byte[] lengthBytes = null;
        int headLength = 4;//信息头长度
        
        int cmdLength = 4;//命令长度
        
        if (headLength <= maxLength) {//判断字节数是否大于信息头的长度
        	lengthBytes = new byte[headLength];
			buf.get(lengthBytes);//得到信息头即命令+内容的总长度
        	int length = ByteUtils.bytes2Int(lengthBytes);
        	
        	if (TimeData.getInstance().androidclient.buflength == 0) {
        		TimeData.getInstance().androidclient.buflength = length;
			}
        	// A header out of range (too short to hold the command, or too long) emits a 9001
        	// "error" message and discards everything buffered, so decoding resynchronises on the
        	// next read.
        	if (length < cmdLength || length > 99999) {
				Message msg = new Message();
				msg.setLength(0);
        		msg.setCommand(Command.ERROR_COMMAND);
        		msg.setContent("error");
				out.write(msg);
				
				while (buf.hasRemaining()) {
					buf.get();//清除缓冲区数据
				}
				
				return true;
			}
        	// Example: header 10 needs 14 bytes buffered: 4 header, 4 command, 6 content.
        	if (headLength + length <= maxLength) {//判断字节数是否大于信息头和命令及内容的长度
        		byte[] cmdBytes = new byte[cmdLength];
        		buf.get(cmdBytes);//得到命令部分
        		int command = ByteUtils.bytes2Int(cmdBytes);
        		
        		int lengthContent = length - cmdLength;
        		String content = "";
        		// A length of exactly 4 yields empty content.
        		if (lengthContent > 0) {
            		byte[] buffer = new byte[lengthContent];
            		buf.get(buffer);//得到内容部分
            		
            		content = ByteUtils.bytes2UTFString(buffer);
				}
        		
        		Message msg = new Message();
        		msg.setLength(length);
        		msg.setCommand(command);
        		msg.setContent(content);
        		
				out.write(msg);

        		return true;//处理成功，将由IoAdapter处理下一组数据
        	}
		}

        // Rewinding lets the cumulative decoder retry from the header once more bytes arrive.
        buf.position(start);//数据不完整，需将指针恢复到本组数据的起始位置
        return false;//处理失败，将要接收更多数据
	}
}
