/*
 * Base class for editor UI tests. It builds an editor holding a new act, runs work on the Swing
 * event thread through edt, places the caret or a selection inside an element's text span, and
 * collects components from visible dialogs. Subclasses share the editor field: uusAkt sets it,
 * while sulge disposes every window but leaves the field pointing at the disposed editor, whose
 * DOM the tests still read.
 */
package eu.elverio.editor;

import eu.elverio.oigusakt.VastuvoetudMarge;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * Testide abi: editor Swingi lõimel, kursor ja valik akti elemendi tekstis, dialoogide komponendid.
 */
public abstract class EditorTestAbi {

	protected ElveRioEditor editor;

	static {
		// MouseEvent laaditakse enne akende loomist: Swingi lõimel laadimine võib X-i lõimega ummikusse jääda.
		java.awt.event.MouseEvent.getMouseModifiersText(0);
	}

	/**
	 * Käivitab koodi Swingi lõimel ja annab edasi selle vea.
	 */
	protected static <T> T edt(java.util.concurrent.Callable<T> kood) throws Exception {
		// Lambdas may capture only effectively final locals, so the result and any exception come
		// back through these holders, and the exception is rethrown on the calling thread. Do not
		// call this from the event thread, including inside another edt block, because
		// invokeAndWait then throws an Error.
		AtomicReference<T> tulem = new AtomicReference<T>();
		AtomicReference<Exception> viga = new AtomicReference<Exception>();
		// Only Exception is caught here. An Error, such as a failed assertion, escapes, and
		// invokeAndWait reports it wrapped in InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				tulem.set(kood.call());
			} catch (Exception e) {
				viga.set(e);
			}
		});
		if (viga.get() != null) {
			throw viga.get();
		}
		return tulem.get();
	}

	/**
	 * liik is an index into the allowed document list; the tests expect index 1 to give an act
	 * whose dokumentLiik is "maarus".
	 */
	protected void uusAkt(int liik) throws Exception {
		editor = edt(() -> {
			ElveRioEditor e = new ElveRioEditor();
			e.uusDokument(ElveRioToolkit.getLubatudDokumentList().get(liik));
			return e;
		});
	}

	/**
	 * Disposes every window on the event thread, including dialogs that an action left open as
	 * well as the editor itself.
	 */
	protected void sulge() throws Exception {
		edt(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
			return null;
		});
	}

	/**
	 * Muutmis- või vastuvõtmismärge ilma jõustumiseta.
	 */
	protected static VastuvoetudMarge vm(String tekst) {
		// Uses a fixed act date "2020-03-05", number "12" and empty preceding text, so tests can
		// match exact strings.
		VastuvoetudMarge vm = new VastuvoetudMarge();
		vm.setTavatekstEelnev("");
		vm.setTavatekst(tekst);
		vm.setAktiKuupaev("2020-03-05");
		vm.setAktiNumber("12");
		vm.setJoustumine("");
		return vm;
	}

	/**
	 * Returns the first element of that name in document order, or null when there is none,
	 * because item(0) of an empty list is null.
	 */
	protected Element esimene(String nimi) {
		return (Element) editor.getAktiivneDOMDokument().getElementsByTagName(nimi).item(0);
	}

	/**
	 * Returns the pane offset of the span whose id is the element's id plus "_1"; the element must
	 * carry an id for its span to be found.
	 */
	private int spanAlgus(Element el) {
		javax.swing.text.html.HTMLDocument hd = (javax.swing.text.html.HTMLDocument) editor.getEditorPane().getDocument();
		return new ElveRioHTMLTextAction("test").getSpanElemenStartOffsettById(hd, el.getAttribute("id") + "_1");
	}

	/**
	 * Seab kursori elemendi teksti antud positsioonile.
	 */
	protected void kursor(Element el, int positsioon) throws Exception {
		edt(() -> {
			// The position counts from the span start. For tavatekst "Käesolev seadus sätestab:",
			// position 8 sits right after "Käesolev".
			editor.getEditorPane().setCaretPosition(spanAlgus(el) + positsioon);
			return null;
		});
	}

	/**
	 * Valib elemendi tekstist lõigu [algus, lopp).
	 */
	protected void vali(Element el, int algus, int lopp) throws Exception {
		edt(() -> {
			int a = spanAlgus(el);
			// Setting and then moving the caret makes algus the anchor and lopp the dot, so equal
			// values give a plain caret with no selection.
			editor.getEditorPane().setCaretPosition(a + algus);
			editor.getEditorPane().moveCaretPosition(a + lopp);
			return null;
		});
	}

	/**
	 * Valib paanis näidatud teksti viimasest esinemisest lõigu [algus, lopp), nagu kasutaja seda näeb.
	 */
	protected void valiPaanis(String tekst, int algus, int lopp) throws Exception {
		edt(() -> {
			javax.swing.text.Document d = editor.getEditorPane().getDocument();
			// Offsets count in plain pane text from the last match; for example, ("kohustused", 4,
			// 6) selects "st". The text must be present, since a result of -1 would shift the
			// caret away from its target.
			int a = d.getText(0, d.getLength()).lastIndexOf(tekst);
			editor.getEditorPane().setCaretPosition(a + algus);
			editor.getEditorPane().moveCaretPosition(a + lopp);
			return null;
		});
	}

	protected String paaniTekst() throws Exception {
		return edt(() -> editor.getEditorPane().getDocument().getText(0, editor.getEditorPane().getDocument().getLength()));
	}

	/**
	 * @return nähtava dialoogi antud tüüpi komponendid.
	 */
	protected static <T extends Component> List<T> dialoogis(String pealkiri, Class<T> tyyp) {
		// Only visible JDialogs whose title equals pealkiri exactly are searched. Results keep the
		// order in which kogu visits components, and tests rely on that order when they take, for
		// example, the fourth table with get(3).
		List<T> tulem = new ArrayList<T>();
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isVisible() && pealkiri.equals(((JDialog) w).getTitle())) {
				kogu(w, tyyp, tulem);
			}
		}
		return tulem;
	}

	/**
	 * Pre-order walk: the component is checked before its children, which follow in getComponents
	 * order, so a matching container comes before anything inside it.
	 */
	private static <T extends Component> void kogu(Component c, Class<T> tyyp, List<T> tulem) {
		if (tyyp.isInstance(c)) {
			tulem.add(tyyp.cast(c));
		}
		if (c instanceof Container) {
			for (Component alam : ((Container) c).getComponents()) {
				kogu(alam, tyyp, tulem);
			}
		}
	}
}
