/*
 * Loads rules from elverioConfig/arireegel/arireegel.xml into a static list on first use and
 * answers which metadata elements are shown and editable. Each "metaandmed" rule under a
 * "schemaMetaandmedReeglid" element carries that element's schemaFailNimi, two flags and lists of
 * stages, statuses and text types. A lookup narrows the rules step by step: by schema, by element
 * name, then by stage, status and text type, where "*" matches any value. The first rule left in
 * file order is returned; if none is left, a hidden and non-editable rule is returned.
 */
package eu.elverio.editor.vaade.metaandmed.arireegel;

import eu.elverio.editor.util.XMLUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Vaatega seotud arireeglite haldamine. Loeb arireegel.xml faili, failis märgitud metaandme väärtuste alusel ütleb mida metaelementidega tehakse
 * 
 */
public class MetaandmedArireegel {

	/**
	 * Static and null until the first lookup, then shared by every caller for the life of the
	 * class.
	 */
	private static List<MetaandmedArireegelMudel> arireeglid;

	/**
	 * Reeglite fail loetakse ainult üks kord
	 */
	public static void taidaarireegelList() {
		// The list is assigned before parsing, so if parsing throws, later calls see a non-null
		// list and do not read the file again.
		if (arireeglid == null) {
			arireeglid = new ArrayList<MetaandmedArireegelMudel>();
			Document arireegel = XMLUtil.parseXmlFile("elverioConfig/arireegel/arireegel.xml", false);
			NodeList nl = arireegel.getElementsByTagName("schemaMetaandmedReeglid");
			for (int i = 0; i < nl.getLength(); i++) {
				Element elem = (Element) nl.item(i);
				String schemaNimi = elem.getAttribute("schemaFailNimi");
				// getElementsByTagName searches all descendants, not only direct children, and
				// keeps document order.
				NodeList metad = elem.getElementsByTagName("metaandmed");
				for (int j = 0; j < metad.getLength(); j++) {
					Element meta = (Element) metad.item(j);
					String metaandmeNimi = meta.getAttribute("nimi");
					String muudetav = meta.getAttribute("muudetav");
					String kuvada = meta.getAttribute("kuvada");
					MetaandmedArireegelMudel mudel = new MetaandmedArireegelMudel();
					mudel.setSchemaFailNimi(schemaNimi);
					mudel.setNimi(metaandmeNimi);
					// Only the exact text "1" sets a flag; a missing attribute reads as "" and
					// gives false.
					mudel.setMuudetav(muudetav.equals("1"));
					mudel.setKuvada(kuvada.equals("1"));

					// The model is added before its lists are filled, and the lists are filled
					// through the same references afterwards.
					arireeglid.add(mudel);

					List<String> etapidList = new ArrayList<String>();
					mudel.setDokumentEtapid(etapidList);

					NodeList etapid = meta.getElementsByTagName("dokumentEtapp");
					for (int k = 0; k < etapid.getLength(); k++) {
						Element etapp = (Element) etapid.item(k);
						etapidList.add(etapp.getTextContent());
					}

					List<String> staatusList = new ArrayList<String>();
					mudel.setDokumentStaatused(staatusList);

					NodeList staatused = meta.getElementsByTagName("dokumentStaatus");
					for (int k = 0; k < staatused.getLength(); k++) {
						Element staatus = (Element) staatused.item(k);
						staatusList.add(staatus.getTextContent());
					}

					List<String> tekstiliikList = new ArrayList<String>();
					mudel.setTekstiliigid(tekstiliikList);

					NodeList tekstiliigid = meta.getElementsByTagName("tekstiliik");
					for (int k = 0; k < tekstiliigid.getLength(); k++) {
						Element tekstiliik = (Element) tekstiliigid.item(k);
						tekstiliikList.add(tekstiliik.getTextContent());
					}

				}
			}
		}
	}

	/**
	 * Hangime metaandmestavate elementidega seotud reegli. Sobiva reegli
	 * puudumisel tagastatakse reegel, mille korral elementi ei kuvata ega muudeta.
	 * 
	 * @param schemaFailNimi
	 *            - skeemi faili nimi
	 * @param dokumentEtapp
	 *            - dokumendi etapp
	 * @param dokumentStaatus
	 *            - dokumendi staatus
	 * @param tekstiliik
	 *            - teksti liik
	 * @param elementNimi
	 *            - metaandme elemendi nimi
	 * @return esimene sobiv reegel
	 */
	public static MetaandmedArireegelMudel getMetaandmedArireegel(String schemaFailNimi, String dokumentEtapp, String dokumentStaatus, String tekstiliik,
			String elementNimi) {
		// Calling the loader here means no separate initialisation step is needed.
		taidaarireegelList();

		if (arireeglid == null) {
			return null;
		}

		List<MetaandmedArireegelMudel> tmpSchema = new ArrayList<MetaandmedArireegelMudel>();
		for (MetaandmedArireegelMudel m : arireeglid) {
			// A null schema or element name argument throws NullPointerException here, because
			// equals is called on the argument.
			if (schemaFailNimi.equals(m.getSchemaFailNimi())) {
				tmpSchema.add(m);
			}
		}
		List<MetaandmedArireegelMudel> tmpNimi = new ArrayList<MetaandmedArireegelMudel>();
		for (MetaandmedArireegelMudel m : tmpSchema) {
			if (elementNimi.equals(m.getNimi())) {
				tmpNimi.add(m);
			}
		}

		List<MetaandmedArireegelMudel> tmpEtapp = new ArrayList<MetaandmedArireegelMudel>();
		for (MetaandmedArireegelMudel m : tmpNimi) {
			// A rule whose stage list is ["*"] passes for any stage, ["A","B"] passes only for "A"
			// or "B", and an empty list never passes. Status and text type below use the same
			// test.
			if (m.getDokumentEtapid().contains("*") || m.getDokumentEtapid().contains(dokumentEtapp)) {
				tmpEtapp.add(m);
			}
		}

		List<MetaandmedArireegelMudel> tmpStaatus = new ArrayList<MetaandmedArireegelMudel>();
		for (MetaandmedArireegelMudel m : tmpEtapp) {
			if (m.getDokumentStaatused().contains("*") || m.getDokumentStaatused().contains(dokumentStaatus)) {
				tmpStaatus.add(m);
			}
		}

		List<MetaandmedArireegelMudel> tmpTekstiliik = new ArrayList<MetaandmedArireegelMudel>();
		for (MetaandmedArireegelMudel m : tmpStaatus) {
			if (m.getTekstiliigid().contains("*") || m.getTekstiliigid().contains(tekstiliik)) {
				tmpTekstiliik.add(m);
			}
		}

		// This fallback rule has a null schema and null lists, and only its two flags and name are
		// set.
		if (tmpTekstiliik.size() == 0) {
			MetaandmedArireegelMudel m = new MetaandmedArireegelMudel();
			m.setKuvada(false);
			m.setNimi(elementNimi);
			m.setMuudetav(false);

			return m;
		}

		// When several rules match, the one that came first in the file wins.
		return tmpTekstiliik.get(0);
	}

}
