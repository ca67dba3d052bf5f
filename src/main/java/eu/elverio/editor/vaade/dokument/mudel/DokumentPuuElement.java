/*
 * Wraps one DOM element with its name, value and optional display text so it can serve as a node
 * in a document tree and be dragged and dropped. toString picks the label: the display text first,
 * then the schema documentation for the element name, then the bare name. For drag and drop it
 * offers a single custom flavor and hands over the object itself.
 */
package eu.elverio.editor.vaade.dokument.mudel;

import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.XMLUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.w3c.dom.Element;

public class DokumentPuuElement implements Transferable {

	private Element element;

	private String elementVaartus;

	private String elementNimi;

	private String elementNaidatavVaartus;

	public DokumentPuuElement(Element elem, String nimi, String vaartus, String elementNaidatavVaartus) {
		element = elem;
		elementNimi = nimi;
		elementVaartus = vaartus;
		this.elementNaidatavVaartus = elementNaidatavVaartus;
	}

	/**
	 * Objekti stringina esitlus.
	 */
	@Override
	public String toString() {

		// Kui on kasutajale kuvatav vaartus siis see
		if (!Util.isEmpty(elementNaidatavVaartus)) {
			// A non-empty display text wins over every other label, and
			// Util.asendaStringisCharacterReferenceMargiga rewrites it before it is returned.
			return Util.asendaStringisCharacterReferenceMargiga(elementNaidatavVaartus);
		}

		// siis annotatsioonist leitud inimkeelne nimi
		String inimkeelneNimi = XMLUtil.leiaElemendiDokumentatsioon(elementNimi, XMLUtil.XSD_FILE_JUURAKT);
		// The documentation is looked up by element name in the XMLUtil.XSD_FILE_JUURAKT schema;
		// an empty or missing result falls through to the raw name.
		if (!Util.isEmpty(inimkeelneNimi)) {
			return inimkeelneNimi;
		}

		// ja muidu tavaline nimi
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

	public void setElementNaidatavVaartus(String elementNaidatavVaartus) {
		this.elementNaidatavVaartus = elementNaidatavVaartus;
	}

	public String getElementNaidatavVaartus() {
		return elementNaidatavVaartus;
	}

	/*
	 * DND support
	 */

	// This is the default "type" used by the Transferable
	public static final DataFlavor INFO_FLAVOR = new DataFlavor(DokumentPuuElement.class, "Aktiivse dokumendi elemendi info");
	/**
	 * The static array is returned as is by getTransferDataFlavors, so every instance and caller
	 * shares it.
	 */
	static DataFlavor flavors[] = { INFO_FLAVOR };

	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		// Flavors are compared with DataFlavor.equals, so only INFO_FLAVOR or an equal flavor
		// counts as supported.
		return flavor.equals(INFO_FLAVOR);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
		if (flavor.equals(INFO_FLAVOR)) {
			// The drop side receives this same instance, not a copy, so changes it makes show up
			// in the tree node.
			return this;
		}
		throw new UnsupportedFlavorException(flavor);
	}

}
