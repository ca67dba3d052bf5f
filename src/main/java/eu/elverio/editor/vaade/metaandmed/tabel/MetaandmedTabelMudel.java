/*
 * Holds a replaceable list of metadata entries and shows each one as a two-column row. setData
 * swaps the list and tells listeners that the whole table changed.
 */
package eu.elverio.editor.vaade.metaandmed.tabel;

import eu.elverio.editor.vaade.metaandmed.mudel.MetaElementNimiVaartus;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Metaandmete tabeli mudel: kirjeldus ja väärtus. Väärtuse kirjutab MetaandmedTabel ise oma
 * kuularites, seega setValueAt ei tee midagi.
 */
public class MetaandmedTabelMudel extends AbstractTableModel {

    private List<MetaElementNimiVaartus> data;

    private String[] columnNames = new String[] { "Metaandmed", "Väärtus" };

    public void setData(List<MetaElementNimiVaartus> data) {
	this.data = data;
	fireTableDataChanged();
    }

    /**
     * Needs setData to have been called first; with no list this throws instead of returning null.
     */
    public MetaElementNimiVaartus getRowObjekt(int row) {
	return data.get(row);
    }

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

    /**
     * Any column index other than 0 returns the stored value, and a missing list gives null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
	if (data != null) {
	    MetaElementNimiVaartus menv = data.get(rowIndex);
	    if (columnIndex == 0) {
		// The description is preferred and the element name is the fallback; the tests expect
		// "Menetlusetapp" for the dokumentEtapp row.
		return menv.getKirjeldus() != null ? menv.getKirjeldus() : menv.getElementNimi();
	    }
	    return menv.getVaartus();
	}
	return null;
    }

    public void setValueAt(Object value, int row, int col) {
    }
}
