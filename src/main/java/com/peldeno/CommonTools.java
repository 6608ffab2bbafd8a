/*
 * Converts bytes to and from UTF-8 text, little-endian integers and two-digit hex.
 */
package com.peldeno;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public class CommonTools {
	/**
	 * Malformed UTF-8 is replaced rather than thrown; the copy stops at the decoded limit because
	 * the backing array can be longer than the text.
	 */
	public char[] bytesToChars(byte[] buf) {
		Charset charset = Charset.forName("UTF-8");
		ByteBuffer bb = ByteBuffer.allocate(buf.length);
		bb.put(buf);
		bb.flip();
		CharBuffer cb = charset.decode(bb);
		return Arrays.copyOf(cb.array(), cb.limit());
	}

	/**
	 * Reads bytes[0..3] little-endian, so {1,0,0,0} gives 1.
	 */
	public int bytesToInt(byte[] bytes) {
		return ((bytes[3] & 0xFF) << 24)
				+ ((bytes[2] & 0xFF) << 16)
				+ ((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF);

	}

	public byte[] charsToBytes(char[] buf) {
		Charset charset = Charset.forName("UTF-8");
		CharBuffer cbuf = CharBuffer.allocate(buf.length);
		cbuf.put(buf);
		cbuf.flip();
		ByteBuffer bbuf = charset.encode(cbuf);
		return Arrays.copyOf(bbuf.array(), bbuf.limit());
	}

	/**
	 * Writes little-endian; a charcount other than 2 or 4 yields that many zero bytes.
	 */
	public byte[] intToBytes(int n, int charcount) {
		byte[] b = new byte[charcount];
		if (charcount == 2) {
			b[0] = (byte) (n & 0xFF);
			b[1] = (byte) ((n & 0xFF00) >> 8);

		} else if (charcount == 4) {
			b[0] = (byte) (n & 0xFF);
			b[1] = (byte) ((n & 0xFF00) >> 8);
			b[2] = (byte) ((n & 0xFF0000) >> 16);
			b[3] = (byte) ((n & 0xFF000000) >> 24);
		}
		return b;
	}

	/**
	 * Pads to two lowercase digits: (byte)10 gives "0a" and (byte)-1 gives "ff".
	 */
	public String toHexString(byte b) {
		String buf = Integer.toHexString(b & 0xFF);
		return buf.length() == 1 ? "0" + buf : buf;
	}
}
