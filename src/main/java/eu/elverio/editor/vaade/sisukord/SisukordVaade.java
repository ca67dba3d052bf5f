/*
 * Builds a navigable table of contents of a legal-act DOM in a Swing JTree and tracks which
 * document element is selected there. The constructor installs the tree with an empty placeholder
 * model into the given panel. init finds the first oigusakt element and rebuilds the model through
 * buildTree and addChildNodes, which also fill the map from each shown element to its node. A
 * selection, whether made by the user or through selekteeriKasutajaObjektPuus, runs
 * PuuSelectionListener, which records the selected element and can move the editor cursor to it.
 * selekteeriKasutajaObjektPuus finds nodes only after init has built the map for the same
 * document.
 */
package eu.elverio.editor.vaade.sisukord;

import eu.elverio.editor.IElveRioEditorVaade;
import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.XMLUtil;
import eu.elverio.editor.vaade.sisukord.mudel.SisukordElement;

import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SisukordVaade {

    private IElveRioEditorVaade editor;
    private JPanel sisukordPanel;
    private JTree tree;
    /**
     * Label of the synthetic root node; the root is hidden in the constructor, so top-level
     * sections form the first visible level.
     */
    private static final String ROOT_NODE_VAARTUS = "Õigusakt";
    /**
     * When true, every selection of a section node also moves the editor cursor to that element.
     */
    private boolean seadaKursorTekstis;
    /**
     * Element behind the selected node, or null when nothing or a non-section node is selected;
     * only the selection listener writes it.
     */
    private Element puustValitudElement;
    // dokumendi element -> tema sõlm puus
    private Map tmpNodeHoidla = new HashMap();

    public SisukordVaade(final IElveRioEditorVaade editor, final JPanel sisukordPanel, final boolean seadaKursorTekstis) {
        super();
        this.seadaKursorTekstis = seadaKursorTekstis;
        this.editor = editor;
        this.sisukordPanel = sisukordPanel;

        // Placeholder model used until init builds one; because the root is hidden below and has
        // no children, the tree appears empty.
        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode("Ei ole avatud ühtki dokumenti!")));
        // Single selection makes getLastSelectedPathComponent in the listener the one selected
        // node.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.addTreeSelectionListener(new PuuSelectionListener());

        // The cast relies on the default renderer; with all icons null, nodes show only their
        // label text.
        final DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) tree.getCellRenderer();
        renderer.setLeafIcon(null);
        renderer.setClosedIcon(null);
        renderer.setOpenIcon(null);
        tree.setRootVisible(false);

        final JScrollPane puuScrollPanel = new JScrollPane(tree);
        // Zero rows and one column let the scroll pane fill the whole panel.
        this.sisukordPanel.setLayout(new GridLayout(0, 1));
        this.sisukordPanel.add(puuScrollPanel);
    }

    /**
     * Uses only the first element named oigusakt anywhere in the document. If there is none, the
     * old model and the element map stay, so the previous contents remain on screen.
     */
    public void init(final Document dokument) {
        final NodeList nl = dokument.getElementsByTagName("oigusakt");
        Element dokSisuElement = null;
        for (int i = 0; i < nl.getLength(); i++) {
            if(nl.item(i) instanceof Element) {
                dokSisuElement = (Element) nl.item(i);
                break;
            }
        }
        if(dokSisuElement != null) {
            final DefaultMutableTreeNode rootNode = buildTree(dokSisuElement);
            tree.setModel(new DefaultTreeModel(rootNode));
            Util.expandAll(tree);

        }
    }

    /**
     * The root element itself gets no node; only its descendants are added under the hidden root.
     */
    private DefaultMutableTreeNode buildTree(final Element rootElement) {

        final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(ROOT_NODE_VAARTUS);
        // The map is reset on each build, so nodes always belong to the current model.
        this.tmpNodeHoidla = new HashMap();
        addChildNodes(rootNode, rootElement);
        return rootNode;
    }

    /**
     * Walks the DOM children of parentElement in document order. Recognised sections (loige,
     * alampunkt, punkt, paragrahv, osa, peatykk, lisa) become nodes labelled from their number and
     * title sub-elements, are registered in tmpNodeHoidla and are recursed into with the new node
     * as parent. Any other element gets no node, but its descendants are still searched and
     * attached to the current parent, so wrapper elements are transparent. A recognised element
     * missing a required sub-element is skipped together with its whole subtree.
     */
    private void addChildNodes(final DefaultMutableTreeNode parentNode, final Element parentElement) {
        final NodeList allChildren = parentElement.getChildNodes();
        if (allChildren.getLength() != 0) {
            DefaultMutableTreeNode childNode;
            SisukordElement de;
            for (int x = 0; x < allChildren.getLength(); x++) {
                // Text, comment and other non-element nodes are ignored.
                if(allChildren.item(x) instanceof Element) {
                    final Element childElement = (Element)allChildren.item(x);
                    // For example a loige whose loigeNr holds 2 becomes the node "Lõige 2".
                    if("loige".equals(childElement.getNodeName())) {
                        final Element loigeNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("loigeNr", childElement);
                        if (loigeNr != null) {
                            de = new SisukordElement(childElement, "Lõige "+loigeNr.getTextContent());
                            childNode = new DefaultMutableTreeNode(de);
                            parentNode.add(childNode);
                            tmpNodeHoidla.put(childElement, childNode);
                            addChildNodes(childNode, childElement);
                        }
                    } else if("alampunkt".equals(childElement.getNodeName())) {
                        final Element nrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("alampunktNr", childElement);
                        if(nrElement != null) {
                            String elementNimetus = "Alampunkt ";
                            // The label depends on the DOM parent, not the tree parent: an
                            // alampunkt directly inside a loige is shown as Punkt, while one
                            // inside a punkt or inside any wrapper element is shown as Alampunkt.
                            if("loige".equals(childElement.getParentNode().getNodeName())) {
                                elementNimetus = "Punkt ";
                            }
                            de = new SisukordElement(childElement, elementNimetus + nrElement.getTextContent());
                            childNode = new DefaultMutableTreeNode(de);
                            parentNode.add(childNode);
                            tmpNodeHoidla.put(childElement, childNode);
                            addChildNodes(childNode, childElement);
                        }
                    } else if("punkt".equals(childElement.getNodeName())) {
                        final Element nrElement = XMLUtil.leiaEsimeneAlamelementNimeAbil("punktNr", childElement);
                        if(nrElement != null) {
                            de = new SisukordElement(childElement, "Punkt "+ nrElement.getTextContent());
                            childNode = new DefaultMutableTreeNode(de);
                            parentNode.add(childNode);
                            tmpNodeHoidla.put(childElement, childNode);
                            addChildNodes(childNode, childElement);
                        }
                    } else if("paragrahv".equals(childElement.getNodeName())) {
                        final Element paragrahvNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("paragrahvNr", childElement);
                        final Element paragrahvPealkiri = XMLUtil.leiaEsimeneAlamelementNimeAbil("paragrahvPealkiri", childElement);
                        // Only the number is required here: with number 3 and title T the label is
                        // "3 T", and without a title it is "3 Paragrahv".
                        if (paragrahvNr != null) {
                            String kuvatavVaartus = "";
                            if (paragrahvPealkiri != null) {
                                kuvatavVaartus = paragrahvNr.getTextContent() + " " + paragrahvPealkiri.getTextContent();
                            } else {
                                kuvatavVaartus = paragrahvNr.getTextContent() + " " + "Paragrahv";
                            }
                            de = new SisukordElement(childElement, kuvatavVaartus);
                            childNode = new DefaultMutableTreeNode(de);
                            parentNode.add(childNode);
                            tmpNodeHoidla.put(childElement, childNode);
                            addChildNodes(childNode, childElement);
                        }
                    } else if("osa".equals(childElement.getNodeName())) {
                        final Element osaNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("osaNr", childElement);
                        final Element osaPealkiri = XMLUtil.leiaEsimeneAlamelementNimeAbil("osaPealkiri", childElement);
                        // Unlike paragrahv, an osa needs both number and title; if either is
                        // missing, the part and everything inside it are left out of the tree.
                        if (osaNr != null && osaPealkiri != null) {                            
                            de = new SisukordElement(childElement, osaNr.getTextContent()+" "+ osaPealkiri.getTextContent());
                            childNode = new DefaultMutableTreeNode(de);
                            parentNode.add(childNode);
                            tmpNodeHoidla.put(childElement, childNode);
                            addChildNodes(childNode, childElement);
                        }
                    } else if("peatykk".equals(childElement.getNodeName())) {
                        final Element peatykkNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("peatykkNr", childElement);
                        final Element peatykkPealkiri = XMLUtil.leiaEsimeneAlamelementNimeAbil("peatykkPealkiri", childElement);
                        if (peatykkNr != null && peatykkPealkiri != null) {
                            de = new SisukordElement(childElement, peatykkNr.getTextContent() + " " + peatykkPealkiri.getTextContent());
                            childNode = new DefaultMutableTreeNode(de);
                            parentNode.add(childNode);
                            tmpNodeHoidla.put(childElement, childNode);
                            addChildNodes(childNode, childElement);
                        }
                    } else if("lisa".equals(childElement.getNodeName())) {
                        final Element lisaNr = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaNr", childElement);
                        // The annex title is read from lisaNimi; as with osa and peatykk, both
                        // sub-elements are required.
                        final Element lisaPealkiri = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaNimi", childElement);
                        if (lisaNr != null && lisaPealkiri != null) {
                            de = new SisukordElement(childElement, lisaNr.getTextContent() + " " + lisaPealkiri.getTextContent());
                            childNode = new DefaultMutableTreeNode(de);
                            parentNode.add(childNode);
                            tmpNodeHoidla.put(childElement, childNode);
                            addChildNodes(childNode, childElement);
                        }
                    } else{
                        // Same parent node, so section descendants of this element appear at the
                        // current level.
                        addChildNodes(parentNode, childElement);
                    }
                }
            }
        }
    }

    /**
     * Elements without a node, such as wrappers, unrecognised tags or sections skipped for missing
     * numbers, leave the selection unchanged. If the selection does change, Swing fires
     * PuuSelectionListener, so with seadaKursorTekstis true this also calls editor.setCursor.
     */
    public void selekteeriKasutajaObjektPuus(final Element otsitavElement) {
        // valitakse ainult puus kajastatud elemendid
        if(this.tmpNodeHoidla.get(otsitavElement) != null) {
            // Valitakse sõlme tee, mitte rea number, nii et kokku pandud sõlmed ei muuda valikut.
            final DefaultMutableTreeNode solm = (DefaultMutableTreeNode) this.tmpNodeHoidla.get(otsitavElement);
            // JTree expands selected paths by default, so collapsed ancestors open to make the
            // node visible.
            this.tree.setSelectionPath(new TreePath(solm.getPath()));
        }
    }

    private class PuuSelectionListener implements TreeSelectionListener {

        /**
         * (non-Javadoc)
         *
         * @see TreeSelectionListener#valueChanged(javax.swing.event.TreeSelectionEvent)
         */
        @Override
        public void valueChanged(final TreeSelectionEvent e) {
            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) SisukordVaade.this.tree.getLastSelectedPathComponent();
            if (node == null) {
                // Tühi valik (ka puu uuesti ehitamisel) tühjendab valitud elemendi.
                setPuustValitudElement(null);
                return;
            }
            final Object nodeInfo = node.getUserObject();
            // Only section nodes carry a SisukordElement; the String-valued root or placeholder
            // clears the selected element.
            if(nodeInfo instanceof SisukordElement) {
                final Element valitudElement = ((SisukordElement)nodeInfo).getElement(); // keskne valitud element
                if(SisukordVaade.this.seadaKursorTekstis) {
                    // The editor is addressed by the element's id attribute and tag name rather
                    // than by the DOM node itself.
                    SisukordVaade.this.editor.setCursor(valitudElement.getAttribute("id"), valitudElement.getNodeName());
                }
                setPuustValitudElement(valitudElement);
            } else setPuustValitudElement(null);
            
        }
    }

    /**
     * Reflects the most recent valueChanged call; null after a rebuild until something is selected
     * again.
     */
    public Element getPuustValitudElement() {
        return this.puustValitudElement;
    }

    private void setPuustValitudElement(Element element) {
        this.puustValitudElement = element;
    }
}
