/*
 * Exercises a table component and its model. A row holding a null cell is left out on update, and
 * a null update keeps the rows already shown. An insert past the end appends, while deletes and
 * edits outside the rows change nothing.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

import org.junit.Test;

public class DataTableTest {

	/**
	 * Reads every cell through the model's own getters, so the comparison sees what a table would
	 * show.
	 */
	private static List<List<Object>> rows(DataTableModel model) {
		List<List<Object>> rows = new ArrayList<>();
		for (int r = 0; r < model.getRowCount(); r++) {
			List<Object> row = new ArrayList<>();
			for (int c = 0; c < model.getColumnCount(); c++) {
				row.add(model.getValueAt(r, c));
			}
			rows.add(row);
		}
		return rows;
	}

	@Test
	public void updateTableShowsTheRowsWithoutNullsAndClearTableEmptiesIt() {
		DataTable table = new DataTable(new String[] { "Name", "Count" }, new int[] { 80, 40 }, 20, 200, Color.GRAY);
		JTable shown = Components.find(table, JTable.class).get(0);
		assertEquals("Count", shown.getColumnName(1));

		// The middle row has a null cell and is expected to be dropped, so "c" moves up to row 1.
		table.updateTable(new Object[][] { { "a", 1 }, { "b", null }, { "c", 3 } });
		assertEquals(2, shown.getRowCount());
		assertEquals("c", shown.getValueAt(1, 0));
		assertEquals(3, shown.getValueAt(1, 1));
		table.updateTable(null);
		assertEquals(2, shown.getRowCount());

		table.clearTable();
		assertEquals(0, shown.getRowCount());
	}

	@Test
	public void modelRowEdits() {
		DataTableModel model = new DataTableModel(new String[] { "Name", "Count" });
		// With no rows the model reports no column class. Once rows exist, the class follows the
		// cell values, here String and Integer.
		assertNull(model.getColumnClass(0));
		model.appendRow(new Object[] { "a", 1 });
		model.appendRow(new Object[] { "c", 3 });
		model.insertRow(new Object[] { "b", 2 }, 1);
		// An index past the end appends, giving a, b, c, z. The row with a null cell and the null
		// row are then not added.
		model.insertRow(new Object[] { "z", 26 }, 10);
		model.insertRow(new Object[] { "x", null }, 0);
		model.appendRow(null);
		assertEquals(List.of(List.of("a", 1), List.of("b", 2), List.of("c", 3), List.of("z", 26)), rows(model));

		// Deleting row 3 and then row 0 leaves b and c. Row 5 is out of range, so its delete
		// changes nothing, and neither does the edit at row 5, column 5.
		model.deleteRow(3);
		model.deleteRow(0);
		model.deleteRow(5);
		model.setValueAt(20, 0, 1);
		model.setValueAt(0, 5, 5);
		assertEquals(List.of(List.of("b", 20), List.of("c", 3)), rows(model));
		assertNull(model.getValueAt(5, 0));
		assertEquals(String.class, model.getColumnClass(0));
		assertEquals(Integer.class, model.getColumnClass(1));
	}
}
