/*
 * Reports whether a class has a public field, including inherited ones, with the given name;
 * SecurityException is swallowed, so it returns true.
 */
package net.ot24.et.utils;

public final class ReflectUtil {

	public static final boolean hasField(Class<?> clz, String name) {
		assert clz != null;
		assert name != null;
		assert name.length() > 0;

		try {
			clz.getField(name);
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
			return false;
		}
		return true;
	}

	private ReflectUtil() {
	}

}
