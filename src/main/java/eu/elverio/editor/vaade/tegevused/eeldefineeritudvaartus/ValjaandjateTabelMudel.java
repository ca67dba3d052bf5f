/*
 * Wraps a list of publisher names as a one-column editable Swing table, reading and writing the
 * given list directly, so getData returns the edited entries.
 */
package eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ValjaandjateTabelMudel extends AbstractTableModel {

    private List<String> data;

    public ValjaandjateTabelMudel(List<String> valjaandjad) {
	data = valjaandjad;
    }

    private String[] columnNames = new String[] { "Väljaandjad" };

    public String getColumnName(int column) {
	return columnNames[column];
    }

    public int getRowCount() {
	if (data != null) {
	    return data.size();
	}
	return 0;
    }

    public int getColumnCount() {
	return columnNames.length;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
	if (data != null) {
	    // The column index is ignored because there is only one column.
	    return data.get(rowIndex);
	}
	return null;
    }

    /**
     * The row's entry is replaced at the same index, so the list keeps its size.
     */
    public void setValueAt(Object value, int row, int col) {
	// The value must be a String or null; any other type makes the cast fail.
	data.set(row, (String) value);
	fireTableCellUpdated(row, col);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return true;
    }

    public List<String> getData() {
	return data;
    }
}
