/*
 * Encodes and decodes Base64-style text with a replaceable 64-character table. encode packs each 3
 * input bytes into four table characters and pads the tail with '='. decode maps characters back
 * through reverseIndex. Both constructors build reverseIndex before returning, and the static
 * helpers build a fresh codec for each call.
 */
package net.ot24.et.utils;

import java.util.Arrays;

public class Base64Codec {
	char[] alphabet = "STUabcdDEFstABCZhijKLMNgQRY789!.PHIJklmOr2345601uvwxyzGVWXefnopq".toCharArray();
	/**
	 * Maps a byte value to its table position, or -1 if it is outside the table; every table
	 * character must be below 256, or buildReverseIndex throws ArrayIndexOutOfBoundsException.
	 */
	int[] reverseIndex = new int[256];

	public Base64Codec() {
		buildReverseIndex();
	}

	public Base64Codec(String alphabet) {
		this.alphabet = alphabet.toCharArray();
		buildReverseIndex();
	}

	void buildReverseIndex() {
		Arrays.fill(reverseIndex, -1);
		for (int i = 0, size = alphabet.length; i < size; i++) {
			reverseIndex[alphabet[i]] = i;
		}
		// '=' counts as a valid zero-valued character, so padding passes decode's length check and
		// adds no bits.
		reverseIndex['='] = 0;
	}

	public static final byte[] encodeWithAlphabet(String alphabet, byte[] input) {
		return new Base64Codec(alphabet).encode(input, false);
	}

	public final byte[] encode(byte[] src, boolean lineSep) {
		int len = src != null ? src.length : 0;
		if (len == 0) { // empty array
			return new byte[0];
		}

		int len43 = len / 3 * 3;
		// Four output characters per started 3-byte group, so len 5 gives ((4/3)+1)<<2 = 8; with
		// line separators, two bytes are added per completed 76-character line.
		int outLen = (len - 1) / 3 + 1 << 2;
		outLen += lineSep ? (outLen - 1) / 76 << 1 : 0;

		byte[] outBuff = new byte[outLen];
		int d = 0;
		int e = 0;
		int lineLen = 0;
		while (d < len43) {
			int i = (src[d++] & 0x00ff) << 16 | (src[d++] & 0x00ff) << 8 | src[d++] & 0x00ff;
			outBuff[e++] = (byte) alphabet[i >>> 18 & 0x3f];
			outBuff[e++] = (byte) alphabet[i >>> 12 & 0x3f];
			outBuff[e++] = (byte) alphabet[i >>> 6 & 0x3f];
			outBuff[e++] = (byte) alphabet[i & 0x3f];

			if (lineSep) {
				if (++lineLen == 19 && e < outLen - 2) { // for 76 char per group (19*4)
					outBuff[e++] = 13; // CR
					outBuff[e++] = 10; // LF
					lineLen = 0;
				}
			}
		}

		int left = len - len43;
		if (left > 0) {
			// Puts the leftover 8 or 16 bits at the top of an 18-bit value so the leading 6-bit
			// characters come out in order; they are written at fixed offsets from the buffer's
			// end.
			int i = (src[len43] & 0x00ff) << 10 | (left == 2 ? (src[len - 1] & 0x00ff) << 2 : 0);
			outBuff[outLen - 4] = (byte) alphabet[i >> 12];
			outBuff[outLen - 3] = (byte) alphabet[i >>> 6 & 0x3f];
			outBuff[outLen - 2] = (byte) (left == 2 ? alphabet[i & 0x3f] : '=');
			outBuff[outLen - 1] = '=';
		}
		return outBuff;
	}

	public static final byte[] decodeWithAlphabet(String alphabet, byte[] input) {
		return new Base64Codec(alphabet).decode(input);
	}

	public final byte[] decode(byte[] src) {
		int nLen = src.length;
		int nBad = 0;
		for (int i = 0; i < nLen; i++) {
			if (reverseIndex[src[i] & 0xFF] < 0) {
				nBad++;
			}
		}
		// Characters outside the table are skipped, so only the count of valid ones must be a
		// multiple of four; otherwise null is returned.
		if (((nLen - nBad) % 4) != 0) {
			return null;
		}

		int nPadding = 0;
		for (int i = src.length; i > 1; i--) {
			if (reverseIndex[src[i - 1] & 0xFF] > 0) {
				break;
			}
			if (src[i - 1] == '=') {
				nPadding++;
			}
		}

		// Eight valid characters ending in one '=' give (8*6>>3)-1 = 5 output bytes.
		int nOut = ((nLen - nBad) * 6 >> 3) - nPadding;
		byte[] dst = new byte[nOut];
		for (int n3B = 0, nOff = 0; n3B < nOut; n3B++) {
			int nVal = 0;
			// characters outside the alphabet are skipped
			for (int i = 0; i < 4; i++) {
				if (reverseIndex[src[nOff++] & 0xFF] >= 0) {
					nVal |= (reverseIndex[src[nOff - 1] & 0xFF] << 18 - i * 6);
				} else {
					i--;
				}
			}
			dst[n3B++] = (byte) (nVal >> 16);
			if (n3B < nOut) {
				dst[n3B++] = (byte) (nVal >> 8);
				if (n3B < nOut) {
					dst[n3B] = (byte) nVal;
				}
			}
		}
		return dst;
	}
}
