package com.fv.util;

import java.nio.charset.StandardCharsets;

/**
 * Byte conversions of the game server frames: big-endian ints and UTF-8 text.
 */
public class ByteUtils {

	public static int bytes2Int(byte[] b) {
		// Big-endian; & 0xff stops sign extension. b needs at least 4 bytes, e.g. 00 00 01 02
		// gives 258.
		return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
	}

	public static String bytes2UTFString(byte[] b) {
		return new String(b, StandardCharsets.UTF_8);
	}

	public static byte[] UTFString2Bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}
}
