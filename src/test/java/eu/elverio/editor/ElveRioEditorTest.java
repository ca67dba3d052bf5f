/*
 * Drives the editor end to end the way a user would. Each test builds or opens an act, works
 * through the editor, its tree, its metadata table and its dialogs on the Swing thread, and then
 * checks the DOM document, the pane text or the status message. Each test gets its own temporary
 * directory for saved files. Every window is disposed after each test, so the next one starts with
 * none open. Dialog steps find their buttons by dialog title and button label.
 */
package eu.elverio.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.toedter.calendar.JDateChooser;

import eu.elverio.editor.util.Util;
import eu.elverio.editor.vaade.metaandmed.tabel.MetaandmedTabel;
import eu.elverio.editor.vaade.metaandmed.tabel.MetaandmedTabelMudel;
import eu.elverio.editor.vaade.sisukord.SisukordVaade;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.EeldefineeritudVaartusUtil;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Editori tööd (jobs 1-15) läbi ElveRioEditori, nagu kasutaja neid käivitab.
 */
class ElveRioEditorTest extends EditorTestAbi {

	/**
	 * JUnit creates and deletes this directory for each test, so saved files such as maarus.akt do
	 * not outlive the test that wrote them.
	 */
	@TempDir
	Path kataloog;

	@AfterEach
	void lopp() throws Exception {
		sulge();
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about ten seconds), for a visible editor window. Each
	 * check runs on the event thread, but the sleep stays off it, so pending window events can run
	 * between polls.
	 */
	private static ElveRioEditor ootaAken() throws Exception {
		for (int i = 0; i < 100; i++) {
			ElveRioEditor leitud = edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof ElveRioEditor && w.isVisible()) {
						return (ElveRioEditor) w;
					}
				}
				return null;
			});
			if (leitud != null) {
				return leitud;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Editori aken ei avanenud");
	}

	private <T> T komponent(Class<T> tyyp) {
		List<java.awt.Component> koik = new java.util.ArrayList<>();
		// Breadth-first: pop takes from the front and children are added at the back, so the
		// shallowest match under the content pane wins. Call it on the event thread; it returns
		// null when nothing matches.
		java.util.Deque<java.awt.Component> jarjekord = new java.util.ArrayDeque<>(List.of(editor.getContentPane()));
		while (!jarjekord.isEmpty()) {
			java.awt.Component c = jarjekord.pop();
			if (tyyp.isInstance(c)) {
				return tyyp.cast(c);
			}
			if (c instanceof java.awt.Container) {
				jarjekord.addAll(List.of(((java.awt.Container) c).getComponents()));
			}
		}
		return null;
	}

	@Test
	void kaivitusAvabAktiVoiUueAktiPuuVaateJaMetaandmetega() throws Exception {
		// Saves a regulation first, so main has a real act file to open.
		uusAkt(1);
		String fail = kataloog.resolve("maarus.akt").toString();
		edt(() -> {
			editor.salvesta(fail);
			return null;
		});
		sulge();

		// With one path argument, the window that main shows must hold the saved regulation, a
		// status starting with "Avatud: ", at least four tree rows and more than ten metadata
		// rows.
		ElveRioEditor.main(new String[] { fail });
		editor = ootaAken();
		assertEquals("maarus", ElveRioToolkit.getMetaandmeVaartus("dokumentLiik", editor.getAktiivneDOMDokument()));
		assertTrue(editor.getTeade().startsWith("Avatud: "));
		// The title may appear as plain text or with ä written as numeric references, so either
		// form passes.
		assertTrue(editor.getHTML().contains("Määruse pealkiri") || editor.getHTML().contains("M&#228;&#228;ruse pealkiri"));
		assertTrue(edt(() -> komponent(JTree.class).getRowCount()) >= 4);
		assertTrue(edt(() -> komponent(MetaandmedTabel.class).getRowCount()) > 10);
		sulge();

		// With no arguments, a new law is expected: version "1" and a globaalID equal to the root
		// element's id.
		ElveRioEditor.main(new String[0]);
		editor = ootaAken();
		assertEquals("seadus", ElveRioToolkit.getMetaandmeVaartus("dokumentLiik", editor.getAktiivneDOMDokument()));
		assertEquals("1", ElveRioToolkit.getMetaandmeVaartus("dokumentVersioon", editor.getAktiivneDOMDokument()));
		assertEquals(editor.getAktiivneDOMDokument().getDocumentElement().getAttribute("id"),
				ElveRioToolkit.getMetaandmeVaartus("globaalID", editor.getAktiivneDOMDokument()));
	}

	@Test
	void avamiseVeadJatavadAktiAlles() throws Exception {
		uusAkt(0);
		Element juur = editor.getAktiivneDOMDokument().getDocumentElement();
		// A missing file must return false and put its full path into the status message.
		assertFalse(edt(() -> editor.avaFail(kataloog.resolve("puudub.akt").toString())));
		assertEquals("Faili ei õnnestunud avada õigusaktina: " + kataloog.resolve("puudub.akt"), editor.getTeade());
		// A well-formed XML file whose root is not an act is refused as well; assertSame proves
		// the active document object was kept rather than reloaded.
		java.nio.file.Files.writeString(kataloog.resolve("muu.xml"), "<muu><skeemiNimi>x.xsd</skeemiNimi></muu>");
		assertFalse(edt(() -> editor.avaFail(kataloog.resolve("muu.xml").toString())));
		assertSame(juur, editor.getAktiivneDOMDokument().getDocumentElement());
	}

	@Test
	void salvestamineEemaldabAvaldamiselSeisundiJaFailAvanebUuesti() throws Exception {
		uusAkt(0);
		// The suggested name joins the title with today's date as ddMMyyyy; on 5 March 2020 it
		// would be Seaduse_pealkiri_05032020.akt.
		assertEquals("Seaduse_pealkiri_" + Util.teeKuupaevStr(new Date(), "ddMMyyyy") + ".akt", editor.soovitatudFailiNimi());
		String fail = kataloog.resolve("seadus.akt").toString();
		edt(() -> {
			editor.salvesta(fail);
			return null;
		});
		// After a first save, the seisund element is still present.
		assertNotNull(esimene("seisund"));

		// Edits go straight into the DOM. Switching dokumentEtapp to avaldamine should make the
		// next save drop seisund, while the edited title survives the reopen.
		esimene("dokumentEtapp").setTextContent("avaldamine");
		esimene("pealkiri").setTextContent("Muudetud seadus");
		edt(() -> {
			editor.salvesta(fail);
			return editor.avaFail(fail);
		});
		assertNull(esimene("seisund"));
		assertEquals("Muudetud seadus", esimene("pealkiri").getTextContent());
		assertEquals("avaldamine", ElveRioToolkit.getMetaandmeVaartus("dokumentEtapp", editor.getAktiivneDOMDokument()));
	}

	@Test
	void valideerimineTeatabMolemadTulemused() throws Exception {
		uusAkt(0);
		assertTrue(edt(() -> editor.valideeri()));
		assertEquals("Dokument vastab struktuurile.", editor.getTeade());
		// A fresh law is valid. Non-numeric text in dokumentVersioon must fail validation and
		// appear at the start of the error message.
		esimene("dokumentVersioon").setTextContent("esimene");
		assertFalse(edt(() -> editor.valideeri()));
		assertTrue(editor.getTeade().startsWith("Dokument ei vasta ettenähtud struktuurile! Sisestatud väärtus: esimene"));
	}

	@Test
	void tagasivotmineEemaldabViimaseLisatudElemendi() throws Exception {
		uusAkt(0);
		// Puts the caret inside "kohustused" right after "kohu". lisatudTekst returns the new
		// change element, already attached to the DOM.
		valiPaanis("kohustused", 4, 4);
		Element muutus = edt(() -> editor.lisatudTekst("uus"));
		assertNotNull(muutus.getParentNode());
		// The pane HTML names the element's span by its id plus "_1", the same id that spanAlgus
		// looks up.
		assertTrue(editor.getHTML().contains(muutus.getAttribute("id") + "_1"));
		edt(() -> {
			editor.votaTagasi();
			return null;
		});
		// Undo must detach the element and remove every trace of its id from the HTML, restoring
		// the original wording. The second argument prints the pane text if the check fails.
		assertNull(muutus.getParentNode());
		assertFalse(editor.getHTML().contains(muutus.getAttribute("id")));
		assertTrue(paaniTekst().contains("õigused ja kohustused;"), paaniTekst());
	}

	@Test
	void nummerdamineJaOigekirjaKontroll() throws Exception {
		uusAkt(0);
		// Sets a wrong number so renumbering has something to correct: 7 becomes 1, and kuvatavNr
		// is rebuilt as "§ 1. ".
		esimene("paragrahvNr").setTextContent("7");
		edt(() -> {
			editor.nummerda();
			return null;
		});
		assertEquals("1", esimene("paragrahvNr").getTextContent());
		assertEquals("§ 1. ", ((Element) esimene("paragrahv").getElementsByTagName("kuvatavNr").item(0)).getTextContent());

		assertTrue(edt(() -> editor.oigekirjaKontroll()).isEmpty());
		// Inserting at offset 8 keeps the original space, which gives two spaces and one unknown
		// merged word.
		kursor(esimene("tavatekst"), 8);
		edt(() -> {
			editor.lisaStringJooksvalePositsioonile("vigasõna ");
			return null;
		});
		assertEquals("Käesolevvigasõna  seadus sätestab:", esimene("tavatekst").getTextContent());
		assertEquals(List.of("Käesolevvigasõna"), edt(() -> editor.oigekirjaKontroll()));
		assertEquals("Tundmatud sõnad: Käesolevvigasõna", editor.getTeade());
		// Sõna sees olev viide: osad loetakse kokku nagu paanis.
		valiPaanis("kohustused", 4, 6);
		// A link over "st" splits kohustused around the link element; the check must still report
		// only the earlier unknown word.
		edt(() -> {
			editor.lisaViide("st", "https://www.riigiteataja.ee", "");
			return null;
		});
		assertEquals(List.of("Käesolevvigasõna"), edt(() -> editor.oigekirjaKontroll()));
	}

	@Test
	void sisukordJaKursorLiiguvadKoos() throws Exception {
		uusAkt(0);
		JTree puu = edt(() -> komponent(JTree.class));
		Element paragrahv = esimene("paragrahv");
		// Finds the tree row whose node text mentions reguleerimisala; -1 means it was not found.
		int rida = edt(() -> {
			for (int i = 0; i < puu.getRowCount(); i++) {
				Object o = ((DefaultMutableTreeNode) puu.getPathForRow(i).getLastPathComponent()).getUserObject();
				if (o.toString().contains("reguleerimisala")) {
					return i;
				}
			}
			return -1;
		});
		edt(() -> {
			puu.setSelectionRow(rida);
			return null;
		});
		// Selecting that row must report the first paragraph as selected and move the caret to the
		// start of the pane element named reg_ plus the paragraph's id.
		assertSame(paragrahv, editor.getSisukordVaade().getPuustValitudElement());
		javax.swing.text.html.HTMLDocument hd = (javax.swing.text.html.HTMLDocument) editor.getEditorPane().getDocument();
		assertEquals(hd.getElement("reg_" + paragrahv.getAttribute("id")).getStartOffset(), editor.getEditorPane().getCaretPosition());

		Element punkt = esimene("punkt");
		// The link also works the other way: a caret in the first point's text selects that
		// point's tree node, labelled "Punkt 1".
		kursor((Element) punkt.getElementsByTagName("tavatekst").item(0), 3);
		assertSame(punkt, editor.getSisukordVaade().getPuustValitudElement());
		assertEquals("Punkt 1", puu.getSelectionPath().getLastPathComponent().toString());

		// Kahe paragrahviga akt, § 1 kokku pandud: kursor valib ikka oma elemendi sõlme.
		Element teine = (Element) paragrahv.cloneNode(true);
		// Ids are removed from the copy and from all its descendants, so it does not repeat the
		// original's ids. The live NodeList is unaffected, because removing attributes does not
		// change which elements it holds.
		teine.removeAttribute("id");
		org.w3c.dom.NodeList alamad = teine.getElementsByTagName("*");
		for (int i = 0; i < alamad.getLength(); i++) {
			((Element) alamad.item(i)).removeAttribute("id");
		}
		paragrahv.getParentNode().appendChild(teine);
		String fail = kataloog.resolve("kaks.akt").toString();
		// Saving and reopening replaces the DOM document, so later lookups go through
		// getAktiivneDOMDokument. Row 1 is collapsed before the caret moves.
		edt(() -> {
			editor.salvesta(fail);
			editor.avaFail(fail);
			puu.collapseRow(1);
			return null;
		});
		// item(1) is the second loige in document order.
		Element loige2 = (Element) editor.getAktiivneDOMDokument().getElementsByTagName("loige").item(1);
		kursor((Element) loige2.getElementsByTagName("tavatekst").item(0), 3);
		assertSame(loige2, editor.getSisukordVaade().getPuustValitudElement());
		// Muudatuse järel on puu valikuta, ka valitud element on tühi.
		edt(() -> {
			editor.nummerda();
			return null;
		});
		assertNull(editor.getSisukordVaade().getPuustValitudElement());

		// Enne esimest init'i ei ole midagi valida.
		SisukordVaade uus = edt(() -> new SisukordVaade(editor, new javax.swing.JPanel(), false));
		edt(() -> {
			uus.selekteeriKasutajaObjektPuus(loige2);
			return null;
		});
		assertNull(uus.getPuustValitudElement());
	}

	/**
	 * Linear search by element name over the model rows; it returns -1 when the name is absent,
	 * which the test asserts for an unknown name.
	 */
	private int metaRida(MetaandmedTabel tabel, String nimi) {
		MetaandmedTabelMudel mudel = (MetaandmedTabelMudel) tabel.getModel();
		for (int i = 0; i < mudel.getRowCount(); i++) {
			if (nimi.equals(mudel.getRowObjekt(i).getElementNimi())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	void metaandmeteTabelKuvabJaMuudabReegliteJargi() throws Exception {
		uusAkt(1);
		MetaandmedTabel tabel = edt(() -> komponent(MetaandmedTabel.class));
		// Column 0 shows the description rather than the element name.
		assertEquals("Menetlusetapp", edt(() -> tabel.getValueAt(metaRida(tabel, "dokumentEtapp"), 0)));
		int valjaandja = metaRida(tabel, "valjaandja");
		// Asking for the valjaandja editor twice must still give three choices, so repeated
		// requests do not add duplicate items.
		for (int i = 0; i < 2; i++) {
			assertEquals(3, edt(() -> ((JComboBox<?>) tabel.getCellEditor(valjaandja, 1).getTableCellEditorComponent(tabel, tabel.getValueAt(valjaandja, 1), true,
					valjaandja, 1))
					.getItemCount()));
		}
		assertEquals(-1, metaRida(tabel, "tundmatu"));
		// skeemiNimi is read-only, while aktiNr is editable.
		assertFalse(edt(() -> tabel.isCellEditable(metaRida(tabel, "skeemiNimi"), 1)));
		assertTrue(edt(() -> tabel.isCellEditable(metaRida(tabel, "aktiNr"), 1)));

		edt(() -> {
			JTextField tekst = (JTextField) tabel.getCellEditor(metaRida(tabel, "aktiNr"), 1).getTableCellEditorComponent(tabel, "", true,
					metaRida(tabel, "aktiNr"), 1);
			tekst.setText("42");
			// The value is written when focus is lost, so each focus listener is called directly
			// with a FOCUS_LOST event instead of moving real focus.
			for (FocusListener l : tekst.getFocusListeners()) {
				l.focusLost(new FocusEvent(tekst, FocusEvent.FOCUS_LOST));
			}
			return null;
		});
		assertEquals("42", esimene("aktiNr").getTextContent());

		edt(() -> {
			int r = metaRida(tabel, "kehtivuseAlgus");
			// Setting the chooser's date is enough to store it: the DOM gets 2020-03-05, and the
			// renderer then shows it as 05.03.2020.
			JDateChooser valija = (JDateChooser) tabel.getCellEditor(r, 1).getTableCellEditorComponent(tabel, null, true, r, 1);
			valija.setDate(Util.teeKuupaev("05.03.2020", "dd.MM.yyyy"));
			return null;
		});
		assertEquals("2020-03-05", esimene("kehtivuseAlgus").getTextContent());
		assertEquals("05.03.2020", edt(() -> {
			int r = metaRida(tabel, "kehtivuseAlgus");
			return ((javax.swing.JLabel) tabel.prepareRenderer(tabel.getCellRenderer(r, 1), r, 1)).getText();
		}));

		// Etapi valik: staatus saab etapi esimese staatuse ja küsitakse metaandmete versiooni salvestamist.
		SwingUtilities.invokeLater(() -> {
			// This is posted with invokeLater because choosing a stage opens a modal question.
			// Inside invokeAndWait, that dialog would block the test thread until it closed.
			int r = metaRida(tabel, "dokumentEtapp");
			@SuppressWarnings("unchecked")
			JComboBox<String> etapp = (JComboBox<String>) tabel.getCellEditor(r, 1).getTableCellEditorComponent(tabel, tabel.getValueAt(r, 1), true, r, 1);
			etapp.setSelectedItem("vastuvõtmismenetlus");
		});
		JButton jah = null;
		// Polls up to 100 times, 100 ms apart, for a visible Info dialog with a Jah button. If
		// none appears, nupp stays null and the click below throws.
		for (int i = 0; i < 100 && jah == null; i++) {
			Thread.sleep(100);
			jah = edt(() -> dialoogis("Info", JButton.class).stream().filter(b -> "Jah".equals(b.getText())).findFirst().orElse(null));
		}
		JButton nupp = jah;
		edt(() -> {
			nupp.doClick();
			return null;
		});
		// An empty task on the event thread returns only after the events queued before it, such
		// as those from the click, have run.
		edt(() -> null);
		// After Jah, the chosen stage is stored, the status becomes vastuvõetud, seisund is gone,
		// metaandmedVersioon becomes 2, and versiooniMuutus keeps the previous stage and status.
		assertEquals("vastuvõtmismenetlus", esimene("dokumentEtapp").getTextContent());
		assertEquals("vastuvõetud", esimene("dokumentStaatus").getTextContent());
		assertNull(esimene("seisund"));
		assertEquals("2", esimene("metaandmedVersioon").getTextContent());
		assertEquals("koostamine", esimene("versiooniMuutus").getElementsByTagName("dokumentEtapp").item(0).getTextContent());
		assertEquals("koostamisel", esimene("versiooniMuutus").getElementsByTagName("dokumentStaatus").item(0).getTextContent());

		// Etapp, mida määruse reeglid ei tunne: staatuse valik on tühi.
		esimene("dokumentEtapp").setTextContent("menetlus Riigikogus");
		assertEquals(0, edt(() -> {
			int r = metaRida(tabel, "dokumentStaatus");
			return ((JComboBox<?>) tabel.getCellEditor(r, 1).getTableCellEditorComponent(tabel, tabel.getValueAt(r, 1), true, r, 1)).getItemCount();
		}));
	}

	@Test
	void erimarkLisatakseKursoriKohale() throws Exception {
		uusAkt(0);
		// Offset 8 is right after "Käesolev", where the chosen table character should land.
		kursor(esimene("tavatekst"), 8);
		edt(() -> {
			new eu.elverio.editor.vaade.tegevused.TegevusedVaade(editor).tegevusedKuvaErimarkideValik();
			JTable tabel = dialoogis("Erimärgid", JTable.class).get(0);
			java.awt.Rectangle lahter = tabel.getCellRect(0, 0, true);
			// A synthetic double click (click count 2) two pixels inside cell 0,0, handed straight
			// to each mouse listener instead of being posted to the event queue. The expected text
			// shows that the character is §.
			MouseEvent klikk = new MouseEvent(tabel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, lahter.x + 2, lahter.y + 2, 2, false);
			for (java.awt.event.MouseListener l : tabel.getMouseListeners()) {
				l.mouseClicked(klikk);
			}
			return null;
		});
		assertEquals("Käesolev§ seadus sätestab:", esimene("tavatekst").getTextContent());
		assertTrue(editor.getEditorPane().getCaretPosition() > 0);
	}

	/**
	 * Clicks the first button with that label in the visible dialog of that title; get throws
	 * NoSuchElementException if there is no such button.
	 */
	private void vajuta(String dialoog, String nupp) throws Exception {
		edt(() -> {
			dialoogis(dialoog, JButton.class).stream().filter(b -> nupp.equals(b.getText())).findFirst().get().doClick();
			return null;
		});
	}

	@Test
	void allkirjastajadJaAlgatusmarge() throws Exception {
		uusAkt(0);
		eu.elverio.editor.vaade.tegevused.TegevusedVaade tegevused = edt(() -> new eu.elverio.editor.vaade.tegevused.TegevusedVaade(editor));
		edt(() -> {
			tegevused.tegevusedKuvaAllkirjastajaValikuRakendamine();
			return null;
		});
		// Rakenda applies the predefined signers: the first name Mari comes from that
		// configuration, and allkiri must sit two siblings after sisu.
		vajuta("Allkirjastajad", "Rakenda");
		sulge();
		assertEquals("Mari", ((Element) esimene("allkiri").getElementsByTagName("eesnimi").item(0)).getTextContent());
		assertEquals("sisu", ((Element) esimene("allkiri").getPreviousSibling().getPreviousSibling()).getNodeName());

		// The explanatory-note and annex variants must put their signer elements under seletuskiri
		// and lisa.
		edt(() -> {
			tegevused.tegevusedKuvaAllkirjastajaValikuRakendamineSeletuskiri();
			return null;
		});
		vajuta("Allkirjastajad", "Rakenda");
		sulge();
		assertEquals("seletuskiri", esimene("seletuskiriAllkirjastaja").getParentNode().getNodeName());

		edt(() -> {
			tegevused.tegevusedKuvaAllkirjastajaValikuRakendamineLisa();
			return null;
		});
		vajuta("Allkirjastajad", "Rakenda");
		sulge();
		assertEquals("lisa", esimene("lisaAllkirjastaja").getParentNode().getNodeName());

		// Eeldefineeritud allkirjastajateta ei tee Rakenda midagi.
		Path koopia = kataloog.resolve("vaartused.properties");
		// A values file with an empty ALLKIRJASTAJA entry. The static path is swapped and the
		// cached properties field is cleared through reflection, so the next read loads this file.
		java.nio.file.Files.writeString(koopia, "ALLKIRJASTAJA=\n");
		String algne = EeldefineeritudVaartusUtil.EELDEFINEERITUD_VAARTUS_FAIL;
		java.lang.reflect.Field vahemalu = EeldefineeritudVaartusUtil.class.getDeclaredField("properties");
		vahemalu.setAccessible(true);
		EeldefineeritudVaartusUtil.EELDEFINEERITUD_VAARTUS_FAIL = koopia.toString();
		vahemalu.set(null, null);
		try {
			for (Runnable dialoog : List.<Runnable> of(tegevused::tegevusedKuvaAllkirjastajaValikuRakendamine,
					tegevused::tegevusedKuvaAllkirjastajaValikuRakendamineSeletuskiri, tegevused::tegevusedKuvaAllkirjastajaValikuRakendamineLisa)) {
				edt(() -> {
					dialoog.run();
					return null;
				});
				vajuta("Allkirjastajad", "Rakenda");
				sulge();
			}
		} finally {
			// The path is restored and the cache cleared again, even when a step failed, so later
			// reads load the real values.
			EeldefineeritudVaartusUtil.EELDEFINEERITUD_VAARTUS_FAIL = algne;
			vahemalu.set(null, null);
		}
		// With no signers configured, Rakenda added nothing: there is still one allkiri and one
		// lisaAllkirjastaja.
		assertEquals(1, editor.getAktiivneDOMDokument().getElementsByTagName("allkiri").getLength());
		assertEquals(1, editor.getAktiivneDOMDokument().getElementsByTagName("lisaAllkirjastaja").getLength());

		edt(() -> {
			// Passing null opens the dialog for a new initiation note.
			tegevused.tegevusedKuvaAlgatusmarkeRakendamine(null);
			dialoogis("Algatusmärge", JTextField.class).get(0).setText("Vabariigi Valitsus");
			return null;
		});
		vajuta("Algatusmärge", "Salvesta");
		sulge();
		Element marge = esimene("algatusmarge");
		assertEquals("Vabariigi Valitsus", marge.getElementsByTagName("algataja").item(0).getTextContent());
		edt(() -> {
			// Passing the existing element must prefill its algataja and, after Salvesta, change
			// it in place instead of adding a second algatusmarge. A failed assertion inside edt
			// is an Error, so it surfaces wrapped by invokeAndWait.
			tegevused.tegevusedKuvaAlgatusmarkeRakendamine(marge);
			JTextField algataja = dialoogis("Algatusmärge", JTextField.class).get(0);
			assertEquals("Vabariigi Valitsus", algataja.getText());
			algataja.setText("Riigikogu");
			return null;
		});
		vajuta("Algatusmärge", "Salvesta");
		assertEquals(1, editor.getAktiivneDOMDokument().getElementsByTagName("algatusmarge").getLength());
		assertEquals("Riigikogu", marge.getElementsByTagName("algataja").item(0).getTextContent());
	}

	@Test
	void eeldefineeritudVaartusteHaldusAvanebNeljaSakiga() throws Exception {
		uusAkt(0);
		edt(() -> {
			new eu.elverio.editor.vaade.tegevused.TegevusedVaade(editor).tegevusedKuvaEeldefineeritudVaartusedHaldus(0);
			return null;
		});
		JTabbedPane sakid = edt(() -> dialoogis("Eeldefineeritud väärtuste haldus", JTabbedPane.class).get(0));
		// The fourth tab holds the user settings. The fourth table in pre-order is its table,
		// which must be editable only in the value column.
		assertEquals("Kasutaja seaded", sakid.getTitleAt(3));
		JTable seaded = edt(() -> dialoogis("Eeldefineeritud väärtuste haldus", JTable.class).get(3));
		assertEquals(".", seaded.getValueAt(0, 1));
		assertFalse(seaded.isCellEditable(0, 0));
		assertTrue(seaded.isCellEditable(0, 1));
	}
}
