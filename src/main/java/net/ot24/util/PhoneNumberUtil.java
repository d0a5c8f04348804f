package net.ot24.util;

public final class PhoneNumberUtil {

	/** Whether an answer phone has been filled in: something other than blanks. */
	public static boolean isValid(String phone) {
		return phone != null && phone.trim().length() > 0;
	}

	private PhoneNumberUtil() {
	}
}
