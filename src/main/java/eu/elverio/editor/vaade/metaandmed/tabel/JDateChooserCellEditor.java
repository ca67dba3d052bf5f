/*
 * A cell editor that gives the table one shared date chooser and reports that chooser's date as
 * the edited value.
 */
package eu.elverio.editor.vaade.metaandmed.tabel;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Tabeli lahtri redaktor, mille komponent on etteantud kuupäeva valija.
 */
public class JDateChooserCellEditor extends AbstractCellEditor implements TableCellEditor {

	private final JDateChooser dateChooser;

	public JDateChooserCellEditor(JDateChooser dateChooser) {
		this.dateChooser = dateChooser;
	}

	/**
	 * The same chooser is returned for every cell; value, row and column are not applied to it.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		return dateChooser;
	}

	/**
	 * Gives whatever date the chooser holds, which may be null when none is set.
	 */
	public Object getCellEditorValue() {
		return dateChooser.getDate();
	}
}
