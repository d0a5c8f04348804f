package net.ot24.et.utils;

public final class StringUtils {
	
	public static final String NULL = null;
	
	public static boolean isEmpty(final String value) {
		return (value == null || value.length() == 0);
	}
	
	public static boolean isNotEmpty(final String value) {
		return !isEmpty(value);
	}
	
	/**
	 * If two String is equal, return true.
	 */
	public static boolean isEqual(final String value1, final String value2) {
		// Two nulls count as equal, but null and an empty string do not; use isEmpty when both
		// should match.
		return (value1 != null && value1.equals(value2))
				|| (value1 == null && value2 == null)
				|| ("".equals(value1) && "".equals(value2));
	}
	
	/**
	 * If two String is not equal, return true.
	 */
	public static boolean isNotEqual(final String value1, final String value2) {
		return !isEqual(value1, value2);
	}
}
