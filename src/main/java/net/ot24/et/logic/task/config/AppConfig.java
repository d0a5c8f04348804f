package net.ot24.et.logic.task.config;

/**
 * Values from the server's registration options.
 */
public class AppConfig {

	/** Number the registration SMS is sent to (reg.option "sms.num"). */
	public static String smsNum;
}
