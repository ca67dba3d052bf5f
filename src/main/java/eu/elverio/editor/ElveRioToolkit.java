/*
 * Static helpers that edit a W3C DOM document in place. Text-editing methods split a text element
 * at a character position and put a viide, fail, tabel, inline markup or muutus element between
 * the two halves. Builder methods create kommentaar, muutmismarge, veaparandus, normtehnmarkus and
 * algatusmarge elements and place each before the first child or landmark on a stop list. Other
 * methods fill, version, complete and prune metaandmed, reshape HTML table strings and write
 * muutus records into a jalgiMuudatusi block. Most new elements get an id from Util.generateUUID,
 * and rebuild paths reuse old ids; the only shared state is the allowed-document list, parsed from
 * FILE_ARIREEGEL on first use.
 */
package eu.elverio.editor;

import eu.elverio.editor.mudel.ElementDefaultValueAndEnumeration;
import eu.elverio.editor.mudel.LubatudDokument;
import eu.elverio.editor.mudel.OigusaktFail;
import eu.elverio.editor.trackmanager.model.Muudatus;
import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.XMLUtil;
import eu.elverio.editor.vaade.metaandmed.mudel.MetaElementNimiVaartus;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.EeldefineeritudVaartusUtil;
import eu.elverio.editor.vaade.tegevused.mudel.Algatusmarge;
import eu.elverio.editor.vaade.tegevused.mudel.Isik;
import eu.elverio.oigusakt.VastuvoetudMarge;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Holds only static members. Apart from the cached list in arireegelLubatudDokumendid, no method
 * keeps state between calls; each works on the nodes and arguments it is given, plus the current
 * date where a method stamps one.
 */
public class ElveRioToolkit {
	/**
	 * Text placed in each new cell by tolgiTabelHTMLOigusaktTabeliks, tabelLisaRida and
	 * tabelLisaVeerg; looTabel writes its own literal instead, so cells from the two paths start
	 * with different text.
	 */
	private static final String TABEL_LAHTER_VAIKIMISI_TEKST = "sisu";

	/**
	 * Action codes for haldaMuutmismarge; a tegevus string that matches none of the three makes
	 * that method do nothing.
	 */
	public static final String TEGEVUS_CREATE_MUUTMISMARGE = "TEGEVUS_CREATE_MUUTMISMARGE";
	public static final String TEGEVUS_DELETE_MUUTMISMARGE = "TEGEVUS_DELETE_MUUTMISMARGE";
	public static final String TEGEVUS_UPDATE_MUUTMISMARGE = "TEGEVUS_UPDATE_MUUTMISMARGE";

	/**
	 * Config file read by looArireeglitegaLubatudDokumendid; each lubatudOigusakt element in it
	 * becomes one LubatudDokument entry.
	 */
	public static final String FILE_ARIREEGEL = "elverioConfig/arireegel/arireegel.xml";

	/**
	 * Directory prefixes. The template prefix is stored inside each cached entry when the config
	 * is loaded, so getTemplateFailileVastavSchemaFail compares full paths. The fragment and xsl
	 * prefixes are added only to the values the lookups return.
	 */
	public static final String XML_OIGUSAKT_TEMPLATE_KATALOOG = "elverioConfig/template/";
	public static final String XML_SCHEMA_FRAGMENT_KATALOOG = "elverioConfig/fragment/";
	public static final String XML_SCHEMA_STIIL_KATALOOG = "elverioConfig/xsl/";
	/**
	 * Null until the first lookup, then filled once and reused. Nothing in this class clears or
	 * reloads it, so changes to the config file are not seen while the class stays loaded.
	 */
	private static List<LubatudDokument> arireegelLubatudDokumendid;


	/**
	 * Same values as the tyyp attribute written by looMuudatusLisa and looMuudatusKustuta, which
	 * use the literals directly.
	 */
	public static final String MUUDATUS_TYPE_LISA = "lisa";
	public static final String MUUDATUS_TYPE_KUSTUTA = "kustuta";

	/**
	 * Values for the failKuvamine attribute; lisaFailDokumenti copies that attribute from
	 * OigusaktFail without checking it against these.
	 */
	public static final String FAIL_KUVAMINE_TEKSTIS = "tekstis";
	public static final String FAIL_KUVAMINE_VIITENA = "viitena";

	/**
	 * Moves liigutatavElement relative to ylemineElement; DOM insert calls detach it from its old
	 * parent first. Equal element names mean a sibling move, placing it right after
	 * ylemineElement. Different names make ylemineElement the container: the element goes after an
	 * anchor child chosen below, or to the end when there is none. Example: moving a paragrahv
	 * into a jagu that has no kommentaar, muutmismarge, veaparandus or normtehnmarkus puts it
	 * right after the first jaguPealkiri. Null arguments leave the document unchanged.
	 */
	public static void vahetaElementAsukohtDokumendis(Element liigutatavElement, Element ylemineElement) {
		if (liigutatavElement == null || ylemineElement == null) {
			return;
		}
		// Matching id attributes are taken as the element being dropped onto itself, so nothing
		// moves.
		if (ylemineElement.getAttribute("id").equals(liigutatavElement.getAttribute("id"))) {
			return;
		}

		if (!ylemineElement.getNodeName().equals(liigutatavElement.getNodeName())) {
			if (ylemineElement.hasChildNodes()) {
				Element elemMilleJargiLisada = null;
				// Only the first non-empty list in the chain kommentaar, muutmismarge,
				// veaparandus, normtehnmarkus is used. The stop lists of looNormtehnMarkus,
				// looVeaparandus, haldaMuutmismarge and looKommentaar order these children as
				// normtehnmarkus, veaparandus, muutmismarge, kommentaar, so this chain picks the
				// last of them. getElementsByTagName also searches deeper levels, so an element of
				// these names inside a nested child can match too.
				NodeList nl = ylemineElement.getElementsByTagName("kommentaar");

				if (XMLUtil.isEmpty(nl)) {
					nl = ylemineElement.getElementsByTagName("muutmismarge");
				}
				if (XMLUtil.isEmpty(nl)) {
					nl = ylemineElement.getElementsByTagName("veaparandus");
				}
				if (XMLUtil.isEmpty(nl)) {
					nl = ylemineElement.getElementsByTagName("normtehnmarkus");
				}

				if (!XMLUtil.isEmpty(nl)) {
					// item(length - 1) is the last match in document order.
					elemMilleJargiLisada = (Element) nl.item(nl.getLength() - 1);
				} else if ("osa".equals(ylemineElement.getNodeName())) {
					elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("osaPealkiri", ylemineElement);
				} else if ("peatykk".equals(ylemineElement.getNodeName())) {
					elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("peatykkPealkiri", ylemineElement);
				} else if ("jagu".equals(ylemineElement.getNodeName())) {
					elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("jaguPealkiri", ylemineElement);
				} else if ("jaotis".equals(ylemineElement.getNodeName())) {
					elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("jaotisPealkiri", ylemineElement);
				} else if ("alljaotis".equals(ylemineElement.getNodeName())) {
					elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("alljaotisPealkiri", ylemineElement);
				} else if ("paragrahv".equals(ylemineElement.getNodeName())) {
					elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("paragrahvPealkiri", ylemineElement);
				} else if ("loige".equals(ylemineElement.getNodeName())) {
					// getElementsByTagName also returns sisuTekst from nested children, so the
					// list is scanned from the end and the last one whose parent is named loige
					// becomes the anchor. If none has such a parent the anchor stays null and the
					// element is appended; only an empty list falls back to kuvatavNr.
					nl = ylemineElement.getElementsByTagName("sisuTekst");
					if (!XMLUtil.isEmpty(nl)) {
						for (int i = nl.getLength() - 1; i >= 0; i--) {
							if ("loige".equals(nl.item(i).getParentNode().getNodeName())) {
								elemMilleJargiLisada = (Element) nl.item(i);
								break;
							}
						}
					} else {
						elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", ylemineElement);
					}

				} else if ("punkt".equals(ylemineElement.getNodeName())) {
					// Same rule as for loige, with punkt as the required parent name.
					nl = ylemineElement.getElementsByTagName("sisuTekst");
					if (!XMLUtil.isEmpty(nl)) {
						for (int i = nl.getLength() - 1; i >= 0; i--) {
							if ("punkt".equals(nl.item(i).getParentNode().getNodeName())) {
								elemMilleJargiLisada = (Element) nl.item(i);
								break;
							}
						}
					} else {
						elemMilleJargiLisada = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", ylemineElement);
					}
				}

				// Inserting before the anchor's next sibling places the element directly after the
				// anchor; a null anchor, or one that is already the last child, means appending.
				if (elemMilleJargiLisada != null && elemMilleJargiLisada.getNextSibling() != null) {
					ylemineElement.insertBefore(liigutatavElement, elemMilleJargiLisada.getNextSibling());
				} else {
					ylemineElement.appendChild(liigutatavElement);
				}

			} else {
				ylemineElement.appendChild(liigutatavElement);
			}
		} else {
			// Sibling move: the element goes directly after ylemineElement under the same parent,
			// or is appended when ylemineElement is the last child.
			Node nextSibling = ylemineElement.getNextSibling();
			if (nextSibling == null) {
				ylemineElement.getParentNode().appendChild(liigutatavElement);
			} else if (!nextSibling.getNodeName().equals(liigutatavElement)) {
				ylemineElement.getParentNode().insertBefore(liigutatavElement, nextSibling);
			}
		}
	}

	/**
	 * Selects the block lisaDokumendiAllkirjastajaAndmed builds: allkiri placed relative to sisu,
	 * seletuskiriAllkirjastaja inside a seletuskiri, or lisaAllkirjastaja appended to a lisa.
	 */
	public enum AllkirjastatavElement {
		oigusakt ,
		seletuskiri,
		lisa
	}

	/**
	 * Rewrites an existing viide. The first child of kuvatavTekst and of viideURI is removed and a
	 * CDATA section with the new value is appended, so the CDATA form looViideElement produces is
	 * kept. Both children must exist, since the lookups are dereferenced without a null check.
	 */
	public static void muudaViide(Element viideElement, String kuvatavTekst, String urlStr) {
		Element kuvatavTekstElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavTekst", viideElement);
		if (kuvatavTekstElem.getFirstChild() != null) {
			kuvatavTekstElem.removeChild(kuvatavTekstElem.getFirstChild());
		}
		CDATASection kuvatavTextCDATA = viideElement.getOwnerDocument().createCDATASection(kuvatavTekst);
		kuvatavTekstElem.appendChild(kuvatavTextCDATA);

		Element viideURIElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("viideURI", viideElement);
		if (viideURIElem.getFirstChild() != null) {
			viideURIElem.removeChild(viideURIElem.getFirstChild());
		}
		CDATASection viideURICDATA = viideElement.getOwnerDocument().createCDATASection(urlStr);
		viideURIElem.appendChild(viideURICDATA);
	}

	/**
	 * Updates a viide that points to an element id. setTextContent replaces the whole content of
	 * kuvatavTekst and viideID with one plain text node, so CDATA that was there becomes ordinary
	 * text. Both children must exist.
	 */
	public static void muudaValineViide(Element viideElem, String kuvatavTekstStr, String viidatavaElementId) {
		Element kuvatavTekstElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavTekst", viideElem);
		Element viideIdElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("viideID", viideElem);
		kuvatavTekstElem.setTextContent(kuvatavTekstStr);
		viideIdElem.setTextContent(viidatavaElementId);
	}

	/**
	 * Appends the visible text of element to content: b, i, u, sub and sup children are descended
	 * into, and other children contribute getNodeValue. The builder keeps the untrimmed text and
	 * only the returned copy is trimmed; recursive calls ignore their return value. Example:
	 * children 'ab', b holding 'cd', and ' e ' leave 'abcd e ' in content and return 'abcd e'.
	 * looViide reads the builder, not the return value.
	 */
	public static Object getContent(Element element, StringBuilder content) {
		NodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node node = nl.item(i);
			if ("b".equals(node.getNodeName())) {
				getContent((Element) node, content);
			} else if ("i".equals(node.getNodeName())) {
				getContent((Element) node, content);
			} else if ("u".equals(node.getNodeName())) {
				getContent((Element) node, content);
			} else if ("sub".equals(node.getNodeName())) {
				getContent((Element) node, content);
			} else if ("sup".equals(node.getNodeName())) {
				getContent((Element) node, content);
			} else {
				content.append(node.getNodeValue());
			}
		}
		return content.toString().trim();
	}

	/**
	 * Applies Util.asendaStringisCharacterReferenceMargiga to the text of each direct child.
	 * setTextContent on an element child replaces its whole subtree with one text node, so markup
	 * below the first level is flattened.
	 */
	public static void asendaTavatekstisCharacterReferenceMargiga(Element tavatekstElement) {

		NodeList list = tavatekstElement.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node element = list.item(i);
			element.setTextContent(Util.asendaStringisCharacterReferenceMargiga(element.getTextContent()));
		}
	}

	/**
	 * Same walk with Util.asendaStringisErimargidKoodiga and the same flattening of element
	 * children. leiaKoikTextAlamelemendidAsendaErimargidCodeReferenciga applies this replacement
	 * to Text nodes at every depth without flattening.
	 */
	public static void asendaTavatekstisErimargidKoodiga(Element tavatekstElement) {

		NodeList list = tavatekstElement.getChildNodes();

		for (int i = 0; i < list.getLength(); i++) {
			Node element = list.item(i);
			element.setTextContent(Util.asendaStringisErimargidKoodiga(element.getTextContent()));
		}
	}

	/**
	 * Inserts a viide built by looViideElement at a text position of jooksevElement. Position 0
	 * puts the viide in front of the element. Any other position splits the marked-up string
	 * synkroniseeritudTekst: the first half stays in jooksevElement, the second moves into a new
	 * tavatekst, and the viide goes between. With selekteeritudTekstiViide the selection is taken
	 * to end at the position, and kuvatavTekstStr.length() characters are cut from the first half
	 * because the viide now carries that text.
	 */
	public static void looViide(Element jooksevElement, int positsioonTekstis, String kuvatavTekstStr, String viideURIStr, String viideIdStr,
			boolean selekteeritudTekstiViide, String synkroniseeritudTekst) {

		Document doc = jooksevElement.getOwnerDocument();

		if (positsioonTekstis == 0) {
			String uusStr = "";
			// The flattened content minus its trailing kuvatavTekst characters is written back;
			// setTextContent drops any b, i, u, sub or sup elements inside jooksevElement.
			if (selekteeritudTekstiViide) {
				StringBuilder sb = new StringBuilder();
				getContent(jooksevElement, sb);
				String str = sb.toString();
				uusStr = str.substring(0, str.length() - kuvatavTekstStr.length());
				jooksevElement.setTextContent(uusStr);
			}

			Element viideElement = looViideElement(doc, kuvatavTekstStr, viideURIStr, viideIdStr);

			Node parent = jooksevElement.getParentNode();
			parent.insertBefore(viideElement, jooksevElement);

			// If the selection covered the whole text, the emptied element is removed and only the
			// viide remains.
			if (uusStr != null && selekteeritudTekstiViide && uusStr.length() == 0) {
				jooksevElement.getParentNode().removeChild(jooksevElement);
			}
		} else {

			StringBuilder esimenePool = new StringBuilder();
			int positsioon = 0;
			String tekstiEsimenePool = "";
			String tekstiTeinePool = "";
			// markup tags are copied as is and do not count towards the text position
			for (int i = 0; i < synkroniseeritudTekst.length(); i++) {

				// The check runs before a character is read. Example: 'ab<b>cd</b>ef' at position
				// 2 counts 'a' and 'b', stops at index 2, and gives first half 'ab' and second
				// half '<b>cd</b>ef', so a tag at the split point goes with the second half.
				if (positsioon == positsioonTekstis) {
					tekstiTeinePool = synkroniseeritudTekst.substring(i);
					break;
				}

				// Each tag test needs the tag to end before the last character of the string. i is
				// advanced by the tag length minus one because the loop's own increment adds the
				// final step.
				if (i + 3 < synkroniseeritudTekst.length()) {
					String algusStr = synkroniseeritudTekst.substring(i, i + 3);
					if ("<b>".equals(algusStr) || "<u>".equals(algusStr) || "<i>".equals(algusStr)) {
						esimenePool.append(algusStr);
						i += 2;
						continue;
					}
				}
				if (i + 4 < synkroniseeritudTekst.length()) {
					String algusStr = synkroniseeritudTekst.substring(i, i + 4);
					if ("</b>".equals(algusStr) || "</u>".equals(algusStr) || "</i>".equals(algusStr)) {
						esimenePool.append(algusStr);
						i += 3;
						continue;
					}
				}
				if (i + 5 < synkroniseeritudTekst.length()) {
					String algusStr = synkroniseeritudTekst.substring(i, i + 5);
					if ("<sub>".equals(algusStr) || "<sup>".equals(algusStr)) {
						esimenePool.append(algusStr);
						i += 4;
						continue;
					}
				}
				if (i + 6 < synkroniseeritudTekst.length()) {
					String algusStr = synkroniseeritudTekst.substring(i, i + 6);
					if ("</sub>".equals(algusStr) || "</sup>".equals(algusStr)) {
						esimenePool.append(algusStr);
						i += 5;
						continue;
					}

				}

				// Only characters outside tags advance positsioon, so it counts offsets in visible
				// text, matching positsioonTekstis.
				esimenePool.append(synkroniseeritudTekst.charAt(i));
				positsioon++;

			}
			tekstiEsimenePool = esimenePool.toString();
			// Example: first half 'abc' with kuvatavTekstStr 'bc' keeps 'a', because the selected
			// text now lives in the viide.
			if (selekteeritudTekstiViide) {
				tekstiEsimenePool = tekstiEsimenePool.substring(0, tekstiEsimenePool.length() - kuvatavTekstStr.length());
			}

			// Both halves are parsed by XMLUtil.parseXml so their tags become elements again; the
			// old children of jooksevElement are removed before the first half is appended.
			DocumentFragment df = XMLUtil.parseXml(doc, tekstiEsimenePool);

			XMLUtil.removeChildrenNodes(jooksevElement);
			jooksevElement.appendChild(df);

			Element uusTavatekstElement = doc.createElement("tavatekst");
			uusTavatekstElement.setAttribute("id", Util.generateUUID());

			DocumentFragment df1 = XMLUtil.parseXml(doc, tekstiTeinePool);
			uusTavatekstElement.appendChild(df1);

			Element viideElement = looViideElement(doc, kuvatavTekstStr, viideURIStr, viideIdStr);

			// The original next sibling is read once before any insert. Inserting the viide and
			// then the new tavatekst before that same node gives jooksevElement, viide, new
			// tavatekst; reading it again after the first insert would return the viide.
			Node jargmineElement = jooksevElement.getNextSibling();
			if (jargmineElement != null) {
				Node parent = jooksevElement.getParentNode();
				parent.insertBefore(viideElement, jargmineElement);
			} else {
				jooksevElement.getParentNode().appendChild(viideElement);
			}
			if (jargmineElement != null) {
				Node parent = jooksevElement.getParentNode();
				parent.insertBefore(uusTavatekstElement, jargmineElement);
			} else {
				jooksevElement.getParentNode().appendChild(uusTavatekstElement);
			}

			// A split at the very start leaves an empty first half, and the empty element is
			// dropped.
			if (tekstiEsimenePool.length() == 0) {
				jooksevElement.getParentNode().removeChild(jooksevElement);
			}

			// Ensures a tavatekst with text follows the viide. When the viide is last, a new
			// tavatekst holding '#' is appended. When the next node is a tavatekst with empty
			// text, '#' is added to it. An empty next node of another name is left alone.
			if (viideElement.getNextSibling() == null || viideElement.getNextSibling().getTextContent() == null
					|| viideElement.getNextSibling().getTextContent().length() == 0) {
				Element tyhiTavatekstElement = null;
				if (viideElement.getNextSibling() == null) {
					tyhiTavatekstElement = doc.createElement("tavatekst");
					tyhiTavatekstElement.setAttribute("id", Util.generateUUID());
				} else if ("tavatekst".equals(viideElement.getNextSibling().getNodeName())) {
					tyhiTavatekstElement = (Element) viideElement.getNextSibling();
				}

				if (tyhiTavatekstElement != null) {
					Text tyhiTekst = doc.createTextNode("#");
					tyhiTavatekstElement.appendChild(tyhiTekst);
				}

				if (viideElement.getNextSibling() == null) {
					jooksevElement.getParentNode().appendChild(tyhiTavatekstElement);
				}
			}
		}
	}

	/**
	 * Builds viide holding kuvatavTekst (CDATA) and viideURID, which holds either viideURI (CDATA)
	 * or viideID (text). A URI that is null or only whitespace selects the viideID form, so when
	 * both values are given the URI wins. Each created element gets a fresh id.
	 */
	private static Element looViideElement(Document doc, String kuvatavTekstStr, String viideURIStr, String viideIdStr) {
		Element viideElement = doc.createElement("viide");
		viideElement.setAttribute("id", Util.generateUUID());

		Element kuvatavTekst = doc.createElement("kuvatavTekst");
		kuvatavTekst.setAttribute("id", Util.generateUUID());
		CDATASection kuvatavTextCDATA = doc.createCDATASection(kuvatavTekstStr);

		kuvatavTekst.appendChild(kuvatavTextCDATA);
		viideElement.appendChild(kuvatavTekst);

		Element viideURID = doc.createElement("viideURID");
		viideURID.setAttribute("id", Util.generateUUID());

		if (viideURIStr != null && viideURIStr.trim().length() > 0) {
			Element viideURI = doc.createElement("viideURI");
			viideURI.setAttribute("id", Util.generateUUID());
			CDATASection viideURIStrCDATA = doc.createCDATASection(viideURIStr);
			viideURI.appendChild(viideURIStrCDATA);
			viideURID.appendChild(viideURI);
		} else {
			Element viideID = doc.createElement("viideID");
			viideID.setAttribute("id", Util.generateUUID());
			Text viideIDNode = doc.createTextNode(viideIdStr);
			viideID.appendChild(viideIDNode);
			viideURID.appendChild(viideID);
		}

		viideElement.appendChild(viideURID);
		return viideElement;
	}

	/**
	 * Inserts a fail element carrying name, format, failKuvamine and the base64 content as text;
	 * laius and korgus are written only when both are non-null. Position 0 puts it in front of
	 * jooksevElement. Otherwise the first child, which must be a Text node, is split. Example:
	 * 'abcdef' at position 2 gives 'ab', fail, new tavatekst 'cdef'. Unlike looViide and
	 * looLisatavElement, neither half is removed when it ends up empty.
	 */
	public static void lisaFailDokumenti(Element jooksevElement, int positsioonTekstis, OigusaktFail fail) {
		Document doc = jooksevElement.getOwnerDocument();
		Element failElement = null;
		if (positsioonTekstis == 0) {
			failElement = doc.createElement("fail");
			failElement.setAttribute("failNimi", fail.getFailNimi());
			failElement.setAttribute("failVorming", fail.getFailVorming());
			failElement.setAttribute("failKuvamine", fail.getFailKuvamine());
			failElement.setAttribute("id", Util.generateUUID());
			if (fail.getLaius() != null && fail.getKorgus() != null) {
				failElement.setAttribute("laius", fail.getLaius());
				failElement.setAttribute("korgus", fail.getKorgus());
			}
			failElement.setTextContent(fail.getFailBase64encodedSisu());

			Node parent = jooksevElement.getParentNode();
			parent.insertBefore(failElement, jooksevElement);
			return;
		}

		// substring throws when positsioonTekstis is beyond the text length, so the offset must
		// fall within the first Text node.
		Text text1 = (Text) jooksevElement.getFirstChild();
		String str = text1.getData();
		String uusStr = str.substring(0, positsioonTekstis);
		text1.setData(uusStr);

		String uusTavatekstStr = str.substring(positsioonTekstis);
		Element uusTavatekstElement = doc.createElement("tavatekst");
		uusTavatekstElement.setAttribute("id", Util.generateUUID());
		Text tn = doc.createTextNode(uusTavatekstStr);
		uusTavatekstElement.appendChild(tn);

		failElement = doc.createElement("fail");
		failElement.setAttribute("failNimi", fail.getFailNimi());
		failElement.setAttribute("failVorming", fail.getFailVorming());
		failElement.setAttribute("failKuvamine", fail.getFailKuvamine());
		failElement.setAttribute("id", Util.generateUUID());
		if (fail.getLaius() != null && fail.getKorgus() != null) {
			failElement.setAttribute("laius", fail.getLaius());
			failElement.setAttribute("korgus", fail.getKorgus());
		}
		failElement.setTextContent(fail.getFailBase64encodedSisu());
		// The tail tavatekst goes in at the old next sibling and fail is then inserted before it,
		// giving jooksevElement, fail, tail.
		Node jargmineElement = jooksevElement.getNextSibling();
		if (jargmineElement != null) {
			Node parent = jooksevElement.getParentNode();
			parent.insertBefore(uusTavatekstElement, jargmineElement);
		} else {
			jooksevElement.getParentNode().appendChild(uusTavatekstElement);
		}

		Node parent = jooksevElement.getParentNode();
		parent.insertBefore(failElement, uusTavatekstElement);
	}

	/**
	 * Prepends sisestatavMark to the first child, which must be a Text node: 'bc' with mark 'a'
	 * becomes 'abc'. Other children are left untouched.
	 */
	public static void lisaEsimeneKasutajapooltSisestatudTekstiMark(Element element, String sisestatavMark) {
		Text text1 = (Text) element.getFirstChild();
		String str = text1.getData();
		String uusStr = sisestatavMark + str;
		text1.setData(uusStr);
	}

	/**
	 * Builds a tabel of ridaArv tr rows with veergArv tc cells, each holding sisuTekst and
	 * tavatekst with placeholder text; tr elements get no id here, while cells and their content
	 * do. Zero rows give an empty tabel. Placement depends on jooksevElement: in a sisuTekst, only
	 * position -1 attaches the table, before the first element child. In a tavatekst, position 0
	 * puts it after the element and other positions split the first Text node around it. Any other
	 * element name leaves the table unattached.
	 */
	public static void looTabel(Element jooksevElement, int positsioonTekstis, int ridaArv, int veergArv) {
		Document doc = jooksevElement.getOwnerDocument();

		Element tabelElement = doc.createElement("tabel");
		tabelElement.setAttribute("id", Util.generateUUID());

		for (int i = 0; i < ridaArv; i++) {
			Element tabelRidaElement = doc.createElement("tr");
			tabelElement.appendChild(tabelRidaElement);
			for (int j = 0; j < veergArv; j++) {
				Element tabelVeergElement = doc.createElement("tc");
				tabelVeergElement.setAttribute("id", Util.generateUUID());

				Element tabelVeergSisuElement = doc.createElement("sisuTekst");
				tabelVeergSisuElement.setAttribute("id", Util.generateUUID());

				Element tabelVeergSisuTekstElement = doc.createElement("tavatekst");
				tabelVeergSisuTekstElement.setAttribute("id", Util.generateUUID());
				tabelVeergElement.appendChild(tabelVeergSisuElement);
				tabelVeergSisuElement.appendChild(tabelVeergSisuTekstElement);

				Text kuvatavTextNode = doc.createTextNode("Sisesta lahtri tekst");
				tabelVeergSisuTekstElement.appendChild(kuvatavTextNode);

				tabelRidaElement.appendChild(tabelVeergElement);
			}
		}

		if ("sisuTekst".equals(jooksevElement.getNodeName())) {
			if (positsioonTekstis == -1 && "sisuTekst".equals(jooksevElement.getNodeName())) {
				Element tmp = null;
				NodeList nl = jooksevElement.getChildNodes();
				if (nl != null) {
					for (int i = 0; i < nl.getLength(); i++) {
						Node n = nl.item(i);
						if (n instanceof Element) {
							tmp = (Element) n;
							break;
						}
					}
				}
				// Placing the table before the first element child keeps it ahead of the existing
				// tavatekst children of the sisuTekst.
				if (tmp != null) {
					jooksevElement.insertBefore(tabelElement, tmp);
				} else {
					jooksevElement.appendChild(tabelElement);
				}
			}
		} else if ("tavatekst".equals(jooksevElement.getNodeName())) {
			if (positsioonTekstis == 0) {
				Node jargmineElement = jooksevElement.getNextSibling();
				if (jargmineElement != null) {
					Node parent = jooksevElement.getParentNode();
					parent.insertBefore(tabelElement, jargmineElement);
				} else {
					jooksevElement.getParentNode().appendChild(tabelElement);
				}
			} else {
				// Split as in lisaFailDokumenti: 'abcdef' at position 4 gives 'abcd', tabel, new
				// tavatekst 'ef'.
				Text text1 = (Text) jooksevElement.getFirstChild();
				String str = text1.getData();
				String uusStr = str.substring(0, positsioonTekstis);
				text1.setData(uusStr);

				String uusTavatekstStr = str.substring(positsioonTekstis);
				Element uusTavatekstElement = doc.createElement("tavatekst");
				uusTavatekstElement.setAttribute("id", Util.generateUUID());
				Text tn = doc.createTextNode(uusTavatekstStr);
				uusTavatekstElement.appendChild(tn);

				Node jargmineElement = jooksevElement.getNextSibling();
				if (jargmineElement != null) {
					Node parent = jooksevElement.getParentNode();
					parent.insertBefore(uusTavatekstElement, jargmineElement);
				} else {
					jooksevElement.getParentNode().appendChild(uusTavatekstElement);
				}

				Node parent = jooksevElement.getParentNode();
				parent.insertBefore(tabelElement, uusTavatekstElement);
			}
		}
	}

	/**
	 * Finds the HTMLKonteiner with the given id and replaces its content with one trimmed CDATA
	 * section; setTextContent(null) removes the old children first. A fragment that Util.isEmpty
	 * reports as empty removes the container itself instead of leaving it blank.
	 */
	public static void muudaHTMLKonteinerElementSisu(Document doc, String htmlKonteinerElementId, String htmlFragment) {
		Element muudetavHTMLKonteiner = XMLUtil.leiaElementNimeJaIdAbil(doc, "HTMLKonteiner", htmlKonteinerElementId);
		muudetavHTMLKonteiner.setTextContent(null);
		if (!Util.isEmpty(htmlFragment)) {
			CDATASection htmlKonteinerCDATA = muudetavHTMLKonteiner.getOwnerDocument().createCDATASection(htmlFragment.trim());
			muudetavHTMLKonteiner.appendChild(htmlKonteinerCDATA);
		} else {
			muudetavHTMLKonteiner.getParentNode().removeChild(muudetavHTMLKonteiner);
		}
	}

	/**
	 * Refreshes a veaparandus: the date as yyyy-MM-dd, the time from Util.getEstonianLocalTime,
	 * and the new text. Null input is ignored, but the three children are read with item(0) and
	 * must all exist.
	 */
	public static void muudaVeaparandus(Element veaparandus, String veaparandusTekstStr) {
		if (veaparandus == null) {
			return;
		}

		Element veaparandusKuupaev = (Element) veaparandus.getElementsByTagName("veaparandusKuupaev").item(0);
		Element veaparandusKellaaeg = (Element) veaparandus.getElementsByTagName("veaparandusKellaaeg").item(0);
		Element veaparandusTekst = (Element) veaparandus.getElementsByTagName("veaparandusTekst").item(0);

		Date date = new Date();
		veaparandusKuupaev.setTextContent(Util.teeKuupaevStr(date, "yyyy-MM-dd"));
		veaparandusKellaaeg.setTextContent(Util.getEstonianLocalTime());
		veaparandusTekst.setTextContent(veaparandusTekstStr);
	}

	/**
	 * Builds a veaparandus stamped with the current date and time and inserts it as a direct child
	 * of the owner. It goes before the first direct child that is a muutmismarge, kommentaar or
	 * one of the listed names, so it follows other children such as an existing normtehnmarkus,
	 * and is appended when no such child exists.
	 */
	public static void looVeaparandus(Element veaparandusOmanikElement, String tekst) {
		System.out.println("======>veaparandusOmanikElement: " + veaparandusOmanikElement);

		Document doc = veaparandusOmanikElement.getOwnerDocument();

		Element veaparandusElement = doc.createElement("veaparandus");
		veaparandusElement.setAttribute("id", Util.generateUUID());

		Element veaparandusTekst = doc.createElement("veaparandusTekst");
		veaparandusTekst.setAttribute("id", Util.generateUUID());
		Text tn2 = doc.createTextNode(tekst);
		veaparandusTekst.appendChild(tn2);

		Element veaparandusKuupaev = doc.createElement("veaparandusKuupaev");
		veaparandusKuupaev.setAttribute("id", Util.generateUUID());
		Text veaparandusKuupaevText = doc.createTextNode(Util.teeKuupaevStr(new Date(), "yyyy-MM-dd"));
		veaparandusKuupaev.appendChild(veaparandusKuupaevText);

		Element veaparandusKellaaeg = doc.createElement("veaparandusKellaaeg");
		veaparandusKellaaeg.setAttribute("id", Util.generateUUID());
		Text veaparandusKellaaegText = doc.createTextNode(Util.getEstonianLocalTime());
		veaparandusKellaaeg.appendChild(veaparandusKellaaegText);

		// Append order, not creation order, fixes the child sequence: veaparandusKuupaev,
		// veaparandusKellaaeg, veaparandusTekst.
		veaparandusElement.appendChild(veaparandusKuupaev);
		veaparandusElement.appendChild(veaparandusKellaaeg);
		veaparandusElement.appendChild(veaparandusTekst);

		NodeList childNodes = veaparandusOmanikElement.getChildNodes();
		List<Element> esimeseTasemeAlamelemendid = new ArrayList<Element>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node tmpNode = null;
			if ((tmpNode = childNodes.item(i)) instanceof Element) {
				if (tmpNode.getParentNode().getNodeName().equals(veaparandusOmanikElement.getNodeName())) {
					esimeseTasemeAlamelemendid.add((Element) tmpNode);
				}
			}
		}
		Element jargnevElement = null;
		for (Element elem : esimeseTasemeAlamelemendid) {
			if ("muutmismarge".equals(elem.getNodeName()) || "kommentaar".equals(elem.getNodeName()) || "peatykk".equals(elem.getNodeName())
					|| "jagu".equals(elem.getNodeName()) || "jaotis".equals(elem.getNodeName()) || "alljaotis".equals(elem.getNodeName())
					|| "paragrahv".equals(elem.getNodeName()) || "loige".equals(elem.getNodeName()) || "punkt".equals(elem.getNodeName())
					|| "alampunkt".equals(elem.getNodeName()) || "lisaAllkirjastaja".equals(elem.getNodeName()) || "tsitaat".equals(elem.getNodeName())) {
				jargnevElement = elem;
				break;
			}
		}

		if (jargnevElement != null) {
			jargnevElement.getParentNode().insertBefore(veaparandusElement, jargnevElement);
		} else {
			veaparandusOmanikElement.appendChild(veaparandusElement);
		}
	}

	/**
	 * Creates a linked pair of normtehnmarkus elements whose kuuluvus attributes hold each other's
	 * id. The first, holding only normtehnmarkusNr, goes inside the owner before its first child
	 * on the stop list, which includes veaparandus, so it precedes an existing veaparandus. The
	 * second, with the number and normtehnmarkusTekst, goes elsewhere: into the enclosing lisa
	 * when the owner sits in one, into the given seletuskiri, or else before the first landmark
	 * found in the document.
	 */
	public static void looNormtehnMarkus(Element normtehnmarkusOmanikElement, String number, String tekst, Element normtehnmarkusBlokiOmanikElement) {
		Document doc = normtehnmarkusOmanikElement.getOwnerDocument();

		Element normTehnMarkusElement = doc.createElement("normtehnmarkus");
		// Both ids are generated up front so each element can name the other before either is
		// attached.
		String normTehnMarkusElementId = Util.generateUUID();
		String normTehnMarkusElementId1 = Util.generateUUID();
		normTehnMarkusElement.setAttribute("id", normTehnMarkusElementId);
		normTehnMarkusElement.setAttribute("kuuluvus", normTehnMarkusElementId1);

		Element normTehnMarkusElementNr = doc.createElement("normtehnmarkusNr");
		normTehnMarkusElementNr.setAttribute("id", Util.generateUUID());
		normTehnMarkusElement.appendChild(normTehnMarkusElementNr);
		Text tn = doc.createTextNode(number);
		normTehnMarkusElementNr.appendChild(tn);

		// ===================teise elemendi loomine
		Element normTehnMarkusElement1 = doc.createElement("normtehnmarkus");
		normTehnMarkusElement1.setAttribute("id", normTehnMarkusElementId1);
		normTehnMarkusElement1.setAttribute("kuuluvus", normTehnMarkusElementId);

		Element normTehnMarkusElementNr1 = doc.createElement("normtehnmarkusNr");
		normTehnMarkusElementNr1.setAttribute("id", Util.generateUUID());
		Text tn1 = doc.createTextNode(number);
		normTehnMarkusElementNr1.appendChild(tn1);
		normTehnMarkusElement1.appendChild(normTehnMarkusElementNr1);

		Element normTehnMarkusElementTekst = doc.createElement("normtehnmarkusTekst");
		normTehnMarkusElementTekst.setAttribute("id", Util.generateUUID());
		Text tn2 = doc.createTextNode(tekst);
		normTehnMarkusElementTekst.appendChild(tn2);
		normTehnMarkusElement1.appendChild(normTehnMarkusElementTekst);

		NodeList childNodes = normtehnmarkusOmanikElement.getChildNodes();
		List<Element> esimeseTasemeAlamelemendid = new ArrayList<Element>();

		for (int i = 0; i < childNodes.getLength(); i++) {
			Node tmpNode = null;
			if ((tmpNode = childNodes.item(i)) instanceof Element) {
				if (tmpNode.getParentNode().getNodeName().equals(normtehnmarkusOmanikElement.getNodeName())) {
					esimeseTasemeAlamelemendid.add((Element) tmpNode);
				}
			}
		}

		Element jargnevElement = null;
		for (Element elem : esimeseTasemeAlamelemendid) {
			if ("veaparandus".equals(elem.getNodeName()) || "muutmismarge".equals(elem.getNodeName()) || "kommentaar".equals(elem.getNodeName())
					|| "peatykk".equals(elem.getNodeName()) || "jagu".equals(elem.getNodeName()) || "paragrahv".equals(elem.getNodeName())
					|| "jaotis".equals(elem.getNodeName()) || "alljaotis".equals(elem.getNodeName()) || "loige".equals(elem.getNodeName())
					|| "alampunkt".equals(elem.getNodeName()) || "lisaAllkirjastaja".equals(elem.getNodeName()) || "tsitaat".equals(elem.getNodeName())
					|| "punkt".equals(elem.getNodeName())) {
				jargnevElement = elem;
				break;
			}
		}

		if (jargnevElement != null) {
			jargnevElement.getParentNode().insertBefore(normTehnMarkusElement, jargnevElement);
		} else {
			normtehnmarkusOmanikElement.appendChild(normTehnMarkusElement);
		}

		boolean lisatud = false;
		// The owner counts as inside a lisa when it is lisaPealkiri or lisaSisu, or an osa,
		// preambul, punkt or alampunkt with lisaSisu at one of the checked ancestor depths. The
		// branches below climb the same number of levels to reach the parent of that lisaSisu.
		// Example: a punkt under an osa under lisaSisu resolves to the great-grandparent.
		if ("lisaPealkiri".equals(normtehnmarkusOmanikElement.getNodeName())
				|| "lisaSisu".equals(normtehnmarkusOmanikElement.getNodeName())
				|| ("osa".equals(normtehnmarkusOmanikElement.getNodeName()) && "lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getNodeName()))
				|| ("preambul".equals(normtehnmarkusOmanikElement.getNodeName()) && "lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode()
						.getNodeName()))
				|| ("punkt".equals(normtehnmarkusOmanikElement.getNodeName())
						&& ("lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getNodeName()) || "lisaSisu".equals(normtehnmarkusOmanikElement
								.getParentNode().getParentNode().getNodeName())))
				|| ("alampunkt".equals(normtehnmarkusOmanikElement.getNodeName())
						&& ("lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getParentNode().getNodeName()) || "lisaSisu"
								.equals(normtehnmarkusOmanikElement.getParentNode().getParentNode().getParentNode().getNodeName())))) {
			Element lisa = null;

			if (("lisaPealkiri".equals(normtehnmarkusOmanikElement.getNodeName()) || "lisaSisu".equals(normtehnmarkusOmanikElement.getNodeName()))) {
				lisa = (Element) normtehnmarkusOmanikElement.getParentNode();
			} else if ("osa".equals(normtehnmarkusOmanikElement.getNodeName())) {
				lisa = (Element) normtehnmarkusOmanikElement.getParentNode().getParentNode();
			} else if ("punkt".equals(normtehnmarkusOmanikElement.getNodeName())) {
				if ("lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getNodeName())) {
					lisa = (Element) normtehnmarkusOmanikElement.getParentNode().getParentNode();
				} else if ("lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getParentNode().getNodeName())) {
					lisa = (Element) normtehnmarkusOmanikElement.getParentNode().getParentNode().getParentNode();
				}
			} else if ("alampunkt".equals(normtehnmarkusOmanikElement.getNodeName())) {
				if ("lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getParentNode().getNodeName())) {
					lisa = (Element) normtehnmarkusOmanikElement.getParentNode().getParentNode().getParentNode();
				} else if ("lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getParentNode().getParentNode().getNodeName())) {
					lisa = (Element) normtehnmarkusOmanikElement.getParentNode().getParentNode().getParentNode().getParentNode();
				}
			} else if ("preambul".equals(normtehnmarkusOmanikElement.getNodeName())) {
				if ("lisaSisu".equals(normtehnmarkusOmanikElement.getParentNode().getNodeName())) {
					lisa = (Element) normtehnmarkusOmanikElement.getParentNode().getParentNode();
				}
			}

			// Inside the lisa, the second element goes before the last veaparandus whose parent is
			// named lisa, else the last such muutmismarge, else the last such kommentaar. The
			// loops do not break, so the last match in document order wins.
			if (!lisatud) {
				NodeList nodeList = lisa.getElementsByTagName("veaparandus");
				if (nodeList != null && nodeList.getLength() > 0) {
					Element elem = null;
					for (int i = 0; i < nodeList.getLength(); i++) {
						if ("lisa".equals(nodeList.item(i).getParentNode().getNodeName())) {
							elem = (Element) nodeList.item(i);
						}
					}
					if (elem != null) {
						elem.getParentNode().insertBefore(normTehnMarkusElement1, elem);
						lisatud = true;
					}
				}
			}

			if (!lisatud) {
				NodeList nodeList = lisa.getElementsByTagName("muutmismarge");
				if (nodeList != null && nodeList.getLength() > 0) {
					Element elem = null;
					for (int i = 0; i < nodeList.getLength(); i++) {
						if ("lisa".equals(nodeList.item(i).getParentNode().getNodeName())) {
							elem = (Element) nodeList.item(i);
						}
					}
					if (elem != null) {
						elem.getParentNode().insertBefore(normTehnMarkusElement1, elem);
						lisatud = true;
					}
				}
			}
			if (!lisatud) {
				NodeList nodeList = lisa.getElementsByTagName("kommentaar");
				if (nodeList != null && nodeList.getLength() > 0) {
					Element elem = null;
					for (int i = 0; i < nodeList.getLength(); i++) {
						if ("lisa".equals(nodeList.item(i).getParentNode().getNodeName())) {
							elem = (Element) nodeList.item(i);
						}
					}
					if (elem != null) {
						elem.getParentNode().insertBefore(normTehnMarkusElement1, elem);
						lisatud = true;
					}
				}
			}

			// Without those, it precedes the first lisaAllkirjastaja found at any depth below the
			// lisa, and otherwise is appended to the lisa.
			if (!lisatud) {
				NodeList nodeList = lisa.getElementsByTagName("lisaAllkirjastaja");
				if (nodeList != null && nodeList.getLength() > 0) {
					Element elem = (Element) nodeList.item(0);
					elem.getParentNode().insertBefore(normTehnMarkusElement1, elem);
					lisatud = true;
				}
			}

			if (!lisatud) {
				lisa.appendChild(normTehnMarkusElement1);
				lisatud = true;
			}
		} else if (normtehnmarkusBlokiOmanikElement != null && "seletuskiri".equals(normtehnmarkusBlokiOmanikElement.getNodeName())) {
			Element normtehnmarkusBlokkJargnevElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("seletuskiriAllkirjastaja", normtehnmarkusBlokiOmanikElement);
			if (normtehnmarkusBlokkJargnevElement == null) {
				normtehnmarkusBlokkJargnevElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("seletuskiriLisa", normtehnmarkusBlokiOmanikElement);
			}
			if (normtehnmarkusBlokkJargnevElement != null) {
				normtehnmarkusBlokkJargnevElement.getParentNode().insertBefore(normTehnMarkusElement1, normtehnmarkusBlokkJargnevElement);
			} else {
				normtehnmarkusBlokiOmanikElement.appendChild(normTehnMarkusElement1);
			}
			lisatud = true;
		}

		// Fallback chain over the whole document: before the first allkiri, algatusmarge,
		// lisaViide, lisa, seletuskiri, isik or jalgiMuudatusi, in that order of preference, else
		// appended to the first oigusakt. If none of these exists, the second element stays
		// unattached.
		if (!lisatud) {
			NodeList allkiriNl = doc.getElementsByTagName("allkiri");
			if (allkiriNl != null && allkiriNl.getLength() > 0) {
				Element allkiri = (Element) allkiriNl.item(0);
				allkiri.getParentNode().insertBefore(normTehnMarkusElement1, allkiri);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList algatusmargeNl = doc.getElementsByTagName("algatusmarge");
			if (algatusmargeNl != null && algatusmargeNl.getLength() > 0) {
				Element algatusmarge = (Element) algatusmargeNl.item(0);
				algatusmarge.getParentNode().insertBefore(normTehnMarkusElement1, algatusmarge);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList lisaNl = doc.getElementsByTagName("lisaViide");
			if (lisaNl != null && lisaNl.getLength() > 0) {
				Element lisa = (Element) lisaNl.item(0);
				lisa.getParentNode().insertBefore(normTehnMarkusElement1, lisa);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList lisaNl = doc.getElementsByTagName("lisa");
			if (lisaNl != null && lisaNl.getLength() > 0) {
				Element lisa = (Element) lisaNl.item(0);
				lisa.getParentNode().insertBefore(normTehnMarkusElement1, lisa);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList seletuskiriNl = doc.getElementsByTagName("seletuskiri");
			if (seletuskiriNl != null && seletuskiriNl.getLength() > 0) {
				Element seletuskiri = (Element) seletuskiriNl.item(0);
				seletuskiri.getParentNode().insertBefore(normTehnMarkusElement1, seletuskiri);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList isikNl = doc.getElementsByTagName("isik");
			if (isikNl != null && isikNl.getLength() > 0) {
				Element isik = (Element) isikNl.item(0);
				isik.getParentNode().insertBefore(normTehnMarkusElement1, isik);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList jalgiMuudatusiNl = doc.getElementsByTagName("jalgiMuudatusi");
			if (jalgiMuudatusiNl != null && jalgiMuudatusiNl.getLength() > 0) {
				Element jalgiMuudatusi = (Element) jalgiMuudatusiNl.item(0);
				jalgiMuudatusi.getParentNode().insertBefore(normTehnMarkusElement1, jalgiMuudatusi);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList oigusaktNl = doc.getElementsByTagName("oigusakt");
			if (oigusaktNl != null && oigusaktNl.getLength() > 0) {
				Element oigusakt = (Element) oigusaktNl.item(0);
				oigusakt.appendChild(normTehnMarkusElement1);
			}
		}
	}

	/**
	 * Builds kommentaar holding kommSisu, autor and kommAeg, with aeg passed through
	 * Util.teisendaKpStrISO8601Formaati, and inserts it as a direct child of the owner. The stop
	 * list holds no kommentaar, muutmismarge, veaparandus or normtehnmarkus, so the new element
	 * lands after existing ones of those names and before the first listed child such as
	 * paragrahv, lisaNr, lisaPealkiri, lisaSisu or seletuskiriLisa; with none of those it is
	 * appended.
	 */
	public static void looKommentaar(Element kommentaariOmavElement, String sisu, String autor, String aeg) {
		Document doc = kommentaariOmavElement.getOwnerDocument();

		Element kommentaarElement = doc.createElement("kommentaar");
		kommentaarElement.setAttribute("id", Util.generateUUID());

		Element kommentaarElementSisu = doc.createElement("kommSisu");
		kommentaarElementSisu.setAttribute("id", Util.generateUUID());
		kommentaarElement.appendChild(kommentaarElementSisu);

		Text tn = doc.createTextNode(sisu);
		kommentaarElementSisu.appendChild(tn);

		Element kommentaarElementAutor = doc.createElement("autor");
		kommentaarElementAutor.setAttribute("id", Util.generateUUID());
		kommentaarElement.appendChild(kommentaarElementAutor);

		Text tn1 = doc.createTextNode(autor);
		kommentaarElementAutor.appendChild(tn1);

		Element kommentaarElementAeg = doc.createElement("kommAeg");
		kommentaarElementAeg.setAttribute("id", Util.generateUUID());
		kommentaarElement.appendChild(kommentaarElementAeg);

		Text tn2 = doc.createTextNode(Util.teisendaKpStrISO8601Formaati(aeg));
		kommentaarElementAeg.appendChild(tn2);

		NodeList childNodes = kommentaariOmavElement.getChildNodes();
		List<Element> esimeseTasemeAlamelemendid = new ArrayList<Element>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node tmpNode = null;
			if ((tmpNode = childNodes.item(i)) instanceof Element) {
				esimeseTasemeAlamelemendid.add((Element) tmpNode);
			}
		}
		Element jargnevElement = null;
		for (Element elem : esimeseTasemeAlamelemendid) {
			if ("seletuskiriLisa".equals(elem.getNodeName()) || "peatykk".equals(elem.getNodeName()) || "punkt".equals(elem.getNodeName())
					|| "jagu".equals(elem.getNodeName()) || "paragrahv".equals(elem.getNodeName()) || "jaotis".equals(elem.getNodeName())
					|| "alljaotis".equals(elem.getNodeName()) || "loige".equals(elem.getNodeName()) || "alampunkt".equals(elem.getNodeName())
					|| "lisaAllkirjastaja".equals(elem.getNodeName()) || "tsitaat".equals(elem.getNodeName()) || "lisaNr".equals(elem.getNodeName())
					|| ("lisaPealkiri".equals(elem.getNodeName())) || "lisaSisu".equals(elem.getNodeName())) {
				jargnevElement = elem;
				break;
			}
		}

		if (jargnevElement != null) {
			jargnevElement.getParentNode().insertBefore(kommentaarElement, jargnevElement);
		} else {
			kommentaariOmavElement.appendChild(kommentaarElement);
		}
	}

	/**
	 * Creates, replaces or deletes a muutmismarge depending on tegevus. Create needs parentElement
	 * and builds a fresh element; update needs the existing muutmismarge and rebuilds it in place;
	 * delete only removes muutmismarge. Create and update share one skeleton, fill it from vm
	 * through taidaVastuvoetudType, and then prune empty children with
	 * eemaldaTyhjadElemendidMuutmismarkest, so only parts with values remain.
	 */
	public static void haldaMuutmismarge(Element parentElement, Element muutmismarge, VastuvoetudMarge vm, String tegevus) {
		if (TEGEVUS_CREATE_MUUTMISMARGE.equals(tegevus)) {

			Document doc = parentElement.getOwnerDocument();

			Element jargnevElement = null;
			boolean lisaUusMuutmismarge = false;
			// Under oigusakt the new element goes before the first sisu descendant. Under the
			// listed parent names it goes before the first direct kommentaar or listed child,
			// which places it after any veaparandus or normtehnmarkus. Any other parent name
			// creates nothing.
			if ("oigusakt".equals(parentElement.getNodeName())) {
				jargnevElement = (Element) parentElement.getElementsByTagName("sisu").item(0);
				lisaUusMuutmismarge = true;
			} else if ("nimi".equals(parentElement.getNodeName()) || "preambul".equals(parentElement.getNodeName()) || "osa".equals(parentElement.getNodeName())
					|| "peatykk".equals(parentElement.getNodeName()) || "jagu".equals(parentElement.getNodeName()) || "jaotis".equals(parentElement.getNodeName())
					|| "alljaotis".equals(parentElement.getNodeName()) || "paragrahv".equals(parentElement.getNodeName()) || "loige".equals(parentElement.getNodeName())
					|| "alampunkt".equals(parentElement.getNodeName()) || "lisaMarge".equals(parentElement.getNodeName())
					|| "lisaPealkiri".equals(parentElement.getNodeName()) || "lisa".equals(parentElement.getNodeName()) || "punkt".equals(parentElement.getNodeName())
					|| "normtehnmarkus".equals(parentElement.getNodeName()) || "alampunkt".equals(parentElement.getNodeName())) {

				NodeList childNodes = parentElement.getChildNodes();
				List<Element> esimeseTasemeAlamelemendid = new ArrayList<Element>();
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node tmpNode = null;
					if ((tmpNode = childNodes.item(i)) instanceof Element) {
						esimeseTasemeAlamelemendid.add((Element) tmpNode);
					}
				}
				for (Element elem : esimeseTasemeAlamelemendid) {
					if ("kommentaar".equals(elem.getNodeName()) || "peatykk".equals(elem.getNodeName()) || "punkt".equals(elem.getNodeName())
							|| "jagu".equals(elem.getNodeName()) || "paragrahv".equals(elem.getNodeName()) || "jaotis".equals(elem.getNodeName())
							|| "alljaotis".equals(elem.getNodeName()) || "loige".equals(elem.getNodeName()) || "alampunkt".equals(elem.getNodeName())
							|| "lisaAllkirjastaja".equals(elem.getNodeName()) || "tsitaat".equals(elem.getNodeName())) {
						jargnevElement = elem;
						break;
					}
				}
				lisaUusMuutmismarge = true;
			}

			if (lisaUusMuutmismarge) {
				Element muutmismargeElem = doc.createElement("muutmismarge");
				muutmismargeElem.setAttribute("id", Util.generateUUID());

				Element tavatekstElemEelnev = doc.createElement("tavatekst");
				tavatekstElemEelnev.setAttribute("id", Util.generateUUID());

				Element tavatekstElem = doc.createElement("tavatekst");
				tavatekstElem.setAttribute("id", Util.generateUUID());

				Element aktikuupaevElem = doc.createElement("aktikuupaev");
				aktikuupaevElem.setAttribute("id", Util.generateUUID());

				Element avaldamismargeElem = doc.createElement("avaldamismarge");
				avaldamismargeElem.setAttribute("id", Util.generateUUID());

				Element rTosaElem = doc.createElement("RTosa");
				rTosaElem.setAttribute("id", Util.generateUUID());

				Element avaldamineKuupaevElem = doc.createElement("avaldamineKuupaev");
				avaldamineKuupaevElem.setAttribute("id", Util.generateUUID());

				Element rTaastaElem = doc.createElement("RTaasta");
				rTaastaElem.setAttribute("id", Util.generateUUID());

				Element rTnrElem = doc.createElement("RTnr");
				rTnrElem.setAttribute("id", Util.generateUUID());

				Element rTartikkelElem = doc.createElement("RTartikkel");
				rTartikkelElem.setAttribute("id", Util.generateUUID());

				Element aktViideElem = doc.createElement("aktViide");
				aktViideElem.setAttribute("id", Util.generateUUID());

				avaldamismargeElem.appendChild(rTosaElem);
				avaldamismargeElem.appendChild(avaldamineKuupaevElem);
				avaldamismargeElem.appendChild(rTaastaElem);
				avaldamismargeElem.appendChild(rTnrElem);
				avaldamismargeElem.appendChild(rTartikkelElem);
				avaldamismargeElem.appendChild(aktViideElem);

				Element joustumineElem = doc.createElement("joustumine");
				joustumineElem.setAttribute("id", Util.generateUUID());

				Element aktiNrElem = doc.createElement("aktiNr");
				aktiNrElem.setAttribute("id", Util.generateUUID());

				// Skeleton order: leading tavatekst, aktikuupaev, avaldamismarge (RTosa,
				// avaldamineKuupaev, RTaasta, RTnr, RTartikkel, aktViide), joustumine, aktiNr,
				// trailing tavatekst. taidaVastuvoetudType relies on the two tavatekst being the
				// first and second in document order.
				muutmismargeElem.appendChild(tavatekstElemEelnev);
				muutmismargeElem.appendChild(aktikuupaevElem);
				muutmismargeElem.appendChild(avaldamismargeElem);
				muutmismargeElem.appendChild(joustumineElem);

				Element metaandmed = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmed", doc.getDocumentElement());
				Element dokumentLiik = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentLiik", metaandmed);

				// aktiNr is left out when metaandmed's dokumentLiik reads 'seadus'; metaandmed and
				// dokumentLiik must both exist, since the lookups are dereferenced directly.
				if (!"seadus".equals(dokumentLiik.getTextContent())) {
					muutmismargeElem.appendChild(aktiNrElem);
				}

				muutmismargeElem.appendChild(tavatekstElem);

				if (jargnevElement != null) {
					jargnevElement.getParentNode().insertBefore(muutmismargeElem, jargnevElement);
				} else {
					parentElement.appendChild(muutmismargeElem);
				}

				// Filling comes after insertion, and pruning after filling, because emptiness is
				// judged on the filled values.
				taidaVastuvoetudType(muutmismargeElem, vm);
				eemaldaTyhjadElemendidMuutmismarkest(muutmismargeElem);
			}
		} else if (TEGEVUS_UPDATE_MUUTMISMARGE.equals(tegevus)) {
			// Update builds a new skeleton instead of editing the old one, reusing each existing
			// child's id and generating ids for missing ones. Parts pruned earlier therefore come
			// back when vm now has a value for them, and parts vm leaves empty are pruned again.
			Document doc = muutmismarge.getOwnerDocument();
			Element muutmismargeElem = doc.createElement("muutmismarge");
			muutmismargeElem.setAttribute("id", muutmismarge.getAttribute("id"));

			// tavatekst is searched at any depth in the old element; the first two in document
			// order supply the leading and trailing ids.
			NodeList eksisteerivTavatekstElemNl = muutmismarge.getElementsByTagName("tavatekst");
			Element tavatekstElemEelnev = doc.createElement("tavatekst");
			Element tavatekstElem = doc.createElement("tavatekst");

			boolean tootleTavaparaseltTavatekst = true;
			if (eksisteerivTavatekstElemNl != null && eksisteerivTavatekstElemNl.getLength() == 1) {
				Element tmpTavatekst = (Element) eksisteerivTavatekstElemNl.item(0);
				if (tmpTavatekst.getPreviousSibling() == null) {
					tavatekstElemEelnev.setAttribute("id", Util.generateUUID());
					tavatekstElem.setAttribute("id", tmpTavatekst.getAttribute("id"));
					tootleTavaparaseltTavatekst = false;
				}
			}

			// Usual case: the first existing tavatekst id goes to the leading tavatekst and the
			// second to the trailing one; missing ones get fresh ids.
			if (tootleTavaparaseltTavatekst) {
				if (eksisteerivTavatekstElemNl != null && eksisteerivTavatekstElemNl.getLength() > 0) {
					tavatekstElemEelnev.setAttribute("id", ((Element) eksisteerivTavatekstElemNl.item(0)).getAttribute("id"));
				} else {
					tavatekstElemEelnev.setAttribute("id", Util.generateUUID());
				}

				if (eksisteerivTavatekstElemNl != null && eksisteerivTavatekstElemNl.getLength() > 1) {
					tavatekstElem.setAttribute("id", ((Element) eksisteerivTavatekstElemNl.item(1)).getAttribute("id"));
				} else {
					tavatekstElem.setAttribute("id", Util.generateUUID());
				}
			}

			Element aktikuupaevElem = doc.createElement("aktikuupaev");
			// Each lookup below copies the old child's id when the child exists, so ids of
			// unchanged parts survive the rebuild.
			Element eksisteerivAktikuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktikuupaev", muutmismarge);
			if (eksisteerivAktikuupaevElem != null) {
				aktikuupaevElem.setAttribute("id", eksisteerivAktikuupaevElem.getAttribute("id"));
			} else {
				aktikuupaevElem.setAttribute("id", Util.generateUUID());
			}

			Element avaldamismargeElem = doc.createElement("avaldamismarge");
			Element eksisteerivavaldamismargeElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("avaldamismarge", muutmismarge);
			if (eksisteerivavaldamismargeElem != null) {
				avaldamismargeElem.setAttribute("id", eksisteerivavaldamismargeElem.getAttribute("id"));
			} else {
				avaldamismargeElem.setAttribute("id", Util.generateUUID());
			}

			Element rTosaElem = doc.createElement("RTosa");
			Element eksisteerivrTosaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTosa", muutmismarge);
			if (eksisteerivrTosaElem != null) {
				rTosaElem.setAttribute("id", eksisteerivrTosaElem.getAttribute("id"));
			} else {
				rTosaElem.setAttribute("id", Util.generateUUID());
			}

			Element avaldamineKuupaevElem = doc.createElement("avaldamineKuupaev");
			Element eksisteerivavaldamineKuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("avaldamineKuupaev", muutmismarge);
			if (eksisteerivavaldamineKuupaevElem != null) {
				avaldamineKuupaevElem.setAttribute("id", eksisteerivavaldamineKuupaevElem.getAttribute("id"));
			} else {
				avaldamineKuupaevElem.setAttribute("id", Util.generateUUID());
			}

			Element rTaastaElem = doc.createElement("RTaasta");
			Element eksisteerivrTaastaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTaasta", muutmismarge);
			if (eksisteerivrTaastaElem != null) {
				rTaastaElem.setAttribute("id", eksisteerivrTaastaElem.getAttribute("id"));
			} else {
				rTaastaElem.setAttribute("id", Util.generateUUID());
			}

			Element rTnrElem = doc.createElement("RTnr");
			Element eksisteerivrTnrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTnr", muutmismarge);
			if (eksisteerivrTnrElem != null) {
				rTnrElem.setAttribute("id", eksisteerivrTnrElem.getAttribute("id"));
			} else {
				rTnrElem.setAttribute("id", Util.generateUUID());
			}

			Element rTartikkelElem = doc.createElement("RTartikkel");
			Element eksisteerivrTartikkelElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTartikkel", muutmismarge);
			if (eksisteerivrTartikkelElem != null) {
				rTartikkelElem.setAttribute("id", eksisteerivrTartikkelElem.getAttribute("id"));
			} else {
				rTartikkelElem.setAttribute("id", Util.generateUUID());
			}

			Element aktViideElem = doc.createElement("aktViide");
			Element eksisteerivaktViideElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktViide", muutmismarge);
			if (eksisteerivaktViideElem != null) {
				aktViideElem.setAttribute("id", eksisteerivaktViideElem.getAttribute("id"));
			} else {
				aktViideElem.setAttribute("id", Util.generateUUID());
			}

			avaldamismargeElem.appendChild(rTosaElem);
			avaldamismargeElem.appendChild(avaldamineKuupaevElem);
			avaldamismargeElem.appendChild(rTaastaElem);
			avaldamismargeElem.appendChild(rTnrElem);
			avaldamismargeElem.appendChild(rTartikkelElem);
			avaldamismargeElem.appendChild(aktViideElem);

			Element joustumineElem = doc.createElement("joustumine");
			Element eksisteerivjoustumineElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("joustumine", muutmismarge);
			if (eksisteerivjoustumineElem != null) {
				joustumineElem.setAttribute("id", eksisteerivjoustumineElem.getAttribute("id"));
			} else {
				joustumineElem.setAttribute("id", Util.generateUUID());
			}

			Element aktiNrElem = doc.createElement("aktiNr");
			Element eksisteerivaktiNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktiNr", muutmismarge);
			if (eksisteerivaktiNrElem != null) {
				aktiNrElem.setAttribute("id", eksisteerivaktiNrElem.getAttribute("id"));
			} else {
				aktiNrElem.setAttribute("id", Util.generateUUID());
			}

			muutmismargeElem.appendChild(tavatekstElemEelnev);
			muutmismargeElem.appendChild(aktikuupaevElem);
			muutmismargeElem.appendChild(avaldamismargeElem);
			muutmismargeElem.appendChild(joustumineElem);
			Element metaandmed = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmed", doc.getDocumentElement());
			Element dokumentLiik = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentLiik", metaandmed);

			if (!"seadus".equals(dokumentLiik.getTextContent())) {
				muutmismargeElem.appendChild(aktiNrElem);
			}
			muutmismargeElem.appendChild(tavatekstElem);

			// The rebuilt element takes the old one's place: it is inserted before it, and then
			// the old node is removed.
			muutmismarge.getParentNode().insertBefore(muutmismargeElem, muutmismarge);
			muutmismarge.getParentNode().removeChild(muutmismarge);
			taidaVastuvoetudType(muutmismargeElem, vm);
			eemaldaTyhjadElemendidMuutmismarkest(muutmismargeElem);
		} else if (TEGEVUS_DELETE_MUUTMISMARGE.equals(tegevus)) {
			// Delete uses only muutmismarge; parentElement and vm are not read.
			muutmismarge.getParentNode().removeChild(muutmismarge);
		}
	}

	/**
	 * Removes the children of a freshly filled muutmismarge whose text Util.isEmpty reports as
	 * empty. avaldamismarge is dropped whole when its whole text is empty and is otherwise trimmed
	 * child by child. Example: a vm with only aktikuupaev and tavatekst set leaves aktikuupaev and
	 * the trailing tavatekst, while the leading tavatekst, avaldamismarge, joustumine and aktiNr
	 * go. At least one tavatekst must exist, as item(0) is dereferenced.
	 */
	private static void eemaldaTyhjadElemendidMuutmismarkest(Element muutmismarge) {
		NodeList eksisteerivTavatekstElemNl = muutmismarge.getElementsByTagName("tavatekst");
		// Both tavatekst are taken from the list before any removal, because the NodeList is live
		// and would shift after the first removal.
		Element tavatekstEelnev = (Element) eksisteerivTavatekstElemNl.item(0);
		Element tavatekstJargnev = null;
		if (eksisteerivTavatekstElemNl.getLength() > 1) {
			tavatekstJargnev = (Element) eksisteerivTavatekstElemNl.item(1);
		}

		if (Util.isEmpty(tavatekstEelnev.getTextContent())) {
			tavatekstEelnev.getParentNode().removeChild(tavatekstEelnev);
		}
		if (tavatekstJargnev != null && Util.isEmpty(tavatekstJargnev.getTextContent())) {
			System.out.println("jargneva tavateksti eemaldamine");
			tavatekstJargnev.getParentNode().removeChild(tavatekstJargnev);
		}

		Element eksisteerivAktikuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktikuupaev", muutmismarge);
		if (eksisteerivAktikuupaevElem != null && Util.isEmpty(eksisteerivAktikuupaevElem.getTextContent())) {
			eksisteerivAktikuupaevElem.getParentNode().removeChild(eksisteerivAktikuupaevElem);
		}

		boolean avaldamismargeEemaldatud = false;
		Element eksisteerivavaldamismargeElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("avaldamismarge", muutmismarge);
		if (eksisteerivavaldamismargeElem != null && Util.isEmpty(eksisteerivavaldamismargeElem.getTextContent())) {
			eksisteerivavaldamismargeElem.getParentNode().removeChild(eksisteerivavaldamismargeElem);
			avaldamismargeEemaldatud = true;
		}
		if (!avaldamismargeEemaldatud) {
			Element eksisteerivrTosaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTosa", muutmismarge);
			if (eksisteerivrTosaElem != null && Util.isEmpty(eksisteerivrTosaElem.getTextContent())) {
				eksisteerivrTosaElem.getParentNode().removeChild(eksisteerivrTosaElem);
			}
			Element eksisteerivavaldamineKuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("avaldamineKuupaev", muutmismarge);
			if (eksisteerivavaldamineKuupaevElem != null && Util.isEmpty(eksisteerivavaldamineKuupaevElem.getTextContent())) {
				eksisteerivavaldamineKuupaevElem.getParentNode().removeChild(eksisteerivavaldamineKuupaevElem);
			}
			Element eksisteerivrTaastaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTaasta", muutmismarge);
			if (eksisteerivrTaastaElem != null && Util.isEmpty(eksisteerivrTaastaElem.getTextContent())) {
				eksisteerivrTaastaElem.getParentNode().removeChild(eksisteerivrTaastaElem);
			}
			Element eksisteerivrTnrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTnr", muutmismarge);
			if (eksisteerivrTnrElem != null && Util.isEmpty(eksisteerivrTnrElem.getTextContent())) {
				eksisteerivrTnrElem.getParentNode().removeChild(eksisteerivrTnrElem);
			}
			Element eksisteerivrTartikkelElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTartikkel", muutmismarge);
			if (eksisteerivrTartikkelElem != null && Util.isEmpty(eksisteerivrTartikkelElem.getTextContent())) {
				eksisteerivrTartikkelElem.getParentNode().removeChild(eksisteerivrTartikkelElem);
			}
			Element eksisteerivaktViideElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktViide", muutmismarge);
			if (eksisteerivaktViideElem != null && Util.isEmpty(eksisteerivaktViideElem.getTextContent())) {
				eksisteerivaktViideElem.getParentNode().removeChild(eksisteerivaktViideElem);
			}
		}
		Element eksisteerivjoustumineElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("joustumine", muutmismarge);
		if (eksisteerivjoustumineElem != null && Util.isEmpty(eksisteerivjoustumineElem.getTextContent())) {
			eksisteerivjoustumineElem.getParentNode().removeChild(eksisteerivjoustumineElem);
		}
		Element eksisteerivaktiNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktiNr", muutmismarge);
		if (eksisteerivaktiNrElem != null && Util.isEmpty(eksisteerivaktiNrElem.getTextContent())) {
			eksisteerivaktiNrElem.getParentNode().removeChild(eksisteerivaktiNrElem);
		}

	}

	/**
	 * Writes vm's values into the first matching descendant of element and skips any target that
	 * is missing. With two or more tavatekst, the first gets getTavatekstEelnev and the second
	 * getTavatekst; with one, it gets getTavatekst. Serves both muutmismarge and the metaandmed
	 * vastuvoetud block.
	 */
	private static void taidaVastuvoetudType(Element element, VastuvoetudMarge vm) {

		Element vastuvoetud = element;

		if (!XMLUtil.nodeListIsEmpty(vastuvoetud.getElementsByTagName("tavatekst"))) {
			NodeList nl = vastuvoetud.getElementsByTagName("tavatekst");
			if (nl.getLength() > 1) {
				Element tavatekstElemEelnev = (Element) nl.item(0);
				tavatekstElemEelnev.setTextContent(vm.getTavatekstEelnev());
				Element tavatekstElem = (Element) nl.item(1);
				tavatekstElem.setTextContent(vm.getTavatekst());
			} else if (nl.getLength() == 1) {
				Element tavatekstElem = (Element) nl.item(0);
				tavatekstElem.setTextContent(vm.getTavatekst());
			}
		}
		if (!XMLUtil.nodeListIsEmpty(vastuvoetud.getElementsByTagName("aktikuupaev"))) {
			Element aktikuupaevElem = (Element) vastuvoetud.getElementsByTagName("aktikuupaev").item(0);
			aktikuupaevElem.setTextContent(vm.getAktiKuupaev());
		}
		if (!XMLUtil.nodeListIsEmpty(vastuvoetud.getElementsByTagName("joustumine"))) {
			Element joustumineElem = (Element) vastuvoetud.getElementsByTagName("joustumine").item(0);
			joustumineElem.setTextContent(vm.getJoustumine());
		}
		if (!XMLUtil.nodeListIsEmpty(vastuvoetud.getElementsByTagName("aktiNr"))) {
			Element aktiNrElem = (Element) vastuvoetud.getElementsByTagName("aktiNr").item(0);
			aktiNrElem.setTextContent(vm.getAktiNumber());

			// For a 'seadus' document aktiNr is removed right after being filled, whatever the
			// caller built; this also applies to the metaandmed vastuvoetud block.
			Element metaandmed = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmed", element.getOwnerDocument().getDocumentElement());
			Element dokumentLiik = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentLiik", metaandmed);

			if ("seadus".equals(dokumentLiik.getTextContent())) {
				aktiNrElem.getParentNode().removeChild(aktiNrElem);
			}
		}
		if (!XMLUtil.nodeListIsEmpty(vastuvoetud.getElementsByTagName("avaldamismarge"))) {
			Element avaldamismarge = (Element) vastuvoetud.getElementsByTagName("avaldamismarge").item(0);
			if (!XMLUtil.nodeListIsEmpty(avaldamismarge.getElementsByTagName("RTosa"))) {
				Element rTosaElem = (Element) avaldamismarge.getElementsByTagName("RTosa").item(0);
				rTosaElem.setTextContent(vm.getRtOsa());
			}
			if (!XMLUtil.nodeListIsEmpty(avaldamismarge.getElementsByTagName("avaldamineKuupaev"))) {
				Element avaldamineKuupaevElem = (Element) avaldamismarge.getElementsByTagName("avaldamineKuupaev").item(0);
				avaldamineKuupaevElem.setTextContent(vm.getAvaldamineKuupaev());
			}
			if (!XMLUtil.nodeListIsEmpty(avaldamismarge.getElementsByTagName("RTaasta"))) {
				Element rTaastaElem = (Element) avaldamismarge.getElementsByTagName("RTaasta").item(0);
				rTaastaElem.setTextContent(vm.getRTaasta());
			}
			if (!XMLUtil.nodeListIsEmpty(avaldamismarge.getElementsByTagName("RTnr"))) {
				Element rTnrElem = (Element) avaldamismarge.getElementsByTagName("RTnr").item(0);
				rTnrElem.setTextContent(vm.getRTnr());
			}
			if (!XMLUtil.nodeListIsEmpty(avaldamismarge.getElementsByTagName("RTartikkel"))) {
				Element rTartikkelElem = (Element) avaldamismarge.getElementsByTagName("RTartikkel").item(0);
				rTartikkelElem.setTextContent(vm.getRTartikkel());
			}

			if (!XMLUtil.nodeListIsEmpty(avaldamismarge.getElementsByTagName("aktViide"))) {
				Element aktViideElem = (Element) avaldamismarge.getElementsByTagName("aktViide").item(0);
				aktViideElem.setTextContent(vm.getAktViide());
			}
		}
	}

	/**
	 * Fills the first vastuvoetud inside the first metaandmed; if either is missing nothing
	 * changes. No pruning follows, unlike haldaMuutmismarge.
	 */
	public static void looVastuvoetudMarge(Document doc, VastuvoetudMarge vm) {

		if (!XMLUtil.nodeListIsEmpty(doc.getElementsByTagName("metaandmed"))) {
			Element metaandmed = (Element) doc.getElementsByTagName("metaandmed").item(0);
			if (!XMLUtil.nodeListIsEmpty(metaandmed.getElementsByTagName("vastuvoetud"))) {
				Element vastuvoetud = (Element) metaandmed.getElementsByTagName("vastuvoetud").item(0);
				taidaVastuvoetudType(vastuvoetud, vm);
			}
		}
	}

	/**
	 * Returns the text of the first descendant with that name, or an empty string when there is
	 * none, so a missing element and an empty one look the same to the caller.
	 */
	public static String getFirstMatchElementTextValue(Element parent, String nodeName) {
		if (!XMLUtil.nodeListIsEmpty(parent.getElementsByTagName(nodeName))) {
			Element elem = (Element) parent.getElementsByTagName(nodeName).item(0);
			return elem.getTextContent();
		}
		return "";
	}

	/**
	 * Wraps a selection in a new element and splits the current text around it. ylaIndeks
	 * (written as sup), alaIndeks (sub), b, i and u need a non-empty selection; HTMLKonteiner takes the given content; a
	 * tabel element is imported as a deep copy.
	 */
	public static void looLisatavElement(Element jooksevElement, int positsioonTekstis, String selekteeritudTekst, String lisatavElementNimi,
			String lisatavaElemendiTekstilineSisu, Element uusLisatavElement) {
		Document doc = jooksevElement.getOwnerDocument();
		Element lisatavElement = null;
		if ("ylaIndeks".equals(lisatavElementNimi) && selekteeritudTekst != null && selekteeritudTekst.length() > 0) {
			lisatavElement = doc.createElement("sup");
			lisatavElement.setAttribute("id", Util.generateUUID());
			Text tn = doc.createTextNode(selekteeritudTekst);
			lisatavElement.appendChild(tn);
		} else if ("alaIndeks".equals(lisatavElementNimi) && selekteeritudTekst != null && selekteeritudTekst.length() > 0) {
			lisatavElement = doc.createElement("sub");
			lisatavElement.setAttribute("id", Util.generateUUID());
			Text tn = doc.createTextNode(selekteeritudTekst);
			lisatavElement.appendChild(tn);
		} else if ("b".equals(lisatavElementNimi) && selekteeritudTekst != null && selekteeritudTekst.length() > 0) {
			lisatavElement = doc.createElement("b");
			lisatavElement.setAttribute("id", Util.generateUUID());
			Text tn = doc.createTextNode(selekteeritudTekst);
			lisatavElement.appendChild(tn);
		} else if ("i".equals(lisatavElementNimi) && selekteeritudTekst != null && selekteeritudTekst.length() > 0) {
			lisatavElement = doc.createElement("i");
			lisatavElement.setAttribute("id", Util.generateUUID());
			Text tn = doc.createTextNode(selekteeritudTekst);
			lisatavElement.appendChild(tn);
		} else if ("u".equals(lisatavElementNimi) && selekteeritudTekst != null && selekteeritudTekst.length() > 0) {
			lisatavElement = doc.createElement("u");
			lisatavElement.setAttribute("id", Util.generateUUID());
			Text tn = doc.createTextNode(selekteeritudTekst);
			lisatavElement.appendChild(tn);
		} else if ("HTMLKonteiner".equals(lisatavElementNimi)) {
			lisatavElement = doc.createElement("HTMLKonteiner");
			lisatavElement.setAttribute("id", Util.generateUUID());
			CDATASection cdata = doc.createCDATASection(lisatavaElemendiTekstilineSisu);
			lisatavElement.appendChild(cdata);
		} else if (uusLisatavElement != null && "tabel".equals(uusLisatavElement.getNodeName())) {
			// importNode copies a tabel that may belong to another Document, such as the one
			// tolgiTabelHTMLOigusaktTabeliks parses, into this document, because a node owned by a
			// different document cannot be inserted directly.
			lisatavElement = (Element) jooksevElement.getOwnerDocument().importNode(uusLisatavElement, true);
		}

		// Position 0: the selection is cut from the end of the first Text node and the new element
		// goes right after jooksevElement; an emptied element is removed. selekteeritudTekst must
		// be non-null on this path.
		if (positsioonTekstis == 0) {
			Text text1 = (Text) jooksevElement.getFirstChild();
			String str = text1.getData();
			String uusStr = str.substring(0, str.length() - selekteeritudTekst.length());
			text1.setData(uusStr);

			Node jargmineElement = jooksevElement.getNextSibling();
			if (jargmineElement != null) {
				Node parent = jooksevElement.getParentNode();
				parent.insertBefore(lisatavElement, jargmineElement);
			} else {
				jooksevElement.getParentNode().appendChild(lisatavElement);
			}

			if (uusStr != null && uusStr.length() == 0) {
				jooksevElement.getParentNode().removeChild(jooksevElement);
			}
			return;
		}

		// Otherwise the selection is the text just before positsioonTekstis. Example: 'abcdef',
		// position 4, selection 'cd' gives 'ab', then the new element holding 'cd', then a new
		// tavatekst 'ef'. A null selection splits at the position without cutting anything.
		Text text1 = (Text) jooksevElement.getFirstChild();
		String str = text1.getData();
		String uusStr = str.substring(0, positsioonTekstis);
		if (selekteeritudTekst != null) {
			uusStr = uusStr.substring(0, uusStr.length() - selekteeritudTekst.length());
		}
		text1.setData(uusStr);

		String uusTavatekstStr = str.substring(positsioonTekstis);
		Element uusTavatekstElement = doc.createElement("tavatekst");
		uusTavatekstElement.setAttribute("id", Util.generateUUID());
		Text tn = doc.createTextNode(uusTavatekstStr);
		uusTavatekstElement.appendChild(tn);

		Node jargmineElement = jooksevElement.getNextSibling();
		if (jargmineElement != null) {
			Node parent = jooksevElement.getParentNode();
			parent.insertBefore(uusTavatekstElement, jargmineElement);
		} else {
			jooksevElement.getParentNode().appendChild(uusTavatekstElement);
		}

		Node parent = jooksevElement.getParentNode();
		// The new element goes before the tail tavatekst, which was placed at the old next
		// sibling, giving jooksevElement, new element, tail.
		parent.insertBefore(lisatavElement, uusTavatekstElement);

		if (uusStr.length() == 0) {
			jooksevElement.getParentNode().removeChild(jooksevElement);
		}
	}

	/**
	 * Creates a muutus with tyyp 'lisa', the given date and author and the text 'TYHIK', and
	 * returns it to the caller. Positions -1 and 0 both put it in front of jooksevElement. Any
	 * other position splits the first Text node as lisaFailDokumenti does, with the muutus between
	 * the halves.
	 */
	public static Element looMuudatusLisa(Element jooksevElement, int positsioonTekstis, String atrKuupaev, String atrAutor) {

		Document doc = jooksevElement.getOwnerDocument();
		Element lisatavElement = doc.createElement("muutus");
		lisatavElement.setAttribute("id", Util.generateUUID());
		lisatavElement.setAttribute("kuupaev", atrKuupaev);
		lisatavElement.setAttribute("tyyp", "lisa");
		lisatavElement.setAttribute("autor", atrAutor);
		Text kuvatavTextNode = doc.createTextNode("TYHIK");
		lisatavElement.appendChild(kuvatavTextNode);

		if (positsioonTekstis == -1) {
			jooksevElement.getParentNode().insertBefore(lisatavElement, jooksevElement);
			return lisatavElement;
		}

		if (positsioonTekstis == 0) {
			Node parent = jooksevElement.getParentNode();
			parent.insertBefore(lisatavElement, jooksevElement);

			return lisatavElement;
		} else {
			Text text1 = (Text) jooksevElement.getFirstChild();
			String str = text1.getData();
			String uusStr = str.substring(0, positsioonTekstis);
			text1.setData(uusStr);

			// Both halves pass through Util.asendaStringisErimargidKoodiga on this split path; the
			// empty check further down uses uusStr, the length before that conversion.
			text1.setData(Util.asendaStringisErimargidKoodiga(text1.getData()));

			String uusTavatekstStr = str.substring(positsioonTekstis);
			Element uusTavatekstElement = doc.createElement("tavatekst");
			uusTavatekstElement.setAttribute("id", Util.generateUUID());
			Text tn = doc.createTextNode(uusTavatekstStr);
			tn.setData(Util.asendaStringisErimargidKoodiga(tn.getData()));
			uusTavatekstElement.appendChild(tn);

			Node jargmineElement = jooksevElement.getNextSibling();
			if (jargmineElement != null) {
				Node parent = jooksevElement.getParentNode();
				parent.insertBefore(lisatavElement, jargmineElement);
			} else {
				jooksevElement.getParentNode().appendChild(lisatavElement);
			}

			if (jargmineElement != null) {
				Node parent = jooksevElement.getParentNode();
				parent.insertBefore(uusTavatekstElement, jargmineElement);
			} else {
				jooksevElement.getParentNode().appendChild(uusTavatekstElement);
			}

			if (uusStr.length() == 0) {
				jooksevElement.getParentNode().removeChild(jooksevElement);
			}
		}
		return lisatavElement;
	}

	/**
	 * Moves the eemaldatavTekst.length() characters that end at positsioonTekstis out of the first
	 * Text node into a muutus with tyyp 'kustuta'. Example: 'abcdef', position 4, 'cd' gives 'ab',
	 * muutus 'cd', tavatekst 'ef'. Position 0 gets no special case, and the removed text must fit
	 * before the position or substring throws.
	 */
	public static void looMuudatusKustuta(Element jooksevElement, int positsioonTekstis, String eemaldatavTekst, String atrKuupaev, String atrAutor) {
		Document doc = jooksevElement.getOwnerDocument();

		Element lisatavElement = doc.createElement("muutus");
		lisatavElement.setAttribute("id", Util.generateUUID());
		lisatavElement.setAttribute("kuupaev", atrKuupaev);
		lisatavElement.setAttribute("tyyp", "kustuta");
		lisatavElement.setAttribute("autor", atrAutor);
		Text kuvatavTextNode = doc.createTextNode(eemaldatavTekst);
		lisatavElement.appendChild(kuvatavTextNode);

		Text text1 = (Text) jooksevElement.getFirstChild();
		String str = text1.getData();
		String uusStr = str.substring(0, positsioonTekstis);
		uusStr = uusStr.substring(0, uusStr.length() - eemaldatavTekst.length());
		text1.setData(uusStr);

		String uusTavatekstStr = str.substring(positsioonTekstis);
		Element uusTavatekstElement = doc.createElement("tavatekst");
		uusTavatekstElement.setAttribute("id", Util.generateUUID());
		Text tn = doc.createTextNode(uusTavatekstStr);
		uusTavatekstElement.appendChild(tn);

		Node jargmineElement = jooksevElement.getNextSibling();
		if (jargmineElement != null) {
			Node parent = jooksevElement.getParentNode();
			parent.insertBefore(lisatavElement, jargmineElement);
		} else {
			jooksevElement.getParentNode().appendChild(lisatavElement);
		}

		if (jargmineElement != null) {
			Node parent = jooksevElement.getParentNode();
			parent.insertBefore(uusTavatekstElement, jargmineElement);
		} else {
			jooksevElement.getParentNode().appendChild(uusTavatekstElement);
		}

		// An empty head means the removed text started at offset 0, so the emptied element is
		// dropped.
		if (uusStr.length() == 0) {
			jooksevElement.getParentNode().removeChild(jooksevElement);
		}
	}

	/**
	 * Builds algatusmarge holding algataja, esindaja (allkiriEsindaja with ametinimetus, eesnimi
	 * and perekonnanimi, then kuupaevAllkiri) and esituskiriNr, filled from algatusmarge. It goes
	 * before the first lisa unless that lisa's parent is seletuskirjaLisaSisu, then before the
	 * first seletuskiri, isik or jalgiMuudatusi, else it is appended to the first oigusakt. Only
	 * the first lisa is checked, so a later lisa is not used as the anchor.
	 */
	public static void lisaAlgatusmarge(Document doc, Algatusmarge algatusmarge) {

		Element algatusmargeElement = doc.createElement("algatusmarge");
		algatusmargeElement.setAttribute("id", Util.generateUUID());

		Element algatajaElement = doc.createElement("algataja");
		algatajaElement.setAttribute("id", Util.generateUUID());

		Element esindajaElement = doc.createElement("esindaja");
		esindajaElement.setAttribute("id", Util.generateUUID());

		Element allkiriEsindajaElement = doc.createElement("allkiriEsindaja");
		allkiriEsindajaElement.setAttribute("id", Util.generateUUID());

		Element ametinimetusElement = doc.createElement("ametinimetus");
		ametinimetusElement.setAttribute("id", Util.generateUUID());

		Element eesnimiElement = doc.createElement("eesnimi");
		eesnimiElement.setAttribute("id", Util.generateUUID());

		Element perekonnanimiElement = doc.createElement("perekonnanimi");
		perekonnanimiElement.setAttribute("id", Util.generateUUID());

		Element kuupaevAllkiriElement = doc.createElement("kuupaevAllkiri");
		kuupaevAllkiriElement.setAttribute("id", Util.generateUUID());

		Element esituskiriNrElement = doc.createElement("esituskiriNr");
		esituskiriNrElement.setAttribute("id", Util.generateUUID());

		algatusmargeElement.appendChild(algatajaElement);
		algatusmargeElement.appendChild(esindajaElement);
		esindajaElement.appendChild(allkiriEsindajaElement);

		allkiriEsindajaElement.appendChild(ametinimetusElement);
		allkiriEsindajaElement.appendChild(eesnimiElement);
		allkiriEsindajaElement.appendChild(perekonnanimiElement);
		esindajaElement.appendChild(kuupaevAllkiriElement);
		algatusmargeElement.appendChild(esituskiriNrElement);

		algatajaElement.setTextContent(algatusmarge.getAlgataja());
		ametinimetusElement.setTextContent(algatusmarge.getAmetinimetus());
		eesnimiElement.setTextContent(algatusmarge.getEesnimi());
		perekonnanimiElement.setTextContent(algatusmarge.getPerekonnanimi());
		kuupaevAllkiriElement.setTextContent(algatusmarge.getKuupaevAllkiri());
		esituskiriNrElement.setTextContent(algatusmarge.getEsituskiriNr());

		Element lisatavElement = algatusmargeElement;
		boolean lisatud = false;

		NodeList lisaNl = doc.getElementsByTagName("lisa");
		if (lisaNl != null && lisaNl.getLength() > 0) {
			Element lisa = (Element) lisaNl.item(0);
			if (!"seletuskirjaLisaSisu".equals(lisa.getParentNode().getNodeName())) {
				lisa.getParentNode().insertBefore(lisatavElement, lisa);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList seletuskiriNl = doc.getElementsByTagName("seletuskiri");
			if (seletuskiriNl != null && seletuskiriNl.getLength() > 0) {
				Element seletuskiri = (Element) seletuskiriNl.item(0);
				seletuskiri.getParentNode().insertBefore(lisatavElement, seletuskiri);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList isikNl = doc.getElementsByTagName("isik");
			if (isikNl != null && isikNl.getLength() > 0) {
				Element isik = (Element) isikNl.item(0);
				isik.getParentNode().insertBefore(lisatavElement, isik);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList jalgiMuudatusiNl = doc.getElementsByTagName("jalgiMuudatusi");
			if (jalgiMuudatusiNl != null && jalgiMuudatusiNl.getLength() > 0) {
				Element jalgiMuudatusi = (Element) jalgiMuudatusiNl.item(0);
				jalgiMuudatusi.getParentNode().insertBefore(lisatavElement, jalgiMuudatusi);
				lisatud = true;
			}
		}

		if (!lisatud) {
			NodeList oigusaktNl = doc.getElementsByTagName("oigusakt");
			if (oigusaktNl != null && oigusaktNl.getLength() > 0) {
				Element oigusakt = (Element) oigusaktNl.item(0);
				oigusakt.appendChild(lisatavElement);
			}
		}
	}

	/**
	 * Overwrites the text of an existing algatusmarge. It expects the structure lisaAlgatusmarge
	 * builds, since each lookup result is dereferenced or searched further without a null check.
	 */
	public static void muudaAlgatusmarge(Element muudetavAlgatusmarge, Algatusmarge algatusmarge) {

		Element algatajaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("algataja", muudetavAlgatusmarge);

		Element esindajaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("esindaja", muudetavAlgatusmarge);
		Element allkiriEsindajaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("allkiriEsindaja", esindajaElem);
		Element ametinimetusElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("ametinimetus", allkiriEsindajaElem);
		Element eesnimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("eesnimi", allkiriEsindajaElem);
		Element perekonnanimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("perekonnanimi", allkiriEsindajaElem);

		Element kuupaevAllkiriElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuupaevAllkiri", esindajaElem);

		Element esituskiriNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("esituskiriNr", muudetavAlgatusmarge);

		algatajaElem.setTextContent(algatusmarge.getAlgataja());
		ametinimetusElem.setTextContent(algatusmarge.getAmetinimetus());
		eesnimiElem.setTextContent(algatusmarge.getEesnimi());
		perekonnanimiElem.setTextContent(algatusmarge.getPerekonnanimi());
		kuupaevAllkiriElem.setTextContent(algatusmarge.getKuupaevAllkiri());
		esituskiriNrElem.setTextContent(algatusmarge.getEsituskiriNr());

	}

	/**
	 * Adds a block of ametinimetus, eesnimi and perekonnanimi for the chosen target; the values
	 * are trimmed, so the Isik fields must be non-null. elementId is used only for lisa and
	 * seletuskiri, to find the target by name and id.
	 */
	public static void lisaDokumendiAllkirjastajaAndmed(Document doc, Isik isik, AllkirjastatavElement allkirjastatavElement, String elementId) {

		if (AllkirjastatavElement.oigusakt.equals(allkirjastatavElement)) {

			Element allkiriElement = doc.createElement("allkiri");
			allkiriElement.setAttribute("id", Util.generateUUID());

			Element allkiriKohtElement = doc.createElement("allkiriKoht");
			allkiriKohtElement.setAttribute("id", Util.generateUUID());

			Element allkirjastajaElement = doc.createElement("allkirjastaja");
			allkirjastajaElement.setAttribute("id", Util.generateUUID());

			Element ametinimetusElement = doc.createElement("ametinimetus");
			ametinimetusElement.setAttribute("id", Util.generateUUID());

			Element eesnimiElement = doc.createElement("eesnimi");
			eesnimiElement.setAttribute("id", Util.generateUUID());

			Element perekonnanimiElement = doc.createElement("perekonnanimi");
			perekonnanimiElement.setAttribute("id", Util.generateUUID());

			Text tnAmetinimetus = doc.createTextNode(isik.getAmetinimetus().trim());
			ametinimetusElement.appendChild(tnAmetinimetus);

			Text tnEesnimi = doc.createTextNode(isik.getEesnimi().trim());
			eesnimiElement.appendChild(tnEesnimi);

			Text tnPerekonnanimi = doc.createTextNode(isik.getPerekonnanimi().trim());
			perekonnanimiElement.appendChild(tnPerekonnanimi);

			allkiriElement.appendChild(allkiriKohtElement);
			allkiriElement.appendChild(allkirjastajaElement);

			allkirjastajaElement.appendChild(ametinimetusElement);
			allkirjastajaElement.appendChild(eesnimiElement);
			allkirjastajaElement.appendChild(perekonnanimiElement);

			// For oigusakt, placement starts from the first sisu and happens only when sisu has a
			// following sibling. A new allkiri goes after the last allkiri found under sisu's
			// parent; insertBefore with a null reference appends when that allkiri is the last
			// child. Without an earlier allkiri, it goes before the first algatusmarge, lisaViide,
			// lisa, seletuskiri, isik or jalgiMuudatusi, else at the end of oigusakt.
			NodeList nl = doc.getElementsByTagName("sisu");
			if (nl != null) {
				Element sisu = (Element) nl.item(0);
				Node jargmineElement = sisu.getNextSibling();
				if (jargmineElement != null) {
					Node parent = sisu.getParentNode();

					NodeList eksisteerivadAllkirjastajad = ((Element) parent).getElementsByTagName("allkiri");
					if (eksisteerivadAllkirjastajad != null && eksisteerivadAllkirjastajad.getLength() > 0) {
						parent.insertBefore(allkiriElement, eksisteerivadAllkirjastajad.item(eksisteerivadAllkirjastajad.getLength() - 1)
								.getNextSibling());
					} else {

						boolean lisatud = false;
						NodeList algatusmargeNl = doc.getElementsByTagName("algatusmarge");
						if (algatusmargeNl != null && algatusmargeNl.getLength() > 0) {
							Element elem = (Element) algatusmargeNl.item(0);
							elem.getParentNode().insertBefore(allkiriElement, elem);
							lisatud = true;
						}

						if (!lisatud) {
							NodeList lisaNl = doc.getElementsByTagName("lisaViide");
							if (lisaNl != null && lisaNl.getLength() > 0) {
								Element lisa = (Element) lisaNl.item(0);
								lisa.getParentNode().insertBefore(allkiriElement, lisa);
								lisatud = true;
							}
						}

						if (!lisatud) {
							NodeList lisaNl = doc.getElementsByTagName("lisa");
							if (lisaNl != null && lisaNl.getLength() > 0) {
								Element lisa = (Element) lisaNl.item(0);
								lisa.getParentNode().insertBefore(allkiriElement, lisa);
								lisatud = true;
							}
						}

						if (!lisatud) {
							NodeList seletuskiriNl = doc.getElementsByTagName("seletuskiri");
							if (seletuskiriNl != null && seletuskiriNl.getLength() > 0) {
								Element seletuskiri = (Element) seletuskiriNl.item(0);
								seletuskiri.getParentNode().insertBefore(allkiriElement, seletuskiri);
								lisatud = true;
							}
						}

						if (!lisatud) {
							NodeList isikNl = doc.getElementsByTagName("isik");
							if (isikNl != null && isikNl.getLength() > 0) {
								Element elem = (Element) isikNl.item(0);
								elem.getParentNode().insertBefore(allkiriElement, elem);
								lisatud = true;
							}
						}

						if (!lisatud) {
							NodeList jalgiMuudatusiNl = doc.getElementsByTagName("jalgiMuudatusi");
							if (jalgiMuudatusiNl != null && jalgiMuudatusiNl.getLength() > 0) {
								Element jalgiMuudatusi = (Element) jalgiMuudatusiNl.item(0);
								jalgiMuudatusi.getParentNode().insertBefore(allkiriElement, jalgiMuudatusi);
								lisatud = true;
							}
						}
						if (!lisatud) {
							NodeList oigusaktNl = doc.getElementsByTagName("oigusakt");
							if (oigusaktNl != null && oigusaktNl.getLength() > 0) {
								Element oigusakt = (Element) oigusaktNl.item(0);
								oigusakt.appendChild(allkiriElement);
							}
						}
					}

				}
			}
		} else if (AllkirjastatavElement.lisa.equals(allkirjastatavElement)) {
			Element allkiriElement = doc.createElement("lisaAllkirjastaja");
			allkiriElement.setAttribute("id", Util.generateUUID());

			Element ametinimetusElement = doc.createElement("ametinimetus");
			ametinimetusElement.setAttribute("id", Util.generateUUID());

			Element eesnimiElement = doc.createElement("eesnimi");
			eesnimiElement.setAttribute("id", Util.generateUUID());

			Element perekonnanimiElement = doc.createElement("perekonnanimi");
			perekonnanimiElement.setAttribute("id", Util.generateUUID());

			Text tnAmetinimetus = doc.createTextNode(isik.getAmetinimetus().trim());
			ametinimetusElement.appendChild(tnAmetinimetus);

			Text tnEesnimi = doc.createTextNode(isik.getEesnimi().trim());
			eesnimiElement.appendChild(tnEesnimi);

			Text tnPerekonnanimi = doc.createTextNode(isik.getPerekonnanimi().trim());
			perekonnanimiElement.appendChild(tnPerekonnanimi);

			allkiriElement.appendChild(ametinimetusElement);
			allkiriElement.appendChild(eesnimiElement);
			allkiriElement.appendChild(perekonnanimiElement);

			// A lisaAllkirjastaja is appended after everything else in the lisa whose id is
			// elementId.
			Element lisaElement = XMLUtil.leiaElementNimeJaIdAbil(doc, "lisa", elementId);
			lisaElement.appendChild(allkiriElement);

		} else if (AllkirjastatavElement.seletuskiri.equals(allkirjastatavElement)) {
			Element allkiriElement = doc.createElement("seletuskiriAllkirjastaja");
			allkiriElement.setAttribute("id", Util.generateUUID());

			Element ametinimetusElement = doc.createElement("ametinimetus");
			ametinimetusElement.setAttribute("id", Util.generateUUID());

			Element eesnimiElement = doc.createElement("eesnimi");
			eesnimiElement.setAttribute("id", Util.generateUUID());

			Element perekonnanimiElement = doc.createElement("perekonnanimi");
			perekonnanimiElement.setAttribute("id", Util.generateUUID());

			Text tnAmetinimetus = doc.createTextNode(isik.getAmetinimetus().trim());
			ametinimetusElement.appendChild(tnAmetinimetus);

			Text tnEesnimi = doc.createTextNode(isik.getEesnimi().trim());
			eesnimiElement.appendChild(tnEesnimi);

			Text tnPerekonnanimi = doc.createTextNode(isik.getPerekonnanimi().trim());
			perekonnanimiElement.appendChild(tnPerekonnanimi);

			allkiriElement.appendChild(ametinimetusElement);
			allkiriElement.appendChild(eesnimiElement);
			allkiriElement.appendChild(perekonnanimiElement);

			// A seletuskiriAllkirjastaja goes before seletuskiriLisa; looNormtehnMarkus then
			// inserts its element before this seletuskiriAllkirjastaja.
			Element seletuskiriElement = XMLUtil.leiaElementNimeJaIdAbil(doc, "seletuskiri", elementId);
			Element seletuskiriLisaElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("seletuskiriLisa", seletuskiriElement);
			if (seletuskiriLisaElement != null) {
				seletuskiriLisaElement.getParentNode().insertBefore(allkiriElement, seletuskiriLisaElement);
			} else {
				seletuskiriElement.appendChild(allkiriElement);
			}

		}
	}

	/**
	 * Copies the current dokumentEtapp, dokumentStaatus, metaandmedVersioon,
	 * metaandmedVersioonKuupaev and metaandmedVersioonPohjustaja into a new versiooniMuutus
	 * appended to metaandmed. It then raises metaandmedVersioon by one, sets today's date and
	 * writes getTaisnimi of the Isik from EeldefineeritudVaartusUtil. Example: version 3 is stored
	 * in the copy and the live element becomes 4. The copied elements get no id.
	 */
	public static void salvestaMetaandmeteVersioon(Document doc) {
		NodeList metaandmed = doc.getElementsByTagName("metaandmed");
		if (metaandmed != null && metaandmed.getLength() > 0) {
			Element meta = (Element) metaandmed.item(0);

			Element versiooniMuutus = doc.createElement("versiooniMuutus");

			Element uusDokumentEtapp = doc.createElement("dokumentEtapp");
			// item(0) takes the first match in document order. Each versiooniMuutus is appended at
			// the end of metaandmed, so as long as the live elements come before it, earlier
			// copies do not shadow them.
			Text tn = doc.createTextNode(meta.getElementsByTagName("dokumentEtapp").item(0).getTextContent());
			uusDokumentEtapp.appendChild(tn);

			Element uusDokumentStaatus = doc.createElement("dokumentStaatus");
			Text tn1 = doc.createTextNode(meta.getElementsByTagName("dokumentStaatus").item(0).getTextContent());
			uusDokumentStaatus.appendChild(tn1);

			Element uusMetaandmedVersioon = doc.createElement("metaandmedVersioon");
			Text tn2 = doc.createTextNode(meta.getElementsByTagName("metaandmedVersioon").item(0).getTextContent());
			uusMetaandmedVersioon.appendChild(tn2);

			Element uusMetaandmedVersioonKuupaev = doc.createElement("metaandmedVersioonKuupaev");
			Text tn3 = doc.createTextNode(meta.getElementsByTagName("metaandmedVersioonKuupaev").item(0).getTextContent());
			uusMetaandmedVersioonKuupaev.appendChild(tn3);

			Element metaandmedVersioonPohjustaja = doc.createElement("metaandmedVersioonPohjustaja");
			Text tn4 = doc.createTextNode(meta.getElementsByTagName("metaandmedVersioonPohjustaja").item(0).getTextContent());
			metaandmedVersioonPohjustaja.appendChild(tn4);

			versiooniMuutus.appendChild(uusDokumentEtapp);
			versiooniMuutus.appendChild(uusDokumentStaatus);
			versiooniMuutus.appendChild(uusMetaandmedVersioon);
			versiooniMuutus.appendChild(uusMetaandmedVersioonKuupaev);
			versiooniMuutus.appendChild(metaandmedVersioonPohjustaja);

			meta.appendChild(versiooniMuutus);

			Element metaandmedVersioonElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmedVersioon", meta);
			// The version text must be a decimal integer; anything else makes Integer.valueOf
			// throw NumberFormatException.
			int versioon = Integer.valueOf(metaandmedVersioonElem.getTextContent()).intValue() + 1;
			metaandmedVersioonElem.setTextContent(Integer.toString(versioon));

			Element metaandmedVersioonKuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmedVersioonKuupaev", meta);
			metaandmedVersioonKuupaevElem.setTextContent(Util.teeKuupaevStr(new Date(), "yyyy-MM-dd"));

			Element metaandmedVersioonPohjustajaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmedVersioonPohjustaja", meta);
			Isik isik = EeldefineeritudVaartusUtil.getToovahendiKasutaja();
			metaandmedVersioonPohjustajaElem.setTextContent(isik.getTaisnimi());
		}
	}

	/**
	 * Strips html, head and body tags and one exact META line. replaceAll takes regular
	 * expressions, but these patterns hold no metacharacters, so they match literally and
	 * case-sensitively; '<HTML>' or a body tag with attributes is left in place.
	 */
	public static String puhastaHTMLMargendid(String tabelHTML) {
		tabelHTML = tabelHTML.replaceAll("<html>", "");
		tabelHTML = tabelHTML.replaceAll("</html>", "");

		tabelHTML = tabelHTML.replaceAll("<head>", "");
		tabelHTML = tabelHTML.replaceAll("</head>", "");

		tabelHTML = tabelHTML.replaceAll("<body>", "");
		tabelHTML = tabelHTML.replaceAll("</body>", "");

		tabelHTML = tabelHTML.replaceAll("<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">", "");

		return tabelHTML;
	}

	/**
	 * Converts an HTML table string into a tabel element. Tag names are renamed by text
	 * replacement, some attributes dropped, wrapper tags removed, and the result parsed with
	 * XMLUtil.stringToDocument. Each tc's original content is then discarded and replaced by
	 * sisuTekst and tavatekst holding the default cell text, and every tr and tc gets an id. The
	 * returned element belongs to the newly parsed Document, so the caller must import it, as
	 * looLisatavElement does.
	 */
	public static Element tolgiTabelHTMLOigusaktTabeliks(String tabelHTML, String tabeliPealkiri, String tabeliPealkiriPaigutus, String tabeliLaius) {

		// These replacements work on raw text, so 'td' and 'table' are rewritten wherever they
		// occur, in tags and text alike. Only the exact attribute spellings shown are removed.
		tabelHTML = tabelHTML.replaceAll("td", "tc");
		tabelHTML = tabelHTML.replaceAll("table", "tabel");
		tabelHTML = tabelHTML.replaceAll("border=\"1\"", "");
		tabelHTML = tabelHTML.replaceAll("cellpadding=\"1\"", "");
		tabelHTML = tabelHTML.replaceAll("cellspacing=\"0\"", "");

		tabelHTML = puhastaHTMLMargendid(tabelHTML);

		Document doc = XMLUtil.stringToDocument(tabelHTML);

		NodeList tabelid = doc.getElementsByTagName("tabel");
		Element tabel = (Element) tabelid.item(0);
		tabel.setAttribute("id", Util.generateUUID());

		if (!Util.isEmpty(tabeliPealkiri)) {

			Element tabelPealkiriElement = doc.createElement("tabelPealkiri");
			Text tn = doc.createTextNode(tabeliPealkiri);
			tabelPealkiriElement.appendChild(tn);

			// The tabelPealkiri goes before the first element descendant of the tabel, which makes
			// it the first child when that descendant is a direct child; with no child elements it
			// is appended.
			NodeList tabelChildid = tabel.getElementsByTagName("*");
			if (tabelChildid != null && tabelChildid.getLength() != 0) {
				Element esimeneChild = (Element) tabelChildid.item(0);
				esimeneChild.getParentNode().insertBefore(tabelPealkiriElement, esimeneChild);
			} else {
				tabel.appendChild(tabelPealkiriElement);
			}

		}

		if (!Util.isEmpty(tabeliPealkiriPaigutus)) {
			// 'yleval' is kept, any other non-empty value becomes 'all', and an empty value leaves
			// the attribute unset.
			if ("yleval".equals(tabeliPealkiriPaigutus)) {
				tabel.setAttribute("pealkiriPaigutus", "yleval");
			} else {
				tabel.setAttribute("pealkiriPaigutus", "all");
			}
		}

		if (!Util.isEmpty(tabeliLaius)) {
			tabel.setAttribute("width", tabeliLaius);
		}

		NodeList read = doc.getElementsByTagName("tr");
		for (int i = 0; i < read.getLength(); i++) {
			Element rida = (Element) read.item(i);

			rida.setAttribute("id", Util.generateUUID());

			NodeList veerud = rida.getElementsByTagName("tc");
			for (int j = 0; j < veerud.getLength(); j++) {
				Element veerg = (Element) veerud.item(j);
				veerg.setAttribute("id", Util.generateUUID());
				// setTextContent(null) removes every existing child of the cell before the new
				// content is added.
				veerg.setTextContent(null);

				Element sisuTekst = doc.createElement("sisuTekst");
				sisuTekst.setAttribute("id", Util.generateUUID());

				Element tavatekst = doc.createElement("tavatekst");
				tavatekst.setAttribute("id", Util.generateUUID());

				Text tn = doc.createTextNode(TABEL_LAHTER_VAIKIMISI_TEKST);
				tavatekst.appendChild(tn);

				sisuTekst.appendChild(tavatekst);

				veerg.appendChild(sisuTekst);
			}
		}

		return tabel;
	}

	/**
	 * Merges cells between two 'row.col' coordinates of a teeTabel-style HTML string and returns
	 * the re-serialised table. Same row: the first cell gets colspan and the other cells in the
	 * span are removed. Same column: the first cell gets rowspan and the cells below it are
	 * removed. Coordinates sharing neither give an empty string. Indexes are zero-based positions
	 * among tr and td elements, not visual grid columns.
	 */
	public static String yhendaRidaVeerg(String htmlTabel, String algus, String lopp) {

		String[] algusInfo = algus.split("\\.");
		String[] loppInfo = lopp.split("\\.");

		Document doc = XMLUtil.stringToDocument(htmlTabel);

		// The row test runs first, so a single cell such as '2.3' to '2.3' takes this branch and
		// gets colspan 1, or keeps an existing span unchanged.
		if (algusInfo[0].equals(loppInfo[0])) {
			// ===yhenda tabeli rida
			int rida = Integer.valueOf(algusInfo[0]);

			NodeList read = doc.getElementsByTagName("tr");
			if (read != null && read.getLength() > 0) {

				Element ridaElement = (Element) read.item(rida);
				NodeList veerud = ridaElement.getElementsByTagName("td");

				if (veerud != null && veerud.getLength() > 0) {

					int veergAlgus = Integer.valueOf(algusInfo[1]);

					int veergLopp = Integer.valueOf(loppInfo[1]);

					List<Element> eemaldatavadElemendid = new ArrayList<Element>();

					for (int i = veergAlgus; i <= veergLopp; i++) {
						Element veergElem = (Element) veerud.item(i);
						if (i == veergAlgus) {
							String colspan = veergElem.getAttribute("colspan");
							if (colspan != null && colspan.length() > 0) {
								// Example: merging 1.0 to 1.2 sets colspan 3; a first cell already
								// at colspan 2 merged with the cell after it gets 2 + 1 = 3.
								veergElem.setAttribute("colspan", Integer.toString(Integer.valueOf(colspan) + veergLopp - veergAlgus));
							} else {
								veergElem.setAttribute("colspan", Integer.toString(veergLopp - veergAlgus + 1));
							}
						} else {
							eemaldatavadElemendid.add(veergElem);
						}
					}

					for (Element elem : eemaldatavadElemendid) {
						ridaElement.removeChild(elem);
					}

					// ===arvuta veergude numbrid ridas uuesti

					for (int i = 0; i < veerud.getLength(); i++) {
						// veerud is live, so after the removals it lists only the remaining cells,
						// and each one's text is rewritten to 'row.index' so the labels match
						// positions again. Example: after merging 1.0 to 1.2 in a four-cell row
						// the cells read 1.0 and 1.1.
						Element veergElem = (Element) veerud.item(i);
						veergElem.setTextContent(algusInfo[0] + "." + i);
					}

				}

			}

			return XMLUtil.documentToString(doc);

		} else if (algusInfo[1].equals(loppInfo[1])) {
			// ===yhenda tabeli veerg

			NodeList read = doc.getElementsByTagName("tr");
			if (read != null && read.getLength() > 0) {

				int veerg = Integer.valueOf(algusInfo[1]);

				int ridaAlgus = Integer.valueOf(algusInfo[0]);
				int ridaLopp = Integer.valueOf(loppInfo[0]);

				List<Element> eemaldatavadElemendid = new ArrayList<Element>();

				for (int i = ridaAlgus; i <= ridaLopp; i++) {

					Element ridaElement = (Element) read.item(i);

					NodeList veerud = ridaElement.getElementsByTagName("td");

					if (veerud != null && veerud.getLength() > 0) {
						Element veergElement = (Element) veerud.item(veerg);

						if (i == ridaAlgus) {
							String rowspan = veergElement.getAttribute("rowspan");
							if (rowspan != null && rowspan.length() > 0) {

								// An existing rowspan is kept when it is already larger than the
								// merged height; this branch takes the maximum while the colspan
								// branch adds. Cells are not relabelled in this branch.
								veergElement.setAttribute("rowspan", Integer.toString(Math.max(Integer.valueOf(rowspan), ridaLopp - ridaAlgus + 1)));

							} else {
								veergElement.setAttribute("rowspan", Integer.toString(ridaLopp - ridaAlgus + 1));
							}
						} else {
							eemaldatavadElemendid.add(veergElement);
						}
					}
				}

				for (Element elem : eemaldatavadElemendid) {
					elem.getParentNode().removeChild(elem);
				}
			}

			return XMLUtil.documentToString(doc);

		}

		return "";
	}

	/**
	 * Builds an HTML table string whose cell texts are their own zero-based coordinates. Example:
	 * teeTabel(2, 2) gives a table with rows '0.0','0.1' and '1.0','1.1'; these labels are what
	 * yhendaRidaVeerg reads and rewrites. Zero rows give a table with no rows.
	 */
	public static String teeTabel(int rida, int veerg) {
		String elemTabel = "<table border=\"1\">";
		String elemTabelLopp = "</table>";

		String elemRida = "<tr>";
		String elemRidaLopp = "</tr>";

		String elemVeerg = "<td>";
		String elemVeergLopp = "</td>";

		StringBuilder tabel = new StringBuilder(elemTabel);

		for (int i = 0; i < rida; i++) {
			tabel.append(elemRida);
			for (int j = 0; j < veerg; j++) {
				tabel.append(elemVeerg).append(i).append(".").append(j).append(elemVeergLopp);
			}
			tabel.append(elemRidaLopp);

		}

		tabel.append(elemTabelLopp);

		return tabel.toString();
	}

	/**
	 * Removes the row without changing rowspan values in other rows.
	 */
	public static void tabelEemaldaRida(Element rida) {
		Element parent = (Element) rida.getParentNode();
		parent.removeChild(rida);
	}

	/**
	 * Builds a tr with as many tc cells as the given row has tc descendants. Each new cell gets
	 * placeholder content and the colspan of the cell at the same index; rowspan is not copied.
	 */
	public static void tabelLisaRida(Element tabelRidaElem) {

		Document doc = tabelRidaElem.getOwnerDocument();

		NodeList veerud = tabelRidaElem.getElementsByTagName("tc");
		int tabeliLahtreidKokku = veerud.getLength();

		// ===================loo uus rida
		Element uusRidaElement = doc.createElement("tr");
		uusRidaElement.setAttribute("id", Util.generateUUID());

		for (int i = 0; i < tabeliLahtreidKokku; i++) {
			Element tabelLahterElement = doc.createElement("tc");
			tabelLahterElement.setAttribute("id", Util.generateUUID());

			String colspanValue = null;
			if ((colspanValue = ((Element) veerud.item(i)).getAttribute("colspan")) != null && colspanValue.length() > 0) {
				tabelLahterElement.setAttribute("colspan", colspanValue);
			}

			Element sisuTekstElement = doc.createElement("sisuTekst");
			sisuTekstElement.setAttribute("id", Util.generateUUID());
			tabelLahterElement.appendChild(sisuTekstElement);

			Element tavatekst = doc.createElement("tavatekst");
			tavatekst.setAttribute("id", Util.generateUUID());

			Text tn = doc.createTextNode(TABEL_LAHTER_VAIKIMISI_TEKST);
			tavatekst.appendChild(tn);
			sisuTekstElement.appendChild(tavatekst);

			uusRidaElement.appendChild(tabelLahterElement);
		}

		// The new row goes right after the given row, or is appended when it is the last node.
		if (tabelRidaElem.getNextSibling() != null) {
			Node jargmineRidaElement = tabelRidaElem.getNextSibling();
			tabelRidaElem.getParentNode().insertBefore(uusRidaElement, jargmineRidaElement);
		} else {
			tabelRidaElem.getParentNode().appendChild(uusRidaElement);
		}
	}

	/**
	 * Removes, in each row, the tc at position jooksevTabelilahterIndeks among that row's tc
	 * descendants; rows with fewer cells are left unchanged. The index counts cell elements, so
	 * with colspan the removed cell can sit under a different visual column in each row. The live
	 * list shrinks after a removal, but only one index matches per row.
	 */
	public static void tabelEemaldaVeerg(Element tabel, int jooksevTabelilahterIndeks) {
		NodeList read = tabel.getElementsByTagName("tr");
		for (int i = 0; i < read.getLength(); i++) {
			Element rida = (Element) read.item(i);

			NodeList veerud = rida.getElementsByTagName("tc");
			for (int j = 0; j < veerud.getLength(); j++) {
				if (j == jooksevTabelilahterIndeks) {
					Element veerg = (Element) veerud.item(j);
					veerg.getParentNode().removeChild(veerg);
				}
			}
		}
	}

	/**
	 * Adds one placeholder cell per row right after position jooksevTabelilahterIndeks by
	 * inserting before the cell at index + 1; a row with no cell there gets it appended. Example:
	 * index 1 in a three-cell row makes the new cell third and the old third cell fourth.
	 */
	public static void tabelLisaVeerg(Element tabel, int jooksevTabelilahterIndeks) {

		Document doc = tabel.getOwnerDocument();
		NodeList read = tabel.getElementsByTagName("tr");

		int i = 0;
		while (i < read.getLength()) {

			Element rida = (Element) read.item(i);

			NodeList veerud = rida.getElementsByTagName("tc");

			Element tabelLahterElement = doc.createElement("tc");
			tabelLahterElement.setAttribute("id", Util.generateUUID());

			Element sisuTekstElement = doc.createElement("sisuTekst");
			sisuTekstElement.setAttribute("id", Util.generateUUID());
			tabelLahterElement.appendChild(sisuTekstElement);

			Element tavatekst = doc.createElement("tavatekst");
			tavatekst.setAttribute("id", Util.generateUUID());

			Text tn = doc.createTextNode(TABEL_LAHTER_VAIKIMISI_TEKST);
			tavatekst.appendChild(tn);
			sisuTekstElement.appendChild(tavatekst);

			boolean lahterLisatud = false;
			for (int j = 0; j < veerud.getLength(); j++) {

				// After an insert, the live list shifts the old cell at index + 1 to index + 2, so
				// no later j equals index + 1 again and each row gets one new cell.
				if (j == (jooksevTabelilahterIndeks + 1)) {
					Element veerg = (Element) veerud.item(j);
					veerg.getParentNode().insertBefore(tabelLahterElement, veerg);
					lahterLisatud = true;
				}
			}

			if (!lahterLisatud) {
				rida.appendChild(tabelLahterElement);
			}
			i++;
		}
	}

	/**
	 * Prepares a new document's metaandmed. Each direct child, or each child of it when it has
	 * children, is set to the schema default or first enumeration value when
	 * XMLUtil.getElementDefaultValueAndEnumeration returns an entry for that node name. Then
	 * dokumentVersioon and metaandmedVersioon become '1', the version dates today, skeemiNimi the
	 * given schema, and globaalID a new UUID that is also written to the root element's id,
	 * keeping the two equal.
	 */
	public static void initVaikimisiMetaandmedJaOigusaktId(Document aktiivneDOMDokument, String schemaNimi) {

		NodeList metaList = aktiivneDOMDokument.getElementsByTagName("metaandmed");
		NodeList metaAlamad = metaList.item(0).getChildNodes();

		for (int i = 0; i < metaAlamad.getLength(); i++) {
			Node child = metaAlamad.item(i);

			// Child nodes include Text nodes, so an element that already holds text takes this
			// branch and is looked up under the name '#text' rather than its own; only an element
			// with no child nodes at all is looked up under its own name. Levels below the
			// children of children are not visited.
			if (child.getChildNodes() != null && child.getChildNodes().getLength() != 0) {

				NodeList childChildList = child.getChildNodes();

				for (int j = 0; j < childChildList.getLength(); j++) {
					Node childChild = childChildList.item(j);

					ElementDefaultValueAndEnumeration edvae = XMLUtil.getElementDefaultValueAndEnumeration(childChild.getNodeName(), schemaNimi);

					if (edvae != null) {
						if (edvae.getVaikimisiVaartus() != null) {
							childChild.setTextContent(edvae.getVaikimisiVaartus());
						} else {
							// Without a default, the first enumeration value is used; if that list
							// is empty, get(0) throws.
							childChild.setTextContent(edvae.getEnumerationList().get(0));
						}
					}
				}
			} else {
				ElementDefaultValueAndEnumeration edvae = XMLUtil.getElementDefaultValueAndEnumeration(child.getNodeName(), schemaNimi);
				if (edvae != null) {
					if (edvae.getVaikimisiVaartus() != null) {
						child.setTextContent(edvae.getVaikimisiVaartus());
					} else {
						child.setTextContent(edvae.getEnumerationList().get(0));
					}
				}

			}
		}

		// The remaining fields are taken with item(0) from anywhere in the document, and each must
		// exist.
		NodeList nl = aktiivneDOMDokument.getElementsByTagName("dokumentVersioon");
		Node n = nl.item(0);
		n.setTextContent("1");

		nl = aktiivneDOMDokument.getElementsByTagName("dokumentVersioonKuupaev");
		n = nl.item(0);
		String kp = Util.teeKuupaevStr(new Date(), "yyyy-MM-dd");
		n.setTextContent(kp);

		nl = aktiivneDOMDokument.getElementsByTagName("skeemiNimi");
		n = nl.item(0);
		n.setTextContent(schemaNimi);

		nl = aktiivneDOMDokument.getElementsByTagName("globaalID");
		n = nl.item(0);
		String globaalId = Util.generateUUID();
		n.setTextContent(globaalId);
		aktiivneDOMDokument.getDocumentElement().setAttribute("id", globaalId);

		nl = aktiivneDOMDokument.getElementsByTagName("metaandmedVersioon");
		n = nl.item(0);
		n.setTextContent("1");

		nl = aktiivneDOMDokument.getElementsByTagName("metaandmedVersioonKuupaev");
		n = nl.item(0);
		n.setTextContent(Util.teeKuupaevStr(new Date(), "yyyy-MM-dd"));

		nl = aktiivneDOMDokument.getElementsByTagName("metaandmedVersioonPohjustaja");
		n = nl.item(0);
		Isik isik = EeldefineeritudVaartusUtil.getToovahendiKasutaja();
		if (isik != null) {
			// Unlike salvestaMetaandmeteVersioon, which uses getTaisnimi, the text is built from
			// eesnimi and perekonnanimi; with a null Isik the element keeps its old text.
			n.setTextContent(isik.getEesnimi() + " " + isik.getPerekonnanimi());
		}
	}

	/**
	 * Appends one muutus record. Its id comes from the caller rather than Util.generateUUID, and
	 * pikkus and positsioonTekstis are stored as decimal strings that getJalgiMuudatusedList
	 * parses back.
	 */
	public static void looJalgiMuudatusElement(Element jalgiMuudatusiElement, int positsioonTekstis, int pikkus, String muudatusTyyp,
			String muutusElementId, String muudatusKuupaev, String muudatusAutor, String muudatusId) {
		Element muudatusElement = jalgiMuudatusiElement.getOwnerDocument().createElement("muutus");
		muudatusElement.setAttribute("id", muudatusId);
		muudatusElement.setAttribute("kuupaev", muudatusKuupaev);
		muudatusElement.setAttribute("tyyp", muudatusTyyp);
		muudatusElement.setAttribute("autor", muudatusAutor);
		muudatusElement.setAttribute("muutusElementId", muutusElementId);
		muudatusElement.setAttribute("pikkus", Integer.toString(pikkus));
		muudatusElement.setAttribute("positsioonTekstis", Integer.toString(positsioonTekstis));
		jalgiMuudatusiElement.appendChild(muudatusElement);
	}

	/**
	 * Mirrors the change list into the document. An empty or null list removes the first
	 * jalgiMuudatusi block if there is one. Otherwise the existing block is dropped and a fresh
	 * one is appended as the root's last child with one muutus per entry, so records are replaced,
	 * not merged. Since looNormtehnMarkus, lisaAlgatusmarge and lisaDokumendiAllkirjastajaAndmed
	 * insert before jalgiMuudatusi, elements they add later land ahead of this block.
	 */
	public static void lisaMuudatusedDokumenti(Document doc, List<Muudatus> muudatused) {

		NodeList jalgiMuudatusi = doc.getElementsByTagName("jalgiMuudatusi");
		if ((muudatused == null || muudatused.size() == 0) && (jalgiMuudatusi != null && jalgiMuudatusi.getLength() >= 0)) {
			Element jm = (Element) jalgiMuudatusi.item(0);
			if (jm == null) {
				return;
			}
			jm.getParentNode().removeChild(jm);

		} else {
			Element jalgiMuudatusiElement = null;

			if (jalgiMuudatusi != null && jalgiMuudatusi.getLength() != 0) {
				jalgiMuudatusiElement = (Element) jalgiMuudatusi.item(0);
				jalgiMuudatusiElement.getParentNode().removeChild(jalgiMuudatusiElement);
				jalgiMuudatusiElement = doc.createElement("jalgiMuudatusi");
				doc.getDocumentElement().appendChild(jalgiMuudatusiElement);

			} else {
				jalgiMuudatusiElement = doc.createElement("jalgiMuudatusi");
				doc.getDocumentElement().appendChild(jalgiMuudatusiElement);
			}

			for (Muudatus m : muudatused) {
				looJalgiMuudatusElement(jalgiMuudatusiElement, m.getPositsioonTekstis(), m.getPikkus(), m.getTyyp(), m.getElementId(), m.getKuupaev(),
						m.getAutor(), m.getMuudatusId());
			}

		}

	}

	/**
	 * Reads back the records written by looJalgiMuudatusElement from the first jalgiMuudatusi
	 * block. It returns null, not an empty list, when there is no block or the block holds no
	 * muutus. A missing pikkus or positsioonTekstis attribute reads as an empty string, and
	 * Integer.valueOf then throws.
	 */
	public static List<Muudatus> getJalgiMuudatusedList(Document doc) {
		NodeList jalgiMuudatusi = doc.getElementsByTagName("jalgiMuudatusi");

		if (jalgiMuudatusi == null || jalgiMuudatusi.getLength() == 0) {
			return null;
		}

		Element jalgiMuudatusiElement = (Element) jalgiMuudatusi.item(0);

		NodeList muudatused = jalgiMuudatusiElement.getElementsByTagName("muutus");

		if (muudatused == null || muudatused.getLength() == 0) {
			return null;
		}

		List<Muudatus> muudatusList = new ArrayList<Muudatus>();

		for (int i = 0; i < muudatused.getLength(); i++) {
			Node muudatus = muudatused.item(i);
			if (muudatus instanceof Element) {
				Element m = (Element) muudatus;
				Muudatus mu = new Muudatus();
				mu.setMuudatusId(m.getAttribute("id"));
				mu.setAutor(m.getAttribute("autor"));
				mu.setElementId(m.getAttribute("muutusElementId"));
				mu.setKuupaev(m.getAttribute("kuupaev"));
				mu.setPikkus(Integer.valueOf(m.getAttribute("pikkus")));
				mu.setPositsioonTekstis(Integer.valueOf(m.getAttribute("positsioonTekstis")));
				mu.setTyyp(m.getAttribute("tyyp"));

				muudatusList.add(mu);
			}
		}

		return muudatusList;
	}

	/**
	 * Removes the first muutus anywhere in the document whose id equals elementId. The search
	 * covers both records inside jalgiMuudatusi and inline muutus elements made by looMuudatusLisa
	 * and looMuudatusKustuta, since they share the element name. elementId must be non-null.
	 */
	public static void eemaldaMuudatusIdAbil(Document doc, String elementId) {
		NodeList muudatused = doc.getElementsByTagName("muutus");

		if (muudatused != null && muudatused.getLength() != 0) {

			Element otsitav = null;
			for (int i = 0; i < muudatused.getLength(); i++) {
				if (muudatused.item(i) instanceof Element) {
					Element elem = (Element) muudatused.item(i);
					if (elementId.equals(elem.getAttribute("id"))) {
						otsitav = elem;
						break;
					}
				}
			}
			if (otsitav != null) {
				otsitav.getParentNode().removeChild(otsitav);
			}
			return;
		}
	}

	/**
	 * Removes the first jalgiMuudatusi block; any later ones stay.
	 */
	public static void eemaldaJalgiMuudatusteBlokk(Document doc) {
		NodeList jalgiMuudatusi = doc.getElementsByTagName("jalgiMuudatusi");
		if (jalgiMuudatusi != null && jalgiMuudatusi.getLength() != 0) {
			Element jm = (Element) jalgiMuudatusi.item(0);
			jm.getParentNode().removeChild(jm);
		}
	}

	/**
	 * True when the id's last character is '1', false for null. Example: 'x1' gives true, while
	 * 'x10' and 'x2' give false.
	 */
	public static boolean elementOnMuudetav(String elementId) {
		if (elementId == null) {
			return false;
		}
		if (elementId.substring(elementId.length() - 1).equals("1")) {
			return true;
		}

		return false;
	}

	/**
	 * Parses the config on the first call and caches one LubatudDokument per lubatudOigusakt
	 * element, copying its attributes; a missing attribute reads as an empty string. The template
	 * name is stored with XML_OIGUSAKT_TEMPLATE_KATALOOG already prepended.
	 */
	private static void looArireeglitegaLubatudDokumendid() {

		if (arireegelLubatudDokumendid == null) {
			arireegelLubatudDokumendid = new ArrayList<LubatudDokument>();

			Document arireegel = XMLUtil.parseXmlFile(FILE_ARIREEGEL, false);
			NodeList dl = arireegel.getElementsByTagName("lubatudOigusakt");
			for (int i = 0; i < dl.getLength(); i++) {
				Element elem = (Element) dl.item(i);
				LubatudDokument ld = new LubatudDokument();
				ld.setKuvatavNimi(elem.getAttribute("kuvatavNimi"));
				ld.setFragmentFailNimi(elem.getAttribute("fragmentFailNimi"));
				ld.setSchemaFailNimi(elem.getAttribute("schemaFailNimi"));
				ld.setStiiliFailNimi(elem.getAttribute("stiiliFailNimi"));
				ld.setTemplateFailNimi(XML_OIGUSAKT_TEMPLATE_KATALOOG + elem.getAttribute("templateFailNimi"));

				arireegelLubatudDokumendid.add(ld);
			}
		}

	}

	/**
	 * Returns the cached list object itself, so changes a caller makes to it are seen by every
	 * later lookup.
	 */
	public static List<LubatudDokument> getLubatudDokumentList() {
		looArireeglitegaLubatudDokumendid();

		return arireegelLubatudDokumendid;
	}

	/**
	 * Returns the fragment path of the first entry whose schema name matches, prefixed with
	 * XML_SCHEMA_FRAGMENT_KATALOOG, or null when none matches.
	 */
	public static String getSchemaleVastavFragmentDokumentNimi(String schemaFailiNimi) {
		looArireeglitegaLubatudDokumendid();
		for (int i = 0; i < arireegelLubatudDokumendid.size(); i++) {
			LubatudDokument ld = arireegelLubatudDokumendid.get(i);
			if (ld.getSchemaFailNimi().equals(schemaFailiNimi)) {
				return XML_SCHEMA_FRAGMENT_KATALOOG + ld.getFragmentFailNimi();
			}
		}
		return null;
	}

	/**
	 * Compares against the stored template path, which already includes
	 * XML_OIGUSAKT_TEMPLATE_KATALOOG, so the argument must carry that prefix too. Returns the
	 * schema file name of the first match, or null.
	 */
	public static String getTemplateFailileVastavSchemaFail(String dokumentTemplateFailNimiPath) {
		looArireeglitegaLubatudDokumendid();
		for (int i = 0; i < arireegelLubatudDokumendid.size(); i++) {
			LubatudDokument ld = arireegelLubatudDokumendid.get(i);
			if (ld.getTemplateFailNimi().equals(dokumentTemplateFailNimiPath)) {
				return ld.getSchemaFailNimi();
			}
		}
		return null;
	}

	/**
	 * Maps each schema file name to its stylesheet path under XML_SCHEMA_STIIL_KATALOOG; when two
	 * entries share a schema name, the later one overwrites the earlier.
	 */
	public static Map getLubatudXSLFailid() {
		looArireeglitegaLubatudDokumendid();

		Map tulem = new HashMap();

		for (int i = 0; i < arireegelLubatudDokumendid.size(); i++) {
			LubatudDokument ld = arireegelLubatudDokumendid.get(i);
			tulem.put(ld.getSchemaFailNimi(), XML_SCHEMA_STIIL_KATALOOG + ld.getStiiliFailNimi());
		}
		return tulem;
	}

	/**
	 * Collects name and value pairs from the first metaandmed through XMLUtil.iteereriYleAlamate,
	 * passing the text of the first skeemiNimi element, then returns the first value for
	 * elementNimi. A null document, a missing metaandmed or an unknown name gives null. When
	 * metaandmed exists, hoidla.get(0) needs the skeemiNimi search to have found an element.
	 */
	public static String getMetaandmeVaartus(String elementNimi, Document doc) {

		if (doc != null) {
			NodeList metaandmed = doc.getElementsByTagName("metaandmed");
			List<MetaElementNimiVaartus> metaandmedList = new ArrayList<MetaElementNimiVaartus>();
			if (metaandmed.getLength() > 0) {
				List<Element> hoidla = new ArrayList<Element>();
				XMLUtil.leiaEsimeneElementNimeAbil(doc.getDocumentElement(), "skeemiNimi", hoidla);
				Element skeemiNimiElement = hoidla.get(0);
				String aluseksOlevXSDFail = skeemiNimiElement.getTextContent();
				XMLUtil.iteereriYleAlamate((Element) metaandmed.item(0), metaandmedList, aluseksOlevXSDFail, null);
			}
			return getKonkreetseMetaandmeVaartus(elementNimi, metaandmedList);
		}
		return null;
	}

	/**
	 * Linear search in which the first pair with that name wins; a null list or no match gives
	 * null.
	 */
	public static String getKonkreetseMetaandmeVaartus(String metaandmeElemendiNimi, List<MetaElementNimiVaartus> metaandmedList) {
		if (metaandmedList != null) {
			for (MetaElementNimiVaartus menv : metaandmedList) {
				if (metaandmeElemendiNimi.equals(menv.getElementNimi())) {
					return menv.getVaartus();
				}
			}
		}
		return null;
	}

	/**
	 * Sets the first metaandmedVersioonKuupaev to today's date as yyyy-MM-dd; hoidla.get(0) is
	 * read without a size check, so the element must exist.
	 */
	public static void muudaMetaandmedVersioonKuupaev(Document doc) {

		List<Element> hoidla = new ArrayList<Element>();
		XMLUtil.leiaEsimeneElementNimeAbil(doc.getDocumentElement(), "metaandmedVersioonKuupaev", hoidla);

		Element metaandmedVersioonKuupaev = hoidla.get(0);

		Date currentDate = new Date();
		String currentDateStr = Util.teeKuupaevStr(currentDate, "yyyy-MM-dd");
		metaandmedVersioonKuupaev.setTextContent(currentDateStr);
	}

	/**
	 * Returns the first element with that name below the root, as found by
	 * XMLUtil.leiaEsimeneElementNimeAbil; when the search adds nothing, get(0) throws instead of
	 * returning null.
	 */
	public static Element leiaEsimeneElementNimeAbil(Document doc, String elementNimi) {
		List<Element> hoidla = new ArrayList<Element>();
		XMLUtil.leiaEsimeneElementNimeAbil(doc.getDocumentElement(), elementNimi, hoidla);
		return hoidla.get(0);
	}

	/**
	 * Same as muudaMetaandmedVersioonKuupaev, applied to dokumentVersioonKuupaev.
	 */
	public static void muudaDokumentVersioonKuupaev(Document doc) {

		List<Element> hoidla = new ArrayList<Element>();
		XMLUtil.leiaEsimeneElementNimeAbil(doc.getDocumentElement(), "dokumentVersioonKuupaev", hoidla);

		Element dokumentVersioonKuupaev = hoidla.get(0);

		Date currentDate = new Date();
		String currentDateStr = Util.teeKuupaevStr(currentDate, "yyyy-MM-dd");
		dokumentVersioonKuupaev.setTextContent(currentDateStr);
	}

	/**
	 * Rebuilds the children of a lisaMarge from metaandmed and the enclosing element: valjaandja,
	 * kuupaev (from vastuvoetud aktikuupaev), dokumentLiik, aktiNr, aktiPealkiri (from aktinimi
	 * pealkiri), the existing tavatekst and lisaNr. Each old child is removed and replaced by a
	 * new one carrying the old id or a fresh one. The new child is added only when its source has
	 * text, in the order listed.
	 */
	public static void looLisaMarge(Document doc, Element lisaMarge) {

		// Elemendid, mis on metaandmetes ja mis peaks uuendama lisa marget:
		// kuupaev, valjaandja,aktikuupaev,dokumentLiik,aktiNr,pealkiri

		Element metaandmed = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmed", doc.getDocumentElement());
		Element valjaandja = XMLUtil.leiaEsimeneAlamelementNimeAbil("valjaandja", metaandmed);
		Element dokumentLiik = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentLiik", metaandmed);
		Element aktinimi = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktinimi", doc.getDocumentElement());
		Element aktiPealkiri = XMLUtil.leiaEsimeneAlamelementNimeAbil("pealkiri", aktinimi);
		Element vastuvoetud = XMLUtil.leiaEsimeneAlamelementNimeAbil("vastuvoetud", metaandmed);

		Element kuupaev = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktikuupaev", vastuvoetud);
		Element aktNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktiNr", vastuvoetud);

		Element lisaLisaNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaNr", (Element) lisaMarge.getParentNode());

		Element valjaandjaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("valjaandja", lisaMarge);
		Element valjaandjaElemUus = doc.createElement("valjaandja");
		if (valjaandjaElem != null) {
			valjaandjaElemUus.setAttribute("id", valjaandjaElem.getAttribute("id"));
			lisaMarge.removeChild(valjaandjaElem);
		} else {
			valjaandjaElemUus.setAttribute("id", Util.generateUUID());
		}

		Element kuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuupaev", lisaMarge);
		Element kuupaevElemUus = doc.createElement("kuupaev");
		if (kuupaevElem != null) {
			kuupaevElemUus.setAttribute("id", kuupaevElem.getAttribute("id"));
			lisaMarge.removeChild(kuupaevElem);
		} else {
			kuupaevElemUus.setAttribute("id", Util.generateUUID());
		}

		Element dokumentLiikElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentLiik", lisaMarge);
		Element dokumentLiikElemUus = doc.createElement("dokumentLiik");
		if (dokumentLiikElem != null) {
			dokumentLiikElemUus.setAttribute("id", dokumentLiikElem.getAttribute("id"));
			lisaMarge.removeChild(dokumentLiikElem);
		} else {
			dokumentLiikElemUus.setAttribute("id", Util.generateUUID());
		}

		Element aktNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktiNr", lisaMarge);
		Element aktNrElemUus = doc.createElement("aktiNr");
		if (aktNrElem != null) {
			aktNrElemUus.setAttribute("id", aktNrElem.getAttribute("id"));
			lisaMarge.removeChild(aktNrElem);
		} else {
			aktNrElemUus.setAttribute("id", Util.generateUUID());
		}

		Element aktiPealkiriElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktiPealkiri", lisaMarge);
		Element aktiPealkiriElemUus = doc.createElement("aktiPealkiri");
		if (aktiPealkiriElem != null) {
			aktiPealkiriElemUus.setAttribute("id", aktiPealkiriElem.getAttribute("id"));
			lisaMarge.removeChild(aktiPealkiriElem);
		} else {
			aktiPealkiriElemUus.setAttribute("id", Util.generateUUID());
		}

		Element vabatekstElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("tavatekst", lisaMarge);
		Element vabatekstUus = doc.createElement("tavatekst");
		if (vabatekstElem != null) {
			vabatekstUus.setAttribute("id", vabatekstElem.getAttribute("id"));
			vabatekstUus.setTextContent(vabatekstElem.getTextContent());
			lisaMarge.removeChild(vabatekstElem);
		}

		Element lisaNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaNr", lisaMarge);
		Element lisaNrUus = doc.createElement("lisaNr");
		if (lisaNrElem != null) {
			lisaNrUus.setAttribute("id", lisaNrElem.getAttribute("id"));
			lisaNrUus.setTextContent(lisaLisaNrElement.getTextContent());
			lisaMarge.removeChild(lisaNrElem);
		}

		// Anchor for reinsertion: the first veaparandus, else muutmismarge, else kommentaar, so
		// these stay after the rebuilt children; with none of them, children are appended.
		Element lisadaAntudElemendiEtte = XMLUtil.leiaEsimeneAlamelementNimeAbil("veaparandus", lisaMarge);
		if (lisadaAntudElemendiEtte == null) {
			lisadaAntudElemendiEtte = XMLUtil.leiaEsimeneAlamelementNimeAbil("muutmismarge", lisaMarge);
		}
		if (lisadaAntudElemendiEtte == null) {
			lisadaAntudElemendiEtte = XMLUtil.leiaEsimeneAlamelementNimeAbil("kommentaar", lisaMarge);
		}

		if (valjaandja != null && !Util.isEmpty(valjaandja.getTextContent())) {
			valjaandjaElemUus.setTextContent(valjaandja.getTextContent());
			if (lisadaAntudElemendiEtte != null) {
				lisaMarge.insertBefore(valjaandjaElemUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(valjaandjaElemUus);
			}
		}

		if (kuupaev != null && !Util.isEmpty(kuupaev.getTextContent())) {
			kuupaevElemUus.setTextContent(kuupaev.getTextContent());
			if (lisadaAntudElemendiEtte != null) {
				lisaMarge.insertBefore(kuupaevElemUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(kuupaevElemUus);
			}
		}

		if (dokumentLiik != null && !Util.isEmpty(dokumentLiik.getTextContent())) {
			dokumentLiikElemUus.setTextContent(dokumentLiik.getTextContent());
			if (lisadaAntudElemendiEtte != null) {
				lisaMarge.insertBefore(dokumentLiikElemUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(dokumentLiikElemUus);
			}
		}

		if (aktNr != null && !Util.isEmpty(aktNr.getTextContent())) {
			aktNrElemUus.setTextContent(aktNr.getTextContent());
			if (lisadaAntudElemendiEtte != null) {
				lisaMarge.insertBefore(aktNrElemUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(aktNrElemUus);
			}
		}

		if (aktiPealkiri != null && !Util.isEmpty(aktiPealkiri.getTextContent())) {
			aktiPealkiriElemUus.setTextContent(aktiPealkiri.getTextContent());
			if (lisadaAntudElemendiEtte != null) {
				lisaMarge.insertBefore(aktiPealkiriElemUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(aktiPealkiriElemUus);
			}
		}

		if (!Util.isEmpty(vabatekstUus.getTextContent())) {
			if (lisadaAntudElemendiEtte != null) {
				lisaMarge.insertBefore(vabatekstUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(vabatekstUus);
			}
		}

		if (lisaLisaNrElement != null) {
			lisaNrUus.setTextContent(lisaLisaNrElement.getTextContent());

			if (lisadaAntudElemendiEtte != null) {
				lisaMarge.insertBefore(lisaNrUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(lisaNrUus);
			}

		}

		// dokumentLiik then trims the result: 'otsus' drops lisaNr and aktiNr, and 'seadus' drops
		// valjaandja, kuupaev, dokumentLiik and aktiNr. Example: for 'seadus' with a pealkiri and
		// lisaNr '2' in the parent, the lisaMarge keeps aktiPealkiri, any tavatekst and lisaNr
		// '2'. The parent check skips elements that were never attached.
		if (dokumentLiik != null) {
			if ("otsus".equals(dokumentLiik.getTextContent())) {
				if (lisaNrUus != null && lisaNrUus.getParentNode() == lisaMarge) {
					lisaMarge.removeChild(lisaNrUus);
				}
				if (aktNrElemUus != null && aktNrElemUus.getParentNode() == lisaMarge) {
					lisaMarge.removeChild(aktNrElemUus);
				}
			} else if ("seadus".equals(dokumentLiik.getTextContent())) {
				if (valjaandjaElemUus != null && valjaandjaElemUus.getParentNode() == lisaMarge) {
					lisaMarge.removeChild(valjaandjaElemUus);
				}

				if (kuupaevElemUus != null && kuupaevElemUus.getParentNode() == lisaMarge) {
					lisaMarge.removeChild(kuupaevElemUus);
				}
				if (dokumentLiikElemUus != null && dokumentLiikElemUus.getParentNode() == lisaMarge) {
					lisaMarge.removeChild(dokumentLiikElemUus);
				}
				if (aktNrElemUus != null && aktNrElemUus.getParentNode() == lisaMarge) {
					lisaMarge.removeChild(aktNrElemUus);
				}
			}
		}

	}

	/**
	 * Runs looLisaMarge on the first lisaMarge of every lisa in the document.
	 */
	public static void uuendaLisaMarge(Document doc) {
		NodeList lisad = doc.getElementsByTagName("lisa");

		if (lisad != null) {
			for (int i = 0; i < lisad.getLength(); i++) {
				Element lisa = (Element) lisad.item(i);
				Element lisaMarge = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaMarge", lisa);
				if (lisaMarge != null) {
					looLisaMarge(doc, lisaMarge);
				}
			}
		}

	}

	/**
	 * Sets tavatekst and lisaNr of a lisaMarge, creating either when missing, then rebuilds the
	 * rest through looLisaMarge. A new tavatekst goes before an existing lisaNr, else before the
	 * first veaparandus, muutmismarge or kommentaar; a new lisaNr goes before that same anchor.
	 * looLisaMarge then sets the lisaNr text from the lisaNr it finds under the lisaMarge's
	 * parent.
	 */
	public static void muudaLisaMarge(Element lisaMarge, String tavatekstStr, String lisaNrStr) {

		Document doc = lisaMarge.getOwnerDocument();

		Element vabatekstElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("tavatekst", lisaMarge);
		Element lisaNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaNr", lisaMarge);

		Element lisadaAntudElemendiEtte = XMLUtil.leiaEsimeneAlamelementNimeAbil("veaparandus", lisaMarge);
		if (lisadaAntudElemendiEtte == null) {
			lisadaAntudElemendiEtte = XMLUtil.leiaEsimeneAlamelementNimeAbil("muutmismarge", lisaMarge);
		}
		if (lisadaAntudElemendiEtte == null) {
			lisadaAntudElemendiEtte = XMLUtil.leiaEsimeneAlamelementNimeAbil("kommentaar", lisaMarge);
		}

		if (vabatekstElem != null) {
			vabatekstElem.setTextContent(tavatekstStr);
		} else {
			Element vabatekstUus = doc.createElement("tavatekst");
			vabatekstUus.setAttribute("id", Util.generateUUID());
			vabatekstUus.setTextContent(tavatekstStr);

			if (lisaNrElem != null) {
				lisadaAntudElemendiEtte = lisaNrElem;
			}
			if (lisadaAntudElemendiEtte != null) {
				lisadaAntudElemendiEtte.getParentNode().insertBefore(vabatekstUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(vabatekstUus);
			}
		}

		if (lisaNrElem != null) {
			lisaNrElem.setTextContent(lisaNrStr);
		} else {
			Element lisaNrElemUus = doc.createElement("lisaNr");
			lisaNrElemUus.setAttribute("id", Util.generateUUID());
			lisaNrElemUus.setTextContent(lisaNrStr);
			if (lisadaAntudElemendiEtte != null) {
				lisadaAntudElemendiEtte.getParentNode().insertBefore(lisaNrElemUus, lisadaAntudElemendiEtte);
			} else {
				lisaMarge.appendChild(lisaNrElemUus);
			}
		}

		looLisaMarge(doc, lisaMarge);
	}

	/**
	 * Brings metaandmed up to the template fragment's element set. For each existing metaandmed
	 * descendant, the fragment element with the same name and parent name receives its id and, for
	 * leaf elements, its trimmed text. The versiooniMuutus blocks are then copied whole, and the
	 * filled fragment replaces the old metaandmed at the same position. Elements the fragment
	 * lacks are dropped, and elements the document lacked appear with the fragment's own content.
	 */
	public static void tootlePuuduvadMetaandmed(Document doc) {

		// leida dokumendist metaandmed

		Element metaandmed = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmed", doc.getDocumentElement());

		// laadida fragment

		Document metaandmedFragment = XMLUtil.parseXmlFile(XML_SCHEMA_FRAGMENT_KATALOOG + "metaandmed.xml", false);
		Element metaandmedNode = metaandmedFragment.getDocumentElement();

		NodeList eksisteerivadMetaandmedNl = metaandmed.getElementsByTagName("*");

		for (int i = 0; i < eksisteerivadMetaandmedNl.getLength(); i++) {
			Element elem = (Element) eksisteerivadMetaandmedNl.item(i);
			String parentElementNimi = elem.getParentNode().getNodeName();
			String elementNimi = elem.getNodeName();

			String atribuutId = elem.getAttribute("id");
			String elementTekst = null;
			// Only leaf elements pass on text; setTextContent on a fragment element that has
			// children would replace those children with the concatenated text.
			if (elem.getElementsByTagName("*").getLength() == 0) {
				elementTekst = elem.getTextContent().trim();
			}

			Element vastavElement = XMLUtil.leiaEsimeneAlamelementNimeAbil(elementNimi, parentElementNimi, metaandmedNode);
			if (vastavElement != null) {
				if (elementTekst != null) {
					vastavElement.setTextContent(elementTekst);
				}
				if (atribuutId != null && atribuutId.length() > 0) {
					vastavElement.setAttribute("id", atribuutId);
				}
			}
			// Name matching stops at the first versiooniMuutus in document order, so nothing after
			// it is copied by name; whole versiooniMuutus blocks are copied below.
			if ("versiooniMuutus".equals(elem.getNodeName())) {
				break;
			}
		}

		NodeList versioonMuutusNl = metaandmed.getElementsByTagName("versiooniMuutus");
		if (versioonMuutusNl != null && versioonMuutusNl.getLength() > 0) {
			for (int i = 0; i < versioonMuutusNl.getLength(); i++) {
				Node versiooniMuutus = versioonMuutusNl.item(i);
				// Each block is imported into the fragment's document before appending, because a
				// node owned by the editor document cannot be inserted there directly.
				Node lisatavNode = metaandmedFragment.importNode(versiooniMuutus, true);
				metaandmedNode.appendChild(lisatavNode);
			}
		}

		// The filled fragment root is imported back into doc, inserted before the old metaandmed,
		// and the old element is removed, so the position is kept.
		Node lisatavNode = doc.importNode(metaandmedNode, true);
		metaandmed.getParentNode().insertBefore(lisatavNode, metaandmed);

		metaandmed.getParentNode().removeChild(metaandmed);
	}

	/**
	 * Prunes empty metaandmed elements level by level, deepest first: three levels down, then two,
	 * then direct children. Each pass lists the descendants again, since the previous removals
	 * changed the tree. A direct valjakuulutamine child is also removed when kuupaev or otsusnr is
	 * missing or both are empty. Emptiness is Util.isEmpty applied to an element's whole text
	 * content.
	 */
	public static void eemaldaTyhjadMetaandmed(Document doc) {
		Element metaandmed = XMLUtil.leiaEsimeneAlamelementNimeAbil("metaandmed", doc.getDocumentElement());

		List<Element> eemaldatavadElemendid = new ArrayList<Element>();

		NodeList metaandmedChildList = metaandmed.getElementsByTagName("*");

		for (int i = 0; i < metaandmedChildList.getLength(); i++) {
			if (metaandmedChildList.item(i) instanceof Element) {
				Element elem = (Element) metaandmedChildList.item(i);
				// Depth test: the great-grandparent is metaandmed, so elem sits three levels below
				// it.
				if (elem.getParentNode().getParentNode() != null && elem.getParentNode().getParentNode().getParentNode() != null
						&& "metaandmed".equals(elem.getParentNode().getParentNode().getParentNode().getNodeName()) && Util.isEmpty(elem.getTextContent())) {
					eemaldatavadElemendid.add(elem);
				}
			}
		}

		for (Element elemEemalda : eemaldatavadElemendid) {

			elemEemalda.getParentNode().removeChild(elemEemalda);
		}

		eemaldatavadElemendid = new ArrayList<Element>();

		metaandmedChildList = metaandmed.getElementsByTagName("*");
		for (int i = 0; i < metaandmedChildList.getLength(); i++) {
			if (metaandmedChildList.item(i) instanceof Element) {
				Element elem = (Element) metaandmedChildList.item(i);
				// Second pass: the grandparent is metaandmed, so elem sits two levels below it.
				if ((elem.getParentNode().getParentNode() != null && elem.getParentNode().getParentNode() != null
						&& "metaandmed".equals(elem.getParentNode().getParentNode().getNodeName()) && Util.isEmpty(elem.getTextContent()))) {
					eemaldatavadElemendid.add(elem);
				}
			}
		}

		for (Element elemEemalda : eemaldatavadElemendid) {

			elemEemalda.getParentNode().removeChild(elemEemalda);
		}

		eemaldatavadElemendid = new ArrayList<Element>();

		metaandmedChildList = metaandmed.getElementsByTagName("*");
		for (int i = 0; i < metaandmedChildList.getLength(); i++) {
			if (metaandmedChildList.item(i) instanceof Element) {
				Element elem = (Element) metaandmedChildList.item(i);
				if ("metaandmed".equals(elem.getParentNode().getNodeName())) {
					if ("valjakuulutamine".equals(elem.getNodeName())) {
						Element kuupaev = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuupaev", elem);
						Element otsusnr = XMLUtil.leiaEsimeneAlamelementNimeAbil("otsusnr", elem);
						if (kuupaev == null || otsusnr == null || (Util.isEmpty(kuupaev.getTextContent()) && Util.isEmpty(otsusnr.getTextContent()))) {
							eemaldatavadElemendid.add(elem);
						}
					}

					// A valjakuulutamine can be listed twice, once by its own rule and once by the
					// empty-text rule; the removal loop skips a node that has already lost its
					// parent.
					if (Util.isEmpty(elem.getTextContent())) {
						eemaldatavadElemendid.add(elem);
					}
				}
			}
		}

		for (Element elemEemalda : eemaldatavadElemendid) {
			try {
				if (elemEemalda.getParentNode() != null) {
					elemEemalda.getParentNode().removeChild(elemEemalda);
				}
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("ei õnnestu eemaldada: " + elemEemalda.getNodeName());
			}
		}
	}

	/**
	 * Replaces the paragrahv elements numbered paragrahvNrAlates to paragrahvNrKuni, inclusive,
	 * with stubs; every paragrahv in the document needs a numeric paragrahvNr. For a range, the
	 * first match becomes a stub with ' - ', the last a stub with the bracketed text, and the ones
	 * between are removed. A single number turns that paragrahv into a stub with the bracketed
	 * text. Example: 3 to 6 over paragrahv 3 to 6 keeps stubs for 3 and 6 and deletes 4 and 5.
	 */
	public static void margiParagrahvidKehtetuks(Document doc, String paragrahvNrAlates, String paragrahvNrKuni) {
		int nrAlgus = Integer.parseInt(paragrahvNrAlates);
		int nrLopp = Integer.parseInt(paragrahvNrKuni);

		List<Element> kehtetudParagrahvid = new ArrayList<Element>();
		NodeList paragrahvid = doc.getElementsByTagName("paragrahv");
		for (int i = 0; i < paragrahvid.getLength(); i++) {
			Element paragrahv = (Element) paragrahvid.item(i);
			Element paragrahvNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("paragrahvNr", paragrahv);

			int paragrahvNrInt = Integer.parseInt(paragrahvNr.getTextContent());
			if (paragrahvNrInt >= nrAlgus && paragrahvNrInt <= nrLopp) {
				kehtetudParagrahvid.add(paragrahv);
			}
		}

		if (!paragrahvNrAlates.equals(paragrahvNrKuni)) {
			Element paragrahv = kehtetudParagrahvid.get(0);
			abiMargiParagrahvidKehtetuksLooKehtetuParagrahv(doc, paragrahv, " - ");
			kehtetudParagrahvid.remove(paragrahv);

			paragrahv = kehtetudParagrahvid.get(kehtetudParagrahvid.size() - 1);
			abiMargiParagrahvidKehtetuksLooKehtetuParagrahv(doc, paragrahv, "[Käesolevast tekstist välja jäetud]");
			kehtetudParagrahvid.remove(paragrahv);

			for (Element elem : kehtetudParagrahvid) {
				elem.getParentNode().removeChild(elem);
			}

		} else {
			Element paragrahv = kehtetudParagrahvid.get(0);
			abiMargiParagrahvidKehtetuksLooKehtetuParagrahv(doc, paragrahv, "[Käesolevast tekstist välja jäetud]");
		}

	}

	/**
	 * Replaces paragrahv in place with a stub that keeps the ids and texts of paragrahv,
	 * paragrahvNr and kuvatavNr, sets kehtiv='0' on paragrahvNr, and drops all other content.
	 * sisuTekst holding a tavatekst with tavatekstStr is added only when that text is non-empty.
	 * paragrahvNr and kuvatavNr must exist.
	 */
	private static void abiMargiParagrahvidKehtetuksLooKehtetuParagrahv(Document doc, Element paragrahv, String tavatekstStr) {
		Element paragrahvUus = doc.createElement("paragrahv");
		Element paragrahvNrUus = doc.createElement("paragrahvNr");
		Element kuvatavNrUus = doc.createElement("kuvatavNr");

		Element paragrahvNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("paragrahvNr", paragrahv);
		Element kuvatavNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", paragrahv);

		paragrahvUus.setAttribute("id", paragrahv.getAttribute("id"));
		paragrahvNrUus.setAttribute("id", paragrahvNr.getAttribute("id"));
		paragrahvNrUus.setAttribute("kehtiv", "0");
		paragrahvNrUus.setTextContent(paragrahvNr.getTextContent());

		kuvatavNrUus.setAttribute("id", kuvatavNr.getAttribute("id"));
		kuvatavNrUus.setTextContent(kuvatavNr.getTextContent());

		paragrahvUus.appendChild(paragrahvNrUus);
		paragrahvUus.appendChild(kuvatavNrUus);

		if (!Util.isEmpty(tavatekstStr)) {
			Element sisuTekstUus = doc.createElement("sisuTekst");
			sisuTekstUus.setAttribute("id", Util.generateUUID());
			Element tavatekstUus = doc.createElement("tavatekst");
			tavatekstUus.setAttribute("id", Util.generateUUID());
			tavatekstUus.setTextContent(tavatekstStr);
			sisuTekstUus.appendChild(tavatekstUus);
			paragrahvUus.appendChild(sisuTekstUus);
		}
		paragrahv.getParentNode().insertBefore(paragrahvUus, paragrahv);
		paragrahv.getParentNode().removeChild(paragrahv);
	}

	/**
	 * True when a fail element exists at any depth below lisaViit.
	 */
	public static boolean lisaViitSisaldabFaili(Element lisaViit) {
		NodeList nl = lisaViit.getElementsByTagName("fail");
		if (nl != null && nl.getLength() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first fail at any depth below lisaViit, or null.
	 */
	public static Element getLisaViitSisalduvFailElement(Element lisaViit) {
		NodeList nl = lisaViit.getElementsByTagName("fail");
		if (nl != null && nl.getLength() > 0) {
			return (Element) nl.item(0);
		}
		return null;

	}

	/**
	 * Counts every child node of the first sisu, Text nodes included, so whitespace between
	 * elements changes the result; returns 0 without sisu.
	 */
	public static int getSisuElemendiOtsesteAlamateArv(Document doc) {
		Element sisuElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("sisu", doc.getDocumentElement());
		if (sisuElement != null) {
			return sisuElement.getChildNodes().getLength();
		}
		return 0;
	}

	/**
	 * Adds up the element children of sisu, their element children, and every child node of any
	 * type under those. Example: sisu > paragrahv > paragrahvNr('1'), kuvatavNr('1') with no
	 * whitespace gives 1 + 1 + 1 + 1 + 1 = 5. Returns 0 without sisu.
	 */
	public static int getSisuElemendiOtsesteAlamateArv3taset(Document doc) {
		int kokku = 0;
		Element sisuElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("sisu", doc.getDocumentElement());
		if (sisuElement == null) {
			return kokku;
		}
		NodeList nl = sisuElement.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			if (nl.item(i) instanceof Element) {
				kokku += 1;

				Element e = (Element) nl.item(i);

				NodeList nl1 = e.getChildNodes();
				if (nl1 != null) {
					for (int i1 = 0; i1 < nl1.getLength(); i1++) {
						Node e1 = nl1.item(i1);
						if (e1 instanceof Element) {
							kokku += 1;
							kokku += e1.getChildNodes().getLength();
						}
					}
				}

			}
		}

		return kokku;
	}

	/**
	 * Recursively rewrites each Text node below element with Util.asendaStringisErimargidKoodiga.
	 * CDATA sections are named '#cdata-section', not '#text', so CDATA content such as
	 * kuvatavTekst in a viide is left as it is.
	 */
	public static void leiaKoikTextAlamelemendidAsendaErimargidCodeReferenciga(Node element) {
		NodeList childs = element.getChildNodes();
		for (int i = 0; i < childs.getLength(); i++) {
			Node child = childs.item(i);
			if ("#text".equals(child.getNodeName())) {
				if (child.getNodeValue() != null) {
					child.setNodeValue(Util.asendaStringisErimargidKoodiga(child.getNodeValue()));
				}
			}
			leiaKoikTextAlamelemendidAsendaErimargidCodeReferenciga(child);
		}
	}
}
