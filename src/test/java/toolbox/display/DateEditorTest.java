/*
 * Checks DateEditor's selectors. The month combo box lists every Month in order, and the day combo
 * box follows the selected month and year, including leap-year February. A weekday filter limits
 * the days to that weekday, and setDate followed by getSelectedDate gives back the day at
 * midnight.
 */
package toolbox.display;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.Test;

public class DateEditorTest {

	/**
	 * Reads the day numbers the editor's day combo box offers now; its items are expected to be
	 * Integers.
	 */
	private static List<Integer> days(DateEditor editor) {
		JComboBox<?> box = (JComboBox<?>) editor.getDateSelector();
		List<Integer> days = new ArrayList<>();
		for (int i = 0; i < box.getItemCount(); i++) {
			days.add((Integer) box.getItemAt(i));
		}
		return days;
	}

	@Test
	public void monthAndDayLists() {
		DateEditor editor = new DateEditor();
		JComboBox<?> months = (JComboBox<?>) editor.getMonthSelector();
		Object[] listed = new Object[months.getItemCount()];
		for (int i = 0; i < listed.length; i++) {
			listed[i] = months.getItemAt(i);
		}
		assertArrayEquals(Month.values(), listed);

		months.setSelectedItem(Month.JANUARY);
		// January lists 31 entries, one per day.
		assertEquals(31, days(editor).size());

		// February has 29 days in leap years only, whether the month or the year changes last.
		editor.setDate(new GregorianCalendar(2028, Calendar.FEBRUARY, 29).getTimeInMillis());
		// A leap-year February 29 makes the list grow to 29 entries.
		assertEquals(29, days(editor).size());
		((JSpinner) editor.getYearSelector()).setValue(2027);
		// A common year shrinks the list to 28, and the selected day 29 is expected to fall back
		// to 28, the last valid day.
		assertEquals(28, days(editor).size());
		assertEquals(new GregorianCalendar(2027, Calendar.FEBRUARY, 28).getTime(), editor.getSelectedDate());
		// Leaving February and coming back checks that the count is worked out again from the year
		// when the month changes last.
		months.setSelectedItem(Month.MARCH);
		months.setSelectedItem(Month.FEBRUARY);
		assertEquals(28, days(editor).size());
	}

	@Test
	public void weekdayFilterListsOnlyThatWeekday() {
		// Passing a Calendar weekday constant limits the day list to that weekday.
		DateEditor editor = new DateEditor(Calendar.MONDAY);
		int year = editor.getYear();
		((JComboBox<?>) editor.getMonthSelector()).setSelectedItem(Month.MARCH);

		List<Integer> mondays = new ArrayList<>();
		// Builds the expected list by walking each day of March in the editor's current year and
		// keeping the Mondays.
		Calendar cal = new GregorianCalendar(year, Calendar.MARCH, 1);
		while (cal.get(Calendar.MONTH) == Calendar.MARCH) {
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
				mondays.add(cal.get(Calendar.DAY_OF_MONTH));
			}
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		// Every month has at least four of each weekday, so the expected list cannot be empty.
		assertTrue(mondays.size() >= 4);
		assertEquals(mondays, days(editor));
	}

	@Test
	public void setDateThenGetSelectedDate() {
		DateEditor editor = new DateEditor();
		// Uses the year before the current one so the year spinner must change as well.
		int year = editor.getYear() - 1;
		editor.setDate(new GregorianCalendar(year, Calendar.APRIL, 30, 15, 45).getTimeInMillis());
		assertEquals(Month.APRIL, editor.getMonth());
		assertEquals(30, editor.getDate());
		// The 15:45 time is dropped, so the selected date equals midnight of that day.
		assertEquals(new GregorianCalendar(year, Calendar.APRIL, 30).getTime(), editor.getSelectedDate());
	}

	@Test
	public void setDateWithFilterOrReadingListener() {
		DateEditor filtered = new DateEditor(Calendar.MONDAY);
		// With the Monday filter, a date the filter lists must be selected exactly.
		filtered.setDate(new GregorianCalendar(2029, Calendar.MARCH, 19).getTimeInMillis());
		assertEquals(new GregorianCalendar(2029, Calendar.MARCH, 19).getTime(), filtered.getSelectedDate());

		DateEditor editor = new DateEditor();
		((JComboBox<?>) editor.getMonthSelector()).addItemListener(e -> editor.getSelectedDate());
		((JSpinner) editor.getYearSelector()).addChangeListener(e -> editor.getSelectedDate());
		editor.setDate(new GregorianCalendar(2024, Calendar.JULY, 4).getTimeInMillis());
		assertEquals(new GregorianCalendar(2024, Calendar.JULY, 4).getTime(), editor.getSelectedDate());
	}
}
