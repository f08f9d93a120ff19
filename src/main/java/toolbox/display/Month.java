package toolbox.display;

import java.util.Calendar;

/**
 * The twelve months of the year, in calendar order.
 */
public enum Month {
	JANUARY,
	FEBRUARY,
	MARCH,
	APRIL,
	MAY,
	JUNE,
	JULY,
	AUGUST,
	SEPTEMBER,
	OCTOBER,
	NOVEMBER,
	DECEMBER;

	/**
	 * Gives the {@link Calendar#MONTH} value of the month, from Calendar.JANUARY to
	 * Calendar.DECEMBER.
	 */
	public static int getCalendarIndex(Month month) {
		// Both conversions rely on the constants staying in calendar order.
		return Calendar.JANUARY + month.ordinal();
	}

	/**
	 * Gives the month of a {@link Calendar#MONTH} value.
	 */
	public static Month getFromCalendarIndex(int calendarIndex) {
		// A value outside JANUARY to DECEMBER, such as Calendar.UNDECIMBER, throws
		// ArrayIndexOutOfBoundsException.
		return values()[calendarIndex - Calendar.JANUARY];
	}
}
