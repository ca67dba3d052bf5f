package eu.elverio.editor;

import javax.swing.JFrame;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Liidesed kasutajaliidesega haldamiseks.
 */
public interface IElveRioEditorVaade {
	/**
	 * Käsk 'eemalda'.
	 */
	public final static String CMD_EEMALDA = "eemalda";
	/**
	 * Käsk 'lisa'.
	 */
	public final static String CMD_LISA = "lisa";
	/**
	 * Käsk 'lisaJargnevaks'.
	 */
	public final static String CMD_LISA_JARGNEVAKS = "lisaJargnevaks";
	/**
	 * Käsk 'lisaEelnevaks'.
	 */
	public final static String CMD_LISA_EELNEVAKS = "lisaEelnevaks";
	/**
	 * Käsk 'asendaRegioon'.
	 */
	public final static String CMD_ASENDA_REGIOON = "asendaRegioon";

	/**
	 * Annab aktiivse XML dokumendi objekti.
	 * 
	 * @return XML dokumendi objekt.
	 */
	public Document getAktiivneDOMDokument();

	/**
	 * Annab dokumendi aluseks oleva skeemi faili nime.
	 * 
	 * @return Dokumendi aluseks oleva skeemi faili nime.
	 */
	public String getDokumendiAluseksOlevXSDFailNimi();

	/**
	 * Annab aktiivse fragmendi struktuuri XML dokumendi objekti.
	 * 
	 * @return Aktiivne XML fragmendi objekt.
	 */
	public Document getAktiivneFragmentDOMDokument();

	/**
	 * Dokumendi ekraaniesituse uuendamine.
	 */
	public void updateEditor();

	/**
	 * Ekraanil kuvatav ala uuendatakse.
	 * 
	 * @param regiooniId
	 *            Regiooni id.
	 * @param algusElement
	 *            Algelemendi nimi.
	 * @param algusXMLElement
	 *            Algelemendi XML objekt.
	 */
	public void updateEditorView(String regiooniId, String algusElement, Element algusXMLElement);

	/**
	 * Uuendatakse kursori positsiooni editoris.
	 * 
	 * @param regiooniId
	 *            Regiooni id, millel teostatakse kursori positsioneerimine.
	 * @param selgitusStr
	 *            Selgitus.
	 */
	public void updateEditorCaretPositsioon(String regiooniId, String selgitusStr);

	/**
	 * Seatakse kursor.
	 * 
	 * @param sisendXMLStr
	 *            Sisend XML string.
	 * @param kutsuja
	 *            Kutsuja.
	 */
	public void setCursor(String sisendXMLStr, String kutsuja);

	/**
	 * Lisa string jooksvale positsioonile.
	 * 
	 * @param rawContent
	 *            String, mis lisatakse jooksvale positsioonile dokumendis.
	 */
	public void lisaStringJooksvalePositsioonile(String rawContent);

	/**
	 * Annab editori akna raami.
	 * 
	 * @return Akna raam.
	 */
	public JFrame getElveRioEditorFrame();

	/**
	 * Lisatakse undo listi DocumentEvent.
	 * 
	 * @param documentEvent
	 *            HTML Document Event
	 */
	public void addToUndolist(Object documentEvent);

	/**
	 * <p>
	 * Kuvatakse etteantud tüübi ja sisuga teade.
	 * </p>
	 * <ul>
	 * <li>VIGA - viga.</li>
	 * <li>INFO - informatiivne teade.</li>
	 * </ul>
	 * 
	 * @param teadeTyyp
	 *            Teate tüüp (info, viga jne).
	 * @param teade
	 *            Kuvatav teade.
	 */
	public void setTeade(String teadeTyyp, String teade);

	/**
	 * Lisatakse avatud LISA dokumentide hulka dokumendi ID-ga.
	 * 
	 * @param id
	 *            Lisa dokumendi ID.
	 */
	public void addAvatudLisaId(String id);
}
