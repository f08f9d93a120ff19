package gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * A JPanel extension that makes it possible to easily add a table. After
 * constructing the DataTable, the JPanel can simply be added to another
 * JPanel. Replacing all rows can be done by using the
 * updateTable(Object[][] data) method. Rows of the incoming data that contain
 * null references are skipped (updateTable(Object[][] data) performs sanity
 * checks internally). If a String should be displayed, the Object has to be a
 * String. The clearTable() method can be called to clear the table.
 */
public class DataTable extends JPanel {
	private JTable table = null;
	private DataTableModel model = null;
	private final String[] columnNames;
	private final int[] columnWidths;
	private final int rowHeight;
	private final Color headerRowColor;
	private final int max_height;

	/**
	 * @param maxHeight
	 *            Maximum height of the table. The actual height
	 *            might be less if the rowHeight is big enough to
	 *            represent all active rows.
	 */
	public DataTable(String[] columnNames, int[] columnWidths,
			int rowHeight, int maxHeight, Color headerRowColor) {
		this.columnNames = columnNames;
		this.columnWidths = columnWidths;
		this.rowHeight = rowHeight;
		this.max_height = maxHeight;
		this.headerRowColor = headerRowColor;
		// One cell with no fixed column count, so the scroll pane fills the whole panel.
		setLayout(new GridLayout(1, 0));
		JScrollPane scrollPane = new JScrollPane(getTable());
		this.add(scrollPane);
	}

	private JTable getTable() {
		// Builds a new model and table each call; the constructor is the only caller, so the
		// instance keeps a single model.
		model = new DataTableModel(columnNames);
		table = new JTable(model);
		int width = 0;
		// Min and max equal pin each column to its width, and the sum gives the viewport width;
		// for example widths {50, 80, 120} give 250.
		for (int i = 0; i < columnWidths.length; i++) {
			int current = columnWidths[i];
			table.getColumnModel().getColumn(i).setMinWidth(current);
			table.getColumnModel().getColumn(i).setMaxWidth(current);
			width+=current;
		}
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		table.setPreferredScrollableViewportSize(new Dimension(width, max_height));
		// The table stretches to fill the viewport even when it has fewer rows than maxHeight
		// allows.
		table.setFillsViewportHeight(true);
		table.setRowHeight(rowHeight);
		JTableHeader header = table.getTableHeader();
		header.setBackground(headerRowColor);
		return table;
	}

	/**
	 * A null argument leaves the table as it is; use clearTable() to empty it.
	 */
	public final void updateTable(Object[][] newData) {
		if (model != null) {
			model.deleteAllAndAddRows(newData);
		}
	}

	public final void clearTable() {
		if (model != null) {
			model.deleteAll();
		}
	}
}
