/*
 * Only setValue is overridden, so the label keeps its default look while its text goes through the
 * date conversion.
 */
package eu.elverio.editor.vaade.metaandmed.tabel;

import eu.elverio.editor.util.Util;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Kuvab metaandmetes hoitava kuupäeva (yyyy-MM-dd) kujul dd.MM.yyyy.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {

	@Override
	protected void setValue(Object value) {
		// Null becomes empty text, and anything not shaped like "2020-03-05" is shown unchanged.
		super.setValue(value == null ? "" : Util.teisendaISO8601KpStr(value.toString()));
	}
}
