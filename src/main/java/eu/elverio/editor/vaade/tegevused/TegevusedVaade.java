/*
 * Builds the editor's Swing dialogs for inserting strings from the erimark tables, attaching a
 * chosen signer to the oigusakt, a seletuskiri or a lisa element, entering an algatusmärge, and
 * managing stored predefined values. The two erimark tables are built once in the constructor and
 * reused whenever their dialog opens. Their mouse listeners read the same Object[][] arrays the
 * table models were built from, so a clicked cell maps straight back to its string. The other
 * dialogs build fresh panels on each call and read their choices from EeldefineeritudVaartusUtil
 * or from the editor's active DOM document. On a button press they write back through
 * ElveRioToolkit or EeldefineeritudVaartusUtil, and every public method shows its panel through
 * WindowUtilities.openDialog with the editor frame as owner.
 */
package eu.elverio.editor.vaade.tegevused;

import com.toedter.calendar.JDateChooser;

import eu.elverio.editor.IElveRioEditorKonstant;
import eu.elverio.editor.IElveRioEditorVaade;
import eu.elverio.editor.ElveRioToolkit;
import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.WindowUtilities;
import eu.elverio.editor.util.XMLUtil;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.EeldefineeritudVaartusTabelMudel;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.EeldefineeritudVaartusUtil;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.KasutajaseadedTabelMudel;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.ValjaandjateTabelMudel;
import eu.elverio.editor.vaade.tegevused.erimark.ErimarkTabelCellRenderer;
import eu.elverio.editor.vaade.tegevused.erimark.ErimarkTabelMudel;
import eu.elverio.editor.vaade.tegevused.erimark.ErimarkUtil;
import eu.elverio.editor.vaade.tegevused.mudel.Algatusmarge;
import eu.elverio.editor.vaade.tegevused.mudel.Isik;
import eu.elverio.editor.vaade.tegevused.mudel.Lisa;
import eu.elverio.editor.vaade.tegevused.mudel.Seletuskiri;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the editor reference and the two erimark tables; each other dialog keeps its own state in
 * local variables and in the anonymous listeners that capture them.
 */
public class TegevusedVaade {
	
	
	/**
	 * Every dialog goes through this reference for the owner frame, the active DOM document, the
	 * refresh after a change and the insertion of a picked string.
	 */
	private IElveRioEditorVaade  editor;
	/**
	 * Built in the constructor and kept for the object's lifetime, so later dialogs show the same
	 * table and listeners.
	 */
	private JTable erimarkideTabel;
	/**
	 * Used both when loading the grid and when building the model, so the array width and the
	 * table width agree at 12 columns.
	 */
	private final int erimarkTabelVeergArv = 12;
	/**
	 * The same array backs the table model and the mouse listener; replacing it without rebuilding
	 * both would let a click index a different grid than the one shown.
	 */
	private Object[][] erimargid;
	
	private JTable muudErimargidTabel;
	/**
	 * Kept equal to the model width for the same reason as erimarkTabelVeergArv.
	 */
	private final int muudErimargidTabelVeergArv = 12;
	private Object[][] muudErimargid;

	/**
	 * Storage keys passed to EeldefineeritudVaartusUtil.setIsikList and setValjaandjateList when
	 * the management tabs save their lists.
	 */
	public static String KASUTAJA_KEY = "KASUTAJA";
	public static String ALLKIRJASTAJA_KEY = "ALLKIRJASTAJA";
    public static String VALJAANDJAD_KEY = "VALJAANDJAD";
    public static final String TEGEVUS_HALDA_EELDEFINEERITUD_VAARTUS = "TEGEVUS_HALDA_EELDEFINEERITUD_VAARTUS";


	/**
	 * Sets up both erimark tables with identical settings; only the key given to
	 * ErimarkUtil.getErimark differs, so each table shows a different part of the same file.
	 */
	public TegevusedVaade(IElveRioEditorVaade editor){
		this.editor = editor;
		// The column count is passed in so the returned grid is laid out in rows of
		// erimarkTabelVeergArv cells, matching the model built next.
		erimargid = ErimarkUtil.getErimark(ErimarkUtil.ERIMARK_FAIL, erimarkTabelVeergArv, ErimarkUtil.ERIMARK_UTF8_KEY);
		ErimarkTabelMudel etm = new ErimarkTabelMudel(erimargid, erimarkTabelVeergArv);
		erimarkideTabel = new JTable(etm);
		// The renderer is registered for Object.class, so it draws every cell whatever class the
		// model reports for a column.
		erimarkideTabel.setDefaultRenderer(Object.class, new ErimarkTabelCellRenderer());
		// Cell selection plus single-selection on the column model lets one cell at a time be
		// highlighted, which the hover listener relies on.
		erimarkideTabel.setCellSelectionEnabled(true);
		erimarkideTabel.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		erimarkideTabel.setRowHeight(30);
		// Each of the 12 columns asks for 30 pixels, giving a preferred width of 12 * 30 = 360
		// pixels and square 30 by 30 cells with the row height above.
		for (int i = 0; i < erimarkideTabel.getColumnCount(); i++) {
			TableColumn col = erimarkideTabel.getColumnModel().getColumn(i);
			int width = 30;
			col.setPreferredWidth(width);
		}
		// With no header the columns cannot be dragged into a new order, so a view column index
		// always equals the array column index the click listener reads.
		erimarkideTabel.setTableHeader(null);
		
		// The listener gets this table's own array, so a double click in this table reads only
		// from its own grid.
		erimarkideTabel.addMouseListener(new ErimarkideTabelMouseLister(erimarkideTabel, erimargid));
		// The hover listener is stateless, so each table gets a new instance with no shared
		// fields.
		erimarkideTabel.addMouseMotionListener(new MargidMouseMotionListener());
		
		// Same file as the first table, but loaded with the ERIMARK_MUUD_KEY key, so it fills the
		// second tab.
		muudErimargid = ErimarkUtil.getErimark(ErimarkUtil.ERIMARK_FAIL, muudErimargidTabelVeergArv, ErimarkUtil.ERIMARK_MUUD_KEY);
		ErimarkTabelMudel etm1 = new ErimarkTabelMudel(muudErimargid, muudErimargidTabelVeergArv);
		muudErimargidTabel = new JTable(etm1);
		muudErimargidTabel.setDefaultRenderer(Object.class, new ErimarkTabelCellRenderer());
		muudErimargidTabel.setCellSelectionEnabled(true);
		muudErimargidTabel.getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		muudErimargidTabel.setRowHeight(30);
		for (int i = 0; i < muudErimargidTabel.getColumnCount(); i++) {
			TableColumn col = muudErimargidTabel.getColumnModel().getColumn(i);
			int width = 30;
			col.setPreferredWidth(width);
		}
		muudErimargidTabel.setTableHeader(null);
		
		// Bound to muudErimargid, not erimargid, so clicks here index the second grid.
		muudErimargidTabel.addMouseListener(new ErimarkideTabelMouseLister(muudErimargidTabel, muudErimargid));
		muudErimargidTabel.addMouseMotionListener(new MargidMouseMotionListener());

	}
	
	
	/**
	 * Makes the highlighted cell follow the pointer, so the user sees which string a double click
	 * would insert.
	 */
	private class MargidMouseMotionListener implements MouseMotionListener{

		public void mouseMoved(MouseEvent e) {
			JTable table = (JTable)e.getSource();
			int row = table.rowAtPoint(e.getPoint());
			int col = table.columnAtPoint(e.getPoint());
			// Both flags false means a plain selection: the previous cell is cleared and only the
			// cell under the pointer is selected.
			table.changeSelection(row,col,false,false);
		}

		@Override
		public void mouseDragged(MouseEvent e) {
		}
		
	}
	
	/**
	 * The tabIndex is passed through to teeEeldefineeritudVaartusHaldusPanel, which selects that
	 * tab before the dialog opens.
	 */
	public void tegevusedKuvaEeldefineeritudVaartusedHaldus(int tabIndex){
		WindowUtilities.openDialog(editor.getElveRioEditorFrame(), "Eeldefineeritud v\u00e4\u00e4rtuste haldus", teeEeldefineeritudVaartusHaldusPanel(tabIndex));
	}
    
    /**
     * Wraps the two tables built in the constructor into a two-tab pane; it creates no new tables,
     * so selection state and listeners carry over between openings.
     */
    public void tegevusedKuvaErimarkideValik(){
    	JTabbedPane tabbedPane = new JTabbedPane();
    	
    	JPanel erimarkPanel = new JPanel(new GridLayout(1,1));
        // Putting a table into a new scroll pane moves it out of any scroll pane from an earlier
        // opening, since a Swing component has only one parent.
        JScrollPane erimarkTabelScroll = new JScrollPane(erimarkideTabel);
        erimarkPanel.add(erimarkTabelScroll);
        
        // The explicit indexes 0 and 1 must match the setTitleAt calls that follow.
        tabbedPane.add(erimarkPanel, 0);
        tabbedPane.setTitleAt(0, "UTF-8 erim\u00e4rgid");
        
        JPanel muudMargidPanel = new JPanel(new GridLayout(1,1));
        
        JScrollPane muuderimargidTabelScroll = new JScrollPane(muudErimargidTabel);
        muudMargidPanel.add(muuderimargidTabelScroll);
        tabbedPane.add(muudMargidPanel, 1);
        tabbedPane.setTitleAt(1, "Muud erim\u00e4rgid");
        WindowUtilities.openDialog(editor.getElveRioEditorFrame(), "Erim\u00e4rgid", tabbedPane);
    }

    /**
     * Offers the stored signers in a combo box and, on Rakenda, writes the chosen one into the
     * active document as the oigusakt signer with no target id.
     */
    public void tegevusedKuvaAllkirjastajaValikuRakendamine(){

        JPanel allkirjastajaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        //Lisa allkirastaja drop down
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        JLabel label = new JLabel("Allkirjastaja:");
        allkirjastajaPanel.add(label, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        // The list is copied into an array because the combo box is built from an array; a combo
        // index then picks the same Isik from allkirjastajad.
        final List<Isik> allkirjastajaList = EeldefineeritudVaartusUtil.getAllkirjastajaList(false);
        final Isik[] allkirjastajad = new Isik[allkirjastajaList.size()];
        for(int i = 0; i < allkirjastajaList.size(); i++){
            allkirjastajad[i] = allkirjastajaList.get(i);
        }
        final JComboBox comboValik =  new JComboBox<Isik>(allkirjastajad);
        // Selecting index 0 only when the list is non-empty keeps setSelectedIndex away from an
        // empty combo, which would reject the index.
        if(allkirjastajaList.size() > 0){
            comboValik.setSelectedIndex(0);
         }
         allkirjastajaPanel.add(comboValik, c);

        //lisa rakenda nupp
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        // The button row spans both grid columns so its panel lines up under the label and the
        // combo.
        c.gridwidth = 2;
        // The empty JLabel fills the left half of the two-column grid, so the button sits in the
        // right half.
        JPanel nuppPanel = new JPanel(new GridLayout(0, 2));
        JButton rakendaNupp = new JButton();
        rakendaNupp.setText("Rakenda");
        rakendaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The signer is written into the active DOM document, and the editor is then
                // refreshed so that it shows the change. With no signers the button does nothing.
                if(allkirjastajad.length > 0){
                    ElveRioToolkit.lisaDokumendiAllkirjastajaAndmed(editor.getAktiivneDOMDokument(), allkirjastajad[comboValik.getSelectedIndex()], ElveRioToolkit.AllkirjastatavElement.oigusakt,null);
                    editor.updateEditor();
                }
            }
        });
        nuppPanel.add(new JLabel());
        nuppPanel.add(rakendaNupp);

        allkirjastajaPanel.add(nuppPanel, c);
        WindowUtilities.openDialog(editor.getElveRioEditorFrame(), "Allkirjastajad", allkirjastajaPanel);
    }

    /**
     * Same flow as the oigusakt variant, with a second combo that lists every seletuskiri element
     * in the active document; the chosen element's id is passed along with the signer.
     */
    public void tegevusedKuvaAllkirjastajaValikuRakendamineSeletuskiri(){
        JPanel allkirjastajaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        //Lisa Seletuskirja drop down
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        JLabel labelSeletuskiri = new JLabel("Seletuskiri:");
        allkirjastajaPanel.add(labelSeletuskiri, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;

        // getElementsByTagName returns matches in document order, so combo index i refers to the
        // i-th seletuskiri element.
        NodeList seletuskirjadNodes = this.editor.getAktiivneDOMDokument().getElementsByTagName("seletuskiri");
        final Seletuskiri[] seletuskirjad =  new Seletuskiri[seletuskirjadNodes.getLength()];
        for (int i = 0; i < seletuskirjadNodes.getLength(); i++){
            Element seletuskiriNode = (Element) seletuskirjadNodes.item(i);
            // The combo shows the text of the first seletuskiriPealkiri child, passed through
            // Util.eemaldaTekstiKujundusTemplateElement before display.
            Node seletuskiriPealkiriNode = XMLUtil.leiaEsimeneAlamelementNimeAbil("seletuskiriPealkiri",seletuskiriNode);
            // The id attribute is what the Rakenda handler later hands to ElveRioToolkit to name
            // the target element.
            String seletuskiriId = seletuskiriNode.getAttribute("id");

            Seletuskiri seletuskiri = new Seletuskiri();
            seletuskiri.setPealkiri(Util.eemaldaTekstiKujundusTemplateElement(seletuskiriPealkiriNode.getTextContent()));
            seletuskiri.setSeletuskiriId(seletuskiriId);
            seletuskirjad[i] = seletuskiri;
        }
        final JComboBox comboValikSeletuskiri =  new JComboBox<Seletuskiri>(seletuskirjad);
        // An empty document gives an empty array and combo, so nothing is preselected; the Rakenda
        // guard then keeps the button from acting.
        if(seletuskirjadNodes != null && seletuskirjadNodes.getLength() > 0){
            comboValikSeletuskiri.setSelectedIndex(0);
        }
        allkirjastajaPanel.add(comboValikSeletuskiri, c);


        //Lisa allkirastaja drop down
        c.gridx = 0;
        c.gridy = 1;
        // GridBagLayout gives a column the largest weightx among its cells, so this 1.0 lets the
        // label column share extra width with the combo column.
        c.weightx = 1.0;
        JLabel label = new JLabel("Allkirjastaja:");
        allkirjastajaPanel.add(label, c);

        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        // Signers are read fresh from EeldefineeritudVaartusUtil each time the dialog opens, so
        // edits saved in the management dialog show up on the next opening.
        final List<Isik> allkirjastajaList = EeldefineeritudVaartusUtil.getAllkirjastajaList(false);
        final Isik[] allkirjastajad = new Isik[allkirjastajaList.size()];
        for(int i = 0; i < allkirjastajaList.size(); i++){
            allkirjastajad[i] = allkirjastajaList.get(i);
        }
        final JComboBox comboValik =  new JComboBox<Isik>(allkirjastajad);
        if(allkirjastajaList.size() > 0){
            comboValik.setSelectedIndex(0);
        }
        allkirjastajaPanel.add(comboValik, c);

        //lisa rakenda nupp
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        c.gridwidth = 2;
        JPanel nuppPanel = new JPanel(new GridLayout(0, 2));
        JButton rakendaNupp = new JButton();
        rakendaNupp.setText("Rakenda");
        rakendaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // With no seletuskiri elements or no signers a combo is empty and getSelectedIndex()
                // would be -1. This guard makes the button do nothing in that case.
                if(seletuskirjad.length > 0 && allkirjastajad.length > 0){
                    String seletuskiriId = seletuskirjad[comboValikSeletuskiri.getSelectedIndex()].getSeletuskiriId();
                    ElveRioToolkit.lisaDokumendiAllkirjastajaAndmed(editor.getAktiivneDOMDokument(), allkirjastajad[comboValik.getSelectedIndex()], ElveRioToolkit.AllkirjastatavElement.seletuskiri, seletuskiriId);
                    editor.updateEditor();
                }
            }
        });
        nuppPanel.add(new JLabel());
        nuppPanel.add(rakendaNupp);

        allkirjastajaPanel.add(nuppPanel, c);
        WindowUtilities.openDialog(editor.getElveRioEditorFrame(), "Allkirjastajad", allkirjastajaPanel);
    }

    /**
     * Same flow as the seletuskiri variant, but the target list is built from the lisa elements
     * and AllkirjastatavElement.lisa is passed with the chosen lisa id.
     */
    public void tegevusedKuvaAllkirjastajaValikuRakendamineLisa(){
        JPanel allkirjastajaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        //Lisa lisade drop down
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        JLabel labelLisa = new JLabel("Lisa:");
        allkirjastajaPanel.add(labelLisa, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;

        // Collects lisa elements at any depth, in document order, so array index and combo index
        // agree.
        NodeList lisadNodes = this.editor.getAktiivneDOMDokument().getElementsByTagName("lisa");
        final Lisa[] lisad =  new Lisa[lisadNodes.getLength()];
        for (int i = 0; i < lisadNodes.getLength(); i++){
            Element lisaNode = (Element) lisadNodes.item(i);
            // The shown title is two levels down: the first lisaPealkiri child, then its first
            // lisaNimi child; the variable is reused for the inner element.
            Element lisaPealkiriNode = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaPealkiri",lisaNode);
            lisaPealkiriNode = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaNimi", lisaPealkiriNode);
            String lisaId = lisaNode.getAttribute("id");

            Lisa lisa = new Lisa();
            lisa.setPealkiri(Util.eemaldaTekstiKujundusTemplateElement(lisaPealkiriNode.getTextContent()));
            lisa.setLisaId(lisaId);
            lisad[i] = lisa;
        }
        final JComboBox comboValikLisa =  new JComboBox<Lisa>(lisad);
        // As in the other variants, preselecting only when lisa elements exist avoids setting an
        // index on an empty combo.
        if(lisadNodes != null && lisadNodes.getLength() > 0){
            comboValikLisa.setSelectedIndex(0);
        }
        allkirjastajaPanel.add(comboValikLisa, c);


        //Lisa allkirastaja drop down
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 1.0;
        JLabel label = new JLabel("Allkirjastaja:");
        allkirjastajaPanel.add(label, c);

        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        // The false argument matches the other signer dialogs, while the management table below
        // asks with true.
        final List<Isik> allkirjastajaList = EeldefineeritudVaartusUtil.getAllkirjastajaList(false);
        final Isik[] allkirjastajad = new Isik[allkirjastajaList.size()];
        for(int i = 0; i < allkirjastajaList.size(); i++){
            allkirjastajad[i] = allkirjastajaList.get(i);
        }
        final JComboBox comboValik =  new JComboBox<Isik>(allkirjastajad);
        if(allkirjastajaList.size() > 0){
            comboValik.setSelectedIndex(0);
        }
        allkirjastajaPanel.add(comboValik, c);

        //lisa rakenda nupp
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        c.gridwidth = 2;
        JPanel nuppPanel = new JPanel(new GridLayout(0, 2));
        JButton rakendaNupp = new JButton();
        rakendaNupp.setText("Rakenda");
        rakendaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The guard keeps an index of -1 out of the lisad and allkirjastajad arrays when the
                // document has no annexes or there are no signers.
                if(lisad.length > 0 && allkirjastajad.length > 0){
                    String lisaId = lisad[comboValikLisa.getSelectedIndex()].getLisaId();
                    ElveRioToolkit.lisaDokumendiAllkirjastajaAndmed(editor.getAktiivneDOMDokument(), allkirjastajad[comboValik.getSelectedIndex()], ElveRioToolkit.AllkirjastatavElement.lisa, lisaId);
                    editor.updateEditor();
                }
            }
        });
        nuppPanel.add(new JLabel());
        nuppPanel.add(rakendaNupp);

        allkirjastajaPanel.add(nuppPanel, c);
        WindowUtilities.openDialog(editor.getElveRioEditorFrame(), "Allkirjastajad", allkirjastajaPanel);
    }

    /**
     * Opens a form for an algatusmärge; with a null argument the form starts empty and Salvesta
     * adds a new one to the document, otherwise the form is filled from the given element and
     * Salvesta changes that element.
     */
    public void tegevusedKuvaAlgatusmarkeRakendamine(final Element muudetavAlgatusmarge){
        // Only this field gets a column count; the other fields are laid out at the same width by
        // the HORIZONTAL fill of the grid.
        JTextField algataja = new JTextField(IElveRioEditorKonstant.SISESTUSVALI_COLUMNS_ARV);

        JTextField esindajaEesnimi = new JTextField();

        JTextField esindajaPerekonnanimi = new JTextField();

        JTextField esindajaAmetinimetus = new JTextField();

        JDateChooser kuupaevAllkiri = new JDateChooser();

        JTextField esituskiriNr = new JTextField();

        // Prefill reads fixed child paths: algataja and esituskiriNr sit under the element itself,
        // while eesnimi, perekonnanimi and ametinimetus sit under esindaja then allkiriEsindaja.
        if(muudetavAlgatusmarge != null){
            Element algatajaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("algataja", muudetavAlgatusmarge);
            Element esindajaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("esindaja", muudetavAlgatusmarge);
            Element allkiriEsindajaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("allkiriEsindaja", esindajaElem);
            Element ametinimetusElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("ametinimetus", allkiriEsindajaElem);
            Element eesnimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("eesnimi", allkiriEsindajaElem);
            Element perekonnanimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("perekonnanimi", allkiriEsindajaElem);
            // kuupaevAllkiri is a direct child of esindaja, not of allkiriEsindaja like the name
            // fields.
            Element kuupaevAllkiriElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuupaevAllkiri", esindajaElem);
            Element esituskiriNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("esituskiriNr", muudetavAlgatusmarge);


            algataja.setText(algatajaElem.getTextContent());

            esindajaEesnimi.setText(eesnimiElem.getTextContent());

            esindajaPerekonnanimi.setText(perekonnanimiElem.getTextContent());

            esindajaAmetinimetus.setText(ametinimetusElem.getTextContent());

            String kuupaevAllkiriStr = kuupaevAllkiriElem.getTextContent();
            // The stored text is parsed with the pattern yyyy-MM-dd, the same pattern used when
            // saving, so a date round-trips through the form unchanged.
            kuupaevAllkiri.setDate(Util.teeKuupaev(kuupaevAllkiriStr, "yyyy-MM-dd"));

            esituskiriNr.setText(esituskiriNrElem.getTextContent());
        }

        // Six label and field rows follow, in rows 0 to 5, with labels at weightx 0 so any extra
        // width goes to the input column.
        JPanel allkirjastajaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 2);

        //Algataja
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        JLabel labelAlgataja = new JLabel("Algataja:");
        allkirjastajaPanel.add(labelAlgataja, c);

        c.gridx = 1;
        c.gridy = 0;
        c.weightx = 1.0;
        allkirjastajaPanel.add(algataja, c);

        //Esindaja eesnimi
        c.gridx = 0;
        c.gridy = 1;
        c.weightx = 0.0;
        JLabel labelEsindajaEesnimi = new JLabel("Esindaja eesnimi:");
        allkirjastajaPanel.add(labelEsindajaEesnimi, c);

        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        allkirjastajaPanel.add(esindajaEesnimi, c);

        //Esindaja perekonnanimi
        c.gridx = 0;
        c.gridy = 2;
        c.weightx = 0.0;
        JLabel labelEsindajaPerekonnanimi = new JLabel("Esindaja perekonnanimi:");
        allkirjastajaPanel.add(labelEsindajaPerekonnanimi, c);

        c.gridx = 1;
        c.gridy = 2;
        c.weightx = 1.0;
        allkirjastajaPanel.add(esindajaPerekonnanimi, c);

        //Esindaja ametinimetus
        c.gridx = 0;
        c.gridy = 3;
        c.weightx = 0.0;
        JLabel labelEsindajaAmetinimetus = new JLabel("Esindaja ametinimetus:");
        allkirjastajaPanel.add(labelEsindajaAmetinimetus, c);

        c.gridx = 1;
        c.gridy = 3;
        c.weightx = 1.0;
        allkirjastajaPanel.add(esindajaAmetinimetus, c);

        //Kuupaev Allkiri
        c.gridx = 0;
        c.gridy = 4;
        c.weightx = 0.0;
        JLabel labelKuupaevAllkiri = new JLabel("Allkirja kuup\u00e4ev:");
        allkirjastajaPanel.add(labelKuupaevAllkiri, c);

        c.gridx = 1;
        c.gridy = 4;
        c.weightx = 1.0;
        allkirjastajaPanel.add(kuupaevAllkiri, c);

        //Esituskiri nr.
        c.gridx = 0;
        c.gridy = 5;
        c.weightx = 0.0;
        JLabel labelEsituskiriNr = new JLabel("Esituskirja nr.:");
        allkirjastajaPanel.add(labelEsituskiriNr, c);

        c.gridx = 1;
        c.gridy = 5;
        c.weightx = 1.0;
        allkirjastajaPanel.add(esituskiriNr, c);



        //lisa rakenda nupp
        c.gridx = 0;
        c.gridy = 6;
        c.weightx = 0.0;
        // The button row spans both columns, and the empty label before the button places it in
        // the right half as in the signer dialogs.
        c.gridwidth = 2;
        JPanel nuppPanel = new JPanel(new GridLayout(0, 2));
        JButton rakendaNupp = new JButton();
        rakendaNupp.setText("Salvesta");
        rakendaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Every field is copied into a new Algatusmarge at press time, so edits made after
                // the dialog opened are what get saved.
                Algatusmarge algatusmarge = new Algatusmarge();
                algatusmarge.setAmetinimetus(esindajaAmetinimetus.getText());
                algatusmarge.setEesnimi(esindajaEesnimi.getText());
                algatusmarge.setPerekonnanimi(esindajaPerekonnanimi.getText());
                algatusmarge.setAlgataja(algataja.getText());
                algatusmarge.setEsituskiriNr(esituskiriNr.getText());
                // The chosen date is turned back into text with yyyy-MM-dd, matching the pattern
                // used to read it in the prefill step.
                algatusmarge.setKuupaevAllkiri(Util.teeKuupaevStr(kuupaevAllkiri.getDate(), "yyyy-MM-dd"));
                // The captured muudetavAlgatusmarge decides between adding a new note to the
                // active document and changing the element the dialog was opened for.
                if(muudetavAlgatusmarge == null){
                    ElveRioToolkit.lisaAlgatusmarge(editor.getAktiivneDOMDokument(), algatusmarge);
                } else {
                    ElveRioToolkit.muudaAlgatusmarge(muudetavAlgatusmarge, algatusmarge);
                }
                // Called after either branch so the editor view shows the updated document.
                editor.updateEditor();
            }
        });
        nuppPanel.add(new JLabel());
        nuppPanel.add(rakendaNupp);

        allkirjastajaPanel.add(nuppPanel, c);
        WindowUtilities.openDialog(editor.getElveRioEditorFrame(), "Algatusm\u00e4rge", allkirjastajaPanel);
    }


	/**
	 * Builds four tabs for signers, users, publishers and user settings, each backed by a table
	 * model loaded from EeldefineeritudVaartusUtil and saved by its own Salvesta button.
	 */
	private JTabbedPane teeEeldefineeritudVaartusHaldusPanel(int tabIndex){
        JTabbedPane tabbedPane = new JTabbedPane();
        final JTable allkirjastajaHaldusTabel = new JTable();
        // Signers are loaded with true here, while the signer-choice dialogs load them with false.
        final EeldefineeritudVaartusTabelMudel tm = new EeldefineeritudVaartusTabelMudel(EeldefineeritudVaartusUtil.getAllkirjastajaList(true));
        allkirjastajaHaldusTabel.setModel(tm);

        final JTable kasutajaHaldusTabel = new JTable();
        final EeldefineeritudVaartusTabelMudel tmKasutaja = new EeldefineeritudVaartusTabelMudel(EeldefineeritudVaartusUtil.getKasutajaList());
        kasutajaHaldusTabel.setModel(tmKasutaja);

        JScrollPane allkirjastajaHaldusScroll = new JScrollPane(allkirjastajaHaldusTabel);
        // The table row gets all the weight and fills both ways, so the table grows with the
        // dialog while the button row keeps its size.
        GridBagConstraints c1 = new GridBagConstraints();
        c1.insets = new Insets(1, 1, 1, 1);
        c1.gridx = 0;
        c1.gridy = 0;
        c1.weighty = 1.0;
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.BOTH;
        JPanel allkirjastajaPanel = new JPanel(new GridBagLayout());
        allkirjastajaPanel.add(allkirjastajaHaldusScroll,c1);

        JPanel nupuPanel = new JPanel(new GridLayout(0, 2));
        JButton salvestaNupp = new JButton("Salvesta");
        // Saving on the signer tab also saves the user table, so edits made on both tabs are kept
        // whichever Salvesta is pressed.
        salvestaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for(int i = 0; i < allkirjastajaHaldusTabel.getRowCount(); i++){
                    for( int j = 0; j < allkirjastajaHaldusTabel.getColumnCount(); j++){
                        // Stopping every cell's editor pushes any value still being typed into the
                        // model; without it getData() would miss the last edit. Exceptions from
                        // stopCellEditing are ignored so one cell cannot block the save.
                        TableCellEditor bTableCellEditor = allkirjastajaHaldusTabel.getCellEditor(i,j);
                        if(bTableCellEditor != null){
                            try {
                                bTableCellEditor.stopCellEditing();
                            } catch (Exception e1){}
                        }
                    }
                }
                // The signer list is saved first here, then the user list; the user tab saves in
                // the opposite order.
                EeldefineeritudVaartusUtil.setIsikList(tm.getData(), TegevusedVaade.ALLKIRJASTAJA_KEY);
                for(int i = 0; i < kasutajaHaldusTabel.getRowCount(); i++){
                    for( int j = 0; j < kasutajaHaldusTabel.getColumnCount(); j++){
                        TableCellEditor bTableCellEditor = kasutajaHaldusTabel.getCellEditor(i,j);
                        if(bTableCellEditor != null){
                            try {
                                bTableCellEditor.stopCellEditing();
                            } catch (Exception e1){}
                        }
                    }
                }
                EeldefineeritudVaartusUtil.setIsikList(tmKasutaja.getData(), TegevusedVaade.KASUTAJA_KEY);
            }
        });
        nupuPanel.add(new JLabel());
        nupuPanel.add(salvestaNupp);

        // c1 keeps fill BOTH from the table row; only the weights drop to zero and the anchor
        // moves to LINE_END for the button row.
        c1.gridx = 0;
        c1.gridy = 1;
        c1.weighty = 0;
        c1.weightx = 0;
        c1.anchor = GridBagConstraints.LINE_END;
        allkirjastajaPanel.add(nupuPanel, c1);

        tabbedPane.add(allkirjastajaPanel, 0);
        tabbedPane.setTitleAt(0, "Allkirjastajate haldus");

        // The user tab uses its own constraints object c with the same settings as c1.
        JScrollPane kasutajaHaldusScroll = new JScrollPane(kasutajaHaldusTabel);
        JPanel kasutajaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(1, 1, 1, 1);
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 1.0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.BOTH;

        kasutajaPanel.add(kasutajaHaldusScroll, c);

        // The nupuPanel and salvestaNupp variables are reused for each tab; every listener refers
        // only to its tables and models, so the reassignment leaves earlier buttons working.
        nupuPanel = new JPanel(new GridLayout(0, 2));
        salvestaNupp = new JButton("Salvesta");
        salvestaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for(int i = 0; i < kasutajaHaldusTabel.getRowCount(); i++){
                    for( int j = 0; j < kasutajaHaldusTabel.getColumnCount(); j++){
                        TableCellEditor bTableCellEditor = kasutajaHaldusTabel.getCellEditor(i,j);
                        if(bTableCellEditor != null){
                            try {
                                bTableCellEditor.stopCellEditing();
                            } catch (Exception e1){}
                        }
                    }
                }
                // Only this button reports the outcome: a false result from saving the user list
                // becomes an error message in the editor.
                if(!EeldefineeritudVaartusUtil.setIsikList(tmKasutaja.getData(), TegevusedVaade.KASUTAJA_KEY)){
                    editor.setTeade(IElveRioEditorKonstant.TEADE_TYYP_VIGA, "T\u00f6\u00f6vahendi kasutaja m\u00e4\u00e4ramata!");
                }

                // After the user list, the signer table is committed and saved too, mirroring the
                // signer tab's button.
                for(int i = 0; i < allkirjastajaHaldusTabel.getRowCount(); i++){
                    for( int j = 0; j < allkirjastajaHaldusTabel.getColumnCount(); j++){
                        TableCellEditor bTableCellEditor = allkirjastajaHaldusTabel.getCellEditor(i,j);
                        if(bTableCellEditor != null){
                            try {
                                bTableCellEditor.stopCellEditing();
                            } catch (Exception e1){}
                        }
                    }
                }
                EeldefineeritudVaartusUtil.setIsikList(tm.getData(), TegevusedVaade.ALLKIRJASTAJA_KEY);
            }
        });
        nupuPanel.add(new JLabel());
        nupuPanel.add(salvestaNupp);

        c.gridx = 0;
        c.gridy = 1;
        c.weighty = 0;
        c.weightx = 0;
        c.anchor = GridBagConstraints.LINE_END;
        kasutajaPanel.add(nupuPanel, c);

        tabbedPane.add(kasutajaPanel, 1);
        tabbedPane.setTitleAt(1, "Kasutaja haldus");

        // At this point only tabs 0 and 1 exist, so tabIndex must be -1, 0 or 1;
        // JTabbedPane.setSelectedIndex throws IndexOutOfBoundsException for any other value.
        tabbedPane.setSelectedIndex(tabIndex);


        //Valjaandjate haldus-------------------------------------------
        final JTable valjaandjaHaldusTabel = new JTable();
        // The publisher tab uses ValjaandjateTabelMudel and its own save method, and its button
        // saves only this list.
        final ValjaandjateTabelMudel tabelValjaandjad = new ValjaandjateTabelMudel(EeldefineeritudVaartusUtil.getValjaandjateList());
        valjaandjaHaldusTabel.setModel(tabelValjaandjad);

        JScrollPane valjaandjateHaldusScroll = new JScrollPane(valjaandjaHaldusTabel);
        JPanel valjaandjaPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c2 = new GridBagConstraints();
        c2.insets = new Insets(1, 1, 1, 1);
        c2.gridx = 0;
        c2.gridy = 0;
        c2.weighty = 1.0;
        c2.weightx = 1.0;
        c2.fill = GridBagConstraints.BOTH;
        valjaandjaPanel.add(valjaandjateHaldusScroll,c2);

        nupuPanel = new JPanel(new GridLayout(0, 2));
        salvestaNupp = new JButton("Salvesta");
        salvestaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for(int i = 0; i < valjaandjaHaldusTabel.getRowCount(); i++){
                    for( int j = 0; j < valjaandjaHaldusTabel.getColumnCount(); j++){
                        TableCellEditor bTableCellEditor = valjaandjaHaldusTabel.getCellEditor(i,j);
                        if(bTableCellEditor != null){
                            try {
                                bTableCellEditor.stopCellEditing();
                            } catch (Exception e1){}
                        }
                    }
                }
                // Editors are stopped first, as on the other tabs, so getData() holds the
                // committed cell values.
                EeldefineeritudVaartusUtil.setValjaandjateList(tabelValjaandjad.getData(), TegevusedVaade.VALJAANDJAD_KEY);
            }
        });
        nupuPanel.add(new JLabel());
        nupuPanel.add(salvestaNupp);

        c2.gridx = 0;
        c2.gridy = 1;
        c2.weighty = 0;
        c2.weightx = 0;
        c2.anchor = GridBagConstraints.LINE_END;
        valjaandjaPanel.add(nupuPanel, c2);

        tabbedPane.add(valjaandjaPanel, 2);
        tabbedPane.setTitleAt(2, "Valjaandjate haldus");
        //-----------------------------------------------------------------------------

        //Kasutaja seaded -------------------------------------------------------------
        final JTable seadedTabel = new JTable();
        // The settings tab is built like the publisher tab and saves only its own table.
        final KasutajaseadedTabelMudel tabelSeaded = new KasutajaseadedTabelMudel(EeldefineeritudVaartusUtil.getKasutajaseadedList());
        seadedTabel.setModel(tabelSeaded);

        JScrollPane seadedHaldusScroll = new JScrollPane(seadedTabel);
        JPanel seadedPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c3 = new GridBagConstraints();
        c3.insets = new Insets(1, 1, 1, 1);
        c3.gridx = 0;
        c3.gridy = 0;
        c3.weighty = 1.0;
        c3.weightx = 1.0;
        c3.fill = GridBagConstraints.BOTH;
        seadedPanel.add(seadedHaldusScroll,c3);

        nupuPanel = new JPanel(new GridLayout(0, 2));
        salvestaNupp = new JButton("Salvesta");
        salvestaNupp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                for(int i = 0; i < seadedTabel.getRowCount(); i++){
                    for( int j = 0; j < seadedTabel.getColumnCount(); j++){
                        TableCellEditor bTableCellEditor = seadedTabel.getCellEditor(i,j);
                        if(bTableCellEditor != null){
                            try {
                                bTableCellEditor.stopCellEditing();
                            } catch (Exception e1){}
                        }
                    }
                }
                // Settings are saved with KASUTAJASEADED_KODUKATALOOG instead of one of this
                // class's keys.
                EeldefineeritudVaartusUtil.setKasutajaseadedList(tabelSeaded.getData(), EeldefineeritudVaartusUtil.KASUTAJASEADED_KODUKATALOOG);
            }
        });
        nupuPanel.add(new JLabel());
        nupuPanel.add(salvestaNupp);

        c3.gridx = 0;
        c3.gridy = 1;
        c3.weighty = 0;
        c3.weightx = 0;
        c3.anchor = GridBagConstraints.LINE_END;
        seadedPanel.add(nupuPanel, c3);

        // Tabs are added at explicit indexes 2 and 3, right after the existing ones, so titles and
        // indexes stay in step.
        tabbedPane.add(seadedPanel, 3);
        tabbedPane.setTitleAt(3, "Kasutaja seaded");
        //-----------------------------------------------------------------------------

        return tabbedPane;
    }
	
	/**
	 * Inserts the string under a double-clicked cell into the editor at its current position; it
	 * reads the array given at construction, not the table model.
	 */
	private class ErimarkideTabelMouseLister implements MouseListener {
		
		private JTable tabel;
		private Object[][] erimargid;
		
        /**
         * The table and array must belong together, since a clicked row and column index straight
         * into the array.
         */
        ErimarkideTabelMouseLister(JTable tabel, Object[][] erimargid) {
        	this.tabel = tabel;
        	this.erimargid = erimargid;
		}

		public void mouseClicked(MouseEvent e) {
        	// Single clicks only move the selection; two clicks are needed to insert.
        	if (e.getClickCount() == 2){
        		Point origin = e.getPoint();
        		int row = tabel.rowAtPoint(origin);
        		int column = tabel.columnAtPoint(origin);
        		// rowAtPoint and columnAtPoint return -1 when the click lands outside any cell,
        		// such as in the empty area below the last row.
        		if (row != -1 && column != -1){
        			// The array holds the strings the table shows; with the header removed and
        			// columns fixed, view index and array index match.
        			String erimark = (String)erimargid[row][column];
        			// Cells holding an empty string are skipped, so double-clicking an empty cell
        			// inserts nothing.
        			if(!"".equals(erimark)){
        				editor.lisaStringJooksvalePositsioonile(erimark);
        			}
        		}
        	}
        }

        public void mousePressed(MouseEvent e) {
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

	
}
