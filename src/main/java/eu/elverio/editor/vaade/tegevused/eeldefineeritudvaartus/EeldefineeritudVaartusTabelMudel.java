/*
 * Presents a list of persons as an editable three-column Swing table of first name, surname and
 * job title, reading and writing the Isik objects of the given list directly.
 */
package eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus;

import eu.elverio.editor.vaade.tegevused.mudel.Isik;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class EeldefineeritudVaartusTabelMudel extends AbstractTableModel {

    private List<Isik> data;

    public EeldefineeritudVaartusTabelMudel(List<Isik> isikud) {
	// The list is kept, not copied, so edits made through setValueAt are visible to whoever holds
	// it and through getData.
	data = isikud;
    }

    private String[] columnNames = new String[] { "Eesnimi", "Perekonnanimi", "Amet" };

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
	    Isik isik = data.get(rowIndex);
	    if (columnIndex == 0) {
		return isik.getEesnimi();
	    } else if (columnIndex == 1) {
		return isik.getPerekonnanimi();
	    } else {
		return isik.getAmetinimetus();
	    }
	}
	return null;
    }

    public void setValueAt(Object value, int row, int col) {
	Isik isik = data.get(row);
	if (col == 0) {
	    isik.setEesnimi((String) value);
	} else if (col == 1) {
	    isik.setPerekonnanimi((String) value);
	} else if (col == 2) {
	    isik.setAmetinimetus((String) value);
	}
	// Notifies listeners so the view repaints the edited cell; a column outside 0–2 changes
	// nothing but still fires the event.
	fireTableCellUpdated(row, col);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
	return true;
    }

    public List<Isik> getData() {
	return data;
    }
}
