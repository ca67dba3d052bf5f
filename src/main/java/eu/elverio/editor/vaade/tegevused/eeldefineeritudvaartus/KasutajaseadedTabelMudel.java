/*
 * Wraps the caller's list of name/value settings without copying it, so edits in the table change
 * the same NimiVaartus objects that getData later returns. Only the value column can be edited.
 */
package eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus;

import eu.elverio.editor.vaade.tegevused.mudel.NimiVaartus;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Kasutaja seadete tabel: nimi (ei muudeta) ja väärtus (muudetav). getData tagastab sama listi
 * salvestamiseks.
 */
public class KasutajaseadedTabelMudel extends AbstractTableModel {

    private List<NimiVaartus> data;

    public KasutajaseadedTabelMudel(List<NimiVaartus> seaded) {
	data = seaded;
    }

    private String[] columnNames = new String[] { "Seade", "Väärtus" };

    public String getColumnName(int column) {
	return columnNames[column];
    }

    /**
     * A null list shows as an empty table.
     */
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
	    NimiVaartus nv = data.get(rowIndex);
	    return columnIndex == 0 ? nv.getNimi() : nv.getVaartus();
	}
	return null;
    }

    /**
     * Only column 1 is written, and the cast means the editor must supply a String. Listeners are
     * told that only this one cell changed.
     */
    public void setValueAt(Object value, int row, int col) {
	if (col == 1) {
	    data.get(row).setVaartus((String) value);
	    fireTableCellUpdated(row, col);
	}
    }

    /**
     * Matches setValueAt: the names in column 0 stay read-only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return columnIndex == 1;
    }

    public List<NimiVaartus> getData() {
	return data;
    }
}
