package eu.elverio.editor.vaade.tegevused.erimark;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Erimärkide tabeli lahter: märk keskel, valitud lahter esile tõstetud.
 */
public class ErimarkTabelCellRenderer extends DefaultTableCellRenderer {

	public ErimarkTabelCellRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
	}
}
