/*
 * Shows the active document's metadata as a single-selection table in a panel the caller supplies.
 * The constructor only builds the table with an empty model, so init must run before any data
 * appears, and uuendaMetaandmedList simply runs init again. init reads name/value pairs from the
 * first "metaandmed" element through XMLUtil. It then passes them to tootleMetaandmedList, which
 * asks MetaandmedArireegel for each pair's visibility and editability, fills empty values from
 * schema defaults and drops hidden pairs. Finally it installs a fresh model and sets the column
 * widths.
 */
package eu.elverio.editor.vaade.metaandmed;

import eu.elverio.editor.IElveRioEditorVaade;
import eu.elverio.editor.ElveRioToolkit;
import eu.elverio.editor.mudel.ElementDefaultValueAndEnumeration;
import eu.elverio.editor.util.XMLUtil;
import eu.elverio.editor.vaade.metaandmed.arireegel.MetaandmedArireegel;
import eu.elverio.editor.vaade.metaandmed.arireegel.MetaandmedArireegelMudel;
import eu.elverio.editor.vaade.metaandmed.mudel.MetaElementNimiVaartus;
import eu.elverio.editor.vaade.metaandmed.tabel.MetaandmedTabel;
import eu.elverio.editor.vaade.metaandmed.tabel.MetaandmedTabelMudel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetaandmedVaade {

	public MetaandmedVaade(IElveRioEditorVaade editor, JPanel metaandmetePanel) {
		super();
		this.editor = editor;
		this.metaandmetePanel = metaandmetePanel;
		// Only the empty table is built here; the rows come later from init.
		teeMetaandmedVaade();
	}

	private IElveRioEditorVaade editor;

	/**
	 * The scroll pane is added to this panel once, in teeMetaandmedVaade, and later refreshes only
	 * swap the table model.
	 */
	private final JPanel metaandmetePanel;

	private List<MetaElementNimiVaartus> metaandmedList;

	private MetaandmedTabelMudel tabelMudel;

	private MetaandmedTabel metaandmedTabel;

	/**
	 * Metaandmete tabeli kuvamine.
	 */
	private void teeMetaandmedVaade() {
		metaandmedTabel = new MetaandmedTabel(editor, this);
		metaandmedTabel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// This placeholder model stays empty until init replaces it.
		tabelMudel = new MetaandmedTabelMudel();
		metaandmedTabel.setModel(tabelMudel);
		JScrollPane scrollPane = new JScrollPane(metaandmedTabel);
		metaandmetePanel.add(scrollPane);
	}

	/**
	 * Metaandmete vaate init.
	 */
	public void init() {
		// Iteratsioon doku juurelemendis asuvast metaandmete elemendist
		NodeList metaandmed = editor.getAktiivneDOMDokument().getElementsByTagName("metaandmed");
		metaandmedList = new ArrayList<MetaElementNimiVaartus>();
		// With no "metaandmed" element the list stays empty, yet it still passes through the rules
		// and into the table, which then shows no rows.
		if (metaandmed.getLength() > 0) {
			List<Element> hoidla = new ArrayList<Element>();

			// eeldame, et juurelemendis on informatsioon aluseks oleva skeemi failinime kohta
			XMLUtil.leiaEsimeneElementNimeAbil(editor.getAktiivneDOMDokument().getDocumentElement(), "skeemiNimi", hoidla);
			// If the lookup leaves hoidla empty, get(0) throws IndexOutOfBoundsException.
			Element skeemiNimiElement = hoidla.get(0);
			String aluseksOlevXSDFail = skeemiNimiElement.getTextContent();

			// Only the first "metaandmed" element is read, and XMLUtil adds its children to
			// metaandmedList together with the schema name taken from skeemiNimi.
			XMLUtil.iteereriYleAlamate((Element) metaandmed.item(0), metaandmedList, aluseksOlevXSDFail, "versiooniMuutus");
		}

		// Iteratsiooni tulemuste filtreerimine ja tootlemine
		// (kuvamine/muutmine vastavalt arireeglitele)
		metaandmedList = tootleMetaandmedList(metaandmedList, editor.getDokumendiAluseksOlevXSDFailNimi());

		// Tabeli mudeli paneme vaatesse
		tabelMudel = new MetaandmedTabelMudel();

		// A new model is built on every refresh instead of clearing the old one.
		tabelMudel.setData(metaandmedList);
		metaandmedTabel.setModel(tabelMudel);

		// esimese veeru laius
		TableColumn col = metaandmedTabel.getColumnModel().getColumn(0);
		// The widths are set after setModel because, by Swing's default, a new model recreates the
		// column model and drops earlier widths.
		int width = 25;
		col.setPreferredWidth(width);

		// teise veeru laius
		TableColumn col2 = metaandmedTabel.getColumnModel().getColumn(1);
		width = 100;
		col2.setPreferredWidth(width);

	}

	/**
	 * Metaandmete paneeli uuendamine. Peame tegema kogu metaandmete protseduuri
	 * otsast.
	 */
	public void uuendaMetaandmedList() {
		// The whole read, rules and model procedure is repeated, so edits that were not written
		// back to the DOM are lost.
		init();
	}

	/**
	 * Metaandmete tootlemine. Tegeleb skeemi metaandmete kuvamise/peitmise ja
	 * muutmise reeglitega.
	 */
	private static List<MetaElementNimiVaartus> tootleMetaandmedList(List<MetaElementNimiVaartus> metaandmedList, String schemaFailNimi) {

		// staatus, etapp, tekstiliik ja skeemi nimi saadakse metaandmetest
		String tekstiliik = ElveRioToolkit.getKonkreetseMetaandmeVaartus("tekstiliik", metaandmedList);
		// These four values come from the list itself, so the rule lookup uses the document's own
		// skeemiNimi, while defaults below use the schemaFailNimi parameter.
		String dokumentEtapp = ElveRioToolkit.getKonkreetseMetaandmeVaartus("dokumentEtapp", metaandmedList);
		String dokumentStaatus = ElveRioToolkit.getKonkreetseMetaandmeVaartus("dokumentStaatus", metaandmedList);
		String schemaFailiNimi = ElveRioToolkit.getKonkreetseMetaandmeVaartus("skeemiNimi", metaandmedList);

		// In init the list is never null, so this branch always runs there.
		if (metaandmedList != null) {
			for (MetaElementNimiVaartus menv : metaandmedList) {

				// A pair with no matching rule gets kuvada=false and muudetav=false, so the second
				// loop removes it.
				MetaandmedArireegelMudel mam = MetaandmedArireegel.getMetaandmedArireegel(schemaFailiNimi, dokumentEtapp, dokumentStaatus,
						tekstiliik, menv.getElementNimi());

				menv.setKuvada(mam.isKuvada());
				menv.setMuudetav(mam.isMuudetav());

				// A null value first becomes "", then takes the schema default when one is found,
				// so a value is set only when the element had none.
				if (menv.getVaartus() == null) {
					ElementDefaultValueAndEnumeration edvae = XMLUtil.getElementDefaultValueAndEnumeration(menv.getElementNimi(), schemaFailNimi);
					// Vaikimisi väärtuse algväärtustame
					menv.setVaartus("");
					if (edvae != null) {
						menv.setVaartus(edvae.getVaikimisiVaartus());
					}
				}
			}
			// asendame algse metaandmed listi selle listiga,
			// millest on peidetavad elemendid eemaldatud
			List<MetaElementNimiVaartus> metaandmedListTmp = new ArrayList<MetaElementNimiVaartus>();
			// The second pass keeps only the pairs marked for display, in their original order, in
			// a new list.
			for (MetaElementNimiVaartus menv : metaandmedList) {
				if (menv.isKuvada()) {
					metaandmedListTmp.add(menv);
				}
			}

			return metaandmedListTmp;
		}

		return metaandmedList;
	}
}
