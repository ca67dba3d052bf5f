/*
 * Wraps a two-dimensional array as a read-only Swing table model, such as the grid that
 * ErimarkUtil.getErimark builds. The column count is fixed by the constructor rather than read
 * from the array, and a null array shows as an empty table.
 */
package eu.elverio.editor.vaade.tegevused.erimark;

import javax.swing.table.AbstractTableModel;

public class ErimarkTabelMudel extends AbstractTableModel {

	private Object[][] data;
	private int veergArv;

	public ErimarkTabelMudel(Object[][] data, int veergArv) {
		this.data = data;
		this.veergArv = veergArv;
	}

	@Override
	public int getRowCount() {
		if (data == null) {
			return 0;
		}
		return data.length;
	}

	@Override
	public int getColumnCount() {
		return veergArv;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (data != null) {
			// Indexes the array directly, so every row must hold at least getColumnCount() cells.
			return data[rowIndex][columnIndex];
		}
		return null;
	}

}
