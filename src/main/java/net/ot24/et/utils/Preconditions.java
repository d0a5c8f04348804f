package net.ot24.et.utils;

public final class Preconditions {

	/**
	 * Throws IllegalArgumentException with the message when the condition is false.
	 */
	public static void checkArgument(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

	private Preconditions() {
	}
}
