package net.ot24.et.utils;

public final class ArrayUtils {

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	private ArrayUtils() {
	}
}
