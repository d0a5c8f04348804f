package net.ot24.et.logic.task.support;

import net.ot24.et.utils.DeviceInfo;
import net.ot24.et.utils.ResourceUtils;

/**
 * Titles for the server's error codes: code "n" reads the string et_call_error_n, and a code with
 * no string of its own reads basetask_error.
 */
public class ErrorMessages {

	public static String getMessage(String code) {
		int id = ResourceUtils.getStringId("et_call_error_" + code);
		if (id == 0) {
			id = ResourceUtils.getStringId("basetask_error");
		}
		return DeviceInfo.getAppContext().getString(id);
	}
}
