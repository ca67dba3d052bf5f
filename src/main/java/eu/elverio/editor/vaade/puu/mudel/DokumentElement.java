/*
 * Holds a DOM element together with a name and a value, and turns the name into a display label
 * through XMLUtil. The label is whatever documentation text the lookup with
 * XMLUtil.XSD_FILE_JUURAKT finds for the element name, falling back to the raw name.
 */
package eu.elverio.editor.vaade.puu.mudel;

import eu.elverio.editor.util.XMLUtil;

import org.w3c.dom.Element;

public class DokumentElement {
    public Element element;
    public String elementVaartus;
    public String elementNimi;

    public DokumentElement(final Element elem, final String nimi, final String vaartus) {
        this.element = elem;
        this.elementNimi = nimi;
        this.elementVaartus = vaartus;
    }

    /**
     * (non-Javadoc)
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        // The lookup runs again on every toString call, so anything that renders the object
        // repeatedly repeats the lookup.
        final String inimkeelneNimi = XMLUtil.leiaElemendiDokumentatsioon(this.elementNimi, XMLUtil.XSD_FILE_JUURAKT);
        // A null or whitespace-only result falls back to the raw element name; elementVaartus
        // never affects the label.
        if(inimkeelneNimi != null && inimkeelneNimi.trim().length() > 0) {
            return inimkeelneNimi;
        }
        return elementNimi;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    public void setElementVaartus(String elementVaartus) {
        this.elementVaartus = elementVaartus;
    }

    public String getElementVaartus() {
        return elementVaartus;
    }

    public void setElementNimi(String elementNimi) {
        this.elementNimi = elementNimi;
    }

    public String getElementNimi() {
        return elementNimi;
    }



}
