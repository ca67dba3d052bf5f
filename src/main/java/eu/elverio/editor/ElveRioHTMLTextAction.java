package eu.elverio.editor;

import eu.elverio.editor.util.Util;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Editori component attribute'te lugemiseks kasutatav utiliitklass.
 * 
 */
public class ElveRioHTMLTextAction extends HTMLEditorKit.HTMLTextAction {
	private static final long serialVersionUID = 1L;

	public ElveRioHTMLTextAction(String nimi) {
		super(nimi);
	}

	/**
	 * Does nothing. The class serves as a way to reach the protected element lookups of
	 * HTMLTextAction.
	 */
	@Override
	public void actionPerformed(ActionEvent arg0) {
	}

	/**
	 * Makes the protected getElementsAt public. The array runs from the root element down to the
	 * leaf at the offset.
	 */
	public Element[] getElements(HTMLDocument doc, int offset) {
		return super.getElementsAt(doc, offset);
	}

	/**
	 * Leitakse HTML elementide ahelast ahela lõpust alates esimene element, mis on SPAN element.
	 *  
	 * @param doc
	 *            HTML Document objekt.
	 * @param offset
	 *            Indeks HTML dokumendis.
	 * @return Leitud SPAN element või null, kui ahelas puudub SPAN element.
	 */
	public Element getSpanElementOnOffset(HTMLDocument doc, int offset) {
		Element[] elements = getElementsAt(doc, offset);
		// Walks from the leaf toward the root, so the innermost element carrying a span attribute
		// wins.
		for (int i = elements.length - 1; i >= 0; i--) {
			AttributeSet attrs = elements[i].getAttributes();
			Enumeration names = attrs.getAttributeNames();
			Object attrName = null;
			while (names.hasMoreElements()) {
				attrName = names.nextElement();
				// Inline spans are stored as an attribute keyed by the span tag, so the attribute
				// names are searched rather than the element name. The comparison ignores case.
				if ("span".toUpperCase().equals(attrName.toString().toUpperCase())) {
					return elements[i];
				}
			}
		}
		return null;
	}

	/**
	 * Leitakse etteantud elemendi ID ja tagastatakse atribuut id tekstilise väärtuse.
	 * 
	 * @param el
	 *            SPAN elemendi objekt.
	 * @return Elemendi atribuudi 'id' väärtus või NULL, kui elemendil pole ID'd.
	 */
	public String getSpanElementIdStr(Element el) {
		if (el == null) {
			return null;
		}
		AttributeSet attrs = el.getAttributes();
		Enumeration names = attrs.getAttributeNames();
		Object attrName = null;
		while (names.hasMoreElements()) {
			attrName = names.nextElement();
			if ("span".toUpperCase().equals(attrName.toString().toUpperCase())) {
				// The value stored under the span key is the span's own attribute set. The cast
				// fails if it is any other AttributeSet implementation.
				SimpleAttributeSet sas = (SimpleAttributeSet) el.getAttributes().getAttribute(attrName);
				Enumeration names1 = sas.getAttributeNames();
				Object attrName1 = null;
				while (names1.hasMoreElements()) {
					attrName1 = names1.nextElement();
					// Compared through toString, so both HTML.Attribute.ID and a plain "id" key
					// match.
					if ("id".equals(attrName1.toString())) {
						return (String) sas.getAttribute(attrName1);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Tagastab etteantud ID järgi leitud elemendi.
	 * 
	 * @param doc
	 *            HTML dokument.
	 * @param id
	 *            Otsitava SPAN elemendi ID.
	 * @return Leitud elemendi objekt või null.
	 */
	public Element getSpanElementById(HTMLDocument doc, String id) {
		return doc.getElement(id);
	}

	/**
	 * Tagastab etteantud ID järgi leitud SPAN objekti elemendi alguspositsiooni.
	 * 
	 * @param doc
	 *            HTML dokument.
	 * @param id
	 *            Otsitava SPAN elemendi ID.
	 * @return Leitud SPAN elemendi alguspositsioon. -1 kui ei ole leitud.
	 */
	public int getSpanElemenStartOffsettById(HTMLDocument doc, String id) {
		HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.SPAN);
		while (it.isValid()) {
			AttributeSet attrs = it.getAttributes();
			if (attrs.getAttribute(HTML.Attribute.ID) != null) {
				String idStr = (String) attrs.getAttribute(HTML.Attribute.ID);
				// Spans whose id contains "_0" are skipped even on an exact match, so asking for
				// such an id always returns -1.
				if (!Util.isEmpty(idStr) && !idStr.contains("_0") && id.equals(idStr)) {
					return it.getStartOffset();
				}
			}
			it.next();
		}
		return -1;
	}

	/**
	 * Tagastab positsioonil oleva esimese {@code div} elemendi id ilma esimese nelja märgita.
	 * 
	 * @param htmlDocument
	 *            Editori HTML dokument.
	 * @param position
	 *            Positsioon dokumendis.
	 * @return Regioonile vastava elemendi id või null, kui ei leita.
	 */
	public String getValimineDivRegioonId(HTMLDocument htmlDocument, int position) {
		String regiooniId = null;
		// Leitakse elemendid, mis tekstipositsioonile vastavad.
		Element[] elemendid = getElements(htmlDocument, position);
		// Scans from the root inward, so the outermost div with an id is used. A div without an id
		// is passed over and the search continues inward.
		for (int i = 0; i < elemendid.length; i++) {
			if ("div".equals(elemendid[i].getName())) {
				AttributeSet attrs = elemendid[i].getAttributes();
				Enumeration names = attrs.getAttributeNames();
				Object attrName = null;
				while (names.hasMoreElements()) {
					attrName = names.nextElement();
					if ("id".equals(attrName.toString())) {
						regiooniId = (String) attrs.getAttribute(attrName);
						// Drops the first four characters, so "abcd12" gives "12". An id shorter
						// than four characters throws StringIndexOutOfBoundsException.
						return regiooniId.substring(4);
					}
				}
			}
		}
		return regiooniId;
	}
}
