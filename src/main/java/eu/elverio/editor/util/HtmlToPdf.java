package eu.elverio.editor.util;

import java.io.OutputStream;

import javax.swing.JEditorPane;

/**
 * The stream is never written or closed; closing it stays with the caller.
 */
public class HtmlToPdf {

	/**
	 * Ei tee midagi.
	 * 
	 * @param htmlEditorPane
	 * @param out
	 */
	public static void convert(JEditorPane htmlEditorPane, OutputStream out) {
	}
}
