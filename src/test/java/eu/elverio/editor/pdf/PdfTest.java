package eu.elverio.editor.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import eu.elverio.editor.EditorTestAbi;
import eu.elverio.editor.util.HtmlToPdf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * PDF: akt editorist (XMLHandler), XHTML (HTML2PDF) ja editori paan (HtmlToPdf), loetud tagasi.
 */
class PdfTest extends EditorTestAbi {

	@TempDir
	Path kataloog;

	@AfterEach
	void lopp() throws Exception {
		sulge();
	}

	private static String tekst(byte[] pdf, int leht) throws Exception {
		PdfReader reader = new PdfReader(pdf);
		try {
			return PdfTextExtractor.getTextFromPage(reader, leht);
		} finally {
			reader.close();
		}
	}

	@Test
	void aktiPdfLehekyljeNumbriteJaTabeliLahtritega() throws Exception {
		uusAkt(0);
		Path html = kataloog.resolve("erimargid.html");
		java.nio.file.Files.writeString(html, "<p>Konteiner α ≤ √</p>");
		kursor((Element) esimene("lisa").getElementsByTagName("tavatekst").item(0), 4);
		edt(() -> {
			editor.lisaHTML(html.toFile());
			return null;
		});
		vali((Element) esimene("punkt").getElementsByTagName("tavatekst").item(0), 11, 21);
		edt(() -> {
			editor.lisaKujundus(eu.elverio.editor.IElveRioEditorKonstant.ELEMENT_ALAINDEKS);
			return null;
		});
		Element tavatekst = esimene("tavatekst");
		kursor(tavatekst, 0);
		edt(() -> {
			editor.uusTabel(2, 2);
			return null;
		});
		Element lahter = (Element) esimene("tabel").getElementsByTagName("tc").item(0);
		assertEquals("sisuTekst", lahter.getFirstChild().getNodeName());
		assertEquals("tavatekst", lahter.getFirstChild().getFirstChild().getNodeName());

		String pdf = kataloog.resolve("akt.pdf").toString();
		assertTrue(edt(() -> editor.ekspordiPdf(pdf)));
		byte[] sisu = java.nio.file.Files.readAllBytes(Path.of(pdf));
		PdfReader reader = new PdfReader(sisu);
		int lehti = reader.getNumberOfPages();
		reader.close();
		String viimane = tekst(sisu, lehti);
		assertTrue(viimane.trim().endsWith(Integer.toString(lehti)), viimane);
		String koik = tekst(sisu, 1);
		assertTrue(koik.contains("Seaduse pealkiri"), koik);
		assertTrue(koik.contains("Sisesta lahtri tekst"), koik);
		assertTrue(koik.contains("Käesolev seadus sätestab:"), koik);
		assertTrue(koik.contains("Konteiner α ≤ √"), koik);
		assertTrue(koik.contains("õigused ja kohustused;"), koik);
	}

	@Test
	void xhtmlJaEditoriPaanPdfiks() throws Exception {
		Path pdf = kataloog.resolve("leht.pdf");
		try (OutputStream out = new FileOutputStream(pdf.toFile())) {
			HTML2PDF.convertHtmlToPdf(out, "<html><head><style>body{font-family:\"Arial\";}</style></head><body><p>Tööriist <b>paks</b> § 5 α</p>"
					+ "<table><tr><td>&#8364;</td></tr></table></body></html>", pdf.toString());
		}
		String tekst = tekst(java.nio.file.Files.readAllBytes(pdf), 1);
		assertTrue(tekst.contains("Tööriist paks § 5 α"), tekst);
		assertTrue(tekst.contains("€"), tekst);

		JEditorPane paan = new JEditorPane("text/html", "<html><body><h1>Pealkiri</h1><p>Esimene l&#245;ik α ≤ ≥ β → √</p></body></html>");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		HtmlToPdf.convert(paan, out);
		out.write(' ');
		assertTrue(tekst(out.toByteArray(), 1).contains("Pealkiri"));
		assertTrue(tekst(out.toByteArray(), 1).contains("α ≤ ≥ β → √"), tekst(out.toByteArray(), 1));
	}
}
