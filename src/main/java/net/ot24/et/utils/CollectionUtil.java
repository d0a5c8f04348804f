/*
 * Builds a new mutable ArrayList holding the first argument followed by the varargs, in order.
 */
package net.ot24.et.utils;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {
	public static <T> List<T> listOf(T first, T... others) {
		List<T> list = new ArrayList<T>();
		list.add(first);
		for (T o : others) {
			list.add(o);
		}
		return list;
	}

}
