/*
 * Compression helpers for payloads held fully in memory: gzip streams over strings, and raw zlib
 * deflate and inflate over byte arrays. The gzip pair swallows exceptions and returns null or an
 * empty string instead. inflate reports bad input through DataFormatException.
 */
package net.ot24.et.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

public class GzipUtils {

    /**
     * 压缩GZip
     */
    public static byte[] gzipCompress(String content) {
        // Text is encoded with the platform default charset, and gzipDecompress decodes with the
        // same default, so both ends need matching charsets.
        byte[] data = content.getBytes();
        byte[] baos = null;
        GZIPOutputStream gzip;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.finish();
            gzip.close();
            baos = out.toByteArray();

            out.close();
        } catch (Exception e) {
            // Any failure is printed and the method returns null rather than throwing.
            e.printStackTrace();
        }
        return baos;
    }


    public static String gzipDecompress(byte[] data) {
        byte[] b = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(bis);
            byte[] buf = new byte[1024];
            int num = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Reads in 1024-byte chunks until the gzip stream reports the end of its data.
            while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, num);
            }
            b = baos.toByteArray();
            baos.flush();
            baos.close();
            gzip.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Data that cannot be read as gzip yields an empty string instead of an exception.
        return b != null ? new String(b) : "";

    }

    /**
     * Decompress {@code bytes} using {@code inflate}.
     */
    public static byte[] inflate(byte[] bytes) throws IOException, DataFormatException {
        Inflater decompresser = new Inflater();
        ByteArrayOutputStream out = null;
        try {
            decompresser.setInput(bytes);
            // The initial capacity equals the compressed size; the stream grows as needed.
            out = new ByteArrayOutputStream(bytes.length);
            byte[] buffer = new byte[1024];
            while (!decompresser.finished()) {
                int count = decompresser.inflate(buffer);
                // A zero-byte step while the inflater still wants input or a preset dictionary
                // means the data stopped before its end marker; without this check the loop would
                // never finish.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw new DataFormatException("incomplete deflate data");
                }
                out.write(buffer, 0, count);
            }
            out.close();
            return out.toByteArray();
        } finally {
            // end() releases the inflater's native memory even when decoding fails.
            decompresser.end();
            closeQuietly(out);
        }
    }


    /**
     * Compress {@code bytes} using {@code deflate}.
     */
    public static byte[] deflate(byte[] bytes) {
        Deflater compresser = new Deflater(Deflater.DEFAULT_COMPRESSION);
        ByteArrayOutputStream out = null;
        try {
            compresser.setInput(bytes);
            // finish() is called before the loop so the deflater flushes all input and eventually
            // reports finished().
            compresser.finish();
            out = new ByteArrayOutputStream(bytes.length);
            byte[] buffer = new byte[1024];
            while (!compresser.finished()) {
                int count = compresser.deflate(buffer);
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            compresser.end();
            closeQuietly(out);
        }
    }


    /**
     * Close errors are ignored so they cannot replace the result or the first exception.
     */
    static void closeQuietly(OutputStream closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
