/*
 * Hosts a Swing editor for a legal act held as a DOM document. The document is rendered to HTML
 * through the XSL file mapped to its schema name and shown read-only, beside a table-of-contents
 * tree and a metadata panel. Menu actions find their target XML element from the caret or the tree
 * selection, change the DOM through ElveRioToolkit or Arireegel, and then call updateEditor to
 * re-render and rebuild the tree. The caret is mapped to XML through span ids in the rendered
 * HTML. The kursorSeadmine flag stops the caret listener and setCursor from triggering each other
 * while the view changes. A document must be loaded with uusDokument or avaFail before any action
 * runs.
 */
package eu.elverio.editor;

import ee.jalnerex.elverio.konverter.html.HTMLRTFFilter;

import eu.elverio.editor.cache.CacheLisaElement;
import eu.elverio.editor.mudel.LubatudDokument;
import eu.elverio.editor.mudel.OigusaktFail;
import eu.elverio.editor.pdf.XMLHandler;
import eu.elverio.editor.trackmanager.model.Muudatus;
import eu.elverio.editor.undomanager.ElveRioUndoManager;
import eu.elverio.editor.undomanager.model.UndoRedoElement;
import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.WindowUtilities;
import eu.elverio.editor.util.XMLUtil;
import eu.elverio.editor.util.mudel.ValideerimineViga;
import eu.elverio.editor.vaade.metaandmed.MetaandmedVaade;
import eu.elverio.editor.vaade.sisukord.SisukordVaade;
import eu.elverio.editor.vaade.speller.OigekirjaKontroll;
import eu.elverio.editor.vaade.tegevused.TegevusedVaade;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.EeldefineeritudVaartusUtil;
import eu.elverio.oigusakt.VastuvoetudMarge;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Õigusakti editori aken: sisukord, akti HTML vaade, metaandmed ja teadete rida. Menüüd käivitavad
 * ElveRioToolkit'i, Arireegel'i ja vaadete tegevused aktiivsel dokumendil.
 */
public class ElveRioEditor extends JFrame implements IElveRioEditorVaade {
	private static final long serialVersionUID = 1L;

	/**
	 * Struktuuriüksused, mida sisukord näitab ja millele märked lisatakse.
	 */
	private static final Set<String> STRUKTUURIYKSUSED = Set.of("osa", "peatykk", "jagu", "jaotis", "alljaotis", "paragrahv", "loige", "punkt",
			"alampunkt", "lisa", "seletuskiri", "lisaPealkiri", "lisaSisu", "preambul", "nimi");

	/**
	 * Ühe teksti osad, mis kuvatakse reas üksteise järel (nagu XSL-is).
	 */
	private static final Set<String> TEKSTI_OSAD = Set.of("tavatekst", "viide", "kuvatavTekst", "b", "i", "u", "sup", "sub", "muutus");

	/**
	 * Null until uusDokument or avaFail loads a document; nearly every action and updateEditor
	 * dereference it. Loading replaces it as a whole.
	 */
	private Document aktiivneDokument;
	/**
	 * Null for a document created from a template; Salvesta then offers soovitatudFailiNimi
	 * instead.
	 */
	private String aktiivneFailNimi;
	private final JEditorPane editorPane = new JEditorPane();
	private final JLabel teadeRida = new JLabel(" ");
	private final SisukordVaade sisukordVaade;
	private final MetaandmedVaade metaandmedVaade;
	private final TegevusedVaade tegevusedVaade;
	/**
	 * Receives UndoRedoElement entries from lisatudTekst and from views through addToUndolist;
	 * votaTagasi undoes the latest one and re-renders.
	 */
	private final ElveRioUndoManager undoManager = new ElveRioUndoManager();
	/**
	 * Reset on every load, so ids recorded through addAvatudLisaId refer only to the current
	 * document.
	 */
	private final CacheLisaElement cacheLisaElement = new CacheLisaElement();
	/**
	 * Maps between offsets in the rendered HTML document and the span elements whose ids identify
	 * XML elements.
	 */
	private final ElveRioHTMLTextAction htmlTextAction = new ElveRioHTMLTextAction("ElveRioEditor");
	/**
	 * Kursor ja sisukorra valik liiguvad teineteise järel; see lipp katkestab ringi.
	 */
	private boolean kursorSeadmine;
	/**
	 * Element chosen by loika and waiting for aseta; cleared on load and after each paste.
	 */
	private Element loigatudElement;

	/**
	 * The views receive this frame so they can call back through IElveRioEditorVaade. The
	 * constructor loads no document, so the caller must load one before showing the window. The
	 * pane is read-only, so every text change goes through the DOM and is then re-rendered.
	 */
	public ElveRioEditor() {
		super("ElveRio õigusakti editor");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		JPanel sisukordPanel = new JPanel();
		sisukordVaade = new SisukordVaade(this, sisukordPanel, true);

		JPanel metaandmedPanel = new JPanel(new GridLayout(1, 1));
		metaandmedVaade = new MetaandmedVaade(this, metaandmedPanel);

		tegevusedVaade = new TegevusedVaade(this);

		editorPane.setEditorKit(new HTMLEditorKit());
		editorPane.setEditable(false);
		// The caret is shown explicitly because the pane is not editable, yet the caret still
		// marks where insert actions apply.
		editorPane.getCaret().setVisible(true);
		// Every caret move, including the ones updateEditor and setCursor make, reaches this
		// listener; the kursorSeadmine flag filters out the programmatic moves.
		editorPane.addCaretListener(e -> selekteeriKursoriElementPuus());

		// The editor takes 70% of any extra width and the metadata panel takes the remaining 30%.
		JSplitPane parem = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(editorPane), metaandmedPanel);
		parem.setResizeWeight(0.7);
		// The tree takes 20% of extra width; the rest goes to the editor and metadata split.
		JSplitPane jaotus = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, sisukordPanel, parem);
		jaotus.setResizeWeight(0.2);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jaotus, BorderLayout.CENTER);
		getContentPane().add(teadeRida, BorderLayout.SOUTH);
		setJMenuBar(teeMenyy());
		setPreferredSize(new Dimension(1200, 800));
		pack();
	}

	/**
	 * Käivitab editori: akti fail käsurealt või uus akt esimese lubatud liigi mallist.
	 */
	public static void main(String[] args) {
		// Set before any component is created so that every component is built with the native
		// look and feel.
		WindowUtilities.setNativeLookAndFeel();
		// The window is built and the document loaded on the event dispatch thread, as Swing
		// requires.
		SwingUtilities.invokeLater(() -> {
			ElveRioEditor editor = new ElveRioEditor();
			if (args.length > 0) {
				editor.avaFail(args[0]);
			} else {
				// With no argument, the first allowed document type's template is used; its schema
				// comes from the same LubatudDokument entry.
				editor.uusDokument(ElveRioToolkit.getLubatudDokumentList().get(0));
			}
			editor.setVisible(true);
		});
	}

	/**
	 * Each item is registered through lisa, which clears the status row before the action runs.
	 * The dialogs are chained: a cancelled prompt returns null, the following prompts are skipped,
	 * and the final guard stops the action.
	 */
	private JMenuBar teeMenyy() {
		JMenuBar menyy = new JMenuBar();

		JMenu fail = new JMenu("Fail");
		lisa(fail, "Uus", e -> {
			List<LubatudDokument> liigid = ElveRioToolkit.getLubatudDokumentList();
			String[] nimed = liigid.stream().map(LubatudDokument::getKuvatavNimi).toArray(String[]::new);
			// Cancel returns null, which matches no display name, so no document is created.
			Object valik = JOptionPane.showInputDialog(this, "Õigusakti liik:", "Uus õigusakt", JOptionPane.QUESTION_MESSAGE, null, nimed, nimed[0]);
			for (LubatudDokument ld : liigid) {
				if (ld.getKuvatavNimi().equals(valik)) {
					uusDokument(ld);
				}
			}
		});
		lisa(fail, "Ava", e -> {
			JFileChooser fc = new JFileChooser(EeldefineeritudVaartusUtil.getKodukataloog());
			fc.setFileFilter(new FileNameExtensionFilter("Õigusaktid (.akt, .xml)", "akt", "xml"));
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				avaFail(fc.getSelectedFile().getPath());
			}
		});
		lisa(fail, "Salvesta", e -> {
			JFileChooser fc = new JFileChooser(EeldefineeritudVaartusUtil.getKodukataloog());
			// Pre-fills the chooser with the current path, or with a name built from the act's
			// title and type for an unsaved document.
			fc.setSelectedFile(new File(aktiivneFailNimi != null ? aktiivneFailNimi : soovitatudFailiNimi()));
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				salvesta(fc.getSelectedFile().getPath());
			}
		});
		lisa(fail, "Valideeri", e -> valideeri());
		lisa(fail, "PDF", e -> {
			JFileChooser fc = new JFileChooser(EeldefineeritudVaartusUtil.getKodukataloog());
			// Replaces the act extension constant in the suggested name with .pdf to build the
			// default PDF name.
			fc.setSelectedFile(new File(soovitatudFailiNimi().replace(Arireegel.FAILI_LAIEND_AKT, ".pdf")));
			if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
				ekspordiPdf(fc.getSelectedFile().getPath());
			}
		});
		lisa(fail, "Välju", e -> dispose());
		menyy.add(fail);

		JMenu muuda = new JMenu("Muuda");
		lisa(muuda, "Võta tagasi", e -> votaTagasi());
		lisa(muuda, "Nummerda", e -> nummerda());
		lisa(muuda, "Õigekirja kontroll", e -> oigekirjaKontroll());
		lisa(muuda, "Märgi paragrahvid kehtetuks", e -> {
			String alates = kysi("Paragrahvist:");
			// The second prompt runs only when the first was not cancelled.
			String kuni = alates == null ? null : kysi("Paragrahvini:");
			// A non-empty kuni implies that alates was not null, so trimming alates is safe here.
			if (!Util.isEmpty(kuni)) {
				margiParagrahvidKehtetuks(alates.trim(), kuni.trim());
			}
		});
		lisa(muuda, "Lõika", e -> loika());
		lisa(muuda, "Aseta", e -> aseta());
		menyy.add(muuda);

		JMenu lisaMenyy = new JMenu("Lisa");
		lisa(lisaMenyy, "Viide", e -> {
			// When text is selected, it becomes the link text and the text prompt is skipped.
			String valik = editorPane.getSelectedText();
			String tekst = Util.isEmpty(valik) ? kysi("Viite tekst:") : valik;
			String uri = tekst == null ? null : kysi("Viite aadress (URL), tühi sisemise viite korral:");
			// An empty address means an internal link, so an element id is requested; an external
			// link passes an empty id. Cancelling the id prompt yields null and the guard below
			// stops the action.
			String id = uri != null && Util.isEmpty(uri) ? kysi("Viidatava elemendi id:") : "";
			if (!Util.isEmpty(tekst) && uri != null && id != null) {
				lisaViide(tekst, uri, id);
			}
		});
		lisa(lisaMenyy, "Muuda viidet", e -> {
			String tekst = kysi("Viite tekst:");
			String uri = tekst == null ? null : kysi("Viite aadress (URL):");
			if (!Util.isEmpty(tekst) && !Util.isEmpty(uri)) {
				muudaViide(tekst, uri, false);
			}
		});
		lisa(lisaMenyy, "Muuda sisemist viidet", e -> {
			String tekst = kysi("Viite tekst:");
			String id = tekst == null ? null : kysi("Viidatava elemendi id:");
			if (!Util.isEmpty(tekst) && !Util.isEmpty(id)) {
				muudaViide(tekst, id, true);
			}
		});
		lisa(lisaMenyy, "Fail", e -> {
			JFileChooser fc = new JFileChooser(EeldefineeritudVaartusUtil.getKodukataloog());
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				// The user chooses one of the toolkit's two display modes: embedded in the text or
				// shown as a link.
				Object[] kuvamised = { ElveRioToolkit.FAIL_KUVAMINE_TEKSTIS, ElveRioToolkit.FAIL_KUVAMINE_VIITENA };
				Object kuvamine = JOptionPane.showInputDialog(this, "Faili kuvamine:", "Fail", JOptionPane.QUESTION_MESSAGE, null, kuvamised, kuvamised[0]);
				if (kuvamine != null) {
					lisaFail(fc.getSelectedFile(), (String) kuvamine);
				}
			}
		});
		// Each item wraps the selected text in the named formatting element through lisaKujundus.
		lisa(lisaMenyy, "Rasvane", e -> lisaKujundus(IElveRioEditorKonstant.ELEMENT_BOLD));
		lisa(lisaMenyy, "Kaldkiri", e -> lisaKujundus(IElveRioEditorKonstant.ELEMENT_ITALIC));
		lisa(lisaMenyy, "Allajoonitud", e -> lisaKujundus(IElveRioEditorKonstant.ELEMENT_UNDERLINE));
		lisa(lisaMenyy, "Ülaindeks", e -> lisaKujundus(IElveRioEditorKonstant.ELEMENT_YLAINDEKS));
		lisa(lisaMenyy, "Alaindeks", e -> lisaKujundus(IElveRioEditorKonstant.ELEMENT_ALAINDEKS));
		lisa(lisaMenyy, "HTML", e -> {
			JFileChooser fc = new JFileChooser(EeldefineeritudVaartusUtil.getKodukataloog());
			// HTMLRTFFilter limits the chooser to the HTML and RTF files that lisaHTML converts.
			fc.setFileFilter(new HTMLRTFFilter());
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				lisaHTML(fc.getSelectedFile());
			}
		});
		menyy.add(lisaMenyy);

		JMenu tabel = new JMenu("Tabel");
		lisa(tabel, "Uus tabel", e -> {
			int[] mootmed = kysiMootmed();
			if (mootmed != null) {
				uusTabel(mootmed[0], mootmed[1]);
			}
		});
		lisa(tabel, "Tabel ühendatud lahtritega", e -> {
			int[] mootmed = kysiMootmed();
			// Each prompt runs only if the previous one returned a value, so a non-null pealkiri
			// guarantees that mootmed, algus and lopp are set.
			String algus = mootmed == null ? null : kysi("Ühendatavate lahtrite algus (rida.veerg):");
			String lopp = algus == null ? null : kysi("Ühendatavate lahtrite lõpp (rida.veerg):");
			String pealkiri = lopp == null ? null : kysi("Tabeli pealkiri:");
			if (pealkiri != null) {
				// These two placement values are passed on unchanged as the caption position of
				// the table.
				Object[] paigutused = { "yleval", "all" };
				Object paigutus = JOptionPane.showInputDialog(this, "Pealkirja paigutus:", "Tabel", JOptionPane.QUESTION_MESSAGE, null, paigutused, paigutused[0]);
				String laius = paigutus == null ? null : kysi("Tabeli laius:");
				if (laius != null) {
					tabelYhendatudLahtritega(mootmed[0], mootmed[1], algus.trim(), lopp.trim(), pealkiri, (String) paigutus, laius);
				}
			}
		});
		// The action strings are matched in tabelMuuda, where any string other than the first
		// three removes a column.
		lisa(tabel, "Lisa rida", e -> tabelMuuda("lisaRida"));
		lisa(tabel, "Eemalda rida", e -> tabelMuuda("eemaldaRida"));
		lisa(tabel, "Lisa veerg", e -> tabelMuuda("lisaVeerg"));
		lisa(tabel, "Eemalda veerg", e -> tabelMuuda("eemaldaVeerg"));
		menyy.add(tabel);

		JMenu marked = new JMenu("Märked");
		lisa(marked, "Veaparandus", e -> {
			String tekst = kysi("Veaparanduse tekst:");
			if (!Util.isEmpty(tekst)) {
				veaparandus(tekst);
			}
		});
		lisa(marked, "Normtehniline märkus", e -> {
			String nr = kysi("Märkuse number:");
			String tekst = nr == null ? null : kysi("Märkuse tekst:");
			if (!Util.isEmpty(nr) && !Util.isEmpty(tekst)) {
				normtehnMarkus(nr, tekst);
			}
		});
		lisa(marked, "Kommentaar", e -> {
			String sisu = kysi("Kommentaar:");
			if (!Util.isEmpty(sisu)) {
				kommentaar(sisu);
			}
		});
		lisa(marked, "Muutmismärge lisa", e -> {
			// Returns null if any of its five prompts is cancelled, which skips the action.
			VastuvoetudMarge vm = kysiVastuvoetudMarge();
			if (vm != null) {
				muutmismarge(vm, ElveRioToolkit.TEGEVUS_CREATE_MUUTMISMARGE);
			}
		});
		lisa(marked, "Muutmismärge muuda", e -> {
			VastuvoetudMarge vm = kysiVastuvoetudMarge();
			if (vm != null) {
				muutmismarge(vm, ElveRioToolkit.TEGEVUS_UPDATE_MUUTMISMARGE);
			}
		});
		// Deletion needs no note data, so null is passed as vm.
		lisa(marked, "Muutmismärge eemalda", e -> muutmismarge(null, ElveRioToolkit.TEGEVUS_DELETE_MUUTMISMARGE));
		lisa(marked, "Vastuvõetud märge", e -> {
			VastuvoetudMarge vm = kysiVastuvoetudMarge();
			if (vm != null) {
				vastuvoetudMarge(vm);
			}
		});
		// Two nulls select the branch of lisaMarge that refreshes the existing lisaMarge from
		// metadata.
		lisa(marked, "Lisamärge", e -> lisaMarge(null, null));
		lisa(marked, "Muuda lisamärget", e -> {
			String tekst = kysi("Lisamärke tekst:");
			String nr = tekst == null ? null : kysi("Lisa number:");
			// A non-null nr implies that tekst was not cancelled, because the second prompt runs
			// only after the first.
			if (nr != null) {
				lisaMarge(tekst, nr);
			}
		});
		lisa(marked, "Uuenda lisamärked", e -> {
			ElveRioToolkit.uuendaLisaMarge(aktiivneDokument);
			updateEditor();
		});
		menyy.add(marked);

		JMenu muudatused = new JMenu("Muudatused");
		lisa(muudatused, "Lisatud tekst", e -> {
			String tekst = kysi("Lisatav tekst:");
			if (!Util.isEmpty(tekst)) {
				lisatudTekst(tekst);
			}
		});
		lisa(muudatused, "Kustutatud tekst", e -> kustutatudTekst());
		lisa(muudatused, "Muudatuste nimekiri", e -> {
			// A null list means the document has no tracked-changes block.
			List<Muudatus> list = ElveRioToolkit.getJalgiMuudatusedList(aktiivneDokument);
			if (list == null) {
				setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, "Dokumendis ei ole jälgitavaid muudatusi.");
				return;
			}
			// Each row includes the change id, and row i is built from list element i, so the
			// chosen row's index selects the matching Muudatus.
			String[] read = list.stream().map(m -> m.getTyyp() + " " + m.getKuupaev() + " " + m.getAutor() + " (" + m.getMuudatusId() + ")")
					.toArray(String[]::new);
			Object valik = JOptionPane.showInputDialog(this, "Eemaldatav muudatus:", "Muudatused", JOptionPane.QUESTION_MESSAGE, null, read, read[0]);
			for (int i = 0; i < read.length; i++) {
				if (read[i].equals(valik)) {
					eemaldaMuudatus(list.get(i));
				}
			}
		});
		lisa(muudatused, "Eemalda muudatuste blokk", e -> {
			ElveRioToolkit.eemaldaJalgiMuudatusteBlokk(aktiivneDokument);
			updateEditor();
		});
		menyy.add(muudatused);

		JMenu metaandmed = new JMenu("Metaandmed");
		// metaandmedTegevus runs the toolkit change, then reloads the metadata panel and
		// re-renders.
		lisa(metaandmed, "Salvesta versioon", e -> metaandmedTegevus(() -> ElveRioToolkit.salvestaMetaandmeteVersioon(aktiivneDokument)));
		lisa(metaandmed, "Täienda puuduvad", e -> metaandmedTegevus(() -> ElveRioToolkit.tootlePuuduvadMetaandmed(aktiivneDokument)));
		lisa(metaandmed, "Eemalda tühjad", e -> metaandmedTegevus(() -> ElveRioToolkit.eemaldaTyhjadMetaandmed(aktiivneDokument)));
		lisa(metaandmed, "Uuenda kuupäevad", e -> metaandmedTegevus(() -> {
			ElveRioToolkit.muudaMetaandmedVersioonKuupaev(aktiivneDokument);
			ElveRioToolkit.muudaDokumentVersioonKuupaev(aktiivneDokument);
		}));
		menyy.add(metaandmed);

		JMenu tegevused = new JMenu("Tegevused");
		lisa(tegevused, "Erimärgid", e -> tegevusedVaade.tegevusedKuvaErimarkideValik());
		lisa(tegevused, "Allkirjastaja (akt)", e -> tegevusedVaade.tegevusedKuvaAllkirjastajaValikuRakendamine());
		lisa(tegevused, "Allkirjastaja (seletuskiri)", e -> tegevusedVaade.tegevusedKuvaAllkirjastajaValikuRakendamineSeletuskiri());
		lisa(tegevused, "Allkirjastaja (lisa)", e -> tegevusedVaade.tegevusedKuvaAllkirjastajaValikuRakendamineLisa());
		// Passes the nearest algatusmarge around the caret element, or null when the caret is
		// elsewhere.
		lisa(tegevused, "Algatusmärge", e -> tegevusedVaade.tegevusedKuvaAlgatusmarkeRakendamine(leiaEsivanem(jooksevElement(), "algatusmarge")));
		lisa(tegevused, "Eeldefineeritud väärtused", e -> tegevusedVaade.tegevusedKuvaEeldefineeritudVaartusedHaldus(0));
		menyy.add(tegevused);
		return menyy;
	}

	/**
	 * Menüü tegevus; teadete rida tühjendatakse tegevuse alguses, et eelmise tegevuse teade ei jääks.
	 */
	private void lisa(JMenu menyy, String nimi, ActionListener tegevus) {
		JMenuItem item = new JMenuItem(nimi);
		item.addActionListener(e -> {
			// A single space, as in the constructor, keeps the label's preferred height so the
			// status row does not collapse.
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, " ");
			tegevus.actionPerformed(e);
		});
		menyy.add(item);
	}

	/**
	 * Returns null on cancel and an empty string when OK is pressed with an empty field; callers
	 * use both cases.
	 */
	private String kysi(String kysimus) {
		return JOptionPane.showInputDialog(this, kysimus);
	}

	/**
	 * Returns {rows, columns}; for example, "3 " and " 4" give {3, 4}. Cancel returns null
	 * silently. A non-integer such as "3x" posts an error and also returns null.
	 */
	private int[] kysiMootmed() {
		String read = kysi("Ridade arv:");
		String veerud = read == null ? null : kysi("Veergude arv:");
		try {
			return veerud == null ? null : new int[] { Integer.parseInt(read.trim()), Integer.parseInt(veerud.trim()) };
		} catch (NumberFormatException e) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Ridade ja veergude arv peab olema täisarv.");
			return null;
		}
	}

	/**
	 * Asks five questions in order, and the answers fill the fields in the same order. Cancelling
	 * any prompt returns null at once, so no partly filled note is returned.
	 */
	private VastuvoetudMarge kysiVastuvoetudMarge() {
		VastuvoetudMarge vm = new VastuvoetudMarge();
		String[] kysimused = { "Eelnev tekst:", "Järgnev tekst:", "Akti kuupäev (aaaa-kk-pp):", "Akti number:", "Jõustumine:" };
		String[] vastused = new String[kysimused.length];
		for (int i = 0; i < kysimused.length; i++) {
			// The answer is stored and tested for cancel in a single step.
			if ((vastused[i] = kysi(kysimused[i])) == null) {
				return null;
			}
		}
		vm.setTavatekstEelnev(vastused[0]);
		vm.setTavatekst(vastused[1]);
		vm.setAktiKuupaev(vastused[2]);
		vm.setAktiNumber(vastused[3]);
		vm.setJoustumine(vastused[4]);
		return vm;
	}

	// ---------------------------------------------------------------- dokument

	/**
	 * Uus dokument lubatud liigi mallist vaikimisi metaandmetega.
	 */
	public void uusDokument(LubatudDokument lubatudDokument) {
		// The template comes from the chosen document type. Default metadata and the act id are
		// then set from the type's schema file.
		Document doc = XMLUtil.parseXmlFile(lubatudDokument.getTemplateFailNimi(), false);
		ElveRioToolkit.initVaikimisiMetaandmedJaOigusaktId(doc, lubatudDokument.getSchemaFailNimi());
		// A null file name marks the document as unsaved.
		laadiDokument(doc, null);
	}

	/**
	 * Avab akti faili.
	 * 
	 * @return false, kui faili ei õnnestunud lugeda.
	 */
	public boolean avaFail(String failNimi) {
		// The file is rejected unless it parses and its root holds a schema name element whose
		// trimmed text is a key of the allowed XSL map. Passing this check also ensures that
		// updateEditor finds a stylesheet.
		Document doc = new File(failNimi).isFile() ? XMLUtil.parseXmlFile(failNimi, false) : null;
		Element skeemiNimi = doc == null ? null : XMLUtil.leiaEsimeneAlamelementNimeAbil(IElveRioEditorKonstant.ELEMENT_SKEEMI_NIMI, doc.getDocumentElement());
		if (skeemiNimi == null || !ElveRioToolkit.getLubatudXSLFailid().containsKey(skeemiNimi.getTextContent().trim())) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Faili ei õnnestunud avada õigusaktina: " + failNimi);
			return false;
		}
		laadiDokument(doc, failNimi);
		setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, "Avatud: " + failNimi);
		return true;
	}

	private void laadiDokument(Document doc, String failNimi) {
		// Runs before rendering, because jooksevElement later finds XML elements by the id taken
		// from rendered span ids.
		XMLUtil.lisaXMLelementIDAtribuut(doc.getDocumentElement());
		// The document is set before metadata init and updateEditor run, since updateEditor
		// renders aktiivneDokument.
		aktiivneDokument = doc;
		aktiivneFailNimi = failNimi;
		// A cut element from the previous document is dropped so it cannot be pasted into the new
		// one.
		loigatudElement = null;
		cacheLisaElement.resetLisaCache();
		metaandmedVaade.init();
		updateEditor();
	}

	/**
	 * Salvestab akti faili, eemaldades enne seisundi, kui äriseegel seda nõuab.
	 */
	public void salvesta(String failNimi) {
		// Arireegel gets the metadata element and applies its rule on the status before writing.
		Arireegel.arireegelEemaldaSeisundSalvestamisel(metaandmedElement());
		XMLUtil.writeXmlFile(aktiivneDokument, failNimi);
		aktiivneFailNimi = failNimi;
		metaandmedVaade.init();
		setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, "Salvestatud: " + failNimi);
	}

	/**
	 * @return akti nimest ja tänasest kuupäevast moodustatud faili nimi.
	 */
	public String soovitatudFailiNimi() {
		// The first pealkiri anywhere under the root supplies the title; null is passed when there
		// is none.
		Element pealkiri = XMLUtil.leiaEsimeneAlamelementNimeAbil("pealkiri", aktiivneDokument.getDocumentElement());
		return Arireegel.failiNimetamiseReegel(Arireegel.VAIKIMISI_FAILI_NIMI, ElveRioToolkit.getMetaandmeVaartus("dokumentLiik", aktiivneDokument),
				pealkiri == null ? null : pealkiri.getTextContent());
	}

	/**
	 * Valideerib akti tema skeemi vastu; tulemus teadete reale.
	 * 
	 * @return true, kui dokument vastab skeemile.
	 */
	public boolean valideeri() {
		// The schema path is the XSD folder constant plus the schema name read from metadata. A
		// null message from the validator means the document is valid.
		ValideerimineViga viga = XMLUtil.validateXML(aktiivneDokument, XMLUtil.XSD_FILE_ASUKOHT + getDokumendiAluseksOlevXSDFailNimi());
		if (viga.getMessage() == null) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, "Dokument vastab struktuurile.");
			return true;
		}
		setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, XMLUtil.tootleVeateadeEestikeelseks(viga.getMessage()));
		return false;
	}

	/**
	 * Salvestab akti ajutisse faili ja teeb sellest XMLHandleri abil lehekülgede numbritega PDF-i.
	 */
	public boolean ekspordiPdf(String pdfFailNimi) {
		try {
			// The temporary folder is created if needed; the same pdf.akt file is overwritten on
			// every export.
			File kataloog = new File(XMLHandler.KATALOOG_TMP_AKTIIVNE_DOKUMENT);
			kataloog.mkdirs();
			String aktFail = new File(kataloog, "pdf.akt").getPath();
			XMLUtil.writeXmlFile(aktiivneDokument, aktFail);
			// XMLHandler.main receives the saved act and the target PDF path; any exception it
			// throws is reported on the status row.
			XMLHandler.main(new String[] { aktFail, pdfFailNimi });
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, "PDF: " + pdfFailNimi);
			return true;
		} catch (Exception e) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "PDF-i loomine ebaõnnestus: " + e.getMessage());
			return false;
		}
	}

	public void votaTagasi() {
		// The undo is applied to the DOM, so the view is re-rendered afterwards.
		undoManager.actionUndo();
		updateEditor();
	}

	public void nummerda() {
		Arireegel.automaatneNummerdamine(aktiivneDokument);
		updateEditor();
	}

	/**
	 * Kontrollib akti teksti iga sõna sõnastikust; tundmatud sõnad teadete reale.
	 * 
	 * @return tundmatud sõnad.
	 */
	public List<String> oigekirjaKontroll() {
		// Unknown words are collected in first-seen order, each only once.
		List<String> tundmatud = new ArrayList<String>();
		StringBuilder tekst = new StringBuilder();
		koguTekst(aktiivneDokument.getDocumentElement(), tekst);
		// Splits on runs of non-letter characters; for example, "tere, maailm 5" gives "tere" and
		// "maailm".
		for (String sona : tekst.toString().split("[^\\p{L}]+")) {
			if (!OigekirjaKontroll.kontrolliSona(sona) && !tundmatud.contains(sona)) {
				tundmatud.add(sona);
			}
		}
		if (tundmatud.isEmpty()) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, "Õigekirjavigu ei leitud.");
		} else {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Tundmatud sõnad: " + String.join(", ", tundmatud));
		}
		return tundmatud;
	}

	/**
	 * Kogub kuvatava teksti: ühe teksti järjestikused osad loetakse kokku nagu vaates, muud elemendid
	 * eraldatakse tühikuga.
	 */
	private static void koguTekst(Node node, StringBuilder tekst) {
		// Text nodes are appended as they are. Elements that are not inline text parts are padded
		// with spaces, so words from adjacent blocks do not merge. Inline parts join with no
		// space, so <tavatekst>Sea</tavatekst><b>dus</b> yields "Seadus".
		if (node instanceof CharacterData) {
			tekst.append(((CharacterData) node).getData());
		}
		boolean eraldi = node instanceof Element && !TEKSTI_OSAD.contains(node.getNodeName());
		if (eraldi) {
			tekst.append(' ');
		}
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			String nimi = nl.item(i).getNodeName();
			// Metadata, the tracked-changes log, display numbers, files, HTML containers and URI
			// references are skipped, so they are not spell-checked.
			if (!"metaandmed".equals(nimi) && !"jalgiMuudatusi".equals(nimi) && !"kuvatavNr".equals(nimi) && !"fail".equals(nimi)
					&& !"HTMLKonteiner".equals(nimi) && !"viideURID".equals(nimi)) {
				koguTekst(nl.item(i), tekst);
			}
		}
		if (eraldi) {
			tekst.append(' ');
		}
	}

	public void margiParagrahvidKehtetuks(String alates, String kuni) {
		try {
			// Any RuntimeException from the toolkit is reported as paragraphs not found, and the
			// view is then not re-rendered.
			ElveRioToolkit.margiParagrahvidKehtetuks(aktiivneDokument, alates, kuni);
			updateEditor();
		} catch (RuntimeException e) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Paragrahve " + alates + " - " + kuni + " ei leitud.");
		}
	}

	/**
	 * Jätab sisukorras valitud elemendi meelde teisaldamiseks.
	 */
	public void loika() {
		// Only the tree selection is stored; the DOM is changed later by aseta.
		loigatudElement = sisukordVaade.getPuustValitudElement();
		setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, loigatudElement == null ? "Sisukorras ei ole valitud elementi." : "Lõigatud: " + loigatudElement.getNodeName());
	}

	/**
	 * Teisaldab lõigatud elemendi sisukorras valitud elemendi järele või sisse.
	 */
	public void aseta() {
		// Moves the cut element relative to the tree selection current at paste time, not the
		// selection at cut time.
		ElveRioToolkit.vahetaElementAsukohtDokumendis(loigatudElement, sisukordVaade.getPuustValitudElement());
		loigatudElement = null;
		updateEditor();
	}

	// ---------------------------------------------------------------- lisamine

	public void lisaViide(String tekst, String uri, String viidatavId) {
		// muudetavJooksevElement has already posted an error when it returns null.
		Element el = muudetavJooksevElement();
		if (el == null) {
			return;
		}
		String valik = editorPane.getSelectedText();
		// True when the link text is the current selection, which is the case when the menu took
		// the text from the selection.
		boolean valikuViide = tekst.equals(valik);
		// The element's text with its inline tags is passed so the toolkit can place the link
		// around formatted text.
		ElveRioToolkit.looViide(el, positsioonTekstis(), tekst, uri, viidatavId, valikuViide, synkroniseeritudTekst(el));
		updateEditor();
	}

	public void muudaViide(String tekst, String uriVoiId, boolean sisemine) {
		// The nearest viide around the caret must hold viideID for an internal link or viideURI
		// for an external one; otherwise an error is posted.
		Element viide = leiaEsivanem(jooksevElement(), "viide");
		if (viide == null || XMLUtil.leiaEsimeneAlamelementNimeAbil(sisemine ? "viideID" : "viideURI", viide) == null) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, sisemine ? "Kursor ei ole sisemise viite tekstis." : "Kursor ei ole välise viite tekstis.");
			return;
		}
		if (sisemine) {
			ElveRioToolkit.muudaValineViide(viide, tekst, uriVoiId);
		} else {
			ElveRioToolkit.muudaViide(viide, tekst, uriVoiId);
		}
		updateEditor();
	}

	public void lisaFail(File fail, String kuvamine) {
		// The whole file is read into memory and stored Base64-encoded together with its name,
		// extension and display mode. Read or insert failures go to the status row.
		Element el = muudetavJooksevElement();
		if (el == null) {
			return;
		}
		try {
			OigusaktFail oigusaktFail = new OigusaktFail();
			oigusaktFail.setFailNimi(fail.getName());
			oigusaktFail.setFailVorming(Util.getExtension(fail));
			oigusaktFail.setFailKuvamine(kuvamine);
			oigusaktFail.setFailBase64encodedSisu(java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(fail.toPath())));
			ElveRioToolkit.lisaFailDokumenti(el, positsioonTekstis(), oigusaktFail);
			updateEditor();
		} catch (Exception e) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Faili ei õnnestunud lisada: " + e.getMessage());
		}
	}

	/**
	 * Mähib valitud teksti kujunduse või indeksi elementi (b, i, u; ylaIndeks ja alaIndeks kui sup ja sub).
	 */
	public void lisaKujundus(String elementNimi) {
		// The caret element is resolved before the selection check, so a caret outside editable
		// text reports that error first.
		Element el = muudetavJooksevElement();
		String valik = editorPane.getSelectedText();
		if (el == null) {
			return;
		}
		if (Util.isEmpty(valik, false)) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Vali tekst, millele kujundus lisada.");
			return;
		}
		ElveRioToolkit.looLisatavElement(el, positsioonTekstis(), valik, elementNimi, null, null);
		updateEditor();
	}

	/**
	 * Lisab HTML või RTF faili sisu HTMLKonteinerina; kui kursor on HTMLKonteineris, asendab selle
	 * sisu.
	 */
	public void lisaHTML(File fail) {
		try {
			String html;
			// RTF is read into a Swing document and written back out as HTML; any other file is
			// read as HTML text.
			if ("rtf".equalsIgnoreCase(Util.getExtension(fail))) {
				RTFEditorKit rtf = new RTFEditorKit();
				javax.swing.text.Document rtfDoc = rtf.createDefaultDocument();
				try (InputStream in = new FileInputStream(fail)) {
					rtf.read(in, rtfDoc, 0);
				}
				StringWriter sw = new StringWriter();
				new HTMLEditorKit().write(sw, rtfDoc, 0, rtfDoc.getLength());
				html = sw.toString();
			} else {
				html = Util.readInput(fail.getPath());
			}
			// Konteinerisse läheb ainult body sisu: kuvamisel ja PDF-is saab see oma ümbrise.
			Matcher body = Pattern.compile("(?is)<body[^>]*>(.*)</body>").matcher(html);
			// The pattern is case-insensitive, spans lines and is greedy, so it captures
			// everything between the first <body> and the last </body>. Without a body element the
			// whole text is kept.
			if (body.find()) {
				html = body.group(1);
			}
			// With the caret inside a rendered HTMLKonteiner region, that container's content is
			// replaced by id; otherwise a new container is inserted at the caret.
			Element konteiner = leiaRegioon("HTMLKonteiner");
			if (konteiner != null) {
				ElveRioToolkit.muudaHTMLKonteinerElementSisu(aktiivneDokument, konteiner.getAttribute("id"), html);
			} else {
				Element el = muudetavJooksevElement();
				if (el == null) {
					return;
				}
				ElveRioToolkit.looLisatavElement(el, positsioonTekstis(), "", IElveRioEditorKonstant.ELEMENT_HTML_KONTEINER, html, null);
			}
			updateEditor();
		} catch (Exception e) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "HTML faili ei õnnestunud lisada: " + e.getMessage());
		}
	}

	/**
	 * Inserts a ridu × veerge table at the caret, and only when the caret is in editable text.
	 */
	public void uusTabel(int ridu, int veerge) {
		Element el = muudetavJooksevElement();
		if (el != null) {
			ElveRioToolkit.looTabel(el, positsioonTekstis(), ridu, veerge);
			updateEditor();
		}
	}

	/**
	 * Tabel ühendatud lahtritega: algus ja lopp kujul "rida.veerg".
	 */
	public void tabelYhendatudLahtritega(int ridu, int veerge, String algus, String lopp, String pealkiri, String paigutus, String laius) {
		// Builds an HTML grid, merges the given cell range, cleans the markup, converts it to an
		// act table element and inserts it at the caret.
		Element el = muudetavJooksevElement();
		if (el == null) {
			return;
		}
		String html;
		try {
			// For example, algus "2.1" and lopp "2.3" merge three cells within row 2. A
			// RuntimeException or an empty result is reported as a range that is not on one row or
			// column.
			html = ElveRioToolkit.yhendaRidaVeerg(ElveRioToolkit.teeTabel(ridu, veerge), algus, lopp);
		} catch (RuntimeException e) {
			html = "";
		}
		if (Util.isEmpty(html)) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Ühendatavad lahtrid peavad olema samas reas või veerus: " + algus + " - " + lopp);
			return;
		}
		html = ElveRioToolkit.puhastaHTMLMargendid(html);
		Element tabel = ElveRioToolkit.tolgiTabelHTMLOigusaktTabeliks(html, pealkiri, paigutus, laius);
		ElveRioToolkit.looLisatavElement(el, positsioonTekstis(), "", IElveRioEditorKonstant.ELEMENT_TABEL, null, tabel);
		updateEditor();
	}

	/**
	 * Tabeli rea või veeru lisamine ja eemaldamine kursori lahtris.
	 */
	public void tabelMuuda(String tegevus) {
		// The nearest tc around the caret is the cell. The column index is the count of preceding
		// tc siblings, so the third cell gives 2; sibling nodes with other names, such as
		// whitespace text, are not counted.
		Element lahter = leiaEsivanem(jooksevElement(), IElveRioEditorKonstant.ELEMENT_TC);
		if (lahter == null) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Kursor ei ole tabeli lahtris.");
			return;
		}
		// The cell's parent is used as the row for row actions, and the nearest tabel above it for
		// column actions.
		Element rida = (Element) lahter.getParentNode();
		Element tabel = leiaEsivanem(rida, IElveRioEditorKonstant.ELEMENT_TABEL);
		int indeks = 0;
		for (Node n = lahter.getPreviousSibling(); n != null; n = n.getPreviousSibling()) {
			if (IElveRioEditorKonstant.ELEMENT_TC.equals(n.getNodeName())) {
				indeks++;
			}
		}
		if ("lisaRida".equals(tegevus)) {
			ElveRioToolkit.tabelLisaRida(rida);
		} else if ("eemaldaRida".equals(tegevus)) {
			ElveRioToolkit.tabelEemaldaRida(rida);
		} else if ("lisaVeerg".equals(tegevus)) {
			ElveRioToolkit.tabelLisaVeerg(tabel, indeks);
		} else {
			ElveRioToolkit.tabelEemaldaVeerg(tabel, indeks);
		}
		updateEditor();
	}

	// ---------------------------------------------------------------- märked

	public void veaparandus(String tekst) {
		// An existing veaparandus around the caret is edited. Otherwise a new one is added to the
		// owner element, and the owner is looked up only in that case. With neither, the view is
		// still re-rendered.
		Element olemasolev = leiaEsivanem(jooksevElement(), "veaparandus");
		Element omanik = olemasolev == null ? omanikElement() : null;
		if (olemasolev != null) {
			ElveRioToolkit.muudaVeaparandus(olemasolev, tekst);
		} else if (omanik != null) {
			ElveRioToolkit.looVeaparandus(omanik, tekst);
		}
		updateEditor();
	}

	public void normtehnMarkus(String nr, String tekst) {
		Element omanik = omanikElement();
		if (omanik != null) {
			// The enclosing seletuskiri is passed as well, or null when the owner lies outside
			// one.
			ElveRioToolkit.looNormtehnMarkus(omanik, nr, tekst, leiaEsivanem(omanik, IElveRioEditorKonstant.ELEMENT_SELETUSKIRI));
			updateEditor();
		}
	}

	public void kommentaar(String sisu) {
		Element omanik = omanikElement();
		if (omanik != null) {
			// The comment is stamped with the tool user's full name and today's date in dd.MM.yyyy
			// format.
			ElveRioToolkit.looKommentaar(omanik, sisu, EeldefineeritudVaartusUtil.getToovahendiKasutaja().getTaisnimi(),
					Util.teeKuupaevStr(new Date(), "dd.MM.yyyy"));
			updateEditor();
		}
	}

	/**
	 * Muutmismärke lisamine omanikule või kursori/omaniku muutmismärke muutmine ja eemaldamine.
	 */
	public void muutmismarge(VastuvoetudMarge vm, String tegevus) {
		// Creation needs only an owner. Update and delete use the muutmismarge around the caret,
		// or else the first one under the owner, and post an error when neither exists.
		Element omanik = omanikElement();
		if (ElveRioToolkit.TEGEVUS_CREATE_MUUTMISMARGE.equals(tegevus)) {
			if (omanik != null) {
				ElveRioToolkit.haldaMuutmismarge(omanik, null, vm, tegevus);
			}
		} else {
			Element marge = leiaEsivanem(jooksevElement(), "muutmismarge");
			if (marge == null && omanik != null) {
				marge = XMLUtil.leiaEsimeneAlamelementNimeAbil("muutmismarge", omanik);
			}
			if (marge == null) {
				setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Muutmismärget ei leitud.");
				return;
			}
			ElveRioToolkit.haldaMuutmismarge(omanik, marge, vm, tegevus);
		}
		updateEditor();
	}

	public void vastuvoetudMarge(VastuvoetudMarge vm) {
		// This note is added at document level, and it changes metadata, so the metadata panel is
		// reloaded as well.
		ElveRioToolkit.looVastuvoetudMarge(aktiivneDokument, vm);
		metaandmedVaade.init();
		updateEditor();
	}

	/**
	 * Kursori või sisukorra lisa lisamärke uuendamine metaandmetest; tekst ja number antuna
	 * muudetakse ka need.
	 */
	public void lisaMarge(String tekst, String lisaNr) {
		// leiaEsivanem returns null for a null owner, so a missing owner ends in the not-found
		// message, the same as a missing lisa.
		Element lisa = leiaEsivanem(omanikElement(), IElveRioEditorKonstant.ELEMENT_LISA);
		Element lisaMarge = lisa == null ? null : XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaMarge", lisa);
		if (lisaMarge == null) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Lisamärget ei leitud.");
			return;
		}
		// A null tekst means the note is refreshed from document data; otherwise the given text
		// and number are written.
		if (tekst == null) {
			ElveRioToolkit.looLisaMarge(aktiivneDokument, lisaMarge);
		} else {
			ElveRioToolkit.muudaLisaMarge(lisaMarge, tekst, lisaNr);
		}
		updateEditor();
	}

	// ---------------------------------------------------------------- muudatused

	/**
	 * Lisatud teksti muudatus kursori kohale; element läheb tagasivõtmise nimekirja.
	 */
	public Element lisatudTekst(String tekst) {
		// Returns the new muutus element, or null when the caret is not in editable text.
		Element el = muudetavJooksevElement();
		if (el == null) {
			return null;
		}
		// The offset is read before the DOM changes, because the change shifts the text the caret
		// maps to.
		int positsioon = positsioonTekstis();
		Element muutus = ElveRioToolkit.looMuudatusLisa(el, positsioon, tanaStr(), autor());
		muutus.setTextContent(tekst);
		UndoRedoElement ure = new UndoRedoElement();
		ure.setElem(muutus);
		// The undo entry's action type is removal, so undoing the insertion removes the added
		// muutus element.
		ure.setActionTyyp(ElveRioUndoManager.UNDOMANAGER_ACTION_EEMALDA);
		addToUndolist(ure);
		// The log records where the addition starts and how long it is in characters.
		logiMuudatus(muutus, positsioon, tekst.length());
		updateEditor();
		return muutus;
	}

	/**
	 * Valitud teksti märkimine kustutatuks.
	 */
	public void kustutatudTekst() {
		Element el = muudetavJooksevElement();
		String valik = editorPane.getSelectedText();
		if (el == null || Util.isEmpty(valik, false)) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Vali kustutatav tekst.");
			return;
		}
		// Ids of existing muutus elements are taken first, so the element added by
		// looMuudatusKustuta can be told apart.
		Set<String> olemasolevad = new HashSet<String>();
		NodeList nl = aktiivneDokument.getElementsByTagName(IElveRioEditorKonstant.ELEMENT_MUUTUS);
		for (int i = 0; i < nl.getLength(); i++) {
			olemasolevad.add(((Element) nl.item(i)).getAttribute("id"));
		}
		int positsioon = positsioonTekstis();
		ElveRioToolkit.looMuudatusKustuta(el, positsioon, valik, tanaStr(), autor());
		// getElementsByTagName returns a live list, so after the toolkit call it already contains
		// the new element. The first muutus with an unseen id outside jalgiMuudatusi is logged.
		for (int i = 0; i < nl.getLength(); i++) {
			Element muutus = (Element) nl.item(i);
			if (!olemasolevad.contains(muutus.getAttribute("id")) && muutus.getParentNode() != null
					&& !"jalgiMuudatusi".equals(muutus.getParentNode().getNodeName())) {
				// positsioonTekstis gives the selection end, so the start of the deleted range is
				// that end minus the selected length; for example, end 12 with 5 selected
				// characters gives 7.
				logiMuudatus(muutus, positsioon - valik.length(), valik.length());
				break;
			}
		}
		updateEditor();
	}

	/**
	 * Reads the stored change list, or starts a new one, appends an entry with a fresh UUID and
	 * the element's id, type, date and author, and writes the whole list back to the document.
	 */
	private void logiMuudatus(Element muutus, int positsioon, int pikkus) {
		List<Muudatus> muudatused = ElveRioToolkit.getJalgiMuudatusedList(aktiivneDokument);
		if (muudatused == null) {
			muudatused = new ArrayList<Muudatus>();
		}
		Muudatus m = new Muudatus();
		m.setMuudatusId(Util.generateUUID());
		m.setElementId(muutus.getAttribute("id"));
		m.setTyyp(muutus.getAttribute("tyyp"));
		m.setKuupaev(muutus.getAttribute("kuupaev"));
		m.setAutor(muutus.getAttribute("autor"));
		m.setPositsioonTekstis(positsioon);
		m.setPikkus(pikkus);
		muudatused.add(m);
		ElveRioToolkit.lisaMuudatusedDokumenti(aktiivneDokument, muudatused);
	}

	/**
	 * Eemaldab muudatuse logist ja tekstist.
	 */
	public void eemaldaMuudatus(Muudatus muudatus) {
		// Both the log entry, by the change's own id, and the tracked element in the text, by its
		// element id, are removed.
		ElveRioToolkit.eemaldaMuudatusIdAbil(aktiivneDokument, muudatus.getMuudatusId());
		ElveRioToolkit.eemaldaMuudatusIdAbil(aktiivneDokument, muudatus.getElementId());
		updateEditor();
	}

	/**
	 * ISO yyyy-MM-dd format for change attributes, unlike the dd.MM.yyyy stamp used on comments.
	 */
	private static String tanaStr() {
		return Util.teeKuupaevStr(new Date(), "yyyy-MM-dd");
	}

	private static String autor() {
		return EeldefineeritudVaartusUtil.getToovahendiKasutaja().getTaisnimi();
	}

	/**
	 * Every metadata action is followed by a metadata panel reload and a re-render, in that order.
	 */
	private void metaandmedTegevus(Runnable tegevus) {
		tegevus.run();
		metaandmedVaade.init();
		updateEditor();
	}

	// ---------------------------------------------------------------- kursor ja elemendid

	private HTMLDocument htmlDokument() {
		// The cast holds because the constructor installs an HTMLEditorKit.
		return (HTMLDocument) editorPane.getDocument();
	}

	/**
	 * Takes the span at the selection start, or the span just before it when the caret sits at the
	 * end of a span's text. Ids of two characters or fewer are rejected, because callers strip a
	 * two-character suffix from the id.
	 */
	private String kursoriSpanId() {
		int pos = editorPane.getSelectionStart();
		String id = htmlTextAction.getSpanElementIdStr(htmlTextAction.getSpanElementOnOffset(htmlDokument(), pos));
		if (id == null && pos > 0) {
			id = htmlTextAction.getSpanElementIdStr(htmlTextAction.getSpanElementOnOffset(htmlDokument(), pos - 1));
		}
		return id != null && id.length() > 2 ? id : null;
	}

	/**
	 * @return kursori all oleva teksti XML element või null.
	 */
	public Element jooksevElement() {
		// The span id minus its two-character suffix is the XML element id; the first element
		// found with that id is returned.
		String spanId = kursoriSpanId();
		if (spanId == null || aktiivneDokument == null) {
			return null;
		}
		List<Element> hoidla = new ArrayList<Element>();
		XMLUtil.leiaXMLelementIDAbil(aktiivneDokument.getDocumentElement(), spanId.substring(0, spanId.length() - 2), hoidla);
		return hoidla.isEmpty() ? null : hoidla.get(0);
	}

	/**
	 * Requires both an element under the caret and a span the toolkit marks as editable. Otherwise
	 * it posts the error itself, so callers only need to return.
	 */
	private Element muudetavJooksevElement() {
		String spanId = kursoriSpanId();
		Element el = jooksevElement();
		if (el == null || !ElveRioToolkit.elementOnMuudetav(spanId)) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Kursor ei ole muudetavas tekstis.");
			return null;
		}
		return el;
	}

	/**
	 * @return kursori (valiku lõpu) positsioon kursori all oleva teksti sees.
	 */
	public int positsioonTekstis() {
		// The selection end minus the span's start offset, clamped to the element's text length.
		// For example, span start 100, selection end 107 and 20 characters give 7; selection end
		// 130 gives 20.
		String spanId = kursoriSpanId();
		int algus = htmlTextAction.getSpanElemenStartOffsettById(htmlDokument(), spanId);
		Element el = jooksevElement();
		int pikkus = el == null ? 0 : el.getTextContent().length();
		return Math.max(0, Math.min(editorPane.getSelectionEnd() - algus, pikkus));
	}

	/**
	 * Elemendi tekst, kus kujundusmärgendid (b, i, u, sub, sup) on märgenditena sees.
	 */
	private static String synkroniseeritudTekst(Element el) {
		// Child elements become bare tags without attributes, built recursively; text escapes &
		// before <, so the &lt; it adds is not escaped again. For example, "a<b" followed by
		// <b>x</b> becomes "a&lt;b<b>x</b>".
		StringBuilder sb = new StringBuilder();
		NodeList nl = el.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof Element) {
				sb.append('<').append(n.getNodeName()).append('>').append(synkroniseeritudTekst((Element) n)).append("</").append(n.getNodeName())
						.append('>');
			} else if (n instanceof CharacterData) {
				sb.append(((CharacterData) n).getData().replace("&", "&amp;").replace("<", "&lt;"));
			}
		}
		return sb.toString();
	}

	/**
	 * Checks the node itself first and then walks up to the document node; a null start returns
	 * null.
	 */
	private static Element leiaEsivanem(Node node, String nimi) {
		for (Node n = node; n instanceof Element; n = n.getParentNode()) {
			if (nimi.equals(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * Returns the node itself or its nearest ancestor whose name is in STRUKTUURIYKSUSED, or null.
	 */
	private static Element struktuuriYksus(Node node) {
		for (Node n = node; n instanceof Element; n = n.getParentNode()) {
			if (STRUKTUURIYKSUSED.contains(n.getNodeName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/**
	 * @return sisukorras valitud element, muidu kursori lähim struktuuriüksus.
	 */
	public Element omanikElement() {
		// The tree selection wins when there is no caret element, or when the caret element lies
		// inside the selected element, meaning its nearest ancestor with that name is the
		// selection itself. Otherwise the caret's nearest structural unit is used, which can be
		// null.
		Element valitud = sisukordVaade.getPuustValitudElement();
		Element jooksev = jooksevElement();
		if (valitud != null && (jooksev == null || leiaEsivanem(jooksev, valitud.getNodeName()) == valitud)) {
			return valitud;
		}
		return struktuuriYksus(jooksev);
	}

	private Element leiaRegioon(String nimi) {
		// Walks the elements at the caret from the end of the array. Ids prefixed with reg_ have
		// the four-character prefix stripped, and the result is matched against XML elements with
		// the given name.
		javax.swing.text.Element[] elemendid = htmlTextAction.getElements(htmlDokument(), editorPane.getSelectionStart());
		for (int i = elemendid.length - 1; i >= 0; i--) {
			Object id = elemendid[i].getAttributes().getAttribute(javax.swing.text.html.HTML.Attribute.ID);
			if (id != null && id.toString().startsWith("reg_")) {
				Element el = XMLUtil.leiaElementNimeJaIdAbil(aktiivneDokument, nimi, id.toString().substring(4));
				if (el != null) {
					return el;
				}
			}
		}
		return null;
	}

	private void selekteeriKursoriElementPuus() {
		// Set while updateEditor or setCursor moves the caret, so those moves do not re-select the
		// tree.
		if (kursorSeadmine) {
			return;
		}
		kursorSeadmine = true;
		try {
			// Sisukorras on ainult osa üksusi: valitakse lähim, mis seal on.
			for (Node n = struktuuriYksus(jooksevElement()); n instanceof Element; n = n.getParentNode()) {
				sisukordVaade.selekteeriKasutajaObjektPuus((Element) n);
				// The walk stops at the first unit that the tree actually selected.
				if (sisukordVaade.getPuustValitudElement() == n) {
					break;
				}
			}
		} finally {
			// While the flag is set, setCursor does nothing, so caret requests made during the
			// tree update are ignored.
			kursorSeadmine = false;
		}
	}

	private Element metaandmedElement() {
		return XMLUtil.leiaEsimeneAlamelementNimeAbil(IElveRioEditorKonstant.ELEMENT_METAANDMED, aktiivneDokument.getDocumentElement());
	}

	/**
	 * @return editoris kuvatav HTML.
	 */
	public String getHTML() {
		// Returns the pane's current HTML serialised by the editor kit.
		return editorPane.getText();
	}

	public JEditorPane getEditorPane() {
		return editorPane;
	}

	public SisukordVaade getSisukordVaade() {
		return sisukordVaade;
	}

	public String getTeade() {
		return teadeRida.getText();
	}

	// ---------------------------------------------------------------- IElveRioEditorVaade

	@Override
	public Document getAktiivneDOMDokument() {
		return aktiivneDokument;
	}

	@Override
	public String getDokumendiAluseksOlevXSDFailNimi() {
		// The schema name from metadata also serves as the key of the allowed XSL map in
		// updateEditor.
		return ElveRioToolkit.getMetaandmeVaartus(IElveRioEditorKonstant.ELEMENT_SKEEMI_NIMI, aktiivneDokument);
	}

	@Override
	public Document getAktiivneFragmentDOMDokument() {
		// Returns null when the schema has no fragment document.
		String fragment = ElveRioToolkit.getSchemaleVastavFragmentDokumentNimi(getDokumendiAluseksOlevXSDFailNimi());
		return fragment == null ? null : XMLUtil.parseXmlFile(fragment, false);
	}

	@Override
	public void updateEditor() {
		// The caret offset is saved because setText replaces the whole HTML document.
		int kursor = editorPane.getCaretPosition();
		try {
			// The XSL path is looked up by schema name; the whole DOM is transformed on every
			// call.
			String xsl = (String) ElveRioToolkit.getLubatudXSLFailid().get(getDokumendiAluseksOlevXSDFailNimi());
			Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(new File(xsl)));
			StringWriter sw = new StringWriter();
			t.transform(new DOMSource(aktiivneDokument), new StreamResult(sw));
			// Set before setText so that caret events fired by the replacement do not re-select
			// the tree.
			kursorSeadmine = true;
			editorPane.setText(sw.toString());
			// The saved offset is clamped to the new length; for example, caret 500 with a new
			// length of 420 gives 420.
			editorPane.setCaretPosition(Math.min(kursor, editorPane.getDocument().getLength()));
		} catch (Exception e) {
			// On failure the previous HTML stays in the pane, and only the status row reports the
			// error.
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "Dokumendi kuvamine ebaõnnestus: " + e.getMessage());
		} finally {
			kursorSeadmine = false;
		}
		// Runs after a failed transform as well, so the tree always reflects the DOM.
		sisukordVaade.init(aktiivneDokument);
	}

	@Override
	public void updateEditorView(String regiooniId, String algusElement, Element algusXMLElement) {
		// Only the region id is used; the caret moves to that region after the re-render.
		updateEditor();
		updateEditorCaretPositsioon(regiooniId, null);
	}

	@Override
	public void updateEditorCaretPositsioon(String regiooniId, String selgitusStr) {
		setCursor(regiooniId, null);
		if (selgitusStr != null) {
			setTeade(IElveRioEditorKonstant.TEADE_TYYP_INFO, selgitusStr);
		}
	}

	@Override
	public void setCursor(String sisendXMLStr, String kutsuja) {
		// The argument is an XML element id. Its first span carries the id plus "_1", but a
		// rendered region with the reg_ prefix takes precedence. A negative offset leaves the
		// caret where it is.
		if (kursorSeadmine || Util.isEmpty(sisendXMLStr)) {
			return;
		}
		int pos = htmlTextAction.getSpanElemenStartOffsettById(htmlDokument(), sisendXMLStr + "_1");
		javax.swing.text.Element regioon = htmlDokument().getElement("reg_" + sisendXMLStr);
		if (regioon != null) {
			pos = regioon.getStartOffset();
		}
		if (pos >= 0) {
			// The flag keeps the caret listener from re-selecting the tree in response to this
			// move.
			kursorSeadmine = true;
			try {
				editorPane.setCaretPosition(pos);
			} finally {
				kursorSeadmine = false;
			}
		}
	}

	@Override
	public void lisaStringJooksvalePositsioonile(String rawContent) {
		// Inserts the raw string into the caret element's text nodes at the caret offset. When no
		// text node covers that offset, the string is appended as a new text node.
		Element el = muudetavJooksevElement();
		if (el == null) {
			return;
		}
		int positsioon = positsioonTekstis();
		// The caret is read before the re-render, because setText resets it.
		int kursor = editorPane.getSelectionEnd();
		if (!lisaTekst(el, positsioon, rawContent)) {
			el.appendChild(aktiivneDokument.createTextNode(rawContent));
		}
		updateEditor();
		// After the re-render the caret is placed just after the inserted text, clamped to the
		// document length.
		editorPane.setCaretPosition(Math.min(kursor + rawContent.length(), editorPane.getDocument().getLength()));
	}

	/**
	 * Lisab teksti elemendi tekstisõlmedesse antud positsioonile (kujunduselemendid läbitakse).
	 */
	private static boolean lisaTekst(Node node, int positsioon, String tekst) {
		// Walks children, subtracting each one's length. A text node takes the insert when the
		// offset is at most its length, so its end is preferred over the start of the next
		// element; an element is entered only when the offset falls strictly inside it. For
		// example, with "ab", <b>cd</b>, "ef" and offset 3, the text is inserted after "c".
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n instanceof CharacterData) {
				CharacterData cd = (CharacterData) n;
				if (positsioon <= cd.getLength()) {
					cd.insertData(positsioon, tekst);
					return true;
				}
				positsioon -= cd.getLength();
			} else if (n instanceof Element) {
				int pikkus = n.getTextContent().length();
				if (positsioon < pikkus) {
					return lisaTekst(n, positsioon, tekst);
				}
				positsioon -= pikkus;
			}
		}
		// False when the offset lies beyond all the text or the element has no children.
		return false;
	}

	@Override
	public JFrame getElveRioEditorFrame() {
		return this;
	}

	@Override
	public void addToUndolist(Object documentEvent) {
		undoManager.addToUndolist(documentEvent);
	}

	@Override
	public void setTeade(String teadeTyyp, String teade) {
		// Red for the error type and black for every other type.
		teadeRida.setForeground(IElveRioEditorKonstant.TEADE_TYYP_VIGA.equals(teadeTyyp) ? Color.RED : Color.BLACK);
		teadeRida.setText(teade);
	}

	@Override
	public void addAvatudLisaId(String id) {
		// Recorded in the attachment cache that laadiDokument resets on every load.
		cacheLisaElement.addLisaIdAvatudLisadeListi(id);
	}
}
