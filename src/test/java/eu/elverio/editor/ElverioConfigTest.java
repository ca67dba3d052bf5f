/*
 * Checks the readers of the shipped elverioConfig files against the real files: the allowed act
 * types and their template, schema, fragment and stylesheet paths, metadata display rules, schema
 * documentation, defaults and enumerations, validation with its Estonian messages, the
 * predefined-values properties file, special characters and the spell checker. The helper uusAkt
 * builds a fresh act from a template, and several tests start from it. The properties test
 * repoints a static file path and clears a static cache, then restores both in a finally block so
 * later tests read the shipped file again.
 */
package eu.elverio.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import eu.elverio.editor.mudel.ElementDefaultValueAndEnumeration;
import eu.elverio.editor.mudel.LubatudDokument;
import eu.elverio.editor.util.XMLUtil;
import eu.elverio.editor.util.mudel.ValideerimineViga;
import eu.elverio.editor.vaade.dokument.mudel.DokumentPuuElement;
import eu.elverio.editor.vaade.metaandmed.arireegel.MetaandmedArireegel;
import eu.elverio.editor.vaade.metaandmed.arireegel.MetaandmedArireegelMudel;
import eu.elverio.editor.vaade.puu.mudel.DokumentElement;
import eu.elverio.editor.vaade.speller.OigekirjaKontroll;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.EeldefineeritudVaartusUtil;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.ValjaandjateTabelMudel;
import eu.elverio.editor.vaade.tegevused.erimark.ErimarkUtil;
import eu.elverio.editor.vaade.tegevused.mudel.Isik;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * elverioConfig/ failide lugejad tarnitud failidel.
 */
class ElverioConfigTest {

	/**
	 * Bare schema file names, not paths: the lookups below take them as keys, and validation
	 * prepends XSD_FILE_ASUKOHT itself.
	 */
	private static final String SEADUS = "tyviseadus_1_10.02.2010.xsd";
	private static final String MAARUS = "maarus_1_10.02.2010.xsd";

	/**
	 * Builds a new act as the editor would. The template is parsed first, and then default
	 * metadata and the act id are written into that document using the type's schema. The second
	 * step needs the parsed document, so the order cannot be swapped.
	 */
	private static Document uusAkt(LubatudDokument ld) {
		Document doc = XMLUtil.parseXmlFile(ld.getTemplateFailNimi(), false);
		ElveRioToolkit.initVaikimisiMetaandmedJaOigusaktId(doc, ld.getSchemaFailNimi());
		return doc;
	}

	@Test
	void lubatudAktiliigidJaNendeFailid() {
		List<LubatudDokument> liigid = ElveRioToolkit.getLubatudDokumentList();
		// The list keeps the configuration order: index 0 is the law and index 1 the regulation,
		// and the other tests depend on that through get(0) and get(1).
		assertEquals(Arrays.asList("Seadus", "Määrus"), liigid.stream().map(LubatudDokument::getKuvatavNimi).toList());
		assertEquals("elverioConfig/template/tyviseadus_1_10.02.2010.xml", liigid.get(0).getTemplateFailNimi());
		assertEquals(SEADUS, ElveRioToolkit.getTemplateFailileVastavSchemaFail(liigid.get(0).getTemplateFailNimi()));
		// Only the full template path, as getTemplateFailNimi returns it, is matched; the bare
		// file name gives null.
		assertNull(ElveRioToolkit.getTemplateFailileVastavSchemaFail("tyviseadus_1_10.02.2010.xml"));
		assertEquals("elverioConfig/fragment/maarus_1_10.02.2010.xml", ElveRioToolkit.getSchemaleVastavFragmentDokumentNimi(MAARUS));
		// An unknown schema yields null rather than an exception.
		assertNull(ElveRioToolkit.getSchemaleVastavFragmentDokumentNimi("tundmatu.xsd"));
		assertEquals("elverioConfig/xsl/maarus_1_10.02.2010.xsl", ElveRioToolkit.getLubatudXSLFailid().get(MAARUS));
	}

	@Test
	void metaandmeteReeglid() {
		// Rules are keyed by schema, stage, status, text type and metadata element. Under the law
		// aktiNr is both shown and editable, while under the regulation skeemiNimi is shown but
		// read-only.
		MetaandmedArireegelMudel aktiNr = MetaandmedArireegel.getMetaandmedArireegel(SEADUS, "koostamine", "koostamisel", "algtekst", "aktiNr");
		assertTrue(aktiNr.isKuvada() && aktiNr.isMuudetav());
		MetaandmedArireegelMudel skeem = MetaandmedArireegel.getMetaandmedArireegel(MAARUS, "koostamine", "koostamisel", "algtekst", "skeemiNimi");
		assertTrue(skeem.isKuvada());
		assertFalse(skeem.isMuudetav());
		MetaandmedArireegelMudel tundmatu = MetaandmedArireegel.getMetaandmedArireegel(SEADUS, "koostamine", "koostamisel", "algtekst", "tundmatu");
		// An element with no rule still gets a model, with both flags false, so callers can query
		// it without a null check.
		assertFalse(tundmatu.isKuvada() || tundmatu.isMuudetav());
		// With unrelated status and text-type values, seisund is shown in the koostamine stage and
		// hidden in avaldamine, so here the stage alone decides.
		assertTrue(MetaandmedArireegel.getMetaandmedArireegel(SEADUS, "koostamine", "x", "y", "seisund").isKuvada());
		assertFalse(MetaandmedArireegel.getMetaandmedArireegel(SEADUS, "avaldamine", "x", "y", "seisund").isKuvada());
	}

	@Test
	void skeemiKirjeldusedVaikevaartusedJaLoetelud() {
		assertEquals("Menetlusetapp", XMLUtil.leiaElemendiDokumentatsioon("dokumentEtapp", SEADUS));
		assertEquals("Väljakuulutamise kuupäev", XMLUtil.leiaElemendiDokumentatsioon("valjakuulutamine_kuupaev", SEADUS));
		// An unknown element gets a fixed message with the name in parentheses, not null.
		assertEquals("Kirjeldust ei leitud! (tundmatu)", XMLUtil.leiaElemendiDokumentatsioon("tundmatu", SEADUS));
		assertEquals("Paragrahv", new DokumentElement(null, "paragrahv", null).toString());
		// The fourth argument is markup: the numeric entity is decoded, so the label shows the
		// section sign followed by the number.
		assertEquals("§ 1", new DokumentPuuElement(null, "paragrahvNr", null, "&#167; 1").toString());
		assertEquals("Lõige", new DokumentPuuElement(null, "loige", null, null).toString());
		DokumentPuuElement lohistatav = new DokumentPuuElement(null, "loige", null, null);
		// A dragged tree element offers exactly one data flavor.
		assertEquals(Arrays.asList(DokumentPuuElement.INFO_FLAVOR), Arrays.asList(lohistatav.getTransferDataFlavors()));

		ElementDefaultValueAndEnumeration tekstiliik = XMLUtil.getElementDefaultValueAndEnumeration("tekstiliik", SEADUS);
		assertEquals(Arrays.asList("algtekst", "terviktekst"), tekstiliik.getEnumerationList());
		assertEquals("koostamine", XMLUtil.getElementDefaultValueAndEnumeration("dokumentEtapp", MAARUS).getVaikimisiVaartus());
		assertEquals(Arrays.asList("Riigikogu"), XMLUtil.getElementDefaultValueAndEnumeration("valjaandja", SEADUS).getEnumerationList());
		// An element with neither a default nor an enumeration yields null, not an empty object.
		assertNull(XMLUtil.getElementDefaultValueAndEnumeration("aktiNr", SEADUS));

		// Index 1 is the regulation; its metadata values here come from the defaults written by
		// uusAkt.
		Document doc = uusAkt(ElveRioToolkit.getLubatudDokumentList().get(1));
		assertEquals("maarus", ElveRioToolkit.getMetaandmeVaartus("dokumentLiik", doc));
		assertEquals("Vabariigi Valitsus", ElveRioToolkit.getMetaandmeVaartus("valjaandja", doc));
		assertEquals("Tiina Tamm", ElveRioToolkit.getMetaandmeVaartus("metaandmedVersioonPohjustaja", doc));
	}

	@Test
	void valideerimineMolemadTulemused() {
		for (LubatudDokument ld : ElveRioToolkit.getLubatudDokumentList()) {
			// A null message means the document is valid; the type's display name is passed as the
			// failure label so a failing type can be identified.
			assertNull(XMLUtil.validateXML(uusAkt(ld), XMLUtil.XSD_FILE_ASUKOHT + ld.getSchemaFailNimi()).getMessage(), ld.getKuvatavNimi());
		}
		Document doc = uusAkt(ElveRioToolkit.getLubatudDokumentList().get(0));
		// An enumeration violation: the raw validator message is rewritten into Estonian with the
		// allowed values listed, and the error keeps a positive line number.
		doc.getElementsByTagName("tekstiliik").item(0).setTextContent("vale");
		ValideerimineViga viga = XMLUtil.validateXML(doc, XMLUtil.XSD_FILE_ASUKOHT + SEADUS);
		assertEquals("Dokument ei vasta ettenähtud struktuurile! Sisestatud väärtus: vale peab olema alljärgnev:[algtekst, terviktekst]",
				XMLUtil.tootleVeateadeEestikeelseks(viga.getMessage()));
		assertTrue(viga.getLineNumber() > 0);

		doc.getElementsByTagName("tekstiliik").item(0).setTextContent("algtekst");
		// A day-first dotted date breaks the schema's date type; the raw message quotes the
		// rejected value.
		doc.getElementsByTagName("kehtivuseAlgus").item(0).setTextContent("05.03.2020");
		assertTrue(XMLUtil.validateXML(doc, XMLUtil.XSD_FILE_ASUKOHT + SEADUS).getMessage().contains("05.03.2020"));

		// A missing schema is reported through the same error object instead of being thrown, and
		// it has its own translated message.
		String puudub = XMLUtil.validateXML(doc, XMLUtil.XSD_FILE_ASUKOHT + "puudub.xsd").getMessage();
		assertEquals("Ei leitud õigusakti kirjeldavat struktuurifaili (xsd) selleks ettenähtud kohast!", XMLUtil.tootleVeateadeEestikeelseks(puudub));
	}

	@Test
	void eeldefineeritudVaartusedLoetakseJaSalvestatakse(@TempDir Path kataloog) throws Exception {
		// setIsikList and setValjaandjateList write back to the file named by
		// EELDEFINEERITUD_VAARTUS_FAIL, so the static field is pointed at a temp copy to keep the
		// shipped file unchanged.
		Path koopia = kataloog.resolve("eeldefineeritudVaartused.properties");
		Files.copy(Path.of(EeldefineeritudVaartusUtil.EELDEFINEERITUD_VAARTUS_FAIL), koopia);
		String algne = EeldefineeritudVaartusUtil.EELDEFINEERITUD_VAARTUS_FAIL;
		EeldefineeritudVaartusUtil.EELDEFINEERITUD_VAARTUS_FAIL = koopia.toString();
		EeldefineeritudVaartusUtil.loePropertiesFail(koopia.toString());
		try {
			List<Isik> allkirjastajad = EeldefineeritudVaartusUtil.getAllkirjastajaList(true);
			assertEquals("Jüri Jõgi", allkirjastajad.get(1).getTaisnimi());
			// The size pins the number of signer entries in the shipped file, so adding an entry
			// there breaks this check.
			assertEquals(12, allkirjastajad.size());
			allkirjastajad.get(2).setEesnimi("Õie");
			allkirjastajad.get(2).setPerekonnanimi("Ämblik");
			allkirjastajad.get(2).setAmetinimetus("nõunik");
			// A true result means the edited list was stored; rereading shows the changed name at
			// the same index.
			assertTrue(EeldefineeritudVaartusUtil.setIsikList(allkirjastajad, EeldefineeritudVaartusUtil.ALLKIRJASTAJA_KEY));
			assertEquals("Õie Ämblik", EeldefineeritudVaartusUtil.getAllkirjastajaList(false).get(2).getTaisnimi());
			assertEquals("Vabariigi Valitsus", EeldefineeritudVaartusUtil.getValjaandjateList().get(0));
			// The leading empty string is dropped, so the second value ends up at index 0.
			assertTrue(EeldefineeritudVaartusUtil.setValjaandjateList(List.of("", "Keskkonnaministeerium"), EeldefineeritudVaartusUtil.VALJAANDJAD_KEY));
			assertEquals("Keskkonnaministeerium", EeldefineeritudVaartusUtil.getValjaandjateList().get(0));
			List<String> valjaandjad = new java.util.ArrayList<String>(Arrays.asList("A", null, "C"));
			// The table model edits the list it is given, not a copy: row 1 replaces the null in
			// place.
			new ValjaandjateTabelMudel(valjaandjad).setValueAt("B", 1, 0);
			assertEquals(Arrays.asList("A", "B", "C"), valjaandjad);
			assertEquals(".", EeldefineeritudVaartusUtil.getKodukataloog());
			assertEquals("Tiina", EeldefineeritudVaartusUtil.getToovahendiKasutaja().getEesnimi());
		} finally {
			EeldefineeritudVaartusUtil.EELDEFINEERITUD_VAARTUS_FAIL = algne;
			// The private static properties cache is cleared through reflection, so values edited
			// in the copy are not served from memory to later tests.
			java.lang.reflect.Field vahemalu = EeldefineeritudVaartusUtil.class.getDeclaredField("properties");
			vahemalu.setAccessible(true);
			vahemalu.set(null, null);
		}
	}

	@Test
	void erimargidJaOigekiri() {
		// The UTF-8 grid has two rows with the section sign first; in the other grid, row 1 column
		// 11 is padded with an empty string, and an unknown key yields null.
		Object[][] margid = ErimarkUtil.getErimark(ErimarkUtil.ERIMARK_FAIL, 12f, ErimarkUtil.ERIMARK_UTF8_KEY);
		assertEquals(2, margid.length);
		assertEquals("§", margid[0][0]);
		Object[][] muud = ErimarkUtil.getErimark(ErimarkUtil.ERIMARK_FAIL, 12f, ErimarkUtil.ERIMARK_MUUD_KEY);
		assertEquals("", muud[1][11]);
		assertNull(ErimarkUtil.getErimark(ErimarkUtil.ERIMARK_FAIL, 12f, "PUUDUB"));
		assertTrue(ErimarkUtil.getSpetsiaalMarkList().contains("€"));

		// Capitalised and all-capital words are accepted, an unknown word is rejected, and a lone
		// blank counts as correct.
		assertTrue(OigekirjaKontroll.kontrolliSona("Käesolev"));
		assertTrue(OigekirjaKontroll.kontrolliSona("ÜLDSÄTTED"));
		assertFalse(OigekirjaKontroll.kontrolliSona("seadusx"));
		assertTrue(OigekirjaKontroll.kontrolliSona(" "));
	}
}
