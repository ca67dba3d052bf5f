/*
 * A Swing table of the document's metadata rows that picks a cell editor and renderer per row from
 * the metadata business rules. Value cells in column 1 are edited through combos, date choosers or
 * text fields. Their listeners write the new value into the row object, and through it into the
 * DOM element, then refresh the metadata view and the editor. Stage and status choices come from a
 * stage-to-status map that setModel fills, so setModel must run before either combo is built. A
 * stage or status change first offers to save the current metadata version, then clears the rule
 * state on the metadata element.
 */
package eu.elverio.editor.vaade.metaandmed.tabel;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import eu.elverio.editor.Arireegel;
import eu.elverio.editor.IElveRioEditorVaade;
import eu.elverio.editor.ElveRioToolkit;
import eu.elverio.editor.mudel.ElementDefaultValueAndEnumeration;
import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.XMLUtil;
import eu.elverio.editor.vaade.metaandmed.MetaandmedVaade;
import eu.elverio.editor.vaade.metaandmed.arireegel.MetaandmedArireegel;
import eu.elverio.editor.vaade.metaandmed.arireegel.MetaandmedArireegelMudel;
import eu.elverio.editor.vaade.metaandmed.mudel.MetaElementNimiVaartus;
import eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus.EeldefineeritudVaartusUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MetaandmedTabel extends JTable {
	private IElveRioEditorVaade editor;
	private MetaandmedVaade metaandmedVaade;

	public MetaandmedTabel(IElveRioEditorVaade editor, MetaandmedVaade metaandmedVaade) {
		this.editor = editor;
		this.metaandmedVaade = metaandmedVaade;
	}

	/**
	 * Fills the stage-to-status map with the built-in lists. If the document's kind and schema
	 * name match a kind in the rule configuration file, the map is then replaced with that kind's
	 * stages and statuses.
	 */
	public void setModel(MetaandmedTabelMudel dataModel) {
		super.setModel(dataModel);
		
		String dokumentLiik = ElveRioToolkit.getMetaandmeVaartus("dokumentLiik", this.editor.getAktiivneDOMDokument());
		String schemafailiNimi = ElveRioToolkit.getMetaandmeVaartus("skeemiNimi", this.editor.getAktiivneDOMDokument());
		
		// The built-in lists go in before the early return, so the stage and status combos still
		// have values when the document lacks a kind or schema name.
		this.etappStaatusMap.put("koostamine", dokumentStaatusKoostamine);
		this.etappStaatusMap.put("eelkooskõlastamine", dokumentStaatusEelkooskolastamine);
		this.etappStaatusMap.put("kooskõlastamine", dokumentStaatusKooskolastamine);
		this.etappStaatusMap.put("menetlus Vabariigi Valitsuses", dokumentStaatusMenetlusVabariigiValitsuses);
		this.etappStaatusMap.put("menetlus Riigikogus", dokumentStaatusMenetlusRiigikogus);
		this.etappStaatusMap.put("väljakuulutamine", dokumentStaatusValjakuulutamine);
		this.etappStaatusMap.put("avaldamine", dokumentStaatusAvaldamine);
				
		if (dokumentLiik == null || schemafailiNimi == null) {
			return;
		} 
			
		// vt kas dokumendi liigi ja skeemi järgi on mudelis üldse seda liiki dokumentetapi tüüpi  
		Map etappStaatusMapTmp = new LinkedHashMap();
		// The configuration is parsed anew on each call; the LinkedHashMap above keeps stages in
		// file order, which later becomes the order of the stage combo.
		Document arireegel = XMLUtil.parseXmlFile("elverioConfig/arireegel/arireegel.xml", false);
		
		int i;

		NodeList dl = arireegel.getElementsByTagName("dokumentLiik");		
		Element otsitavDokumentLiik = null;
						
		for (i = 0; i < dl.getLength(); i++) {
			Element elem = (Element) dl.item(i);	
			String dokumentLiikVaartus = elem.getAttribute("vaartus");
			String schemafailiNimiVaartus = elem.getAttribute("schemaFailNimi");
			
			// A kind matches only when both its vaartus and schemaFailNimi attributes equal the
			// document's values, and the first match wins.
			if (dokumentLiik.equals(dokumentLiikVaartus) && schemafailiNimi.equals(schemafailiNimiVaartus)) {
				otsitavDokumentLiik = elem;
				break;
			}
		}
			
		if (otsitavDokumentLiik != null) {				
			// mudelis on seda liiki menetlusetapi tüüpi
			
			// vt milliste etappidega sellel etapil liikumine lubatud on
			NodeList dokumentEtappList = otsitavDokumentLiik.getElementsByTagName("dokumentEtapp");						
					
			// loe iga etapi dokumendi staatused
			for (i = 0; i < dokumentEtappList.getLength(); i++) {
				Element elem = (Element) dokumentEtappList.item(i);			
				String dokumentEtappVaartus = elem.getAttribute("vaartus");
				
				// getElementsByTagName searches all descendants, so statuses nested deeper under a
				// stage are collected too, in document order.
				NodeList dokumentStaatusList = elem.getElementsByTagName("dokumentStaatus");					
				
				String[] staatusResult = new String[dokumentStaatusList.getLength()];
				
				// kogu selle etapi kõigi staatuste väärtused järjendisse
				for (int j = 0; j < dokumentStaatusList.getLength(); j++) {
					Element dokStaatusElem = (Element) dokumentStaatusList.item(j);	
					String staatus = dokStaatusElem.getTextContent();
					
					staatusResult[j] = staatus;
				}				
				
				etappStaatusMapTmp.put(dokumentEtappVaartus, staatusResult);										
			} 				
		}	
		
		// If no kind matches, or the matching kind has no dokumentEtapp elements, the built-in map
		// stays in place.
		if (!etappStaatusMapTmp.isEmpty()) {
			etappStaatusMap = etappStaatusMapTmp;
		}							
		}

	@Override
	public TableCellEditor getCellEditor(final int row, int column) {
		// Builds a fresh editor component on each call for column 1 rows; other columns, and rows
		// whose rule forbids editing, fall through to JTable's default editor at the end.
		MetaandmedTabelMudel mudel = (MetaandmedTabelMudel)getModel();
		Component component = null;

		String element = mudel.getRowObjekt(row).getElementNimi();
		// Schema default value and enumeration for this element; a null result means no
		// enumeration combo unless the row is valjaandja.
		ElementDefaultValueAndEnumeration edvae = XMLUtil.getElementDefaultValueAndEnumeration(element, this.editor.getDokumendiAluseksOlevXSDFailNimi());
		
		// metaandmete elemendid
		NodeList metaandmed = editor.getAktiivneDOMDokument().getElementsByTagName("metaandmed");
		// Final so that the listeners below can clear rule state on, and remove children from, the
		// first metaandmed element.
		final Element metaandmedElem = (Element) metaandmed.item(0);
		
		// dokumendistaatus
		if(column == 1 && "dokumentStaatus".equals(mudel.getRowObjekt(row).getElementNimi())) {
			// The status list follows the stage currently stored in the metadata; for example,
			// stage "koostamine" with the built-in map offers only "koostamisel".
			String etapp = ElveRioToolkit.getMetaandmeVaartus("dokumentEtapp", editor.getAktiivneDOMDokument()); // dokumendi etapp
			
			component = new JComboBox();
			// With no stage in the metadata, or a stage with no statuses, the status combo stays empty.
			if (this.etappStaatusMap.get(etapp) != null) {
				((JComboBox)component).setModel(new DefaultComboBoxModel((String[])this.etappStaatusMap.get(etapp)));
			}						
			((JComboBox)component).setSelectedItem(mudel.getRowObjekt(row).getVaartus());
			((JComboBox)component).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox jcb = (JComboBox) e.getSource();
					// The listener acts only when the selection differs from the stored value, so
					// choosing the current status again neither prompts nor saves.
					if(!((String)jcb.getSelectedItem()).equals(mudel.getRowObjekt(row).getVaartus())) {
						// The steps run in this order: offer to save the metadata version while it
						// still holds the old value, store the new value, clear rule state, then
						// refresh the list and the editor.
						abiSalvestaDokumentiMetaandmeteVersioon();
						mudel.getRowObjekt(row).setVaartus((String)jcb.getSelectedItem());
						Arireegel.arireegelEemaldaSeisund(metaandmedElem);
						metaandmedVaade.uuendaMetaandmedList();
						editor.updateEditor();
					}
				}
			});
		}
	// dokumentetapi veerg cell editor	
		else if(column == 1 && "dokumentEtapp".equals(mudel.getRowObjekt(row).getElementNimi())) {
			
			// Stage names follow the map's iteration order: file order for a map read from the
			// configuration, hash order for the built-in map.
			String[] dokEtappArray = new String[this.etappStaatusMap.keySet().size()];
								
		     Iterator it = this.etappStaatusMap.entrySet().iterator();
		     int count = 0;
		     
		     while (it.hasNext()) {
		         Map.Entry pairs = (Map.Entry)it.next();
		         
		         dokEtappArray[count] = (String) pairs.getKey();
		         
		         count++;
		     }    				
		     				
			component = new JComboBox(new DefaultComboBoxModel(dokEtappArray));
			((JComboBox)component).setSelectedItem(mudel.getRowObjekt(row).getVaartus());
			((JComboBox)component).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					JComboBox jcb = (JComboBox) e.getSource();
					if(!((String)jcb.getSelectedItem()).equals(mudel.getRowObjekt(row).getVaartus())) {
						// Versioon salvestatakse enne, kui uus etapp ja staatus kirjutatakse.
						abiSalvestaDokumentiMetaandmeteVersioon();
						mudel.getRowObjekt(row).setVaartus((String)jcb.getSelectedItem());
					
						// muuda dokumendi etapi järgi veerus dokumentStaatus antud staatus 
						// valitud etapi esimeseks staatuseks
						for(int i = 0; i < getRowCount(); i++) {							
							if("dokumentStaatus".equals(mudel.getRowObjekt(i).getElementNimi())) {
								// The status row is reset to the first status of the new stage.
								// For example, choosing "kooskõlastamine" with the built-in map
								// sets "esitatud kooskõlastamiseks". The chosen stage needs at
								// least one status for index 0 to exist.
								mudel.getRowObjekt(i).setVaartus(((String[])etappStaatusMap.get(jcb.getSelectedItem()))[0]);  
								break;
							}
						}											
						
					Arireegel.arireegelEemaldaSeisund(metaandmedElem);
					metaandmedVaade.uuendaMetaandmedList();
					editor.updateEditor();
					}
				}
			});
		}
	
	else if(column == 1) {
			// Every other row gets an editor type from the business rule found for the schema,
			// stage, status, text kind and element name; with no rule, or a non-editable one, no
			// component is built.
			MetaElementNimiVaartus mnv = mudel.getRowObjekt(row);
			String schemaFailNimi = ElveRioToolkit.getMetaandmeVaartus("skeemiNimi", editor.getAktiivneDOMDokument());
			String dokumentEtapp = ElveRioToolkit.getMetaandmeVaartus("dokumentEtapp", editor.getAktiivneDOMDokument());
			String dokumentStaatus = ElveRioToolkit.getMetaandmeVaartus("dokumentStaatus", editor.getAktiivneDOMDokument());
			String tekstiliik = ElveRioToolkit.getMetaandmeVaartus("tekstiliik", editor.getAktiivneDOMDokument());

			MetaandmedArireegelMudel mam =
				MetaandmedArireegel.getMetaandmedArireegel(schemaFailNimi, dokumentEtapp, dokumentStaatus, tekstiliik, mnv.getElementNimi());
			if (mam != null && mam.isMuudetav()) {								
				// && binds tighter than ||, so a combo is used when the schema lists values for
				// the element, and always for valjaandja.
				if(edvae != null && edvae.getEnumerationList().size() > 0 || mam.getNimi().equals("valjaandja")) {
					component = new JComboBox();															
					if("valjaandja".equals(mam.getNimi())) {
						String dokumentLiik = ElveRioToolkit.getMetaandmeVaartus("dokumentLiik", editor.getAktiivneDOMDokument());
						// Lisatakse koopiasse: skeemi loendit hoiab XMLUtil vahemälus.
						ElementDefaultValueAndEnumeration koopia = new ElementDefaultValueAndEnumeration();
						if(edvae != null && edvae.getEnumerationList() != null) {
							koopia.getEnumerationList().addAll(edvae.getEnumerationList());
						}
						edvae = koopia;
						// For document kinds other than seadus and muutmisseadus, the predefined
						// issuers are appended after the schema values, and empty entries are
						// skipped.
						if(!"seadus".equals(dokumentLiik) && !"muutmisseadus".equals(dokumentLiik)) {
							List<String> valjaandjad = EeldefineeritudVaartusUtil.getValjaandjateList();
							if(valjaandjad != null) {
								for(String v : valjaandjad) {
									if(v.length() > 0) {
										edvae.getEnumerationList().add(v);
									}
								}
							}	
						}						
					}
					
					Object jada[] = edvae.getEnumerationList().toArray();
					
					((JComboBox)component).setModel(new DefaultComboBoxModel(jada));					
					((JComboBox)component).setSelectedItem(mudel.getRowObjekt(row).getVaartus());					
					((JComboBox)component).addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							JComboBox jcb = (JComboBox) e.getSource();
							if(!((String)jcb.getSelectedItem()).equals(mudel.getRowObjekt(row).getVaartus())) {
								// Switching the text kind to terviktekst removes the first
								// valjakuulutamine element under the metadata before the new value
								// is stored.
								if ("tekstiliik".equals(mudel.getRowObjekt(row).getElementNimi()) && "terviktekst".equals(jcb.getSelectedItem())) {
									Element valjakuulutamine = XMLUtil.leiaEsimeneAlamelementNimeAbil("valjakuulutamine", metaandmedElem);
									if (valjakuulutamine != null) {
										valjakuulutamine.getParentNode().removeChild(valjakuulutamine);
									}
								}
								mudel.getRowObjekt(row).setVaartus((String)jcb.getSelectedItem());
								// init rebuilds the whole metadata view, whereas the stage and
								// status listeners only refresh its list.
								metaandmedVaade.init();
								editor.updateEditor();
							}
						}
					});							
				}
				else if(onKuupaevVali(mam)) {
					// The chooser shows dd.MM.yyyy text while the metadata keeps yyyy-MM-dd, so
					// each read and write converts between the two forms.
					JTextFieldDateEditor dateEditor = new JTextFieldDateEditor();
					dateEditor.setBorder(BorderFactory.createEmptyBorder());
					component = new JDateChooser(dateEditor);
					// metaandmetes oleva kuupäeva vormingu muutmine xxxx-xx-xx vormingust eesti vormingusse
					Date valueDate = Util.teeKuupaev(mudel.getRowObjekt(row).getVaartus(), "yyyy-MM-dd");
					
					((JDateChooser) component).setDate(valueDate);
					
					final JDateChooser dateChooser = (JDateChooser) component; 
					
					dateEditor.addFocusListener(new FocusListener() {
						public void focusGained(FocusEvent e) {}

						public void focusLost(FocusEvent e) {										
							String tekst = ((JTextFieldDateEditor) e.getSource()).getText();
							Date uusDate = null;
							
							// Text typed in dd.MM.yyyy form is stored in yyyy-MM-dd form on focus
							// loss; text that does not parse clears the chooser and stores an
							// empty string.
							if ((uusDate = Util.teeKuupaev(tekst, "dd.MM.yyyy")) != null) {
								// formaadis dd.MM.yyyy
								dateChooser.setDate(uusDate);
								
								String valueDateStr = Util.teeKuupaevStr(dateChooser.getDate(), "yyyy-MM-dd");											
								mudel.getRowObjekt(row).setVaartus(valueDateStr);
							}							
							else {
								dateChooser.setDate(null);
								mudel.getRowObjekt(row).setVaartus("");
							}
						}										
					});
					
					((JDateChooser) component).addPropertyChangeListener(new PropertyChangeListener() {
						public void propertyChange(PropertyChangeEvent evt) {									
							// Only "date" events with a non-null new value that differs from the
							// old one are stored; clearing a date is left to the focus listener
							// above.
							if (!"date".equals(evt.getPropertyName()) || evt.getNewValue() == null) {
								return;
							} 
							
							if (evt.getOldValue() == null || !evt.getOldValue().equals(evt.getNewValue())) {
								String valueDateStr = Util.teeKuupaevStr((Date) evt.getNewValue(), "yyyy-MM-dd");
								mudel.getRowObjekt(row).setVaartus(valueDateStr);											
								metaandmedVaade.init();
								editor.updateEditor();
							}
						}						
					});
				}
				else {
					// tekstiväli
					component = new JTextField();
					((JTextField)component).setText(mudel.getRowObjekt(row).getVaartus());
					((JComponent)component).addFocusListener(new FocusListener() {

						@Override
						public void focusGained(FocusEvent e) {
						}

						@Override
						public void focusLost(FocusEvent e) {
							// The stored value must be non-null here, since equals is called on
							// it, and only a real change is written.
							if(!mudel.getRowObjekt(row).getVaartus().equals(((JTextField)e.getSource()).getText())) {
								
								// kui dokumendi versioonil on uus väärtus, siis uuendatakse automaatselt ka dokumendi versiooni kuupäev 
								if ("dokumentVersioon".equals(mnv.getElementNimi())) {
									Element dokumentVersioon = mnv.getElement();
									Element dokumentVersioonKuupaev = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentVersioonKuupaev", (Element) dokumentVersioon.getParentNode());
									dokumentVersioonKuupaev.setTextContent(Util.teeKuupaevStr(new Date(), "yyyy-MM-dd"));									
								}
								
								mudel.getRowObjekt(row).setVaartus(((JTextField)e.getSource()).getText());								
								metaandmedVaade.init();
								editor.updateEditor();
							}
						}						
					});
				}				
			}
		}
		
		// The empty border is set before wrapping; the date chooser needs its own editor class,
		// while combos and text fields use DefaultCellEditor.
		if(component != null) {
			((JComponent)component).setBorder(BorderFactory.createEmptyBorder());
			if(component instanceof JComboBox) {
				return new DefaultCellEditor((JComboBox)component);
			}
			if(component instanceof JTextField) {
				return new DefaultCellEditor((JTextField)component);
			}
			if(component instanceof JDateChooser) {
				return new JDateChooserCellEditor((JDateChooser)component);
			}
		}
		return super.getCellEditor(row, column);
	}
    
	@Override
	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		// Selecting a cell starts editing at once and moves focus into the editor, so a single
		// click opens a combo's list.
		super.changeSelection(row, column, toggle, extend);
		if(editCellAt(row, column)){
	        Component editor = getEditorComponent();
	        editor.requestFocusInWindow();
	        if(!(editor instanceof JTextField)) {
		        if(editor instanceof JComboBox) {
		        	((JComboBox)editor).showPopup();
		        }
	        	else if (editor instanceof JDateChooser) {
	        		((JDateChooser)editor).setVisible(true);
	        	}
	        }
		}
	}
	
	/**
	 * Asks whether to save the last valid metadata version. With custom options, showOptionDialog
	 * returns the chosen button's index, so "Jah" at index 0 equals YES_OPTION. "Ei" (index 1) or
	 * closing the dialog (CLOSED_OPTION) skips the save.
	 */
	private void abiSalvestaDokumentiMetaandmeteVersioon() {
		Object[] options = {
			    "Jah",
			    "Ei"
			};
			int valik = JOptionPane.showOptionDialog(
				this.editor.getElveRioEditorFrame(),
					"Kas soovite salvestada metaandmete viimase kehtiva versiooni?",
					"Info",
					JOptionPane.DEFAULT_OPTION,
					JOptionPane.INFORMATION_MESSAGE, 
					null,
					options,
					options[0]
			);
			if(valik == JOptionPane.YES_OPTION) {
				ElveRioToolkit.salvestaMetaandmeteVersioon(this.editor.getAktiivneDOMDokument());
	}
	}
	
  @Override
  public boolean isCellEditable(int row, int column) {
	  MetaandmedTabelMudel mudel = (MetaandmedTabelMudel)getModel();
	  
	  // Value cells follow the business rule for the current stage, status and text kind when one
	  // exists; otherwise, and in other columns, the model decides.
	  if(column == 1) {
		  MetaElementNimiVaartus mnv = mudel.getRowObjekt(row);
	      String schemaFailNimi = ElveRioToolkit.getMetaandmeVaartus("skeemiNimi", this.editor.getAktiivneDOMDokument());
	      String dokumentEtapp = ElveRioToolkit.getMetaandmeVaartus("dokumentEtapp", this.editor.getAktiivneDOMDokument());
	      String dokumentStaatus = ElveRioToolkit.getMetaandmeVaartus("dokumentStaatus", this.editor.getAktiivneDOMDokument());
	      String tekstiliik = ElveRioToolkit.getMetaandmeVaartus("tekstiliik", this.editor.getAktiivneDOMDokument());
	      MetaandmedArireegelMudel mam = MetaandmedArireegel.getMetaandmedArireegel(schemaFailNimi, dokumentEtapp, dokumentStaatus, tekstiliik, mnv.getElementNimi());
	      
	      if(mam != null) {
	    	  return mam.isMuudetav();
	      }
	  }
      
	// The view column is converted to the model index so that reordered columns still ask the
	// model about the right column.
	return super.getModel().isCellEditable(row, convertColumnIndexToModel(column));
  }

  /**
   * A single renderer instance is shared by all date cells.
   */
  private DateCellRenderer dateCellRenderer = new DateCellRenderer();

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Only value cells whose rule names a date field get the date renderer.
		if(column == 1) {            
			MetaandmedTabelMudel mudel = (MetaandmedTabelMudel)getModel();
			MetaElementNimiVaartus mnv = mudel.getRowObjekt(row);

			String schemaFailNimi = ElveRioToolkit.getMetaandmeVaartus("skeemiNimi", this.editor.getAktiivneDOMDokument());
			String dokumentEtapp = ElveRioToolkit.getMetaandmeVaartus("dokumentEtapp", this.editor.getAktiivneDOMDokument());
			String dokumentStaatus = ElveRioToolkit.getMetaandmeVaartus("dokumentStaatus", this.editor.getAktiivneDOMDokument());
			String tekstiliik = ElveRioToolkit.getMetaandmeVaartus("tekstiliik", this.editor.getAktiivneDOMDokument());
			MetaandmedArireegelMudel mam = MetaandmedArireegel.getMetaandmedArireegel(schemaFailNimi, dokumentEtapp, dokumentStaatus, tekstiliik, mnv.getElementNimi());
			if(onKuupaevVali(mam)) {
				return dateCellRenderer;
			}
			else {
				return super.getCellRenderer(row, column);
			}
		}
		else {
			return super.getCellRenderer(row, column);
		}
	}

	/**
	 * A field counts as a date only by its rule name, one of the six below. A new date field needs
	 * its name added here so that both the editor and the renderer treat it as a date.
	 */
	private static boolean onKuupaevVali(MetaandmedArireegelMudel mudel) {
		if("kuupaev".equals(mudel.getNimi()) ||
			"kehtivuseAlgus".equals(mudel.getNimi()) ||
			"kehtivuseLopp".equals(mudel.getNimi()) ||
			"avaldamineKuupaev".equals(mudel.getNimi()) ||
			"dokumentVersioonKuupaev".equals(mudel.getNimi()) ||
			"metaandmedVersioonKuupaev".equals(mudel.getNimi())) {
			return true;
		}
		return false;
	}
	
	// dokumendi staatuste järjend
	private final String[] dokumentStaatusKoostamine = new String[] {"koostamisel"};
	
	private final String[] dokumentStaatusEelkooskolastamine = new String[] {"kooskõlastamata (märkuste ja ettepanekutega)"};
	
	/**
	 * In each built-in array the order is the combo order, and the first entry is the status
	 * chosen when the user switches to that stage.
	 */
	private final String[] dokumentStaatusKooskolastamine = new String[] {"esitatud kooskõlastamiseks", "kooskõlastatud (märkusteta)", "kooskõlastatud (märkuste ja ettepanekutega)", "kooskõlastamata (märkusteta)", "kooskõlastamata (märkuste ja ettepanekutega)"};
	
	private final String[] dokumentStaatusMenetlusVabariigiValitsuses = new String[] {"esitatud Vabariigi Valitsusele", "menetlus lõpetatud Riigikantselei poolt", "vormistatud Vabariigi Valitsuse istungile", "heaks kiidetud (muudatusteta)", "heaks kiidetud (sisuliste muudatustega)", "tagasi lükatud"}; 
		
	private final String[] dokumentStaatusMenetlusRiigikogus = new String[] {
			"esitatud Riigikogule / algatatud Riigikogus",
			"menetlusse võetud / tagastatud / uuesti arutamine ",
			"saadetud arvamuse andmiseks Vabariigi Valitsusele",
			"saadetud I lugemisele",
			"I lugemine lõpetatud",
			"menetlus juhtivkomisjonis",
			"saadetud II lugemisele",
			"II lugemine katkestatud",
			"saadetud II lugemise jätkamisele",
			"II lugemine lõpetatud",
			"saadetud III lugemisele",
			"III lugemine katkestatud",
			"saadetud III lugemise jätkamisele",
			"tagasilükatud",
			"tagasivõetud",
			"saadetud Vabariigi Presidendile",
			"menetlus juhtivkomisjonis",
			"vastuvõetud"};
	
	private final String[] dokumentStaatusValjakuulutamine = new String[] {"esitatud Vabariigi Presidendile", "väljakuulutatud", "väljakuulutamata", "saadetud Riigikohtule"};
	
	private final String[] dokumentStaatusAvaldamine = new String[] {"esitatud avaldamiseks", "mitteavaldatud (koos põhjendusega)", "peatatud", "avaldamine - avaldatud", "muudetud"};
	
	// dokumendi menetlusetapid ja selle sisemised staatused
	private Map etappStaatusMap = new HashMap();
	
}
