/*
 * Checks TimeTools' wording of a duration and its conversion from day, Month and year to
 * local-time milliseconds, through both getMilliseconds and getDate with their different argument
 * orders.
 */
package toolbox.math;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

import toolbox.display.Month;

public class TimeToolsTest {

	@Test
	public void timeStringAndDates() {
		// 125999 ms is 125 whole seconds, which is 2 minutes and 5 seconds; the leftover 999 ms is
		// dropped, not rounded up.
		assertEquals("2 minutes and 5 seconds", TimeTools.getTimeString(125999));

		assertEquals(new GregorianCalendar(2024, Calendar.MARCH, 15).getTimeInMillis(),
				TimeTools.getMilliseconds(15, Month.MARCH, 2024));

		assertEquals(new GregorianCalendar(2023, Calendar.DECEMBER, 24).getTimeInMillis(),
				TimeTools.getDate(Month.DECEMBER, 24, 2023));
	}
}
