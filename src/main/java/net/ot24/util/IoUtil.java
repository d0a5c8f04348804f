package net.ot24.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtil {

	/** Closes the stream if there is one, ignoring a failure to close. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	private IoUtil() {
	}
}
