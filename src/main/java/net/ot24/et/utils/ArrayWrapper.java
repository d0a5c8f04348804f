package net.ot24.et.utils;

import java.util.Arrays;

/**
 * Wraps an array of objects (<tt>null</tt>s allowed) and provides useful tools
 * such as {@link #equals(Object)} and {@link #hashCode()} for using arrays as
 * <tt>map</tt> key.
 */
public class ArrayWrapper<A> {
	
	private final A[] values;
	
	/**
	 * Constructor taking a variable argument or array.
	 */
	public ArrayWrapper(final A... values) {
		// The array is kept, not copied, so changing it later changes equals and hashCode, which
		// breaks lookups of a wrapper already used as a map key.
		this.values = values;
	}
	
	/**
	 *
	 * @param index position of the value to return.
	 * @return value at the provided position.
	 * @throws ArrayIndexOutOfBoundsException
	 *             if the index is out of range.
	 */
	public A get(final int index) {
		return values[index];
	}
	
	/**
	 * @return true if the provided object is an array wrapper of the same class,
	 *         having its values equal to this one's.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		// Comparing exact classes means a subclass instance never equals a plain wrapper, which
		// keeps equals symmetric.
		if (o == null || o.getClass() != getClass())
			return false;
		
		final ArrayWrapper<?> other = (ArrayWrapper<?>) o;
		// Elements are compared with their own equals, so nested arrays match only when they are
		// the same instance.
		return Arrays.equals(values, other.values);
	}
	
	/**
	 * @return the hash code for this wrapper, computed from the values of
	 *         the wrapped array.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(values);
	}
	
	@Override
	public String toString() {
		return Arrays.toString(values);
	}
}
