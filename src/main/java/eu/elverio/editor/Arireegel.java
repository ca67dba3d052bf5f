/*
 * Renumbers the structural units of a legal-act XML DOM (paragraphs (§), chapters, subsections,
 * points, subpoints, parts, divisions, subdivisions, sub-subdivisions and appendices) and also
 * holds save-time rules for file names and for dropping the seisund metadata element. Each unit
 * has a numbering element (paragrahvNr, peatykkNr, loigeNr and so on) whose text gets the plain
 * number. The kuvatavNr element under the same parent gets the display label as a CDATA section
 * through teeKuvatavNr. Entries flagged with a ylaIndeks attribute share the preceding number and
 * carry a superscript counter, so a sequence reads 3, 3¹, 3², 4. autoNummerdamine renumbers one
 * kind across the document, automaatneNummerdamine runs nine kinds in turn, and
 * autoNummerdamiseRakendamineKonkreetseteleElementidele picks the per-kind private methods from an
 * edited element's name, with propElveRioMode choosing English or Estonian wording for the worded
 * labels.
 */
package eu.elverio.editor;

import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.XMLUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Siin klassis on defineeritavad erinevad reeglid, mida IK tarbijarakendused ei pruugi järgida
 *
 */
public class Arireegel {

    /**
     * This is read once, when the class loads, so setting the property later has no effect. Only
     * the exact value "ElveRioIK" switches labels to the English form ("Chapter 2"). Any other
     * value, including the default empty one, gives the Estonian form ("2. peatükk").
     */
    private static String propElveRioMode = System.getProperty("ElveRioMode","");

    /**
     * Kind keys accepted by autoNummerdamine, each naming one structural level; any other string
     * makes that method return without touching the document. AUTONR_LISA is handled there but is
     * not part of automaatneNummerdamine.
     */
    public static final String AUTONR_PARAGRAHV = "AUTONR_PARAGRAHV";
    public static final String AUTONR_JAOTIS = "AUTONR_JAOTIS";
    public static final String AUTONR_ALLJAOTIS = "AUTONR_ALLJAOTIS";
    public static final String AUTONR_PEATYKK = "AUTONR_PEATYKK";
    public static final String AUTONR_LOIGE = "AUTONR_LOIGE";
    public static final String AUTONR_PUNKT = "AUTONR_PUNKT";
    public static final String AUTONR_ALAMPUNKT = "AUTONR_ALAMPUNKT";
    public static final String AUTONR_OSA = "AUTONR_OSA";
    public static final String AUTONR_JAGU = "AUTONR_JAGU";
    public static final String AUTONR_LISA = "AUTONR_LISA";
    /**
     * Prefix of every paragraph label, followed by a space, as in "§ 4. ".
     */
    private static final String MARK_PARAGRAHV = "§";
    public static final String ELEMENT_DOKUMENT_LIIK_VAARTUS_SEADUS = "SEADUS";

    /**
     * Date pattern passed to Util.teeKuupaevStr when failiNimetamiseReegel builds a file name.
     */
    public static final String KP_ddMMyyyy = "ddMMyyyy";
    /**
     * Extension appended at the end of every name that failiNimetamiseReegel builds from an act
     * name.
     */
    public static final String FAILI_LAIEND_AKT = ".akt";
    /**
     * Vaikimisi salvestamise nimi
     */
    public static final String VAIKIMISI_FAILI_NIMI = "uus.akt";

    /**
     * Rakenda elemendile selle konkreetsed nummerdamised tüübi järgi.
     *
     * @param dokument  dokument
     * @param nummerdatavElement  Element, millele nummerdamist rakendada
     */
    public static void autoNummerdamiseRakendamineKonkreetseteleElementidele(
            Document dokument, Element nummerdatavElement) {

        // Passes false, so the element's siblings are renumbered by handing its parent to the
        // per-kind method, rather than the element's own children.
        autoNummerdamiseRakendamineKonkreetseteleElementidele(dokument, nummerdatavElement, false);
    }
    /**
     *
     * @param dokument              dokument
     * @param element               nummerdatav element
     * @param nummerdaElemendiAlamad kas nummerdada elemendi alamelemente (muidu nummerdatakse elemendi vanema all)
     */
    public static void autoNummerdamiseRakendamineKonkreetseteleElementidele(
            Document dokument, Element element, boolean nummerdaElemendiAlamad) {

        // With nummerdaElemendiAlamad true, the element's name selects the lower levels to
        // renumber, and several of the blocks below can fire for one name: a peatykk renumbers
        // both its divisions and all paragraphs, and sisu triggers chapters, paragraphs, points
        // and parts. A name that no block covers leaves the document unchanged, and with the flag
        // false so does any name outside the nine handled ones.
        Element vanemElem = null;
        if (nummerdaElemendiAlamad) {
            //antud elemendi alamelementide nummerdamine
            if ("paragrahv".equals(element.getNodeName())) {
                // A paragraph's own subsections are numbered within it, so a paragraph with a
                // single loigeNr gets that number and label blanked.
                autoNummerdaLoige(element);
            } else if ("loige".equals(element.getNodeName())) {
                autoNummerdaAlampunkt(element);
            } else if ("peatykk".equals(element.getNodeName())) {
                autoNummerdaJagu(element);
            } else if ("jagu".equals(element.getNodeName())) {
                autoNummerdaJaotis(element);
            } else if ("jaotis".equals(element.getNodeName())) {
                autoNummerdaAlljaotis(element);
            }
            // autoNummerdaPeatykk uses the passed element only to reach its owner document, so
            // calling it from sisu or osa renumbers every chapter in the act.
            if ("sisu".equals(element.getNodeName()) || "osa".equals(element.getNodeName())) {
                autoNummerdaPeatykk(element);
            }
            // As with chapters, paragraph numbering runs over the whole document, so a change
            // inside one jaotis still rewrites every paragraph number in the act.
            if ("sisu".equals(element.getNodeName()) || "peatykk".equals(element.getNodeName())
                    || "jagu".equals(element.getNodeName())
                    || "jaotis".equals(element.getNodeName())
                    || "alljaotis".equals(element.getNodeName())
               ) {
                autoNummerdaParagrahv(element);
            }
            // lisaSisu reaches autoNummerdaPunkt here and autoNummerdaOsa below. Both methods
            // build their own container list from the document (every sisu and every lisa), not
            // from this element.
            if ("sisu".equals(element.getNodeName()) || "osa".equals(element.getNodeName())
                    || "lisaSisu".equals(element.getNodeName())) {
                autoNummerdaPunkt(element);
            }
            if ("sisu".equals(element.getNodeName())
                    || "lisaSisu".equals(element.getNodeName())) {
                autoNummerdaOsa(element);
            }

        } else if ("loige".equals(element.getNodeName())) {
            // With the flag false, the parent of the changed element is the scope. Subsections and
            // subpoints are counted only within that parent, while chapters, paragraphs, points
            // and parts are renumbered across their document-wide containers whatever parent is
            // passed. The cast requires the parent to be an Element.
            vanemElem = (Element) element.getParentNode();
            autoNummerdaLoige(vanemElem);
        } else if ("alampunkt".equals(element.getNodeName())) {
            vanemElem = (Element) element.getParentNode();
            autoNummerdaAlampunkt(vanemElem);
        } else if ("punkt".equals(element.getNodeName())) {
            vanemElem = (Element) element.getParentNode();
            autoNummerdaPunkt(vanemElem);
        } else if ("peatykk".equals(element.getNodeName())) {
            vanemElem = (Element) element.getParentNode();
            autoNummerdaPeatykk(vanemElem);
        } else if ("paragrahv".equals(element.getNodeName())) {
            autoNummerdaParagrahv((Element) element.getParentNode());
        } else if ("osa".equals(element.getNodeName())) {
            autoNummerdaOsa((Element)element.getParentNode());
        } else if ("jagu".equals(element.getNodeName())) {
            autoNummerdaJagu((Element)element.getParentNode());
        } else if ("jaotis".equals(element.getNodeName())) {
            autoNummerdaJaotis((Element)element.getParentNode());
        } else if ("alljaotis".equals(element.getNodeName())) {
            autoNummerdaAlljaotis((Element)element.getParentNode());
        }
    }
    /**
     * Numbers every alljaotisNr below vanemElement in document order from 1, labelling them "3.
     * alljaotis" or "Sub-subdivision 3". Trace with entries A, B(ylaIndeks), C(ylaIndeks), D: A
     * gets 1 and the counter becomes 1. B follows a plain entry, steps back to 0 and gets 1 with
     * superscript 1. C keeps the counter and gets 1 with superscript 2. Because D is plain, the
     * look-ahead from C moves the counter to 1 and resets the superscript count, so D gets 2. Only
     * the presence of ylaIndeks matters; its old value is overwritten.
     */
    private static void autoNummerdaAlljaotis(Element vanemElement) {
        // getElementsByTagName matches all descendants, not only children, so nested alljaotisNr
        // elements join the same sequence. The list is live, but the loop changes only text,
        // attributes and kuvatavNr content, so its length and order hold through the pass.
        NodeList nl1 = vanemElement.getElementsByTagName("alljaotisNr");
        int alljaotisNr = 0;
        int pPrimNr = 0;
        for (int j = 0; j < nl1.getLength(); j++) {
            Element elemAlljaotisNr = (Element) nl1.item(j);
            // The label goes to the kuvatavNr under the same parent as the number element. That
            // element must exist, since teeKuvatavNr reads it without a null check.
            Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemAlljaotisNr.getParentNode());

            // The counter already points one past the last plain number, so an inserted entry
            // directly after a plain one first steps back by one. Every entry of a run of inserted
            // entries then shares that base number.
            if (elemAlljaotisNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                if (nl1.item(j - 1) != null) {
                    Element eelmine = (Element) nl1.item(j - 1);
                    if (!eelmine.hasAttribute("ylaIndeks")) {
                        alljaotisNr--;
                    }
                }
                // The superscript is recomputed from the position within the run (1 for the first
                // inserted entry, 2 for the next) and written back into the attribute that the
                // label is then built from.
                elemAlljaotisNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                String nr=null;
                // The sup markup is plain text inside the label string; teeKuvatavNr stores it as
                // CDATA, so it is not parsed into elements.
                String tmpNr = Integer.toString(alljaotisNr + 1) +
                "<sup>" +  elemAlljaotisNr.getAttribute("ylaIndeks")
                + "</sup>";
                // English mode puts the word before the number ("Sub-subdivision 1<sup>2</sup>"),
                // Estonian mode after it ("1<sup>2</sup>. alljaotis").
                if ("ElveRioIK".equals(propElveRioMode)) {
                    nr = "Sub-subdivision ".concat(tmpNr);
                } else {
                    //EE variant:
                    nr = tmpNr.concat(". alljaotis");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                // The number element keeps only the base number without the superscript, so in the
                // trace above both B and C store the text "1".
                elemAlljaotisNr.setTextContent(Integer.toString(alljaotisNr + 1));

                //kas järgmine on samuti ülaindeksiga
                if (nl1.item(j + 1) != null) {
                    // Looking ahead sets the state for the next entry. A following plain entry
                    // ends the run, resetting the superscript count and moving the base number on,
                    // while a following inserted entry continues the run. After the last entry,
                    // item returns null and nothing changes.
                    Element jargmine = (Element) nl1.item(j + 1);
                    if (!jargmine.hasAttribute("ylaIndeks")) {
                        pPrimNr = 0;
                        alljaotisNr++;
                    } else {
                        pPrimNr++;
                    }
                }
            } else {
                // A plain entry takes counter + 1 as both label number and text, then advances the
                // counter.
                String nr=null;
                String tmpNr = Integer.toString(alljaotisNr + 1);
                if ("ElveRioIK".equals(propElveRioMode)) {
                    nr = "Sub-subdivision ".concat(tmpNr);
                } else {
                    //EE variant:
                    nr = tmpNr.concat(". alljaotis");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                elemAlljaotisNr.setTextContent(Integer.toString(alljaotisNr + 1));
                // Advancing here is what lets a following inserted entry step back and share this
                // entry's number.
                alljaotisNr++;
            }
        }

    }
    /**
     * Same scheme as autoNummerdaAlljaotis for jaotisNr below vanemElement, producing "2. jaotis"
     * or "Subdivision 2", with superscripted forms such as "2<sup>1</sup>. jaotis" inside
     * ylaIndeks runs. The count restarts at 1 on each call, so the scope is exactly the element
     * passed in.
     */
    private static void autoNummerdaJaotis(Element vanemElement) {
        // This is a descendant search, so jaotisNr elements inside nested structures below the
        // scope are part of one running sequence.
        NodeList nl1 = vanemElement.getElementsByTagName("jaotisNr");
        int jaotisNr = 0;
        int pPrimNr = 0;
        for (int j = 0; j < nl1.getLength(); j++) {
            Element elemJaotisNr = (Element) nl1.item(j);
            Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemJaotisNr.getParentNode());

            if (elemJaotisNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                if (nl1.item(j - 1) != null) {
                    Element eelmine = (Element) nl1.item(j - 1);
                    if (!eelmine.hasAttribute("ylaIndeks")) {
                        jaotisNr--;
                    }
                }
                // Example: the third inserted entry in a run after plain jaotis 4 gets superscript
                // 3 and the label "4<sup>3</sup>. jaotis".
                elemJaotisNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                String nr=null;
                String tmpNr = Integer.toString(jaotisNr + 1) +
                "<sup>" +  elemJaotisNr.getAttribute("ylaIndeks")
                + "</sup>";
                if ("ElveRioIK".equals(propElveRioMode)) {
                    nr = "Subdivision ".concat(tmpNr);
                } else {
                    //EE variant:
                    nr = tmpNr.concat(". jaotis");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                elemJaotisNr.setTextContent(Integer.toString(jaotisNr + 1));

                //kas järgmine on samuti ülaindeksiga
                if (nl1.item(j + 1) != null) {
                    // A plain entry after the run ends it: the superscript count goes back to 0
                    // and the base number moves on, so in the example above the next plain entry
                    // becomes 5.
                    Element jargmine = (Element) nl1.item(j + 1);
                    if (!jargmine.hasAttribute("ylaIndeks")) {
                        pPrimNr = 0;
                        jaotisNr++;
                    } else {
                        pPrimNr++;
                    }
                }
            } else {
                String nr=null;
                String tmpNr =
                        Integer.toString(jaotisNr + 1);
                if ("ElveRioIK".equals(propElveRioMode)) {
                    nr = "Subdivision ".concat(tmpNr);
                } else {
                    //EE variant:
                    nr = tmpNr.concat(". jaotis");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                elemJaotisNr.setTextContent(Integer.toString(jaotisNr + 1));
                jaotisNr++;
            }
        }

    }

    /**
     * Numbers jaguNr below vanemElement with the same run logic, giving "Division 2" in English
     * mode and "2. jagu" otherwise. The scope is the element passed: the chapter itself when its
     * children are numbered, otherwise the parent of the edited jagu.
     */
    private static void autoNummerdaJagu(Element vanemElement) {
        // This is a descendant search, so all jaguNr at any depth below the scope share one
        // sequence in document order.
        NodeList nl1 = vanemElement.getElementsByTagName("jaguNr");
        int jaguNr = 0;
        int pPrimNr = 0;
        for (int j = 0; j < nl1.getLength(); j++) {
            Element elemJaguNr = (Element) nl1.item(j);
            Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemJaguNr.getParentNode());

            if (elemJaguNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                if (nl1.item(j - 1) != null) {
                    Element eelmine = (Element) nl1.item(j - 1);
                    if (!eelmine.hasAttribute("ylaIndeks")) {
                        jaguNr--;
                    }
                }
                elemJaguNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                String nr=null;
                String tmpNr = Integer.toString(jaguNr + 1) +
                "<sup>" + elemJaguNr.getAttribute("ylaIndeks")
                + "</sup>";
                if ("ElveRioIK".equals(propElveRioMode)) {
                    nr="Division ".concat(tmpNr);
                } else {
                    //EE variant:
                    nr = tmpNr.concat(". jagu");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                elemJaguNr.setTextContent(Integer.toString(jaguNr + 1));

                //kas järgmine on samuti ülaindeksiga
                if (nl1.item(j + 1) != null) {
                    Element jargmine = (Element) nl1.item(j + 1);
                    if (!jargmine.hasAttribute("ylaIndeks")) {
                        pPrimNr = 0;
                        jaguNr++;
                    } else {
                        pPrimNr++;
                    }
                }
            } else {
                String nr=null;
                String tmpNr=Integer.toString(jaguNr + 1);
                if ("ElveRioIK".equals(propElveRioMode)) {
                    nr="Division ".concat(tmpNr);
                } else {
                    //EE variant:
                    nr = tmpNr.concat(". jagu");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                elemJaguNr.setTextContent(Integer.toString(jaguNr + 1));
                jaguNr++;
            }
        }

    }

    /**
     * Numbers osaNr in separate sequences, each starting at 1: one for the sisu element found
     * under the document root and one for each lisa element. vanemElement serves only to reach the
     * owner document, so every part in the act is renumbered whichever element triggered the call.
     * Labels read "Part 1" or "1. osa".
     */
    private static void autoNummerdaOsa(Element vanemElement) {
        NodeList nl;
        Document doc = vanemElement.getOwnerDocument();
        // A null result only leaves the main body out of the container list; appendices are still
        // numbered.
        Element oigusaktSisu = XMLUtil.leiaEsimeneAlamelementNimeAbil("sisu", doc.getDocumentElement());
        NodeList nlLisa = doc.getElementsByTagName("lisa");
        List<Element> osaSisaldadaVoivadNoded = new ArrayList<Element>();
        if (oigusaktSisu != null) {
            osaSisaldadaVoivadNoded.add(oigusaktSisu);
        }
        if (nlLisa != null && nlLisa.getLength() > 0) {
            for (int i = 0; i < nlLisa.getLength(); i++) {
                osaSisaldadaVoivadNoded.add((Element)nlLisa.item(i));
            }
        }

        // Both counters are reset for each container, so parts in an appendix start again at 1
        // instead of continuing from the main body.
        for (Element tmp : osaSisaldadaVoivadNoded) {

                // This is a descendant search, so parts nested at any depth below sisu or a lisa
                // are counted together.
                nl = tmp.getElementsByTagName("osaNr");
                int osaNr = 0;
                int pPrimNr = 0;
                for (int i = 0; i < nl.getLength(); i++) {
                    Element elem = (Element) nl.item(i);
                    Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elem.getParentNode());
                    if (elem.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                        // If the lookup of the entry before the first one throws
                        // ArrayIndexOutOfBoundsException instead of returning null, the counter is
                        // set to 0. That is the value it already holds at the first entry, so a
                        // leading inserted part is labelled 1 with superscript 1 either way.
                        try {
                        if (nl.item(i - 1) != null) {
                            Element eelmine = (Element) nl.item(i - 1);
                            if (!eelmine.hasAttribute("ylaIndeks")) {
                                osaNr--;
                            }
                        }
                        } catch (java.lang.ArrayIndexOutOfBoundsException e) {
                            osaNr = 0;
                        }
                        elem.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                        String nr=null;
                        String tmpNr = Integer.toString(osaNr + 1) +
                                "<sup>" + elem.getAttribute("ylaIndeks")
                                + "</sup>";
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Part ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". osa");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elem.setTextContent(Integer.toString(osaNr + 1));

                        //kas järgmine on samuti ülaindeksiga
                        if (nl.item(i + 1) != null) {
                            Element jargmine = (Element) nl.item(i + 1);
                            if (!jargmine.hasAttribute("ylaIndeks")) {
                                pPrimNr = 0;
                                osaNr++;
                            } else {
                                pPrimNr++;
                            }
                        }
                    } else {
                        String nr=null;
                        String tmpNr = Integer.toString(osaNr + 1);
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Part ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". osa");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elem.setTextContent(Integer.toString(osaNr + 1));
                        osaNr++;
                    }
                }
            }
    }

    /**
     * Numbers every paragrahvNr in the document as one continuous sequence; the argument only
     * supplies the owner document. Labels take the form "§ 4. " or "§ 4<sup>1</sup>. ", while the
     * element text gets the base number alone. Entries whose kehtiv attribute is "0" are skipped
     * but set the counter, so numbering carries on from a repealed number.
     */
    private static void autoNummerdaParagrahv(Element paragrahvVanemElement) {
        NodeList nl;
        int pNr = 0;
        Document doc = paragrahvVanemElement.getOwnerDocument();
        // The search starts at the document, not at paragrahvVanemElement.
        nl = doc.getElementsByTagName("paragrahvNr");
        pNr = 0;
        int pPrimNr = 0;
        for (int i = 0; i < nl.getLength(); i++) {
            Element elem = (Element) nl.item(i);
            String kehtiv = elem.getAttribute("kehtiv");
            // A repealed entry keeps its text and label, and its text becomes the counter, so it
            // must be a plain integer or Integer.parseInt throws NumberFormatException. Example:
            // after § 1 and § 2, a repealed entry with text "5" makes the next plain entry "§ 6.
            // ". If that next entry is an inserted one instead and the repealed entry has no
            // ylaIndeks, it steps back to 4 and is labelled "§ 5<sup>1</sup>. ", attaching to the
            // repealed number.
            if ("0".equals(kehtiv)) {
                //kehtetu paragrahvi number jääb alles ja järgmised jätkavad sellest
                pNr = Integer.parseInt(elem.getTextContent());
            } else {
                Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elem.getParentNode());

                // Inserted entries follow the same run handling as in autoNummerdaAlljaotis; the
                // try block covers the lookup before the first entry, as described for
                // autoNummerdaOsa.
                if (elem.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                    try {
                        if (nl.item(i - 1) != null) {
                            Element eelmine = (Element) nl.item(i - 1);
                            if (!eelmine.hasAttribute("ylaIndeks")) {
                                pNr--;
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        pNr=0;
                    }
                    elem.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                    // Example: base counter 2 with superscript 2 gives "§ 3<sup>2</sup>. " and
                    // element text "3".
                    String nr = MARK_PARAGRAHV.concat(" ").
                            concat(Integer.toString(pNr + 1)) + "<sup>" + elem.getAttribute("ylaIndeks") + "</sup>" + ". ";
                    teeKuvatavNr(kuvatavNrElement, nr);
                    elem.setTextContent(Integer.toString(pNr + 1));

                    //kas järgmine on samuti ülaindeksiga
                    if (nl.item(i + 1) != null) {
                        Element jargmine = (Element) nl.item(i + 1);
                        if (!jargmine.hasAttribute("ylaIndeks")) {
                            pPrimNr = 0;
                            pNr++;
                        } else {
                            pPrimNr++;
                        }
                    }
                } else {
                    // A plain paragraph with counter 3 gets "§ 4. " and text "4", and the counter
                    // becomes 4.
                    String nr = MARK_PARAGRAHV.concat(" ").concat(Integer.toString(pNr + 1)) + ". ";
                    teeKuvatavNr(kuvatavNrElement, nr);
                    elem.setTextContent(Integer.toString(pNr + 1));
                    pNr++;
                }
            }
        }
    }

    /**
     * Numbers every peatykkNr in the document as one sequence regardless of the element passed, so
     * chapter numbers never restart inside parts. Labels are "Chapter 2" or "2. peatükk", with the
     * ylaIndeks run logic and the first-entry catch described for autoNummerdaOsa.
     */
    private static void autoNummerdaPeatykk(Element peatykkVanemElement) {
        NodeList nl;
        int ptkNr = 0;
        Document doc = peatykkVanemElement.getOwnerDocument();
        // As with paragraphs, the search covers the whole document, not the passed element.
        nl = doc.getElementsByTagName("peatykkNr");
        int i;
        Element elem;
        ptkNr = 0;
        int pPrimNr = 0;
        for (i = 0; i < nl.getLength(); i++) {
            elem = (Element) nl.item(i);
            Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elem.getParentNode());
            if (elem.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                try {
                    if (nl.item(i - 1) != null) {
                        Element eelmine = (Element) nl.item(i - 1);
                        if (!eelmine.hasAttribute("ylaIndeks")) {
                            ptkNr--;
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    ptkNr = 0;
                }
                elem.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                String nr=null;
                String tmpNr = Integer.toString(ptkNr + 1) +
                "<sup>" +  elem.getAttribute("ylaIndeks")
                + "</sup>";
                if ("ElveRioIK".equals(propElveRioMode)){
                    nr = "Chapter ".concat(tmpNr);
                } else {
                //EE variant:
                    nr = tmpNr.concat(". peatükk");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                elem.setTextContent(Integer.toString(ptkNr + 1));

                //kas järgmine on samuti ülaindeksiga
                if (nl.item(i + 1) != null) {
                    Element jargmine = (Element) nl.item(i + 1);
                    if (!jargmine.hasAttribute("ylaIndeks")) {
                        pPrimNr = 0;
                        ptkNr++;
                    } else {
                        pPrimNr++;
                    }
                }
            } else {
                String nr=null;
                String tmpNr = Integer.toString(ptkNr + 1);
                if ("ElveRioIK".equals(propElveRioMode)){
                    nr = "Chapter ".concat(tmpNr);
                } else {
                //EE variant:
                    nr = tmpNr.concat(". peatükk");
                }

                teeKuvatavNr(kuvatavNrElement, nr);
                elem.setTextContent(Integer.toString(ptkNr + 1));
                ptkNr++;
            }

        }
    }

    /**
     * Numbers punktNr separately within each sisu element below the document root and within each
     * lisa element, restarting at 1 per container; vanemElement only supplies the document. Labels
     * are "4. " or "4<sup>1</sup>. ", with no English variant.
     */
    private static void autoNummerdaPunkt(Element vanemElement) {
        NodeList nl1;
        int punktPrimNr;
        Document doc = vanemElement.getOwnerDocument();
        // Every sisu below the root element, at any depth, becomes its own container.
        NodeList oigusaktSisu = doc.getDocumentElement().getElementsByTagName("sisu");
        NodeList nlLisa = doc.getElementsByTagName("lisa");
        List<NodeList> elemendid = new ArrayList<NodeList>();
        elemendid.add(oigusaktSisu);
        elemendid.add(nlLisa);
        // sisu containers are processed before lisa containers. If a punktNr lies below more than
        // one container in these lists, the container processed last decides its number.
        for (NodeList nl : elemendid) {
            for (int i = 0; i < nl.getLength(); i++) {
                Element elem = (Element) nl.item(i);
                // Both counters are reset for each container, so a superscript count never carries
                // over from the previous container.
                punktPrimNr = 0;
                int punktNr = 0;
                // Any punktNr anywhere below the container joins its sequence, including points
                // inside nested paragraphs or subsections.
                nl1 = elem.getElementsByTagName("punktNr");
                for (int j = 0; j < nl1.getLength(); j++) {
                    Element elemPunktNr = (Element) nl1.item(j);
                    Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemPunktNr.getParentNode());
                    if (elemPunktNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                        if (nl1.item(j - 1) != null) {
                            Element eelmine = (Element) nl1.item(j - 1);
                            if (!eelmine.hasAttribute("ylaIndeks")) {
                                punktNr--;
                            }
                        }
                        elemPunktNr.setAttribute("ylaIndeks", Integer.toString(punktPrimNr + 1));
                        // Example: an inserted point after plain point 7 steps the counter back to
                        // 6 and gets "7<sup>1</sup>. ".
                        String nr = Integer.toString(punktNr + 1) +
                                "<sup>" + elemPunktNr.getAttribute("ylaIndeks")
                                + "</sup>" +
                                ". ";
                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemPunktNr.setTextContent(Integer.toString(punktNr + 1));

                        //kas järgmine on samuti ülaindeksiga
                        if (nl1.item(j + 1) != null) {
                            Element jargmine = (Element) nl1.item(j + 1);
                            if (!jargmine.hasAttribute("ylaIndeks")) {
                                punktPrimNr = 0;
                                punktNr++;
                            } else {
                                punktPrimNr++;
                            }
                        }
                    } else {
                        String nr=null;
                        String tmpNr = Integer.toString(punktNr + 1);
                        // For a plain point, counter 6 gives the label "7. " and text "7".
                        nr = tmpNr.concat(". ");


                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemPunktNr.setTextContent(Integer.toString(punktNr + 1));
                        punktNr++;
                    }
                }
            }
        }
    }

    /**
     * Numbers the loigeNr entries below one element, with labels "(2)" or "(2<sup>1</sup>)". The
     * number of entries in that scope decides the format: with two or more they are numbered from
     * 1, and with exactly one both the element text and the label are set to empty strings.
     */
    private static void autoNummerdaLoige(Element loigeVanemElement) {
        NodeList nl1;
        int loigeNr = 0;
        int pPrimNr = 0;
        // This is a descendant search, so loigeNr elements of nested structures below the scope
        // count in the same sequence and in the single-entry check.
        nl1 = loigeVanemElement.getElementsByTagName("loigeNr");
        for (int j = 0; j < nl1.getLength(); j++) {
            Element elemLoigeNr = (Element) nl1.item(j);
            Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemLoigeNr.getParentNode());

            // The check is on the whole list, not per entry, so adding a second subsection turns
            // the first one from blank into "(1)" on the next pass.
            if (nl1.getLength() > 1) {
                if (elemLoigeNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                    if (nl1.item(j - 1) != null) {
                        Element eelmine = (Element) nl1.item(j - 1);
                        if (!eelmine.hasAttribute("ylaIndeks")) {
                            loigeNr--;
                        }
                    }
                    elemLoigeNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                    // The concatenation yields "(" + number + "<sup>" + superscript + "</sup>)",
                    // for example "(3<sup>1</sup>)".
                    String nr = "(".concat(
                            Integer.toString(loigeNr + 1)) + "<sup>" + elemLoigeNr.getAttribute("ylaIndeks") + "</sup>".concat(
                            ")");

                    // The text holds only the base number; the superscript lives in the ylaIndeks
                    // attribute and in the label.
                    elemLoigeNr.setTextContent(Integer.toString(loigeNr + 1));
                    teeKuvatavNr(kuvatavNrElement, nr);

                    //kas järgmine on samuti ülaindeksiga
                    if (nl1.item(j + 1) != null) {
                        Element jargmine = (Element) nl1.item(j + 1);
                        if (!jargmine.hasAttribute("ylaIndeks")) {
                            pPrimNr = 0;
                            loigeNr++;
                        } else {
                            pPrimNr++;
                        }
                    }
                } else {
                    // Example: the third plain subsection in a sequence gets "(3)" and text "3".
                    String nr = "(".concat(
                            Integer.toString(loigeNr + 1)) + ")";
                    elemLoigeNr.setTextContent(Integer.toString(loigeNr + 1));
                    teeKuvatavNr(kuvatavNrElement, nr);
                    loigeNr++;
                }
            } else {
                //ainsat lõiget ei nummerdata
                elemLoigeNr.setTextContent("");
                // An empty CDATA section replaces the old label, so kuvatavNr still ends with one
                // child.
                teeKuvatavNr(kuvatavNrElement, "");
            }
        }
    }

    /**
     * Numbers alampunktNr below the given element from 1, with labels "2) " or "2<sup>1</sup>) ".
     * The element is a loige when its children are numbered, otherwise the parent of the edited
     * subpoint. Unlike subsections, a single subpoint is still numbered.
     */
    private static void autoNummerdaAlampunkt(Element alampunktVanemElement) {
        NodeList nl1;
        int punktPrimNr = 0;
        int punktNr = 0;
        nl1 = alampunktVanemElement.getElementsByTagName("alampunktNr");
        for (int j = 0; j < nl1.getLength(); j++) {
            Element elemPunktNr = (Element) nl1.item(j);
            Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemPunktNr.getParentNode());
            if (elemPunktNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                if (nl1.item(j - 1) != null) {
                    Element eelmine = (Element) nl1.item(j - 1);
                    if (!eelmine.hasAttribute("ylaIndeks")) {
                        punktNr--;
                    }
                }
                elemPunktNr.setAttribute("ylaIndeks", Integer.toString(punktPrimNr + 1));
                // The label ends in a closing parenthesis and a space, for example "2<sup>1</sup>)
                // ".
                String nr = Integer.toString(punktNr + 1) +
                "<sup>" + elemPunktNr.getAttribute("ylaIndeks")
                 + "</sup>" +
                ") ";
                teeKuvatavNr(kuvatavNrElement, nr);
                elemPunktNr.setTextContent(Integer.toString(punktNr + 1));

                //kas järgmine on samuti ülaindeksiga
                if (nl1.item(j + 1) != null) {
                    Element jargmine = (Element) nl1.item(j + 1);
                    if (!jargmine.hasAttribute("ylaIndeks")) {
                        punktPrimNr = 0;
                        punktNr++;
                    } else {
                        punktPrimNr++;
                    }
                }
            } else {
                // A plain subpoint with counter 2 gets "3) " and text "3".
                String nr = Integer.toString(punktNr + 1) +
                ") ";
                teeKuvatavNr(kuvatavNrElement, nr);
                elemPunktNr.setTextContent(Integer.toString(punktNr + 1));
                punktNr++;
            }
        }
    }

    /**
     * Elemendi tüübi alamelementide konkreetne nummerdamine.
     * @param dokument                  dokument
     * @param autoNummerdatavElementNimi nummerdamise liik (AUTONR_...)
     */
    public static void autoNummerdamine(Document dokument,
            String autoNummerdatavElementNimi) {
        // A null document or an empty kind returns at once; Util.isEmpty decides what counts as
        // empty.
        if (dokument == null || Util.isEmpty(autoNummerdatavElementNimi)) {
            return;
        }
        // Accepted kinds are checked first, so unknown keys return before any DOM access. Each
        // branch below ends with a return, so one call renumbers exactly one kind.
        boolean teostaAutoNr = false;
        if (AUTONR_PARAGRAHV.equals(autoNummerdatavElementNimi)
                || AUTONR_PEATYKK.equals(autoNummerdatavElementNimi)
                || AUTONR_LOIGE.equals(autoNummerdatavElementNimi)
                || AUTONR_PUNKT.equals(autoNummerdatavElementNimi)
                || AUTONR_ALAMPUNKT.equals(autoNummerdatavElementNimi)
                || AUTONR_OSA.equals(autoNummerdatavElementNimi)
                || AUTONR_JAGU.equals(autoNummerdatavElementNimi)
                || AUTONR_ALLJAOTIS.equals(autoNummerdatavElementNimi)
                || AUTONR_LISA.equals(autoNummerdatavElementNimi)
                || AUTONR_JAOTIS.equals(autoNummerdatavElementNimi)
                ) {
            teostaAutoNr = true;
        }
        if (!teostaAutoNr) {
            return;
        }

        // Same algorithm as autoNummerdaParagrahv: one sequence over the whole document, with
        // repealed entries (kehtiv "0") setting the counter from their own text.
        if (AUTONR_PARAGRAHV.equals(autoNummerdatavElementNimi)) {

            // Nodes are visited in document order, which is the order the numbers run in.
            NodeList nl = dokument.getElementsByTagName("paragrahvNr");
        int i;
        Element elem;
            int pNr = 0;
            int pPrimNr = 0;
            for (i = 0; i < nl.getLength(); i++) {
                elem = (Element) nl.item(i);
                String kehtiv = elem.getAttribute("kehtiv");
                // Repealed paragraphs keep their number and label; parsing fails with
                // NumberFormatException if their text is not an integer.
                if ("0".equals(kehtiv)) {
                    //kehtetu paragrahvi number jääb alles ja järgmised jätkavad sellest
                    pNr = Integer.parseInt(elem.getTextContent());
                } else {
                    Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elem.getParentNode());

                    if (elem.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                        try {
                            if (nl.item(i - 1) != null) {
                                Element eelmine = (Element) nl.item(i - 1);
                                if (!eelmine.hasAttribute("ylaIndeks")) {
                                    pNr--;
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            pNr=0;
                        }
                        elem.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                        String nr = MARK_PARAGRAHV.concat(" ").
                                concat(Integer.toString(pNr + 1)) + "<sup>" + elem.getAttribute("ylaIndeks") + "</sup>" + ". ";
                        teeKuvatavNr(kuvatavNrElement, nr);
                        elem.setTextContent(Integer.toString(pNr + 1));

                        //kas järgmine on samuti ülaindeksiga
                        if (nl.item(i + 1) != null) {
                            Element jargmine = (Element) nl.item(i + 1);
                            if (!jargmine.hasAttribute("ylaIndeks")) {
                                pPrimNr = 0;
                                pNr++;
                            } else {
                                pPrimNr++;
                            }
                        }
                    } else {
                        String nr = MARK_PARAGRAHV.concat(" ").concat(Integer.toString(pNr + 1)) + ". ";
                        teeKuvatavNr(kuvatavNrElement, nr);
                        elem.setTextContent(Integer.toString(pNr + 1));
                        pNr++;
                    }

                }
            }
            return;
        }
        // Subdivisions are counted per jagu, so every jagu in the document gets its own sequence
        // starting at 1. A jaotisNr outside any jagu is not touched by this branch.
        if (AUTONR_JAOTIS.equals(autoNummerdatavElementNimi)) {

        NodeList nl;
        // The scope elements are every jagu in document order.
        nl = dokument.getElementsByTagName("jagu");
        int i;
        Element elem;
        for (i = 0; i < nl.getLength(); i++) {
            elem = (Element) nl.item(i);
                NodeList nl1 = elem.getElementsByTagName("jaotisNr");
                int jaotisNr = 0;
                int pPrimNr = 0;
                for (int j = 0; j < nl1.getLength(); j++) {
                    Element elemJaotisNr = (Element) nl1.item(j);
                    Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr",
                            (Element) elemJaotisNr.getParentNode());
                    if (elemJaotisNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                        if (nl1.item(j - 1) != null) {
                            Element eelmine = (Element) nl1.item(j - 1);
                            if (!eelmine.hasAttribute("ylaIndeks")) {
                                jaotisNr--;
                            }
                        }
                        elemJaotisNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                        String nr=null;
                        String tmpNr =
                            Integer.toString(jaotisNr + 1) +
                        "<sup>" + elemJaotisNr.getAttribute("ylaIndeks") + "</sup>";
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Subdivision ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". jaotis");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemJaotisNr.setTextContent(Integer.toString(jaotisNr + 1));

                        //kas järgmine on samuti ülaindeksiga
                        if (nl1.item(j + 1) != null) {
                            Element jargmine = (Element) nl1.item(j + 1);
                            if (!jargmine.hasAttribute("ylaIndeks")) {
                                pPrimNr = 0;
                                jaotisNr++;
                            } else {
                                pPrimNr++;
                            }
                        }
                    } else {
                        String nr=null;
                        String tmpNr = Integer.toString(jaotisNr + 1);
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Subdivision ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". jaotis");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemJaotisNr.setTextContent(Integer.toString(jaotisNr + 1));
                        jaotisNr++;
                    }
                }
        }
        return;
        }
        // Sub-subdivisions restart at 1 within each jaotis; the labels match those of
        // autoNummerdaAlljaotis.
        if (AUTONR_ALLJAOTIS.equals(autoNummerdatavElementNimi)) {

        NodeList nl;
        nl = dokument.getElementsByTagName("jaotis");
        int i;
        Element elem;
        for (i = 0; i < nl.getLength(); i++) {
            elem = (Element) nl.item(i);
                NodeList nl1 = elem.getElementsByTagName("alljaotisNr");
                int alljaotisNr = 0;
                int pPrimNr = 0;
                for (int j = 0; j < nl1.getLength(); j++) {
                    Element elemAlljaotisNr = (Element) nl1.item(j);
                    Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemAlljaotisNr.getParentNode());
                    if (elemAlljaotisNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                        if (nl1.item(j - 1) != null) {
                            Element eelmine = (Element) nl1.item(j - 1);
                            if (!eelmine.hasAttribute("ylaIndeks")) {
                                alljaotisNr--;
                            }
                        }
                        elemAlljaotisNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                        String nr=null;
                        String tmpNr = Integer.toString(alljaotisNr + 1) + "<sup>" + elemAlljaotisNr.getAttribute("ylaIndeks") + "</sup>";
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Sub-subdivision ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". alljaotis");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemAlljaotisNr.setTextContent(Integer.toString(alljaotisNr + 1));

                        //kas järgmine on samuti ülaindeksiga
                        if (nl1.item(j + 1) != null) {
                            Element jargmine = (Element) nl1.item(j + 1);
                            if (!jargmine.hasAttribute("ylaIndeks")) {
                                pPrimNr = 0;
                                alljaotisNr++;
                            } else {
                                pPrimNr++;
                            }
                        }
                    } else {
                        String nr=null;
                        String tmpNr = Integer.toString(alljaotisNr + 1);
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Sub-subdivision ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". alljaotis");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemAlljaotisNr.setTextContent(Integer.toString(alljaotisNr + 1));
                        alljaotisNr++;
                    }
                }
        }
        return;
        }
        // Same as autoNummerdaOsa: one sequence for the sisu under the root and one sequence for
        // each lisa.
        if (AUTONR_OSA.equals(autoNummerdatavElementNimi)) {
            NodeList nl;
            // Finds the first sisu under the root through XMLUtil; a missing one only drops it
            // from the container list.
            Element oigusaktSisu = XMLUtil.leiaEsimeneAlamelementNimeAbil("sisu", dokument.getDocumentElement());
            NodeList nlLisa = dokument.getElementsByTagName("lisa");
            List<Element> osaSisaldadaVoivadNoded = new ArrayList<Element>();
            if (oigusaktSisu != null) {
                osaSisaldadaVoivadNoded.add(oigusaktSisu);
            }
            if (nlLisa != null && nlLisa.getLength() > 0) {
                for (int i = 0; i < nlLisa.getLength(); i++) {
                    osaSisaldadaVoivadNoded.add((Element)nlLisa.item(i));
                }
            }

            for (Element tmp : osaSisaldadaVoivadNoded) {

                    nl = tmp.getElementsByTagName("osaNr");
                    int osaNr = 0;
                    int pPrimNr = 0;
                for (int i = 0; i < nl.getLength(); i++) {
                    Element elem = (Element) nl.item(i);
                        Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr",
                                (Element) elem.getParentNode());
                    if (elem.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                        try {
                            if (nl.item(i - 1) != null) {
                                Element eelmine = (Element) nl.item(i - 1);
                                if (!eelmine.hasAttribute("ylaIndeks")) {
                                    osaNr--;
                                }
                            }
                        } catch (ArrayIndexOutOfBoundsException e) {
                            osaNr = 0;
                        }
                        elem.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                        String nr=null;
                        String tmpNr = Integer.toString(osaNr + 1) +
                                "<sup>" + elem.getAttribute("ylaIndeks")
                                + "</sup>";
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Part ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". osa");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elem.setTextContent(Integer.toString(osaNr + 1));

                        //kas järgmine on samuti ülaindeksiga
                        if (nl.item(i + 1) != null) {
                            Element jargmine = (Element) nl.item(i + 1);
                            if (!jargmine.hasAttribute("ylaIndeks")) {
                                pPrimNr = 0;
                                osaNr++;
                            } else {
                                pPrimNr++;
                            }
                        }
                    } else {
                        String nr=null;
                        String tmpNr = Integer.toString(osaNr + 1);
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Part ".concat(tmpNr);
                        } else {
                            //EE variant:
                            nr = tmpNr.concat(". osa");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elem.setTextContent(Integer.toString(osaNr + 1));
                        osaNr++;
                    }
                }
            }
            return;
        }
        // One continuous chapter sequence over the whole document, as in autoNummerdaPeatykk.
        if (AUTONR_PEATYKK.equals(autoNummerdatavElementNimi)) {
            NodeList nl;
            int ptkNr;
            nl = dokument.getElementsByTagName("peatykkNr");
            int i;
            Element elem;
            ptkNr = 0;
            int pPrimNr = 0;
            for (i = 0; i < nl.getLength(); i++) {
                elem = (Element) nl.item(i);
                Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elem.getParentNode());
                if (elem.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                    try {
                        if (nl.item(i - 1) != null) {
                            Element eelmine = (Element) nl.item(i - 1);
                            if (!eelmine.hasAttribute("ylaIndeks")) {
                                ptkNr--;
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        ptkNr = 0;
                    }
                    elem.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                    String nr=null;
                    String tmpNr = Integer.toString(ptkNr + 1) + "<sup>" + elem.getAttribute("ylaIndeks") + "</sup>";
                    if ("ElveRioIK".equals(propElveRioMode)) {
                        nr = "Chapter ".concat(tmpNr);
                    } else {
                    //EE variant:
                        nr = tmpNr.concat(". peatükk");
                    }

                    teeKuvatavNr(kuvatavNrElement, nr);
                    elem.setTextContent(Integer.toString(ptkNr + 1));

                    //kas järgmine on samuti ülaindeksiga
                    if (nl.item(i + 1) != null) {
                        Element jargmine = (Element) nl.item(i + 1);
                        if (!jargmine.hasAttribute("ylaIndeks")) {
                            pPrimNr = 0;
                            ptkNr++;
                        } else {
                            pPrimNr++;
                        }
                    }
                } else {
                    String nr=null;
                    String tmpNr = Integer.toString(ptkNr + 1);
                    if ("ElveRioIK".equals(propElveRioMode)) {
                        nr = "Chapter ".concat(tmpNr);
                    } else {
                    //EE variant:
                        nr = tmpNr.concat(". peatükk");
                    }

                    teeKuvatavNr(kuvatavNrElement, nr);
                    elem.setTextContent(Integer.toString(ptkNr + 1));
                    ptkNr++;
                }

            }
            return;
        }

        // Subsections are counted per paragrahv, and a paragraph with a single loigeNr gets blank
        // text and label, as in autoNummerdaLoige.
        if (AUTONR_LOIGE.equals(autoNummerdatavElementNimi)) {
            // The scope elements are every paragrahv in document order.
            NodeList nl = dokument.getElementsByTagName("paragrahv");
            NodeList nl1;
            for (int i = 0; i < nl.getLength(); i++) {
                Element elem = (Element) nl.item(i);
                int loigeNr = 0;
                int pPrimNr = 0;
                // The count and the superscript counter restart for each paragraph.
                nl1 = elem.getElementsByTagName("loigeNr");
                for (int j = 0; j < nl1.getLength(); j++) {
                    Element elemLoigeNr = (Element) nl1.item(j);
                    Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemLoigeNr.getParentNode());

                    // Checked per paragraph: exactly one loigeNr below it means an unnumbered
                    // subsection.
                    if (nl1.getLength() > 1) {
                        if (elemLoigeNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                            if (nl1.item(j - 1) != null) {
                                Element eelmine = (Element) nl1.item(j - 1);
                                if (!eelmine.hasAttribute("ylaIndeks")) {
                                    loigeNr--;
                                }
                            }
                            elemLoigeNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                            String nr = "(".concat(
                                    Integer.toString(loigeNr + 1)) + "<sup>" + elemLoigeNr.getAttribute("ylaIndeks") + "</sup>".concat(
                                    ")");

                            elemLoigeNr.setTextContent(Integer.toString(loigeNr + 1));
                            teeKuvatavNr(kuvatavNrElement, nr);

                            //kas järgmine on samuti ülaindeksiga
                            if (nl1.item(j + 1) != null) {
                                Element jargmine = (Element) nl1.item(j + 1);
                                if (!jargmine.hasAttribute("ylaIndeks")) {
                                    pPrimNr = 0;
                                    loigeNr++;
                                } else {
                                    pPrimNr++;
                                }
                            }
                        } else {
                            String nr = "(".concat(Integer.toString(loigeNr + 1)) + ")";
                            elemLoigeNr.setTextContent(Integer.toString(loigeNr + 1));
                            teeKuvatavNr(kuvatavNrElement, nr);
                            loigeNr++;
                        }
                    } else {
                        //ainsat lõiget ei nummerdata
                        elemLoigeNr.setTextContent("");
                        teeKuvatavNr(kuvatavNrElement, "");
                    }
                }
            }
            return;
        }

        // Points restart in each sisu and each lisa, as in autoNummerdaPunkt.
        if (AUTONR_PUNKT.equals(autoNummerdatavElementNimi)) {
            NodeList oigusaktSisu = dokument.getDocumentElement().getElementsByTagName("sisu");
            NodeList nlLisa = dokument.getElementsByTagName("lisa");
            List<NodeList> elemendid = new ArrayList<NodeList>();
            elemendid.add(oigusaktSisu);
            elemendid.add(nlLisa);
            for (NodeList nl : elemendid) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element elem = (Element) nl.item(i);
                    int punktPrimNr = 0;
                    int punktNr = 0;
                    NodeList nl1 = elem.getElementsByTagName("punktNr");
                    for (int j = 0; j < nl1.getLength(); j++) {
                        Element elemPunktNr = (Element) nl1.item(j);
                        Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemPunktNr.getParentNode());
                        if (elemPunktNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                            if (nl1.item(j - 1) != null) {
                                Element eelmine = (Element) nl1.item(j - 1);
                                if (!eelmine.hasAttribute("ylaIndeks")) {
                                    punktNr--;
                                }
                            }
                            elemPunktNr.setAttribute("ylaIndeks", Integer.toString(punktPrimNr + 1));
                            String nr = Integer.toString(punktNr + 1) +
                            "<sup>" + elemPunktNr.getAttribute("ylaIndeks")
                            + "</sup>" +
                            ". ";
                            teeKuvatavNr(kuvatavNrElement, nr);
                            elemPunktNr.setTextContent(Integer.toString(punktNr + 1));

                            //kas järgmine on samuti ülaindeksiga
                            if (nl1.item(j + 1) != null) {
                                Element jargmine = (Element) nl1.item(j + 1);
                                if (!jargmine.hasAttribute("ylaIndeks")) {
                                    punktPrimNr = 0;
                                    punktNr++;
                                } else {
                                    punktPrimNr++;
                                }
                            }
                        } else {
                            String nr = Integer.toString(punktNr + 1) +
                            ". ";
                            teeKuvatavNr(kuvatavNrElement, nr);
                            elemPunktNr.setTextContent(Integer.toString(punktNr + 1));
                            punktNr++;
                        }
                    }
                }
            }
            return;
        }
        // Subpoints are numbered per loige first and then per punkt. Because the punkt pass runs
        // last, an alampunktNr that lies below both a loige and a punkt keeps the number counted
        // within its punkt.
        if (AUTONR_ALAMPUNKT.equals(autoNummerdatavElementNimi)) {
            List<NodeList> elemendid = new ArrayList<NodeList>();
            NodeList nlRakenda = dokument.getElementsByTagName("loige");
            elemendid.add(nlRakenda);
            nlRakenda = dokument.getElementsByTagName("punkt");
            elemendid.add(nlRakenda);
            for (NodeList nl : elemendid) {
                for (int i = 0; i < nl.getLength(); i++) {
                    Element elem = (Element) nl.item(i);
                    int punktPrimNr = 0;
                    int punktNr = 0;
                    NodeList nl1 = elem.getElementsByTagName("alampunktNr");
                    for (int j = 0; j < nl1.getLength(); j++) {
                        Element elemPunktNr = (Element) nl1.item(j);
                        Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemPunktNr.getParentNode());
                        if (elemPunktNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                            if (nl1.item(j - 1) != null) {
                                Element eelmine = (Element) nl1.item(j - 1);
                                if (!eelmine.hasAttribute("ylaIndeks")) {
                                    punktNr--;
                                }
                            }
                            elemPunktNr.setAttribute("ylaIndeks", Integer.toString(punktPrimNr + 1));
                            String nr = Integer.toString(punktNr + 1) +
                            "<sup>" + elemPunktNr.getAttribute("ylaIndeks") + "</sup>" +
                             ") ";
                            teeKuvatavNr(kuvatavNrElement, nr);
                            elemPunktNr.setTextContent(Integer.toString(punktNr + 1));

                            //kas järgmine on samuti ülaindeksiga
                            if (nl1.item(j + 1) != null) {
                                Element jargmine = (Element) nl1.item(j + 1);
                                if (!jargmine.hasAttribute("ylaIndeks")) {
                                    punktPrimNr = 0;
                                    punktNr++;
                                } else {
                                    punktPrimNr++;
                                }
                            }
                        } else {
                            String nr = Integer.toString(punktNr + 1) +
                            ") ";
                            teeKuvatavNr(kuvatavNrElement, nr);
                            elemPunktNr.setTextContent(Integer.toString(punktNr + 1));
                            punktNr++;
                        }
                    }
                }
            }

            return;
        }
        // Divisions restart at 1 within each peatykk.
        if (AUTONR_JAGU.equals(autoNummerdatavElementNimi)) {

            NodeList nl;
            // The scope elements are every peatykk in document order; a jaguNr outside any chapter
            // is left as it is.
            nl = dokument.getElementsByTagName("peatykk");
            int i;
            Element elem;
            for (i = 0; i < nl.getLength(); i++) {
                elem = (Element) nl.item(i);
                NodeList nl1 = elem.getElementsByTagName("jaguNr");
                int jaguNr = 0;
                int pPrimNr = 0;
                for (int j = 0; j < nl1.getLength(); j++) {
                    Element elemJaguNr = (Element) nl1.item(j);
                    Element kuvatavNrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuvatavNr", (Element) elemJaguNr.getParentNode());
                    if (elemJaguNr.hasAttribute("ylaIndeks")) { //kuvada ülaindeksit
                        if (nl1.item(j - 1) != null) {
                            Element eelmine = (Element) nl1.item(j - 1);
                            if (!eelmine.hasAttribute("ylaIndeks")) {
                                jaguNr--;
                            }
                        }
                        elemJaguNr.setAttribute("ylaIndeks", Integer.toString(pPrimNr + 1));
                        String nr=null;
                        String tmpNr =  Integer.toString(jaguNr + 1) + "<sup>" +  elemJaguNr.getAttribute("ylaIndeks") + "</sup>";
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Division ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". jagu");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemJaguNr.setTextContent(Integer.toString(jaguNr + 1));

                        //kas järgmine on samuti ülaindeksiga
                        if (nl1.item(j + 1) != null) {
                            Element jargmine = (Element) nl1.item(j + 1);
                            if (!jargmine.hasAttribute("ylaIndeks")) {
                                pPrimNr = 0;
                                jaguNr++;
                            } else {
                                pPrimNr++;
                            }
                        }
                    } else {
                        String nr=null;
                        String tmpNr = Integer.toString(jaguNr + 1);
                        if ("ElveRioIK".equals(propElveRioMode)) {
                            nr = "Division ".concat(tmpNr);
                        } else {
                        //EE variant:
                            nr = tmpNr.concat(". jagu");
                        }

                        teeKuvatavNr(kuvatavNrElement, nr);
                        elemJaguNr.setTextContent(Integer.toString(jaguNr + 1));
                        jaguNr++;
                    }
                }
            }
            return;
        }
        // Appendices get only a plain number: the i-th lisaNr in document order gets i + 1, with
        // no label, no ylaIndeks handling and no kuvatavNr update.
        if (AUTONR_LISA.equals(autoNummerdatavElementNimi)) {
            NodeList nl;
            // lisaNr elements anywhere in the document form one sequence.
            nl = dokument.getElementsByTagName("lisaNr");
            int i ;
            Element elem;
            for (i = 0; i < nl.getLength(); i++) {
                elem = (Element) nl.item(i);
                // Existing text is overwritten, so the first appendix always becomes 1.
                elem.setTextContent(Integer.toString(i + 1));
            }
            return;
        }
    }

    /**
     * Rakenda kõikvõimalikke nummerdamise variante peatükkide, lõigete, punktide, alampunktide, osade tasemele
     */
    public static void automaatneNummerdamine(Document doc) {
        // Each pass rewrites only its own kind of number element and the kuvatavNr beside it.
        // Appendix numbers (AUTONR_LISA) are not part of this run.
        autoNummerdamine(doc, AUTONR_PARAGRAHV);
        autoNummerdamine(doc, AUTONR_PEATYKK);
        autoNummerdamine(doc, AUTONR_LOIGE);
        autoNummerdamine(doc, AUTONR_PUNKT);
        autoNummerdamine(doc, AUTONR_ALAMPUNKT);
        autoNummerdamine(doc, AUTONR_OSA);
        autoNummerdamine(doc, AUTONR_JAGU);
        autoNummerdamine(doc, AUTONR_JAOTIS);
        autoNummerdamine(doc, AUTONR_ALLJAOTIS);
    }

    /**
     * Koostatakse/muudetakse elemendi kuvatavNr alamelement
     */
    private static void teeKuvatavNr(Element kuvatavNr, String nr) {
        // Only the first existing child is removed, so the label is fully replaced when kuvatavNr
        // holds at most one child, which is what earlier calls leave behind. kuvatavNr must not be
        // null.
        if (kuvatavNr.getFirstChild() != null) {
            kuvatavNr.removeChild(kuvatavNr.getFirstChild());
        }
        // CDATA keeps the "<sup>" markup in the label as literal text rather than child elements.
        CDATASection kuvatavTextCDATA = kuvatavNr.getOwnerDocument().createCDATASection(nr);
        kuvatavNr.appendChild(kuvatavTextCDATA);
    }

    /**
     * Moodustab salvestamise faili nime kujul aktinimi_kuupäev.akt (kuupäeva formaat ddMMyyyy).
     * Aktinimest võetakse kuni 25 esimest märki ja tühikud asendatakse alakriipsuga.
     * Kui dokumendi liik või aktinimi puudub, tagastatakse failiNimi.
     * @param failiNimi
     * @param dokumentLiik       dokumentLiik
     * @param aktinimi      aktinimi
     * @return
     */
    public static String failiNimetamiseReegel(String failiNimi, String dokumentLiik, String aktinimi) {
        // dokumentLiik is only checked for emptiness; its trimmed value is not used in the name.
        // Example: if the two Util conversions leave plain text as it is, the act name "  Näidise
        // seadus  " becomes "Näidise_seadus_" followed by the current date in ddMMyyyy form and
        // ".akt".
        if (Util.isEmpty(dokumentLiik) || Util.isEmpty(aktinimi)) {
            return failiNimi;
        }

        dokumentLiik = dokumentLiik.trim();
        aktinimi = aktinimi.trim();
        // Character references are converted before the length check, so the limit applies to the
        // converted text.
        aktinimi = Util.asendaStringisCharacterReferenceMargiga(aktinimi);

        // The cut comes before spaces turn into underscores, so a 40-character name keeps its
        // first 25 characters, spaces included.
        if (aktinimi.length() > 25) {
            aktinimi = aktinimi.substring(0, 25);
        }
        // Only plain spaces are replaced; other whitespace characters stay as they are.
        aktinimi = aktinimi.replaceAll(" ", "_");
        // Formatting markup is removed after the cut, so the 25-character limit is measured on the
        // text with that markup still in it.
        aktinimi = Util.eemaldaTekstiKujundusTemplateElement(aktinimi);

        // The date comes from the current clock, so the same act saved on another day gets a
        // different name.
        return aktinimi.concat("_").concat(Util.teeKuupaevStr(new Date(), KP_ddMMyyyy))
                .concat(FAILI_LAIEND_AKT);

    }

    /**
     * Removes the seisund element from metaandmed when the act has reached a stage where it no
     * longer applies, judged from three child values. Example: skeemiNimi "Maarus_x" gives
     * "Maarus", which matches case-insensitively; with dokumentEtapp "vastuvõtmismenetlus" and
     * dokumentStaatus "allkirjastatud", seisund is removed.
     */
    public static void arireegelEemaldaSeisund(Element metaandmed) {
        Element skeemiNimetus = XMLUtil.leiaEsimeneAlamelementNimeAbil("skeemiNimi", metaandmed);
        // Only the part before the first underscore is compared. skeemiNimi, dokumentEtapp and
        // dokumentStaatus must all be present, since their text is read without a null check; only
        // seisund may be missing.
        String skeemNimiStr = skeemiNimetus.getTextContent().split("_")[0];
        String dokumentEtapp = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentEtapp", metaandmed).getTextContent();
        String dokumentStaatus = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentStaatus", metaandmed).getTextContent();
        boolean eemaldaSeisund = false;
        // Schema names match ignoring case, but the stage and status strings must match exactly,
        // including case and diacritics.
        if ("maarus".equalsIgnoreCase(skeemNimiStr) || "muutmismaarus".equalsIgnoreCase(skeemNimiStr)
                || "yksikakt".equalsIgnoreCase(skeemNimiStr) || "muutmisyksikakt".equalsIgnoreCase(skeemNimiStr)) {
            // For regulations and single acts, only the adoption stage with one of three statuses
            // drops seisund.
            if ("vastuvõtmismenetlus".equals(dokumentEtapp)
                    && ("vastuvõetud".equals(dokumentStaatus)
                    || "vastuvõetud (muudatustega)".equals(dokumentStaatus)
                    || "allkirjastatud".equals(dokumentStaatus))) {
                eemaldaSeisund = true;
            }
        } else if ("tyviseadus".equalsIgnoreCase(skeemNimiStr) || "muutmisseadus".equalsIgnoreCase(skeemNimiStr)
                || "riigikoguotsus".equalsIgnoreCase(skeemNimiStr)) {
            // For laws and parliamentary decisions, adoption in parliament, or the promulgation
            // stage with any status, drops seisund.
            if ("menetlus Riigikogus".equals(dokumentEtapp)
                    && "vastuvõetud".equals(dokumentStaatus)) {
                eemaldaSeisund = true;
            } else if ("väljakuulutamine".equals(dokumentEtapp)) {
                eemaldaSeisund = true;
            }
        }
        // The publication stage removes seisund for every schema, including those not listed
        // above.
        if ("avaldamine".equals(dokumentEtapp)) {
            eemaldaSeisund = true;
        }

        // With no seisund element nothing is removed and no error occurs.
        Element seisund = XMLUtil.leiaEsimeneAlamelementNimeAbil("seisund", metaandmed);
        if (seisund != null && eemaldaSeisund) {
            seisund.getParentNode().removeChild(seisund);
        }
    }

    /**
     * Save-time variant holding only the publication rule: seisund is removed when dokumentEtapp
     * is exactly "avaldamine". It reads neither skeemiNimi nor dokumentStaatus, so only
     * dokumentEtapp must exist.
     */
    public static void arireegelEemaldaSeisundSalvestamisel(Element metaandmed) {
        String dokumentEtapp = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentEtapp", metaandmed).getTextContent();
        // The comparison is exact and case-sensitive.
        if ("avaldamine".equals(dokumentEtapp)) {
            Element seisund = XMLUtil.leiaEsimeneAlamelementNimeAbil("seisund", metaandmed);
            if (seisund != null) {
                seisund.getParentNode().removeChild(seisund);
            }
        }
    }
}
