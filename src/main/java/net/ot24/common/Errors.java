package net.ot24.common;

public final class Errors {

	/** The exception a failed step throws, with its message. */
	public static Exception create(String message) {
		return new IllegalStateException(message);
	}

	private Errors() {
	}
}
