/*
 * Pins the behaviour of the Util and XMLUtil string, date, XML and file helpers and of
 * HTMLRTFFilter on normal, null, empty and malformed input. Only the filter test changes a system
 * property, and it restores the property in finally.
 */
package eu.elverio.editor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ee.jalnerex.elverio.konverter.html.HTMLRTFFilter;

import java.io.File;
import java.util.Date;

import org.junit.jupiter.api.Test;

class UtilTest {

	@Test
	void tyhjusArvestabTyhikuidAinultTrimmiga() {
		// Whitespace-only text counts as empty by default. Passing false turns trimming off, so "
		// " is then not empty while "" still is.
		assertTrue(Util.isEmpty(null));
		assertTrue(Util.isEmpty("   "));
		assertFalse(Util.isEmpty("   ", false));
		assertTrue(Util.isEmpty("", false));
		assertFalse(Util.isEmpty(" a "));
	}

	@Test
	void kuupaevadMolemasSuunasJaViganeSisend() {
		// Parsing is strict: 31.02 or a string in another layout yields null instead of a
		// rolled-over date. Null or empty input also gives null, and formatting null gives "".
		Date d = Util.teeKuupaev("05.03.2020", "dd.MM.yyyy");
		assertEquals("2020-03-05", Util.teeKuupaevStr(d, "yyyy-MM-dd"));
		assertNull(Util.teeKuupaev("31.02.2020", "dd.MM.yyyy"));
		assertNull(Util.teeKuupaev("2020-03-05", "dd.MM.yyyy"));
		assertNull(Util.teeKuupaev("", "yyyy-MM-dd"));
		assertNull(Util.teeKuupaev(null, "yyyy-MM-dd"));
		assertEquals("", Util.teeKuupaevStr(null, "yyyy-MM-dd"));

		// Input that does not parse as a date, such as "eile", comes back unchanged, and a time
		// after the date is dropped.
		assertEquals("05.09.2012", Util.teisendaISO8601KpStr("2012-09-05"));
		assertEquals("eile", Util.teisendaISO8601KpStr("eile"));
		assertEquals("", Util.teisendaISO8601KpStr(null));
		assertEquals("2012-09-05", Util.teisendaKpStrISO8601Formaati("05.09.2012 14:30"));
		assertEquals("homme", Util.teisendaKpStrISO8601Formaati("homme"));
		assertTrue(Util.getEstonianLocalTime().matches("\\d{2}:\\d{2}"));
	}

	@Test
	void erimargidJaViitedKaivadRingiga() {
		String tekst = "§ 5 maksab 3 € ja <b>";
		// Only non-ASCII characters become decimal references, so "<b>" survives. Decoding accepts
		// decimal and upper- or lower-case hex, and it leaves "&#;" and named entities as they
		// are.
		String kood = Util.asendaStringisErimargidKoodiga(tekst);
		assertEquals("&#167; 5 maksab 3 &#8364; ja <b>", kood);
		assertEquals(tekst, Util.asendaStringisCharacterReferenceMargiga(kood));
		assertEquals("Jää ä", Util.asendaStringisCharacterReferenceMargiga("J&#xE4;&#228; &#xe4;"));
		assertEquals("&#; &amp;", Util.asendaStringisCharacterReferenceMargiga("&#; &amp;"));
	}

	@Test
	void kujundusmargendidJaTyhimargidEemaldatakse() {
		assertEquals("Seadus 5 x2", Util.eemaldaTekstiKujundusTemplateElement("<b>Seadus</b> <i>5</i> x<sup>2</sup><sub></sub><u></u>"));
		assertNull(Util.eemaldaTekstiKujundusTemplateElement(null));
		assertEquals(" a b ", Util.removeAdditionalSpaces("  a \n\t b  "));
		// Consecutive reavahetus elements separated only by whitespace collapse into one.
		assertEquals("<a/>x<reavahetus/>y<reavahetus/>", Util.removeAdditionalElements("reavahetus",
				"<a/>x<reavahetus/> <reavahetus/>\n<reavahetus/>y<reavahetus/>"));
	}

	@Test
	void xmlElementideEemaldamineJaPoolitamine() {
		org.w3c.dom.Document doc = XMLUtil.stringToDocument("<a><b/><b/><c><b/>x</c></a>");
		XMLUtil.eemaldaNodeNimeJargi(doc.getDocumentElement(), "b");
		assertEquals(0, doc.getElementsByTagName("b").getLength());

		// Poolitamine jätab tekstile järgnevad kujunduselemendid uude elementi.
		doc = XMLUtil.stringToDocument("<s><t>abc<b>x</b>d</t><t><i>yz</i>w</t></s>");
		org.w3c.dom.Element t = (org.w3c.dom.Element) doc.getElementsByTagName("t").item(0);
		// Splitting "abc<b>x</b>d" at offset 1 leaves "a" in t. It moves "bc", the b element and
		// "d" into a new sibling directly after t.
		org.w3c.dom.Element uus = XMLUtil.poolitaNode(t, 1);
		assertEquals("a", t.getTextContent());
		assertEquals("bcxd", uus.getTextContent());
		assertEquals("b", uus.getFirstChild().getNextSibling().getNodeName());
		assertTrue(t.getNextSibling() == uus);
		// After the first split there are three t elements, so item(2) is the second original.
		// Splitting inside i keeps "y" and starts the new element with an i holding "z".
		t = (org.w3c.dom.Element) doc.getElementsByTagName("t").item(2);
		uus = XMLUtil.poolitaNode(t, 1);
		assertEquals("y", t.getTextContent());
		assertEquals("zw", uus.getTextContent());
		assertEquals("i", uus.getFirstChild().getNodeName());
	}

	@Test
	void laiendJaHtmlRtfFilter() {
		assertEquals("HTML", Util.getExtension(new File("akt.HTML")));
		assertNull(Util.getExtension(new File("akt")));
		assertNull(Util.getExtension(new File("akt.")));

		HTMLRTFFilter filter = new HTMLRTFFilter();
		assertTrue(filter.accept(new File("a.htm")));
		assertTrue(filter.accept(new File("a.RTF")));
		assertFalse(filter.accept(new File("a.Html")));
		assertFalse(filter.accept(new File("a")));
		// A filter built while ElveRioMode is ElveRioIK describes rtf first and rejects html.
		System.setProperty("ElveRioMode", "ElveRioIK");
		try {
			HTMLRTFFilter ik = new HTMLRTFFilter();
			assertTrue(ik.getDescription().startsWith(".rtf"));
			assertTrue(ik.accept(new File("a.RTF")));
			assertFalse(ik.accept(new File("a.html")));
		} finally {
			System.clearProperty("ElveRioMode");
		}
	}
}
