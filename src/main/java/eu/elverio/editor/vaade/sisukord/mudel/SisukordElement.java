/*
 * Pairs a DOM element with the label shown for it in the contents tree. JTree displays the label
 * through toString, and the selection listener reads the element back.
 */
package eu.elverio.editor.vaade.sisukord.mudel;

import eu.elverio.editor.util.Util;

import org.w3c.dom.Element;

public class SisukordElement {
    private Element element;
    private String kuvatavVaartus;
    
    /**
     * Leaves element and label null, so toString returns null until the setters run.
     */
    public SisukordElement() {}

    public SisukordElement(final Element elem, final String kuvatavVaartus) {
        this.element = elem;
        // The label is filtered only here; setKuvatavVaartus stores its argument unchanged.
        this.kuvatavVaartus = Util.eemaldaTekstiKujundusTemplateElement(kuvatavVaartus);
    }
    
    /**
     * (non-Javadoc)
     *
     * @see Object#toString()
     */
    @Override
    public String toString() {
        return kuvatavVaartus;
    }

    public void setElement(Element element) {
        this.element = element;
    }

    public Element getElement() {
        return element;
    }

    public void setKuvatavVaartus(String kuvatavVaartus) {
        this.kuvatavVaartus = kuvatavVaartus;
    }

    public String getKuvatavVaartus() {
        return kuvatavVaartus;
    }

}
