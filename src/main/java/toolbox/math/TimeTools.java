package toolbox.math;

import java.util.Calendar;

import toolbox.display.Month;

/**
 * A collection of convenience methods for time summarization.
 */
public class TimeTools {
	
	private TimeTools() {
		// Defeat instantiation.
	}

	
	/**
	 * Returns a string which summarizes the time represented by the long value, translated into minutes and seconds.
	 * 
	 * @param millis
	 * 		the original value represented in milliseconds
	 * @return the descriptive string
	 */
	public static String getTimeString(long millis) {
		// Integer division drops the leftover milliseconds; 125999 ms becomes 125 s, which prints
		// as 2 minutes and 5 seconds.
		long total = millis / 1000;
		
		long minutes = total / 60;	// rounds down
		long seconds = total - (minutes * 60);
		
		return minutes + " minutes and " + seconds + " seconds";
	}
	
	
	/**
	 * Returns the time represented by the provided month, date and year.
	 * 
	 * @param month
	 * 		the month
	 * @param date
	 * 		the date
	 * @param year
	 * 		the year
	 * 
	 * @return the time represented by the date
	 */
	public static long getDate(Month month, int date, int year) {
		// Clearing zeroes the time fields, so the result is midnight in the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// The day is set before the month, and Calendar resolves it leniently only when the time
		// is computed, so day 31 with a 30-day month rolls into the next month.
		cal.set(Calendar.DATE, date);
		cal.set(Calendar.MONTH, Month.getCalendarIndex(month));
		cal.set(Calendar.YEAR, year);
		
		return cal.getTimeInMillis();
	}
	
	
	/**
	 * Returns the milliseconds that have elapsed since January 1, 1970, as a function of the day of the month, the month and the year.
	 * 
	 * @param date - the day of the month
	 * @param month - the month in which the date occurs
	 * @param year - the year
	 * 
	 * @return the time in milliseconds
	 */
	public static long getMilliseconds(int date, Month month, int year)
	{
	    Calendar cal = Calendar.getInstance();
	    // Clearing zeroes the time fields, so the result is midnight in the default time zone.
	    cal.clear();
	    cal.set(Calendar.DATE, date);
	    cal.set(Calendar.YEAR, year);
	    cal.set(Calendar.MONTH, Month.getCalendarIndex(month));
	    
	    return cal.getTimeInMillis();
	}
}
