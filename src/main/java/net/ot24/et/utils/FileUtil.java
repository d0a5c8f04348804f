package net.ot24.et.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public final class FileUtil {

	/**
	 * Writes the text as UTF-8, appending or replacing, and creates the missing parent
	 * directories.
	 */
	public static void writeString(File file, boolean append, String text) throws IOException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
		try {
			writer.write(text);
		} finally {
			writer.close();
		}
	}

	private FileUtil() {
	}
}
