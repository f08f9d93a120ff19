package toolbox.display;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Edits a calendar day through a month combo box, a day combo box and a year spinner. When a valid
 * day of week is given, the day list holds only the days of the chosen month that fall on that
 * weekday.
 */
public class DateEditor {
	private JComboBox<Month> m_monthComboBox;
	private JComboBox<Integer> m_dateComboBox;
	private JSpinner m_yearSpinner;
	private JLabel m_dateLabel;
	private Calendar m_calendar;
	private int m_validDayOfWeek;

	public DateEditor() {
		// -999 means no weekday filter; every day from 1 to the month's maximum is offered.
		this(-999);
	}

	/**
	 * dayOfWeek is compared with Calendar.DAY_OF_WEEK, so it should be one of Calendar.SUNDAY
	 * through Calendar.SATURDAY.
	 */
	public DateEditor(int dayOfWeek) {
		m_validDayOfWeek = dayOfWeek;
		initComponents();
	}

	public Component getMonthSelector() {
		return m_monthComboBox;
	}

	public Component getDateSelector() {
		return m_dateComboBox;
	}

	public Component getYearSelector() {
		return m_yearSpinner;
	}

	public Component getDateLabel() {
		return m_dateLabel;
	}

	public int getDate() {
		// Throws NullPointerException on unboxing if the day list is empty or has no selection.
		return (int)m_dateComboBox.getSelectedItem();
	}

	public int getYear() {
		return (int)m_yearSpinner.getValue();
	}

	public Month getMonth() {
		return (Month)m_monthComboBox.getSelectedItem();
	}

	public Date getSelectedDate() {
		// Clearing first drops the hour, minute and other fields, so the result is midnight of the
		// chosen day.
		m_calendar.clear();
		int year = (int)m_yearSpinner.getValue();
		Month month = (Month)m_monthComboBox.getSelectedItem();
		int day = (int)m_dateComboBox.getSelectedItem();
		m_calendar.set(Calendar.YEAR, year);
		m_calendar.set(Calendar.MONTH, Month.getCalendarIndex(month));
		m_calendar.set(Calendar.DAY_OF_MONTH, day);
		// forces the calendar to compute its fields
		m_calendar.get(Calendar.MONTH);
		// A day past the month's end rolls over into the next month, because the calendar is
		// lenient by default.
		return m_calendar.getTime();
	}


	private void initComponents() {
		// Month combobox:
		m_monthComboBox = new JComboBox<Month> ();
		m_monthComboBox.setPreferredSize(new Dimension(90, 20));

		// Current date:
		m_calendar = new GregorianCalendar();
		m_calendar.setTime(new Date());

		// Date combo box:
		m_dateComboBox = new JComboBox<Integer>();
		m_dateComboBox.setPreferredSize(new Dimension(60, 20));

		// Year spinner:
		SpinnerModel model = new SpinnerNumberModel(m_calendar.get(Calendar.YEAR),
				m_calendar.get(Calendar.YEAR) - 10,
				m_calendar.get(Calendar.YEAR) + 10,
				1);
		// The model is built above but set only after the editor, so the "#" format keeps the year
		// free of grouping separators.
		m_yearSpinner = new JSpinner();
		m_yearSpinner.setValue(m_calendar.get(Calendar.YEAR));
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(m_yearSpinner, "#");
		m_yearSpinner.setEditor(editor);
		m_yearSpinner.setModel(model);

		// With a filter, changes to both month and year rebuild the day list, since the weekday of
		// each date depends on the year.
		if (m_validDayOfWeek != -999 ) {
			m_monthComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						setSelectedValidDates();
					}
				}
			});

			m_yearSpinner.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					setSelectedValidDates();
				}
			});
		}
		else {
			m_monthComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						m_dateComboBox.removeAllItems();
						// The count comes from the month in the selected year, so February has 29
						// days in leap years only.
						for (int i=1; i<getDaysInSelectedMonth()+1; i++) {
							m_dateComboBox.addItem(i);
						}
					}
				}
			});

			// A year change adds or removes February's 29th, and keeps the selected day otherwise.
			m_yearSpinner.addChangeListener(new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					int days = getDaysInSelectedMonth();
					while (m_dateComboBox.getItemCount() > days) {
						m_dateComboBox.removeItemAt(days);
					}
					while (m_dateComboBox.getItemCount() < days) {
						m_dateComboBox.addItem(m_dateComboBox.getItemCount() + 1);
					}
				}
			});
		}

		// Adding the first month selects it and fires the listener above, which fills the day list.
		for (Month m : Month.values()) {
			m_monthComboBox.addItem(m);
		}

		//Set the current month
		int monthIndex = m_calendar.get(Calendar.MONTH);
		// Setting another month fires the listener again, which refills the day list before the
		// current day is selected below.
		m_monthComboBox.setSelectedItem(Month.getFromCalendarIndex(monthIndex));

		if (m_validDayOfWeek != -999) {
			setSelectedValidDates();
		}
		
		//Set the current date
		int date = m_calendar.get(Calendar.DAY_OF_MONTH);
		// With a weekday filter, today's day may not be in the list; the combo box then keeps its
		// earlier selection.
		m_dateComboBox.setSelectedItem(date);

		//Construct the date label:
		m_dateLabel = new JLabel("Date:");

	}

	/**
	 * Rebuilds the day list for the selected month and year. Example: if the first day is a Monday
	 * and the filter is Calendar.MONDAY, the list is 1, 8, 15, 22, 29 when the month is long
	 * enough.
	 */
	private void setSelectedValidDates() {

		m_dateComboBox.removeAllItems();

		//Collect the days of the selected month that fall on the valid day of the week
		Calendar tempCal = new GregorianCalendar();
		tempCal.set(Calendar.YEAR, (int)m_yearSpinner.getValue());
		Month tempMonth = (Month)m_monthComboBox.getSelectedItem();
		tempCal.set(Calendar.MONTH, Month.getCalendarIndex(tempMonth));
		tempCal.set(Calendar.DAY_OF_MONTH, 1);
		int month = tempCal.get(Calendar.MONTH);

		while (month == tempCal.get(Calendar.MONTH)) {
			if ((tempCal.get(Calendar.DAY_OF_WEEK)) == m_validDayOfWeek) {
				m_dateComboBox.addItem(tempCal.get(Calendar.DAY_OF_MONTH));
			}
			// Stepping past the last day rolls the calendar into the next month, which ends the
			// loop.
			tempCal.set(Calendar.DAY_OF_MONTH, tempCal.get(Calendar.DAY_OF_MONTH) + 1);
		}
	}


	private int getDaysInSelectedMonth() {
		return new GregorianCalendar(getYear(), Month.getCalendarIndex(getMonth()), 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public void setEnabled(boolean enabled) {
		m_dateComboBox.setEnabled(enabled);
		m_monthComboBox.setEnabled(enabled);
		m_yearSpinner.setEnabled(enabled);
	}

	/**
	 * The year and the month are set before the day, so the day list is rebuilt for them before the
	 * day is selected. The date is read from a calendar of its own, since listeners may call
	 * getSelectedDate, which rewrites m_calendar.
	 */
	public void setDate(long time) {
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(time);
		m_yearSpinner.setValue(calendar.get(Calendar.YEAR));
		m_monthComboBox.setSelectedItem(Month.getFromCalendarIndex(calendar.get(Calendar.MONTH)));
		m_dateComboBox.setSelectedItem(calendar.get(Calendar.DAY_OF_MONTH));
	}
}
