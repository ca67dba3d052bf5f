package eu.elverio.editor.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.BaseFont;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.xhtmlrenderer.pdf.ITextRenderer;

/**
 * XHTML lehe teisendamine PDF-iks (Flying Saucer), XMLHandleri fondiga.
 */
public class HTML2PDF {

	/**
	 * Kirjutab XHTML lehe PDF-ina voogu. Voo sulgemine jääb kutsujale.
	 * 
	 * @param out
	 *            Väljundvoog.
	 * @param xhtml
	 *            XHTML lehe sisu.
	 * @param pdfPath
	 *            PDF faili tee; selle kataloogi suhtes leitakse lehe suhtelised viited.
	 */
	public static void convertHtmlToPdf(OutputStream out, String xhtml, String pdfPath) throws IOException, DocumentException {
		ITextRenderer renderer = new ITextRenderer();
		// Fail on Arial Unicode, seega lehe "Arial" kirjastiil viiakse sellele.
		renderer.getFontResolver().addFont(XMLHandler.FONTPATH, "Arial", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, null);
		String baseUrl = null;
		if (pdfPath != null) {
			File kataloog = new File(pdfPath).getAbsoluteFile().getParentFile();
			if (kataloog != null) {
				baseUrl = kataloog.toURI().toString();
			}
		}
		renderer.setDocumentFromString(xhtml, baseUrl);
		renderer.layout();
		renderer.createPDF(out);
	}
}
