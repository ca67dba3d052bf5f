/*
 * Exports acts and HTML to PDF by three routes and reads the files back with iText to check text
 * and styling. Acts built in the editor go out through ekspordiPdf and also through XMLHandler in
 * a separate JVM. XHTML strings go through HTML2PDF, and a Swing JEditorPane goes through
 * HtmlToPdf. The helper tekst extracts one page's plain text, and tykid tags every text chunk on
 * every page with bold and italic marks. lopp calls sulge after each test.
 */
package eu.elverio.editor.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.itextpdf.text.pdf.parser.Vector;

import eu.elverio.editor.EditorTestAbi;
import eu.elverio.editor.ElveRioToolkit;
import eu.elverio.editor.IElveRioEditorKonstant;
import eu.elverio.editor.util.HtmlToPdf;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * PDF: akt editorist (XMLHandler), XHTML (HTML2PDF) ja editori paan (HtmlToPdf), loetud tagasi.
 */
class PdfTest extends EditorTestAbi {

	/**
	 * JUnit supplies a fresh temporary directory for each test, and every PDF, HTML input and
	 * saved act is written here.
	 */
	@TempDir
	Path kataloog;

	@AfterEach
	void lopp() throws Exception {
		sulge();
	}

	/**
	 * Page numbers start at 1, as PdfReader expects, and the reader is closed even when extraction
	 * throws.
	 */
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
		// The first cell of the new table must hold sisuTekst with tavatekst inside it.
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
		// The last page's text must end with the page count, so a three-page act must end with
		// "3".
		assertTrue(viimane.trim().endsWith(Integer.toString(lehti)), viimane);
		String koik = tekst(sisu, 1);
		assertTrue(koik.contains("Seaduse pealkiri"), koik);
		assertTrue(koik.contains("Sisesta lahtri tekst"), koik);
		assertTrue(koik.contains("Käesolev seadus sätestab:"), koik);
		assertTrue(koik.contains("Konteiner α ≤ √"), koik);
		assertTrue(koik.contains("õigused ja kohustused;"), koik);

		// Sama akt XMLHandleriga, kui platvormi vaikekodeering ei ole UTF-8.
		String akt = kataloog.resolve("akt.akt").toString();
		edt(() -> {
			editor.salvesta(akt);
			return null;
		});
		Path latin = kataloog.resolve("latin.pdf");
		// Starts a child JVM with the same java command and class path but ISO-8859-1 as its
		// default encoding, and runs XMLHandler's main on the saved act and the output path. It
		// must exit with 0, and its PDF must keep the same non-ASCII text.
		Process protsess = new ProcessBuilder(ProcessHandle.current().info().command().get(), "-Dfile.encoding=ISO-8859-1", "-cp",
				System.getProperty("java.class.path"), XMLHandler.class.getName(), akt, latin.toString()).inheritIO().start();
		assertEquals(0, protsess.waitFor());
		koik = tekst(java.nio.file.Files.readAllBytes(latin), 1);
		assertTrue(koik.contains("Konteiner α ≤ √"), koik);
		assertTrue(koik.contains("Käesolev seadus sätestab:"), koik);
	}

	/**
	 * @return kõigi lehtede tekstitükid koos märkidega: "P" paks (täidetud ja joonitud), "K" kaldkiri.
	 */
	private static List<String> tykid(byte[] pdf) throws Exception {
		List<String> tulem = new ArrayList<String>();
		RenderListener kuulaja = new RenderListener() {
			public void renderText(TextRenderInfo r) {
				// In a slanted glyph run the ascent line starts at a different x than the
				// baseline, so unequal start x values mark the chunk as italic.
				boolean kald = r.getAscentLine().getStartPoint().get(Vector.I1) != r.getBaseline().getStartPoint().get(Vector.I1);
				// Render mode 2 is fill-then-stroke in PDF, which thickens text for bold. Bold
				// italic "kohus" therefore yields "PK:kohus", and plain text yields ":tused; ".
				tulem.add((r.getTextRenderMode() == 2 ? "P" : "") + (kald ? "K" : "") + ":" + r.getText());
			}

			public void beginTextBlock() {
			}

			public void endTextBlock() {
			}

			public void renderImage(ImageRenderInfo r) {
			}
		};
		PdfReader reader = new PdfReader(pdf);
		PdfReaderContentParser parser = new PdfReaderContentParser(reader);
		// Chunks from all pages go into one list, so the assertions test only membership, not
		// position.
		for (int leht = 1; leht <= reader.getNumberOfPages(); leht++) {
			parser.processContent(leht, kuulaja);
		}
		reader.close();
		return tulem;
	}

	private void tekstiks(Element tavatekst, Node... osad) {
		// Setting text content to null removes all children, so the given nodes fully replace the
		// element's old content.
		tavatekst.setTextContent(null);
		for (Node osa : osad) {
			tavatekst.appendChild(osa);
		}
	}

	/**
	 * Nodes are created in the active DOM document so they can be appended to its elements, and
	 * nesting el calls builds markup such as b around i.
	 */
	private Element el(String nimi, Node... osad) {
		Element e = editor.getAktiivneDOMDokument().createElement(nimi);
		for (Node osa : osad) {
			e.appendChild(osa);
		}
		return e;
	}

	private Node t(String tekst) {
		return editor.getAktiivneDOMDokument().createTextNode(tekst);
	}

	@Test
	void kujundusTabeliLahterJaMuutmismargeAktiPdfis() throws Exception {
		uusAkt(0);
		kursor(esimene("tavatekst"), 0);
		edt(() -> {
			editor.uusTabel(1, 1);
			return null;
		});
		vali((Element) esimene("tc").getElementsByTagName("tavatekst").item(0), 8, 14);
		edt(() -> {
			editor.lisaKujundus(IElveRioEditorKonstant.ELEMENT_BOLD);
			return null;
		});
		kursor(esimene("paragrahvPealkiri"), 1);
		edt(() -> {
			editor.muutmismarge(vm("muudetud"), ElveRioToolkit.TEGEVUS_CREATE_MUUTMISMARGE);
			return null;
		});
		// Failist avatud akti kujundus võib olla pesastatud.
		tekstiks((Element) esimene("punkt").getElementsByTagName("tavatekst").item(0), t("õigused "), el("b", t("ja "), el("i", t("kohus"))),
				t("tused; "), el("u", t("lõpp")));
		// Bold wrapping italic must carry both marks, while underline adds none, which gives
		// "PK:Kaldpaks" and ":all".
		tekstiks((Element) esimene("lisa").getElementsByTagName("tavatekst").item(0), el("b", el("i", t("Kaldpaks"))), t(" "), el("u", t("all")));

		String pdf = kataloog.resolve("kujundus.pdf").toString();
		assertTrue(edt(() -> editor.ekspordiPdf(pdf)));
		byte[] sisu = java.nio.file.Files.readAllBytes(Path.of(pdf));
		String koik = tekst(sisu, 1);
		assertTrue(koik.contains("Sisesta lahtri tekst"), koik);
		assertTrue(koik.contains("muudetud"), koik);
		List<String> tykid = tykid(sisu);
		assertTrue(tykid.contains("P:ja "), tykid.toString());
		assertTrue(tykid.contains("PK:kohus"), tykid.toString());
		assertTrue(tykid.contains(":tused; "), tykid.toString());
		assertTrue(tykid.contains(":lõpp"), tykid.toString());
		assertTrue(tykid.contains("PK:Kaldpaks"), tykid.toString());
		assertTrue(tykid.contains(":all"), tykid.toString());
	}

	@Test
	void xhtmlJaEditoriPaanPdfiks() throws Exception {
		Path pdf = kataloog.resolve("leht.pdf");
		try (OutputStream out = new FileOutputStream(pdf.toFile())) {
			// The paragraph mixes Estonian letters, the section sign and alpha under an Arial body
			// font. The numeric reference in the cell must come out as the euro sign.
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
