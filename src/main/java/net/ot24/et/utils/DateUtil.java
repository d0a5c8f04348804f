/*
 * Formats dates with a pattern, returning "" for a null date, and builds a date offset from the
 * current time.
 */
package net.ot24.et.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String formatDate(final String datePattern, final Date date) {

		if (date != null) {
			SimpleDateFormat df = new SimpleDateFormat(datePattern);
			return df.format(date);
		}
		return "";
	}

	/**
	 * Each field is set to its current value plus the offset, and the lenient Calendar rolls
	 * overflow into larger fields, so adding 2 months in November gives January of the next year.
	 */
	public static Date getDateAfter(int year,int month,int day,int hour,int minute,int second) {
		Calendar c=Calendar.getInstance();  
		c.setTime(new Date());  
		c.set(Calendar.YEAR, c.get(Calendar.YEAR) + year);  
		c.set(Calendar.MONTH, c.get(Calendar.MONTH) + month);  
		c.set(Calendar.DATE, c.get(Calendar.DATE) + day); 
		c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) + hour); 
		c.set(Calendar.MINUTE, c.get(Calendar.MINUTE) + minute); 
		c.set(Calendar.SECOND, c.get(Calendar.SECOND) + second); 
		return c.getTime();
	}

}
