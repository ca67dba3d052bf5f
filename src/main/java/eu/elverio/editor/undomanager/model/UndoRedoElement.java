package eu.elverio.editor.undomanager.model;

import org.w3c.dom.Element;

/**
 * Pairs a DOM element with one of the ElveRioUndoManager action type constants.
 */
public class UndoRedoElement {
	
	private Element elem;
	
	private String actionTyyp;

	public void setElem(Element elem) {
		this.elem = elem;
	}

	public Element getElem() {
		return elem;
	}

	public void setActionTyyp(String actionTyyp) {
		this.actionTyyp = actionTyyp;
	}

	public String getActionTyyp() {
		return actionTyyp;
	}
}
