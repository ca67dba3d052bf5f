package eu.elverio.editor.util;

import java.awt.Point;

import javax.swing.JEditorPane;
import javax.swing.text.Position;

public class EditorUtil {

	/**
	 * Leiab antud punktile vastava teksti järjekorranumbri.
	 * 
	 * @param jEditorPane
	 * @param currentPoint milline punkt
	 * @return teksti järjekorranumber
	 */
	public static int getCaretOffset(JEditorPane jEditorPane, Point currentPoint){
		
		// viewToModel writes the chosen bias into this single slot; only the offset is returned.
		Position.Bias[] biasRet = new Position.Bias[1];
		return jEditorPane.getUI().viewToModel(jEditorPane, currentPoint, biasRet);
	}
}
