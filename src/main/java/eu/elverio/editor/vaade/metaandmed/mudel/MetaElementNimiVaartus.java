/*
 * Holds one metadata row of the metadata table: the element's name, value, description, id and
 * parent name, the DOM element it was read from, and flags for display and editability. Setting
 * the value also writes it into the linked element, so once an element is attached the row and the
 * DOM stay in step.
 */
package eu.elverio.editor.vaade.metaandmed.mudel;

import org.w3c.dom.Element;

public class MetaElementNimiVaartus {
	private String elementNimi;
	private String vaartus;
	private String kirjeldus;
	private String elementId;
	private String elementParentNimi;
	private Element element;
	private boolean kuvada = true;
	private boolean muudetav;

	public void setElementNimi(String elementNimi) {
		this.elementNimi = elementNimi;
	}

	public String getElementNimi() {
		return elementNimi;
	}

	/**
	 * The value reaches the DOM only if an element was attached beforehand; with none, it lives in
	 * this object alone.
	 */
	public void setVaartus(String vaartus) {
		this.vaartus = vaartus;
		if(element != null) {
			element.setTextContent(vaartus);
		}
	}

	public String getVaartus() {
		return vaartus;
	}

	public void setKirjeldus(String kirjeldus) {
		this.kirjeldus = kirjeldus;
	}

	public String getKirjeldus() {
		return kirjeldus;
	}	
	
	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	public String getElementId() {
		return elementId;
	}

	public void setElementParentNimi(String elementParentNimi) {
		this.elementParentNimi = elementParentNimi;
	}

	public String getElementParentNimi() {
		return elementParentNimi;
	}

	public void setElement(Element element) {
		this.element = element;
	}

	public Element getElement() {
		return element;
	}

	public void setKuvada(boolean aktiivne) {
		this.kuvada = aktiivne;
	}

	public boolean isKuvada() {
		return kuvada;
	}

	public void setMuudetav(boolean muudetav) {
		this.muudetav = muudetav;
	}

	public boolean isMuudetav() {
		return muudetav;
	}
}
