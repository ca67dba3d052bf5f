/*
 * Runs ElveRioToolkit jobs through the editor's own actions, with the cursor or a selection placed
 * either in DOM text or in the displayed pane, and then checks the resulting DOM, the editor
 * message and the generated HTML. Each test opens an act with uusAkt and shares one editor, which
 * lopp closes after every test; the loop in muutmismargeSeaduselJaMaarusel also closes it on each
 * pass. menyy clicks a menu item by its label, read and lahtrisse find table rows and cells, and
 * jargmine steps over text nodes to the next element. Several checks use assertSame to prove that
 * actions move or keep existing nodes instead of rebuilding them.
 */
package eu.elverio.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.elverio.editor.trackmanager.model.Muudatus;
import eu.elverio.editor.util.XMLUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * ElveRioToolkit'i tööd (jobs 16-27) editori tegevuste kaudu kursori või sisukorra valiku kohal.
 */
class ToolkitTooTest extends EditorTestAbi {

	/**
	 * Holds the image, HTML and RTF files that the insert actions read.
	 */
	@TempDir
	Path kataloog;

	/**
	 * Closing after each test keeps one test's act and editor state from reaching the next.
	 */
	@AfterEach
	void lopp() throws Exception {
		sulge();
	}

	/**
	 * Searches the items of every top-level menu by their visible label and clicks the first
	 * match. Items inside submenus are not searched, and a label that is never found raises
	 * AssertionError, so a renamed menu entry fails the test.
	 */
	private void menyy(String nimi) throws Exception {
		edt(() -> {
			for (int i = 0; i < editor.getJMenuBar().getMenuCount(); i++) {
				JMenu m = editor.getJMenuBar().getMenu(i);
				for (int j = 0; j < m.getItemCount(); j++) {
					JMenuItem item = m.getItem(j);
					if (nimi.equals(item.getText())) {
						item.doClick();
						return null;
					}
				}
			}
			throw new AssertionError("Menüüs puudub " + nimi);
		});
	}

	private Element tavatekst() {
		return esimene("tavatekst");
	}

	/**
	 * Returns the next element sibling, skipping text and other nodes; it returns null when none
	 * follows.
	 */
	private static Element jargmine(Node n) {
		for (Node s = n.getNextSibling(); s != null; s = s.getNextSibling()) {
			if (s instanceof Element) {
				return (Element) s;
			}
		}
		return null;
	}

	@Test
	void viideValikustJaViiteMuutmine() throws Exception {
		uusAkt(0);
		Element tekst = tavatekst();
		// The first text reads "Käesolev seadus sätestab:". Offsets 9 to 15 select "seadus", so
		// adding a link splits the text into "Käesolev ", the link and " sätestab:".
		vali(tekst, 9, 15);
		edt(() -> {
			editor.lisaViide("seadus", "https://www.riigiteataja.ee", "");
			return null;
		});
		assertEquals("Käesolev ", tekst.getTextContent());
		Element viide = jargmine(tekst);
		assertEquals("viide", viide.getNodeName());
		assertEquals("seadus", viide.getElementsByTagName("kuvatavTekst").item(0).getTextContent());
		assertEquals(" sätestab:", jargmine(viide).getTextContent());

		kursor((Element) viide.getElementsByTagName("kuvatavTekst").item(0), 2);
		edt(() -> {
			editor.muudaViide("akt", "https://example.org", false);
			return null;
		});
		assertEquals("https://example.org", viide.getElementsByTagName("viideURI").item(0).getTextContent());
		// Asking for an internal change while the cursor is in an external link only sets a
		// message, and the link text stays as before.
		kursor((Element) viide.getElementsByTagName("kuvatavTekst").item(0), 1);
		edt(() -> {
			editor.muudaViide("sisemine", "abc", true);
			return null;
		});
		assertEquals("Kursor ei ole sisemise viite tekstis.", editor.getTeade());
		assertEquals("akt", viide.getElementsByTagName("kuvatavTekst").item(0).getTextContent());

		// Positsioonil 0 läheb viide teksti ette; tühi kursor ilma tekstita ei muuda midagi.
		Element punktiTekst = (Element) esimene("punkt").getElementsByTagName("tavatekst").item(0);
		Element punktiSisu = (Element) punktiTekst.getParentNode();
		kursor(punktiTekst, 0);
		edt(() -> {
			editor.lisaViide("vt", "", "id-1");
			return null;
		});
		// The new link is inserted as the previous sibling of the text, which keeps all of its
		// content.
		Element viide2 = (Element) punktiTekst.getPreviousSibling();
		assertEquals("id-1", viide2.getElementsByTagName("viideID").item(0).getTextContent());
		assertEquals("õigused ja kohustused;", punktiTekst.getTextContent());
		// With the flag true and the cursor in an internal link, the id and the shown text are
		// both replaced.
		kursor((Element) viide2.getElementsByTagName("kuvatavTekst").item(0), 1);
		edt(() -> {
			editor.muudaViide("vaata", "id-2", true);
			return null;
		});
		assertEquals("id-2", viide2.getElementsByTagName("viideID").item(0).getTextContent());
		assertEquals("vaata", viide2.getElementsByTagName("kuvatavTekst").item(0).getTextContent());

		// Kursor paanis pärast "ja koh": tühikuga algav tekstiosa ei nihuta seda.
		valiPaanis("õigused", 0, 7);
		edt(() -> {
			editor.lisaViide("õigused", "https://www.riigiteataja.ee", "");
			return null;
		});
		valiPaanis("ja kohustused", 6, 6);
		edt(() -> {
			editor.lisaViide("vaata ka", "https://example.org", "");
			return null;
		});
		Element viide3 = (Element) punktiSisu.getElementsByTagName("viide").item(2);
		assertEquals("vaata ka", viide3.getElementsByTagName("kuvatavTekst").item(0).getTextContent());
		assertEquals(" ja koh", viide3.getPreviousSibling().getTextContent());
	}

	@Test
	void failKujundusJaHtml() throws Exception {
		uusAkt(0);
		Path pilt = kataloog.resolve("pilt.png");
		// A tiny four-byte file is enough here; its encoded content can be compared as one literal
		// string.
		Files.write(pilt, new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		// Offset 8 falls right after "Käesolev", so the file element is placed between that word
		// and the rest of the sentence.
		kursor(tavatekst(), 8);
		edt(() -> {
			editor.lisaFail(pilt.toFile(), ElveRioToolkit.FAIL_KUVAMINE_TEKSTIS);
			return null;
		});
		Element fail = esimene("fail");
		assertEquals("png", fail.getAttribute("failVorming"));
		assertEquals("iVBORw==", fail.getTextContent());
		assertEquals(" seadus sätestab:", jargmine(fail).getTextContent());
		// In the generated HTML the file appears as its name in square brackets.
		assertTrue(editor.getHTML().contains("[pilt.png]"));
		Element lisaViit = editor.getAktiivneDOMDokument().createElement("lisaViit");
		// An empty lisaViit holds no file; once a fail element is cloned into it, the helper finds
		// that element and its failNimi attribute.
		assertFalse(ElveRioToolkit.lisaViitSisaldabFaili(lisaViit));
		lisaViit.appendChild(fail.cloneNode(true));
		assertEquals("pilt.png", ElveRioToolkit.getLisaViitSisalduvFailElement(lisaViit).getAttribute("failNimi"));

		Element tekst = tavatekst();
		// Bolding offsets 0 to 3 wraps "Käe" in b and leaves "solev" as the following sibling
		// text.
		vali(tekst, 0, 3);
		edt(() -> {
			editor.lisaKujundus(IElveRioEditorKonstant.ELEMENT_BOLD);
			return null;
		});
		assertEquals("Käe", esimene("b").getTextContent());
		assertEquals("solev", jargmine(esimene("b")).getTextContent());
		// A collapsed cursor has no selection, so no superscript is added and the editor asks for
		// text to be selected.
		kursor(jargmine(esimene("b")), 2);
		edt(() -> {
			editor.lisaKujundus(IElveRioEditorKonstant.ELEMENT_YLAINDEKS);
			return null;
		});
		assertNull(esimene("sup"));
		assertEquals("Vali tekst, millele kujundus lisada.", editor.getTeade());

		Path html = kataloog.resolve("tykk.html");
		// Only the inner markup of body ends up in the container; head and title are dropped.
		Files.writeString(html, "<html><head><title>t</title></head><body><p>HTML <b>sisu</b></p></body></html>");
		kursor(jargmine(esimene("b")), 2);
		edt(() -> {
			editor.lisaHTML(html.toFile());
			return null;
		});
		Element konteiner = esimene("HTMLKonteiner");
		assertEquals("<p>HTML <b>sisu</b></p>", konteiner.getTextContent());
		javax.swing.text.html.HTMLDocument hd = (javax.swing.text.html.HTMLDocument) editor.getEditorPane().getDocument();
		// The pane gives the container's region the id "reg_" plus the container id. Putting the
		// caret inside that region and inserting again replaces the container's content instead of
		// adding a second container.
		int algus = hd.getElement("reg_" + konteiner.getAttribute("id")).getStartOffset();
		Files.writeString(html, "<p>uus</p>");
		edt(() -> {
			editor.getEditorPane().setCaretPosition(algus + 1);
			editor.lisaHTML(html.toFile());
			return null;
		});
		assertEquals(1, editor.getAktiivneDOMDokument().getElementsByTagName("HTMLKonteiner").getLength());
		assertEquals("<p>uus</p>", esimene("HTMLKonteiner").getTextContent());

		Path rtf = kataloog.resolve("tykk.rtf");
		// RTF goes through the same lisaHTML path. The converted content keeps the text but no
		// style block, and the pane shows both the new text and the existing explanatory note.
		Files.writeString(rtf, "{\\rtf1\\ansi Tere RTF\\par}");
		kursor((Element) esimene("punkt").getElementsByTagName("tavatekst").item(0), 3);
		edt(() -> {
			editor.lisaHTML(rtf.toFile());
			return null;
		});
		Element rtfKonteiner = (Element) editor.getAktiivneDOMDokument().getElementsByTagName("HTMLKonteiner").item(1);
		assertTrue(rtfKonteiner.getTextContent().contains("Tere RTF"), rtfKonteiner.getTextContent());
		assertFalse(rtfKonteiner.getTextContent().contains("<style"), rtfKonteiner.getTextContent());
		assertTrue(paaniTekst().contains("Tere RTF"));
		assertTrue(paaniTekst().contains("Seletuskirja tekst"));

		// Tühikuga algav osa jääb paanis oma kohale: "tekst" läheb ülaindeksisse tervikuna.
		valiPaanis("Seletuskirja tekst", 0, 12);
		edt(() -> {
			editor.lisaKujundus(IElveRioEditorKonstant.ELEMENT_BOLD);
			return null;
		});
		// After the bolding at offsets 0 to 12, the pane offsets 13 to 18 still cover exactly
		// "tekst". The final check shows that the note's text still ends with a tab and the whole
		// phrase, so the b and sup elements add no separators.
		valiPaanis("Seletuskirja tekst", 13, 18);
		edt(() -> {
			editor.lisaKujundus(IElveRioEditorKonstant.ELEMENT_YLAINDEKS);
			return null;
		});
		assertEquals("tekst", esimene("sup").getTextContent());
		assertTrue(editor.getEditorPane().getText().contains("<sup>"));
		assertTrue(esimene("seletuskiri").getTextContent().strip().endsWith("\tSeletuskirja tekst"), esimene("seletuskiri").getTextContent());
	}

	/**
	 * Collects only the direct tr children of the first tabel, in document order, so rows of a
	 * nested table are not returned.
	 */
	private List<Element> read() {
		List<Element> read = new java.util.ArrayList<>();
		for (Node n = esimene("tabel").getFirstChild(); n != null; n = n.getNextSibling()) {
			if ("tr".equals(n.getNodeName())) {
				read.add((Element) n);
			}
		}
		return read;
	}

	/**
	 * Puts the cursor at offset 1 in the first tavatekst of the cell; because getElementsByTagName
	 * descends, cells of a nested table would also be counted.
	 */
	private void lahtrisse(int rida, int veerg) throws Exception {
		Element tc = (Element) read().get(rida).getElementsByTagName("tc").item(veerg);
		kursor((Element) tc.getElementsByTagName("tavatekst").item(0), 1);
	}

	@Test
	void tabelidRidadeJaVeergudega() throws Exception {
		uusAkt(0);
		kursor(tavatekst(), 8);
		edt(() -> {
			// A 2 by 2 table inserted at offset 8 splits the text just as the other insert actions
			// do.
			editor.uusTabel(2, 2);
			return null;
		});
		assertEquals("tabel", jargmine(tavatekst()).getNodeName());
		assertEquals(" seadus sätestab:", jargmine(jargmine(tavatekst())).getTextContent());

		Element esimeneRida = read().get(0);
		Element teineRida = read().get(1);
		lahtrisse(0, 0);
		edt(() -> {
			// An error message is set first, so the check after the menu action shows that the
			// action replaces it with a single space.
			editor.setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Ridade ja veergude arv peab olema täisarv.");
			return null;
		});
		menyy("Lisa rida");
		assertEquals(" ", editor.getTeade());
		assertEquals(3, read().size());
		// The new row goes after the cursor row, and the existing row objects are kept, not
		// rebuilt.
		assertSame(esimeneRida, read().get(0));
		assertSame(teineRida, read().get(2));
		lahtrisse(2, 1);
		edt(() -> {
			// From the last row a row is appended, and its first cell is filled with the
			// placeholder text "sisu".
			editor.tabelMuuda("lisaRida");
			return null;
		});
		assertEquals(4, read().size());
		assertSame(teineRida, read().get(2));
		assertEquals("sisu", read().get(3).getElementsByTagName("tc").item(0).getTextContent());
		lahtrisse(3, 0);
		edt(() -> {
			editor.tabelMuuda("eemaldaRida");
			return null;
		});
		assertEquals(3, read().size());
		lahtrisse(0, 0);
		edt(() -> {
			// From column 0 a new column is inserted at index 1 in every row, filled with the
			// placeholder text.
			editor.tabelMuuda("lisaVeerg");
			return null;
		});
		assertEquals(3, read().get(2).getElementsByTagName("tc").getLength());
		assertEquals("sisu", read().get(0).getElementsByTagName("tc").item(1).getTextContent());
		lahtrisse(0, 2);
		edt(() -> {
			editor.tabelMuuda("eemaldaVeerg");
			return null;
		});
		assertEquals(2, read().get(1).getElementsByTagName("tc").getLength());

		Element punktiTekst = (Element) esimene("punkt").getElementsByTagName("tavatekst").item(0);
		kursor(punktiTekst, 0);
		edt(() -> {
			// Cell addresses are written as "row.column". Merging 0.0 to 0.2 in a 2 by 3 table
			// leaves one cell with colspan 3 in row 0 plus three cells in row 1, four cells in
			// all.
			editor.tabelYhendatudLahtritega(2, 3, "0.0", "0.2", "Tabeli pealkiri", "yleval", "50%");
			return null;
		});
		Element tabel = (Element) ((Element) punktiTekst.getParentNode()).getElementsByTagName("tabel").item(0);
		assertEquals("3", ((Element) tabel.getElementsByTagName("tc").item(0)).getAttribute("colspan"));
		assertEquals(4, tabel.getElementsByTagName("tc").getLength());
		assertEquals("Tabeli pealkiri", tabel.getElementsByTagName("tabelPealkiri").item(0).getTextContent());
		assertTrue(editor.getHTML().contains("colspan=\"3\""));
		edt(() -> {
			// 0.0 and 1.1 share neither a row nor a column, so the merge is refused with a
			// message.
			editor.tabelYhendatudLahtritega(2, 2, "0.0", "1.1", "", "all", "");
			return null;
		});
		assertTrue(editor.getTeade().startsWith("Ühendatavad lahtrid peavad olema samas reas või veerus"));

		// Juba ühendatud lahtrist edasi ühendamine: lahtrit ei loeta kaks korda.
		String rida = ElveRioToolkit.yhendaRidaVeerg(ElveRioToolkit.yhendaRidaVeerg(ElveRioToolkit.teeTabel(1, 4), "0.0", "0.1"), "0.0", "0.1");
		assertTrue(rida.contains("colspan=\"3\""), rida);
		String veerg = ElveRioToolkit.yhendaRidaVeerg(ElveRioToolkit.yhendaRidaVeerg(ElveRioToolkit.teeTabel(3, 1), "0.0", "1.0"), "0.0", "2.0");
		assertTrue(veerg.contains("rowspan=\"3\""), veerg);
	}

	@Test
	void markedOmanikule() throws Exception {
		uusAkt(0);
		Element loige = esimene("loige");
		kursor((Element) loige.getElementsByTagName("tavatekst").item(0), 3);
		// All three markers are added at the same cursor. The correction and the note marker
		// become children of the paragraph, with the note marker placed before the correction,
		// while the comment is placed right before the point.
		edt(() -> {
			editor.veaparandus("parandatud");
			editor.kommentaar("vaata üle");
			editor.normtehnMarkus("1", "märkus");
			return null;
		});
		Element punkt = esimene("punkt");
		assertSame(loige, esimene("veaparandus").getParentNode());
		assertSame(loige, esimene("normtehnmarkus").getParentNode());
		assertSame(esimene("veaparandus"), jargmine(esimene("normtehnmarkus")));
		assertSame(punkt, jargmine(esimene("kommentaar")));
		assertEquals("Tiina Tamm", esimene("kommentaar").getElementsByTagName("autor").item(0).getTextContent());
		assertEquals(XMLUtil.leiaEsimeneAlamelementNimeAbil("kommAeg", esimene("kommentaar")).getTextContent(),
				eu.elverio.editor.util.Util.teeKuupaevStr(new java.util.Date(), "yyyy-MM-dd"));
		// The note also creates a second normtehnmarkus, a block that holds the note text and sits
		// right before the lisa element.
		Element blokk = (Element) editor.getAktiivneDOMDokument().getElementsByTagName("normtehnmarkus").item(1);
		assertEquals("märkus", blokk.getElementsByTagName("normtehnmarkusTekst").item(0).getTextContent());
		assertEquals("lisa", jargmine(blokk).getNodeName());

		// Calling veaparandus with the cursor inside an existing correction replaces its text
		// instead of adding a second correction.
		kursor((Element) esimene("veaparandus").getElementsByTagName("veaparandusTekst").item(0), 2);
		edt(() -> {
			editor.veaparandus("uuesti");
			return null;
		});
		assertEquals(1, editor.getAktiivneDOMDokument().getElementsByTagName("veaparandus").getLength());
		assertEquals("uuesti", esimene("veaparandusTekst").getTextContent());
	}

	@Test
	void muutmismargeSeaduselJaMaarusel() throws Exception {
		// Index 0 is the law and index 1 the regulation. Regulation marks carry aktiNr and
		// valjaandja and law marks do not, and sulge ends each pass because lopp runs only once
		// per test.
		for (int liik = 0; liik < 2; liik++) {
			uusAkt(liik);
			Element paragrahv = esimene("paragrahv");
			kursor(esimene("paragrahvPealkiri"), 1);
			edt(() -> {
				// With the cursor in the heading, the mark becomes a child of paragrahv placed
				// before the first loige, and it has no joustumine child.
				editor.muutmismarge(vm("muudetud"), ElveRioToolkit.TEGEVUS_CREATE_MUUTMISMARGE);
				return null;
			});
			Element marge = esimene("muutmismarge");
			assertSame(paragrahv, marge.getParentNode());
			assertSame(esimene("loige"), jargmine(marge));
			assertEquals(liik == 0 ? 0 : 1, marge.getElementsByTagName("aktiNr").getLength());
			assertNull(XMLUtil.leiaEsimeneAlamelementNimeAbil("joustumine", marge));

			kursor(esimene("paragrahvPealkiri"), 1);
			edt(() -> {
				// An update rewrites the text but keeps the mark's id. The following delete gets
				// null and works from the cursor, which is still in the heading.
				editor.muutmismarge(vm("uuesti"), ElveRioToolkit.TEGEVUS_UPDATE_MUUTMISMARGE);
				return null;
			});
			assertEquals("uuesti", esimene("muutmismarge").getElementsByTagName("tavatekst").item(0).getTextContent());
			assertEquals(marge.getAttribute("id"), esimene("muutmismarge").getAttribute("id"));
			edt(() -> {
				editor.muutmismarge(null, ElveRioToolkit.TEGEVUS_DELETE_MUUTMISMARGE);
				return null;
			});
			assertNull(esimene("muutmismarge"));

			edt(() -> {
				editor.vastuvoetudMarge(vm(""));
				return null;
			});
			// The acceptance mark writes the act date into the metadata, and aktiNr only on the
			// regulation.
			assertEquals("2020-03-05", ElveRioToolkit.getMetaandmeVaartus("aktikuupaev", editor.getAktiivneDOMDokument()));
			assertEquals(liik == 0 ? null : "12", ElveRioToolkit.getMetaandmeVaartus("aktiNr", editor.getAktiivneDOMDokument()));

			kursor((Element) esimene("lisa").getElementsByTagName("tavatekst").item(0), 1);
			edt(() -> {
				// With null arguments and the cursor in the appendix text, a new mark is created
				// numbered 1; the second call, made from lisaNimi, updates the title text of that
				// same mark.
				editor.lisaMarge(null, null);
				return null;
			});
			Element lisaMarge = esimene("lisaMarge");
			assertEquals("1", lisaMarge.getElementsByTagName("lisaNr").item(0).getTextContent());
			assertEquals(liik == 0 ? 0 : 1, lisaMarge.getElementsByTagName("valjaandja").getLength());
			kursor(esimene("lisaNimi"), 1);
			edt(() -> {
				editor.lisaMarge("Lisa määrusele", "2");
				return null;
			});
			assertEquals("Lisa määrusele", lisaMarge.getElementsByTagName("tavatekst").item(0).getTextContent());
			// lisaNr is edited straight in the DOM so that the menu refresh can be shown to keep
			// the edited value.
			esimene("lisaNr").setTextContent("3");
			String tekstiId = ((Element) lisaMarge.getElementsByTagName("tavatekst").item(0)).getAttribute("id");
			menyy("Uuenda lisamärked");
			assertEquals("3", lisaMarge.getElementsByTagName("lisaNr").item(0).getTextContent());
			// Tavatekst jääb oma id-ga, aktiPealkirja id-d see ei saa.
			assertEquals(tekstiId, ((Element) lisaMarge.getElementsByTagName("tavatekst").item(0)).getAttribute("id"));
			assertNotEquals(((Element) lisaMarge.getElementsByTagName("aktiPealkiri").item(0)).getAttribute("id"), tekstiId);
			sulge();
		}
	}

	@Test
	void muudatusteJalgimine() throws Exception {
		uusAkt(0);
		kursor(tavatekst(), 8);
		// The inserted text is returned as its own element of type lisa.
		Element lisatud = edt(() -> editor.lisatudTekst(" uus"));
		assertEquals(" uus", lisatud.getTextContent());
		assertEquals("lisa", lisatud.getAttribute("tyyp"));
		Element tekst = tavatekst();
		vali(tekst, 0, 3);
		edt(() -> {
			// Deleting the selection at offsets 0 to 3 records a kustuta change of length 3. It
			// comes second in the list, after the earlier insertion.
			editor.kustutatudTekst();
			return null;
		});
		List<Muudatus> muudatused = ElveRioToolkit.getJalgiMuudatusedList(editor.getAktiivneDOMDokument());
		assertEquals(2, muudatused.size());
		assertEquals(lisatud.getAttribute("id"), muudatused.get(0).getElementId());
		assertEquals("kustuta", muudatused.get(1).getTyyp());
		assertEquals(3, muudatused.get(1).getPikkus());

		edt(() -> {
			// Removing a tracked insertion detaches its element, so the inserted text is gone and
			// one change remains.
			editor.eemaldaMuudatus(muudatused.get(0));
			return null;
		});
		assertNull(lisatud.getParentNode());
		assertEquals(1, ElveRioToolkit.getJalgiMuudatusedList(editor.getAktiivneDOMDokument()).size());
		// After the change block is removed the list is null, not empty; the deleted text stays
		// behind in a muutus element.
		menyy("Eemalda muudatuste blokk");
		assertNull(ElveRioToolkit.getJalgiMuudatusedList(editor.getAktiivneDOMDokument()));
		assertEquals("Käe", esimene("muutus").getTextContent());
	}

	@Test
	void paragrahvidKehtetuksJaElemendiTeisaldamine() throws Exception {
		uusAkt(0);
		edt(() -> {
			// Marking paragraphs 1 to 1 sets kehtiv to "0" on the number and replaces the text
			// with a fixed notice. A range that matches no paragraph only sets a message.
			editor.margiParagrahvidKehtetuks("1", "1");
			return null;
		});
		assertEquals("0", esimene("paragrahvNr").getAttribute("kehtiv"));
		assertEquals("[Käesolevast tekstist välja jäetud]", esimene("paragrahv").getElementsByTagName("tavatekst").item(0).getTextContent());
		edt(() -> {
			editor.margiParagrahvidKehtetuks("4", "6");
			return null;
		});
		assertEquals("Paragrahve 4 - 6 ei leitud.", editor.getTeade());

		// A fresh act undoes the invalidation before the cut and paste steps.
		sulge();
		uusAkt(0);
		Element punkt = esimene("punkt");
		Element paragrahv = esimene("paragrahv");
		kursor((Element) punkt.getElementsByTagName("tavatekst").item(0), 1);
		edt(() -> {
			// Cut and paste move the same node: the point ends up under paragrahv right after the
			// heading.
			editor.loika();
			return null;
		});
		kursor(esimene("paragrahvPealkiri"), 1);
		edt(() -> {
			editor.aseta();
			return null;
		});
		assertSame(paragrahv, punkt.getParentNode());
		assertSame(punkt, jargmine(esimene("paragrahvPealkiri")));

		// Teise akti laadimisel lõigatud element unustatakse: Aseta ei tee midagi.
		kursor((Element) punkt.getElementsByTagName("tavatekst").item(0), 1);
		edt(() -> {
			editor.loika();
			// Loading another document forgets the cut element, so the paste that follows has no
			// effect and the new act's point stays under loige.
			editor.uusDokument(ElveRioToolkit.getLubatudDokumentList().get(0));
			return null;
		});
		kursor(esimene("paragrahvPealkiri"), 1);
		edt(() -> {
			editor.aseta();
			return null;
		});
		assertEquals("loige", esimene("punkt").getParentNode().getNodeName());

		// Teise nimega lasteta elemendi alla teisaldamine viib elemendi sinna, koopiat ei jää.
		Element tyhi = editor.getAktiivneDOMDokument().createElement("loige");
		esimene("paragrahv").appendChild(tyhi);
		Element teisaldatav = esimene("punkt");
		ElveRioToolkit.vahetaElementAsukohtDokumendis(teisaldatav, tyhi);
		assertSame(tyhi, teisaldatav.getParentNode());
		assertEquals(1, editor.getAktiivneDOMDokument().getElementsByTagName("punkt").getLength());
	}

	@Test
	void metaandmeteHooldus() throws Exception {
		uusAkt(1);
		// Saving a version raises the metadata version from 1 to 2 and records the old number
		// under versiooniMuutus.
		menyy("Salvesta versioon");
		assertEquals("2", esimene("metaandmedVersioon").getTextContent());
		assertEquals("1", esimene("versiooniMuutus").getElementsByTagName("metaandmedVersioon").item(0).getTextContent());
		// Removing empty elements drops kehtivuseAlgus and vastuvoetud; filling in missing ones
		// brings them back with defaults, including the issuer.
		menyy("Eemalda tühjad");
		assertNull(esimene("kehtivuseAlgus"));
		assertNull(esimene("vastuvoetud"));
		menyy("Täienda puuduvad");
		assertNotNull(esimene("kehtivuseAlgus"));
		assertEquals("Vabariigi Valitsus", esimene("valjaandja").getTextContent());
		assertNotNull(esimene("versiooniMuutus"));
		// Both dates are set to an old value so the refresh visibly changes each of them to today.
		esimene("dokumentVersioonKuupaev").setTextContent("2000-01-01");
		esimene("metaandmedVersioonKuupaev").setTextContent("2000-01-01");
		menyy("Uuenda kuupäevad");
		String tana = eu.elverio.editor.util.Util.teeKuupaevStr(new java.util.Date(), "yyyy-MM-dd");
		assertEquals(tana, esimene("dokumentVersioonKuupaev").getTextContent());
		assertEquals(tana, esimene("metaandmedVersioonKuupaev").getTextContent());
		// The act must still validate after all these edits; the editor message is shown if it
		// does not.
		assertTrue(edt(() -> editor.valideeri()), editor.getTeade());
	}
}
