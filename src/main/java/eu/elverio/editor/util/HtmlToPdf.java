package eu.elverio.editor.util;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.pdf.PdfWriter;

import eu.elverio.editor.pdf.XMLHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Collections;

import javax.swing.JEditorPane;

/**
 * Writes the pane's HTML to the stream as a PDF. The stream is not closed; closing it stays with
 * the caller.
 */
public class HtmlToPdf {

	/**
	 * Kirjutab editori HTML sisu PDF-ina voogu.
	 * 
	 * @param htmlEditorPane
	 * @param out
	 */
	public static void convert(JEditorPane htmlEditorPane, OutputStream out) throws DocumentException, IOException {
		Document document = new Document(PageSize.A4, 50, 50, 50, 50);
		PdfWriter writer = PdfWriter.getInstance(document, out);
		writer.setCloseStream(false);
		document.open();
		HTMLWorker worker = new HTMLWorker(document);
		// Sama font kui XMLHandleril (FONTPATH), et editori erimärgid jõuaksid PDF-i.
		worker.setProviders(Collections.<String, Object> singletonMap(HTMLWorker.FONT_PROVIDER, new XMLHandler.MyFontFactory()));
		worker.parse(new StringReader(htmlEditorPane.getText()));
		document.close();
	}
}
