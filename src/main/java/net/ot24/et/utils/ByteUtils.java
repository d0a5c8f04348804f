package net.ot24.et.utils;

public final class ByteUtils {

	public static boolean isEmpty(byte[] bytes) {
		return bytes == null || bytes.length == 0;
	}

	private ByteUtils() {
	}
}
