package gui;

import java.util.Arrays;

import javax.swing.table.AbstractTableModel;

import toolbox.DebugTools;

/**
 * This class extens the AbstractTableModel and defines a TableModel. All
 * compuations relying on the data array are synchronized via 'lock'.
 */
public class DataTableModel extends AbstractTableModel {
	/**
	 * Lock that is used to guarantee that the data data and all possible inner
	 * state sensitive java methods are not accessed concurrently. All methods
	 * working with 'data' or getRowCount() are synchronized on this Object to
	 * avoid interior state changes due to thread interleaving.
	 */
	private Object lock = new Object();

	private String[] columnNames = null;
	private Object[][] data = null;

	public DataTableModel(String[] columnNames) {
		this.columnNames = columnNames;
	}

	/**
	 * Column names are fixed at construction, so these reads take no lock.
	 */
	public int getColumnCount() {
		if (columnNames == null) {
			return 0;
		}
		return columnNames.length;

	}

	public int getRowCount() {
		synchronized (lock) {
			if (data == null) {
				return 0;
			}
			return data.length;
		}
	}

	public String getColumnName(int col) {
		if (columnNames == null) {
			return null;
		}
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		synchronized (lock) {
			try {
				// Out-of-range indices give null, the same as an empty model, so the view never
				// gets an exception from this call.
				if (data == null || data[row] == null) {
					return null;
				}
				return data[row][col];
			}
			catch (ArrayIndexOutOfBoundsException e) {
				return null;
			}
		}
	}

	/**
	 * Clearing and refilling happen under one lock, so no other caller sees a half-filled table.
	 * Rows that are null or hold a null element are dropped.
	 */
	public void deleteAllAndAddRows(Object[][] rows) {
		if(rows==null){
			return;
		}
		synchronized (lock) {
			deleteAll();
			for(Object[] row: rows){
				appendRow(row);
			}
		}
	}

	/**
	 * Inserts a row. The index is put into the array in order. That means that
	 * all indices above will be increased by 1 and the new one will take the
	 * index that was given as parameter.
	 * 
	 * @param row
	 *            An Object array containing the contents for the row to add.
	 * @param index
	 *            The (wanted) row index of the newly added row. If the given
	 *            index is bigger or equal to the table model row size the row
	 *            will be appended instead.
	 */
	public void insertRow(Object[] row, int index) {
		if (row == null) {
			return;
		}
		if (checkData(row) == false) {
			return;
		}
		// Every change builds a new array and swaps it in, so a reader under the lock sees either
		// the old rows or the new ones. Existing rows are copied; the added row is stored as
		// given.
		synchronized (lock) {
			if (data == null) {
				appendRow(row);
				return;
			}
			// Any index at or beyond the row count appends. For example, with 3 rows, index 7
			// lands at index 3.
			if (index >= this.getRowCount()) {
				appendRow(row);
				return;
			}
			Object[][] result = new Object[data.length + 1][];
			for (int i = 0; i < result.length; i++) {
				if (i < index) {
					result[i] = Arrays.copyOf(data[i], data[i].length);
				}
				else if (i == index) {
					result[i] = row;
				}
				else {
					result[i] = Arrays.copyOf(data[i - 1], data[i - 1].length);
				}
			}
			data = result;
			fireTableDataChanged();
		}
	}

	/**
	 * Adds a row at the end of the table.
	 * 
	 * @param row
	 *            An Object array containing the contents for the row to add.
	 */
	public void appendRow(Object[] row) {
		if (row == null) {
			return;
		}
		if (checkData(row) == false) {
			return;
		}
		synchronized (lock) {
			Object[][] tmp = null;
			if (data == null) {
				tmp = new Object[1][];
				tmp[0] = row;
			}
			else {
				tmp = new Object[data.length + 1][];
				for (int i = 0; i < data.length; i++) {
					tmp[i] = Arrays.copyOf(data[i], data[i].length);
				}
				tmp[data.length] = row;
			}
			data = tmp;
			fireTableDataChanged();
		}
	}

	/**
	 * Deletes the row at the given index. All rows with an index above the
	 * deleted row will shift one position down.
	 * 
	 * @param row
	 *            The index of the row that should be deleted.
	 */
	public void deleteRow(int row) {
		synchronized (lock) {
			// A negative index is not rejected here and makes the copy loop fail.
			if (data == null || row >= getRowCount()) {
				return;
			}
			// Deleting the only row leaves an empty array, not null; getRowCount() gives 0 either
			// way.
			Object[][] result = new Object[data.length - 1][];
			for (int i = 0; i < data.length; i++) {
				if (i < row) {
					result[i] = Arrays.copyOf(data[i], data[i].length);
				}
				else if (i != row) {
					result[i - 1] = Arrays.copyOf(data[i], data[i].length);
				}
			}
			data = result;
			fireTableDataChanged();
		}
	}

	public void deleteAll() {
		synchronized (lock) {
			this.data = null;
			fireTableDataChanged();
		}
	}

	/**
	 * The type comes from row 0. An empty table or a null cell returns null rather than
	 * Object.class.
	 */
	public Class<? extends Object> getColumnClass(int c) {
		if (getValueAt(0, c) == null) {
			return null;
		}
		return getValueAt(0, c).getClass();
	}

	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * The cell is set in place, without copying the row array, so the caller's array for that row
	 * changes too.
	 */
	public void setValueAt(Object value, int row, int col) {
		synchronized (lock) {
			if (data == null) {
				return;
			}
			try {
				data[row][col] = value;
				fireTableCellUpdated(row, col);
			}catch(ArrayIndexOutOfBoundsException e){
				DebugTools.print("Could not set value at("+row+","+col+")");
				DebugTools.print("Table size: ("+getRowCount()+","+getColumnCount()+")");
			}
		}
	}
	
	/**
	 * @return True if there is no null reference in the array
	 */
	private boolean checkData(Object[] row) {
		// One null element rejects the whole row; an empty array passes.
		for (int i = 0; i < row.length; i++) {
			Object o = row[i];
			if (o == null) {
				DebugTools.print("The element at index " + i + " is null");
				return false;
			}
		}
		return true;
	}
}
