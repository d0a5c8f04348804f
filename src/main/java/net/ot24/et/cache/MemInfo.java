/*
 * Pulls MemTotal, MemFree and Cached out of /proc/meminfo as byte counts. read() loads up to 1024
 * bytes, tests the start of each line with matchesAt, and hands the rest of a matched line to
 * parseKb; only memTotal has a getter.
 */
package net.ot24.et.cache;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MemInfo
{
    /**
     * Reused by every read; any file content past the first 1024 bytes is never scanned.
     */
    byte[] buffer = new byte[1024];

    private boolean matchesAt(byte[] buffer, int offset, String string)
    {
        int length = string.length();
        // A name that would reach the end of the buffer counts as no match, which also keeps the
        // loop below in bounds.
        if (offset + length >= buffer.length) {
        	return false;
        }

        for (int i = 0; i < length; ++i) {
        	if (buffer[offset + i] != string.charAt(i)) {
        		return false;
        	}
        }

        return true;
    }

    private long parseKb(byte[] buffer, int offset)
    {
        while (offset < buffer.length && (buffer[offset] != '\n'))
        {
            if (buffer[offset] >= '0' && buffer[offset] <= '9')
            {
                int parseEnd = offset + 1;

                while (parseEnd < buffer.length &&
                       buffer[parseEnd] >= '0' &&
                       buffer[parseEnd] <= '9')
                    parseEnd++;

                // Takes the first run of digits after the name and scales it by 1024, so ":   2048
                // kB" gives 2097152; a line with no digits gives 0.
                return Integer.parseInt(new String(buffer, 0, offset, parseEnd - offset)) * 1024L;
            }

            offset++;
        }

        return 0;
    }

    private long memTotal;
    private long memFree;
    private long cached;

    public long getMemTotal()
    {
        return memTotal;
    }

    public void read()
    {

        try
        {
            // Reset first, so a missing file or a failed read leaves all three values at 0.
            memTotal = 0;
            memFree = 0;
            cached = 0;

            FileInputStream is = new FileInputStream("/proc/meminfo");

            int len = is.read(buffer);
            is.close();

            final int BUFLEN = buffer.length;
            int count = 0;

            for (int i = 0; i < len && count < 3; i++)
            {
                if (matchesAt(buffer, i, "MemTotal"))
                {
                    i += 8;

                    memTotal = parseKb(buffer, i);
                    count++;
                }
                else if (matchesAt(buffer, i, "MemFree"))
                {
                    i += 7;

                    memFree = parseKb(buffer, i);
                    count++;
                }
                else if (matchesAt(buffer, i, "Cached"))
                {
                    i += 6;

                    cached = parseKb(buffer, i);
                    count++;
                }

                // Skips to the newline so that the loop's i++ starts the next pass at a fresh
                // line; names are tested only at line starts, so "SwapCached" never matches
                // "Cached".
                while (i < BUFLEN && buffer[i] != '\n')
                    i++;
            }
        }
        catch (java.io.FileNotFoundException e)
        {
        }
        catch (java.io.IOException e)
        {
        }
        finally
        {
        }
    }
}
