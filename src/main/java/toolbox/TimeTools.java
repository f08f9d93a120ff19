package toolbox;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * This class provides some time-related utility methods.
 */
public class TimeTools {

	// A formatter used to provide today.
	private static final SimpleDateFormat today_sdf = new SimpleDateFormat("yyyyMMdd");
	// A formatter used to provide now.
	private static final SimpleDateFormat now_sdf = new SimpleDateFormat("HHmmss");
	// A formatter used to provide now (formatted version).
	private static final SimpleDateFormat formated_now_sdf = new SimpleDateFormat("HH:mm:ss:SSS");

	/**
	 * Provide a String date corresponding to today's date.
	 * 
	 * @return a string corresponding to today's date
	 */
	public static final String today() {
		Calendar now = Calendar.getInstance();
		return today_sdf.format(now.getTime());
	}

	/**
	 * Provide a String time corresponding to now.
	 * 
	 * @return a string corresponding to now
	 */
	public static final String now() {
		Calendar now = Calendar.getInstance();
		return now_sdf.format(now.getTime());
	}

	/**
	 * Provide a formated String time corresponding to now.<br>
	 * 
	 * @return a formated string corresponding to now
	 */
	public static final String formatedTimeNow() {
		Calendar now = Calendar.getInstance();
		return formated_now_sdf.format(now.getTime());
	}

	/**
	 * Display the elapsed time in mins and seconds and ms from a start time
	 * (previously taken).
	 * </p>
	 * This method shall be called after getting the start time provided by the
	 * {@link System#currentTimeMillis()} method.
	 * 
	 * @param t
	 *            the start time previously taken
	 * 
	 * @return a string corresponding to the time elapsed since the start time
	 */
	public static final String getElapsedTime(long t) {
		long nowTime = System.currentTimeMillis();
		long diff = nowTime - t;
		int min = (int) (diff / 60000);
		int remaining = (int) (diff % 60000);
		int sec = remaining / 1000;
		int ms = remaining % 1000;
		// For example, a diff of 125430 ms gives "2 min 5 s 430 ms".
		return min + " min " + sec + " s " + ms + " ms";
	}

}
