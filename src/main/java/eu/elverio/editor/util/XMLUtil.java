/*
 * Turns XML between DOM trees, strings and files, reads XSD schema files into lookup maps,
 * validates a document against an XSD, and edits DOM trees in place. Schema reads go through
 * parseXmlFile and then scan elements by their literal "xs:" tag names. Results are cached per XSD
 * file name in two static maps, which are created on first use and never cleared in this class.
 * getElementDefaultValue only reads the cache, so getElementDefaultValueAndEnumeration must
 * already have loaded that file. The tree helpers assign UUID ids, find, split, merge, rename or
 * remove elements, and recurse depth-first in document order.
 */
package eu.elverio.editor.util;

import eu.elverio.editor.mudel.ElementDefaultValueAndEnumeration;
import eu.elverio.editor.util.mudel.ValideerimineViga;
import eu.elverio.editor.vaade.metaandmed.mudel.MetaElementNimiVaartus;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XMLUtil {
	
	/**
	 * Used as the encoding hint on parser input sources and as the output encoding that
	 * transformers declare.
	 */
	public static final String ENCODING = "UTF-8";
	/**
	 * Folder prefix that the caching lookups put before a bare XSD file name; java.io.File
	 * resolves this relative path against the working directory.
	 */
	public static final String XSD_FILE_ASUKOHT = "elverioConfig/xsd/";
	public static final String XSD_FILE_JUURAKT = "juurakt_1_10.02.2010.xsd";
	/**
	 * Maps a bare XSD file name to that file's element-name-to-documentation map, as built by
	 * loeXSDElementDokumentatsioon; filled lazily by leiaElemendiDokumentatsioon.
	 */
	private static Map<String, Map> schemaElementDokumentatsioonMap;
	/**
	 * Maps a bare XSD file name to that file's element-name-to-ElementDefaultValueAndEnumeration
	 * map; filled lazily by getElementDefaultValueAndEnumeration.
	 */
	private static Map<String, Map> elementSchemaDefaultValueAndEnumerationMap;
	public static final String ELEMENT_MUUTUS = "muutus"; 
	
	/**
	 * Loeb XLM faili sisu stringiks.
	 * @param fileName
	 * @return
	 */
	public static String readXMLFileContentToString(String fileName) {
		// Parses without validation; a parse failure is only printed and leaves a null document
		// for the serializer.
		Document document = XMLUtil.parseXmlFile(fileName, false);
		return documentToString(document);
	}
	
	/**
	 * Parsime stringi sisu dokumendiks.
	 * @param xmlString
	 * @return
	 */
	public static Document stringToDocument(String xmlString) {
        // The builder uses default factory settings, so it is neither namespace aware nor
        // validating. Because the InputSource wraps a character stream, SAX parsers ignore the
        // encoding set on it. Every failure is printed and ends in a null return, so callers must
        // check for null.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource input = new InputSource(new StringReader(xmlString));
            input.setEncoding(ENCODING);
            return builder.parse(input);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * Parsime stringi sisu dokumendiks.
	 * @param xmlString
	 * @return
	 */
	public static Document stringToDocument(String xmlString, boolean validate) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // setValidating turns on DTD validation. Validity errors reach the builder's default
            // error handler, and only fatal well-formedness errors end up in the SAXException
            // branch below.
            factory.setValidating(validate);
            DocumentBuilder builder = factory.newDocumentBuilder();
            InputSource input = new InputSource(new StringReader(xmlString));
            input.setEncoding(ENCODING);
            return builder.parse(input);
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
		return null;
	}
	
	/**
	 * Loeb failisüsteemist XML faili ja parsime selle XML dokumendiks.
	 * 
	 * @param filename
	 * @return
	 */
	public static Document parseXmlFile(String filename, boolean validating){
		// The file name is resolved like any java.io.File path. The schema readers in this class
		// use the returned document without a null check, so the XSD file they name must exist and
		// be well formed.
		try {
			//get the factory
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validating);

			//Using factory get an instance of document builder
			DocumentBuilder db = factory.newDocumentBuilder();

			//parse using builder to get DOM representation of the XML file
			Document doc = db.parse(new File(filename));
			return doc;
		}catch(SAXException se) {
			se.printStackTrace();
		}catch(ParserConfigurationException pce) {
			// Parser with specified options can't be built
			pce.printStackTrace();
		}catch(IOException ioe){
			// I/O error
			ioe.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Parsime dokumendist Stringi.
	 * 
	 * @param document
	 * @return
	 */
	public static String documentToString(Document document) {
		// newTransformer() with no stylesheet is the identity transform, so the tree is copied out
		// unchanged. Because the target is a StringWriter, ENCODING only sets the value written in
		// the XML declaration. Returns null if the transform fails.
		try {
			TransformerFactory tFactory = TransformerFactory.newInstance();
			Transformer transformer = tFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, ENCODING);
			DOMSource source = new DOMSource(document);
			StringWriter sw = new StringWriter();
			StreamResult result = new StreamResult(sw);
			transformer.transform(source, result);
			return sw.toString();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Küsime XSD faili cache-s olevast mapist elemendi vaikeväärtuse ja enumeratsiooni. Kui XSD faili
	 * andmeid cache-s pole, loetakse XSD fail failisüsteemist ja pannakse 
	 * mapile elementSchemaDefaultValueAndEnumerationMap võtmega xsdFile
	 *  
	 * @param elementNimi
	 * @return
	 */
	public static ElementDefaultValueAndEnumeration getElementDefaultValueAndEnumeration(String elementNimi, String xsdFile) {
		if(elementSchemaDefaultValueAndEnumerationMap == null) {
			elementSchemaDefaultValueAndEnumerationMap = new HashMap<String, Map>();
		}
		Map elementDefaultValueAndEnumerationMap = new HashMap();
		// The cache key is the bare file name, but the file is read from the folder prefix plus
		// that name. For "juurakt_1_10.02.2010.xsd" it reads
		// "elverioConfig/xsd/juurakt_1_10.02.2010.xsd". The map is cached even when it is empty,
		// so each file is parsed at most once per run.
		if(elementSchemaDefaultValueAndEnumerationMap.get(xsdFile) == null) {
			elementDefaultValueAndEnumerationMap = XMLUtil.loeXSDMetaElementEnumeration(XSD_FILE_ASUKOHT.concat(xsdFile));
			elementSchemaDefaultValueAndEnumerationMap.put(xsdFile, elementDefaultValueAndEnumerationMap);
		} else {
			elementDefaultValueAndEnumerationMap = elementSchemaDefaultValueAndEnumerationMap.get(xsdFile);
		}
		// Returns null for an element that has neither a default value nor enumeration values,
		// because loeXSDMetaElementEnumeration only stores such elements.
		ElementDefaultValueAndEnumeration tulem = (ElementDefaultValueAndEnumeration)elementDefaultValueAndEnumerationMap.get(elementNimi);
		return tulem;
	}
	
	
	/**
	 * Küsime juba loetud XSD faili cache-s olevast mapist elemendi vaikeväärtuse ja enumeratsiooni.
	 *  
	 * @param elementNimi
	 * @return
	 */
	public static ElementDefaultValueAndEnumeration getElementDefaultValue(String elementNimi, String xsdFile) {
		// Requires that getElementDefaultValueAndEnumeration has already loaded xsdFile. Otherwise
		// the outer map or the per-file entry is null and this line throws a NullPointerException.
		return (ElementDefaultValueAndEnumeration)elementSchemaDefaultValueAndEnumerationMap.get(xsdFile).get(elementNimi);
	}
	
	
	/**
	 * Loeb XSD failist element nimi-dokumentatsioon paari.
	 * 	Kirjeldus lisatakse ka võtmega eelnevaElemendiNimi_elementNimi.
	 * 
	 * @param xsdFile
	 * @return
	 */
	public static Map loeXSDElementDokumentatsioon(String xsdFile){
		Document doc = parseXmlFile(xsdFile, false);
		NodeList nl = doc.getElementsByTagName("xs:element");
		Map elementDokumentatsioon = new HashMap();
		for(int k = 0; k < nl.getLength(); k++) {
			Element element = (Element)nl.item(k);
			// DOM getAttribute returns "" for a missing attribute, so a previous declaration that
			// uses ref instead of name produces no combined key.
			String eelnevElementNimi = "";
			if(k > 0) {
				Element eelmineElement = (Element)nl.item(k - 1);
				eelnevElementNimi = eelmineElement.getAttribute("name");
			}
				
			String nimi = element.getAttribute("name");
			if(nimi != null && nimi.length() > 0) {
				// getElementsByTagName searches all descendants, so a declaration without its own
				// annotation takes the first documentation of a nested declaration. Only the first
				// documentation is used, because of the break below.
				NodeList kirjeldusNl = element.getElementsByTagName("xs:documentation");
				if(kirjeldusNl != null) {
					for(int l = 0; l < kirjeldusNl.getLength(); l++) {
						Node documentationNode = kirjeldusNl.item(l);
						String kirjeldus = documentationNode.getTextContent();
						// Later declarations with the same name overwrite earlier ones. Example:
						// if <xs:element name="akt"> comes just before <xs:element name="kuupaev">
						// with a description, that text is stored under both "kuupaev" and
						// "akt_kuupaev".
						elementDokumentatsioon.put(nimi, kirjeldus);
						if(eelnevElementNimi.length() > 0) {
							elementDokumentatsioon.put(eelnevElementNimi.concat("_").concat(nimi), kirjeldus);
						}
						break;
					}
				}
			}
		}
		return elementDokumentatsioon;
	}
	
	/**
	 * Loeb XSD failist element nimi-default value ja enumeration
	 * 
	 * @param xsdFile
	 * @return
	 */
	public static Map loeXSDMetaElementEnumeration(String xsdFile){
		// Keeps only named declarations that have a default attribute, at least one xs:enumeration
		// value, or both; all others are dropped.
		Document doc = parseXmlFile(xsdFile, false);
		NodeList nl = doc.getElementsByTagName("xs:element");
		Map result = new HashMap();
		for(int k = 0; k < nl.getLength(); k++) {
			Element element = (Element)nl.item(k);
			String nimi = element.getAttribute("name");
			if(!Util.isEmpty(nimi)) {
				ElementDefaultValueAndEnumeration edve = new ElementDefaultValueAndEnumeration();
				edve.setElementNimi(nimi);
				boolean lisatudVaikevaartusVoiEnumerationList = false;
				// hasAttribute is used instead of checking the value, so default="" still counts
				// as a default and keeps the entry.
				if(element.hasAttribute("default")) {
					String vaikimisiVaartus = element.getAttribute("default");
					edve.setVaikimisiVaartus(vaikimisiVaartus);
					lisatudVaikevaartusVoiEnumerationList = true;
				}
				
				// The search covers all descendants, so enumeration values of nested declarations
				// also end up in an outer element's list.
				NodeList enumerationNl = element.getElementsByTagName("xs:enumeration");
				if(enumerationNl != null) {
					List<String> tulem = new ArrayList<String>();
					for(int l = 0; l < enumerationNl.getLength(); l++) {
						Element node = (Element)enumerationNl.item(l);
						String vaartus = node.getAttribute("value");
						tulem.add(vaartus);
					}
					if(tulem.size() > 0) {
						edve.setEnumerationList(tulem);	
						lisatudVaikevaartusVoiEnumerationList = true;
					} 
				}
				if(lisatudVaikevaartusVoiEnumerationList) {
					result.put(nimi, edve);
				} else {
					edve = null;
				}
			}
			
		}
		return result;
	}
	
	/**
	 * Poolitab elemendi teksti antud positsioonilt.
	 * 
	 * Loob uue sama nimega elemendi, mille atribuudile id antakse uus UUID väärtus ja mis saab esimese alamsõlme teksti
	 * tagumise osa koos sellele järgnevate alamsõlmedega
	 *  
	 * @param currentElement
	 * @param positsioon, mille järgi poolitada
	 * @return uus element
	 */
	public static Element poolitaNode(Element currentElement, int positsioon) {
		// The first child must exist and usually is a text node, and positsioon must lie between 0
		// and its text length, or substring throws. Example: with first text "Tere maailm" and
		// positsioon 5, the current element keeps "Tere " and the new element starts with
		// "maailm". The new element gets a fresh UUID id and no other attributes.
		Document doc = currentElement.getOwnerDocument();
		Node text1 = currentElement.getFirstChild();

		String tagumineTekst = text1.getTextContent().substring(positsioon);
		text1.setTextContent(text1.getTextContent().substring(0, positsioon));
		
		System.out.println("text1:" + currentElement.getTextContent());
		System.out.println("text2:" + tagumineTekst);
		
		Element newElement = doc.createElement(currentElement.getNodeName());	
		newElement.setAttribute("id", Util.generateUUID());
		// cloneNode(false) keeps the node type of the first child, and only its text is replaced.
		Node text2 = text1.cloneNode(false);
		text2.setTextContent(tagumineTekst);
		newElement.appendChild(text2);
		// appendChild moves the sibling out of currentElement, so text1's next sibling moves
		// forward each time. The loop ends when text1 is the last child, and by then every later
		// child belongs to the new element.
		while (text1.getNextSibling() != null) {
			newElement.appendChild(text1.getNextSibling());
		}
		//lisame järgmise vahele
		Node jargmine = currentElement.getNextSibling();
		boolean leitudJargnevElement = false;
		// Skips non-element siblings, such as whitespace text, to insert the new element just
		// before the next element sibling. The scan is capped at 100 steps; if no element is
		// reached, the new element is appended at the end of the parent, after any trailing text.
		for(int i = 0; i < 100; i++) {
			if(jargmine != null) {
				if(jargmine instanceof Element) {
					currentElement.getParentNode().insertBefore(newElement, jargmine);
					leitudJargnevElement = true;
					break;
				} else if(jargmine.getNextSibling() != null) {
					jargmine = jargmine.getNextSibling();
				} else {
					break;
				}
			} else {
				break;
			}
		}
		if(!leitudJargnevElement) {
			currentElement.getParentNode().appendChild(newElement);
		}
		return newElement;
	}
	
	/**
	 * Never returns null. A missing or empty description gives a placeholder that contains the
	 * queried key; for example, "pealkiri" without documentation gives "Kirjeldust ei leitud!
	 * (pealkiri)". The XSD is loaded and cached on the first request for that file name.
	 */
	public static String leiaElemendiDokumentatsioon(String element, String xsdFile) {
		if(schemaElementDokumentatsioonMap == null) {
			schemaElementDokumentatsioonMap = new HashMap<String, Map>();
		}
		if(schemaElementDokumentatsioonMap.get(xsdFile) == null) {
			Map elementDokumentatsioonMap = XMLUtil.loeXSDElementDokumentatsioon(XSD_FILE_ASUKOHT.concat(xsdFile));
			schemaElementDokumentatsioonMap.put(xsdFile, elementDokumentatsioonMap);
		}
		Map elementDokumentatsioonMap = schemaElementDokumentatsioonMap.get(xsdFile);
		String tulem = (String)elementDokumentatsioonMap.get(element);
		if(tulem != null && tulem.length() != 0) {
			return tulem;
		} else {
			return "Kirjeldust ei leitud! (" + element + ")";
		}
	}
	
	/**
	 * Rekursioonina lisab element alamelemendid.
	 * @param element, mille alamelemendid loetakse
	 */
	public static void iteereriYleAlamate(Element element, List<MetaElementNimiVaartus> resultList, String jooksevXSDFail, String ignoreeriElementNimi){
		// Depth-first over element children: an element with no element children becomes one entry
		// in resultList, in document order, and any other element is recursed into. An element
		// named ignoreeriElementNimi is skipped together with its whole subtree. The entry stores
		// the tag name, the text (null when empty), the description, the parent's name, the id
		// attribute ("" when absent) and the element itself.
		NodeList nodeList = element.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			if (nodeList.item(i) instanceof Element) {
				Element childElement = (Element) nodeList.item(i);
				if(ignoreeriElementNimi == null || !ignoreeriElementNimi.equals(childElement.getNodeName())) {
					boolean eiLeiduAlamelemente = true;
					NodeList alamElemendid = childElement.getChildNodes();
					for(int k = 0; k < alamElemendid.getLength(); k++) {
						if(alamElemendid.item(k) instanceof Element) {		
							eiLeiduAlamelemente = false;
							break;
						}
					}
					if(eiLeiduAlamelemente) {
						MetaElementNimiVaartus menv = new MetaElementNimiVaartus();
						menv.setElementNimi(childElement.getTagName());
						if(Util.isEmpty(childElement.getTextContent())) {
							menv.setVaartus(null);
						} else {
							menv.setVaartus(childElement.getTextContent());
						}
						String kirjeldus = XMLUtil.leiaElemendiDokumentatsioon(childElement.getTagName(), jooksevXSDFail);
						//kuupäeva kirjeldus võetakse koos eelneva elemendi nimega
						if("kuupaev".equals(childElement.getTagName())) {
							for(int j = i - 1; j >= 0; j--) {
								if(nodeList.item(j) instanceof Element) {
									Element eelmineSibling = (Element)nodeList.item(j);
									kirjeldus = XMLUtil.leiaElemendiDokumentatsioon(eelmineSibling.getNodeName()
											.concat("_").concat(childElement.getTagName()), jooksevXSDFail);
									break;
								}
							}
						}
						menv.setKirjeldus(kirjeldus);
						menv.setElementParentNimi(childElement.getParentNode().getNodeName());
						menv.setElementId(childElement.getAttribute("id"));
						menv.setElement(childElement);
						resultList.add(menv);
					} else {
						iteereriYleAlamate(childElement, resultList, jooksevXSDFail, ignoreeriElementNimi);
					}
				}
			}
		}
	}
	
	/**
	 * Valideerib antud XML alusel loodud dokument andmete järgi.
	 * @param document
	 * @return
	 */	
	public static ValideerimineViga validateXML(Document document, String xsdFilePath) {
		// The document is serialized and parsed again with a schema-aware builder, and the handler
		// writes errors into viga. Failures to load the schema, build the parser or parse are
		// added to the message, joined with " - ". The same viga object is returned whether or not
		// anything was recorded.
		ValideerimineViga viga = new ValideerimineViga();
		ElveRioValidateErrorHandler myErrorHandler = new ElveRioValidateErrorHandler(viga);

		SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(true);
		try{
			factory.setSchema(schemaFactory.newSchema(new File(xsdFilePath))); 
		} catch (SAXException e){
			viga.setMessage(viga.getMessage() == null ? e.getMessage() : viga.getMessage() + " - " + e.getMessage());
		}
		// JAXP schema validation needs a namespace-aware parser.
		factory.setNamespaceAware(true);
		DocumentBuilder builder = null;
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			viga.setMessage(viga.getMessage() == null ? e.getMessage() : viga.getMessage() + " - " + e.getMessage());
		}
		builder.setErrorHandler(myErrorHandler);
		try {
			// Validation errors go to myErrorHandler.error. Fatal errors are not recorded by the
			// handler; they come back here as the SAXException that is caught below.
			builder.parse(new InputSource(new StringReader(documentToString(document))));
		} catch (SAXException e) {
			viga.setMessage(viga.getMessage() == null ? e.getMessage() : viga.getMessage() + " - " + e.getMessage());
		} catch (IOException e) {
			viga.setMessage(viga.getMessage() == null ? e.getMessage() : viga.getMessage() + " - " + e.getMessage());
		}
		return viga;
	}
	
	/**
	 * Errorhandler, mis valideerib etteantud XML vastavalt antud struktuurile dokumendis.
     */
    private static class ElveRioValidateErrorHandler implements ErrorHandler{
    	
    	/**
    	 * The same ValideerimineViga instance that validateXML returns, so anything recorded here
    	 * shows up in its result.
    	 */
    	private ValideerimineViga valideerimineViga;
    	/**
    	 * These two texts are the DTD messages caused by the extra DTD validation on a document
    	 * with no DOCTYPE whose root is "oigusakt"; printInfo drops them.
    	 */
    	private static final String VIGA_0 = "Document is invalid: no grammar found";
    	private static final String VIGA_1 = "Document root element \"oigusakt\", must match DOCTYPE root \"null\"";
    	
    	ElveRioValidateErrorHandler(ValideerimineViga viga){
    	    this.valideerimineViga = viga;
    	}
    	/**
    	 * Warnings are dropped.
    	 */
    	public void warning(SAXParseException e) throws SAXException{
    	}

    	public void error(SAXParseException e) throws SAXException{
    		printInfo(e, valideerimineViga);
    	}

    	/**
    	 * Fatal errors are not recorded here; validateXML gets them as a thrown SAXException.
    	 */
    	public void fatalError(SAXParseException e) throws SAXException{
    	}

    	/**
    	 * Prindib XML valideerimisel leitud vead. Jäetakse esimene viga: see nimetab lubatud väärtused,
    	 * järgnevad sama koha vead ainult elemendi.
    	 * @param e
    	 */
    	private void printInfo(SAXParseException e, ValideerimineViga viga){
    		if(e.getMessage() != null && e.getLineNumber() == 1 && (e.getMessage().contains(VIGA_0) || e.getMessage().contains(VIGA_1))){
    			return;
    		}
    		// Only the first error that passes the filter is kept, and later ones are dropped. If
    		// a schema-loading message was already set before parsing, no parse error is recorded
    		// at all.
    		if(viga.getMessage() != null){
    			return;
    		}
    		viga.setPublicId(e.getPublicId());
    		viga.setSystemId(e.getSystemId());
    		viga.setLineNumber(e.getLineNumber());
    		viga.setColumnNumber(e.getColumnNumber());
    		viga.setMessage(e.getMessage());
    	}

		public ValideerimineViga getValideerimiseViga() {
			return valideerimineViga;
		}     
    } 
    
    /**
     * Tootleb ingliskeelsed valideerimiserrorid ja teeb need arusaadavaks eestikeelsetele kasutajatele.
     * @param dokumentValideerimineTulem
     * @return
     */
    public static String tootleVeateadeEestikeelseks(String dokumentValideerimineTulem){
    	// The input must not be null. A schema-read failure is replaced with a fixed message.
    	// Otherwise the characters between the first and second single quote become the bad value,
    	// and those between the third and fourth quote become the expected value. Example: "Value
    	// 'abc' is not facet-valid with respect to enumeration '[x, y]'." gives the value "abc"
    	// and the expected value "[x, y]". If the first quoted part is missing or empty, the
    	// message is returned unchanged.
    	if(!dokumentValideerimineTulem.contains("Failed to read schema document")){
	    	String probleemneVaartus = "";
			String viide = "";
			StringBuffer sb = new StringBuffer(dokumentValideerimineTulem);
			int count = 0;
			for(int i = 0; i < sb.length(); i++){
				if('\'' == sb.charAt(i)){
					count++;
				} else if(count == 1){
					probleemneVaartus += sb.charAt(i);
				} else if(count == 3){
					viide += sb.charAt(i);
				}
			}
			if(probleemneVaartus.length() != 0){
				dokumentValideerimineTulem = "Dokument ei vasta ettenähtud struktuurile! Sisestatud väärtus: "+probleemneVaartus+" peab olema alljärgnev:"+viide;
			}
    	} else {
    		dokumentValideerimineTulem = "Ei leitud õigusakti kirjeldavat struktuurifaili (xsd) selleks ettenähtud kohast!";
    	}
		return dokumentValideerimineTulem;
    }
    
    
    /**
     * Kirjutab XML faili.
     * @param doc, mille põhjal kirjutatakse fail.
     * @param filename
     */
    public static void writeXmlFile(Document doc, String filename) {
        // Identity transform into the file with UTF-8 output, which replaces any existing content.
        // Failures are only printed, so the caller cannot tell whether the write succeeded.
        try {
            // Prepare the DOM document for writing
            Source source = new DOMSource(doc);

            // Prepare the output file
            File file = new File(filename);
            Result result = new StreamResult(file);

            // Write the DOM document to the file
            Transformer xformer = TransformerFactory.newInstance().newTransformer();
            xformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            xformer.transform(source, result);
        } catch (TransformerConfigurationException e) {
        	e.printStackTrace();
        } catch (TransformerException e) {
        	e.printStackTrace();
        }
    }
	
	public static void lisaXMLelementIDAtribuut(Element parentElement) {
		// Adds a UUID id only to an element that lacks one. It skips elements whose parent is
		// metaandmed or valjakuulutatud, whose grandparent is metaandmed, and elements named
		// reavahetus or, ignoring case, br, b, u, i, sub or sup. Existing ids are never changed.
		// The element needs a parent node; for the document element that parent is the Document,
		// whose name matches none of the skipped names.
		if((parentElement.getAttribute("id") == null || parentElement.getAttribute("id").equals("")) 
				&& !"metaandmed".equals(parentElement.getParentNode().getNodeName()) 
				&& !"valjakuulutatud".equals(parentElement.getParentNode().getNodeName())
				&& !(parentElement.getParentNode().getParentNode()!= null && "metaandmed".equals(parentElement.getParentNode().getParentNode().getNodeName())) 
				&& !"reavahetus".equals(parentElement.getNodeName()) 
				&& !"br".equals(parentElement.getNodeName().toLowerCase()) 
				&& !"b".equals(parentElement.getNodeName().toLowerCase()) 
				&& !"u".equals(parentElement.getNodeName().toLowerCase()) 
				&& !"i".equals(parentElement.getNodeName().toLowerCase()) 
				&& !"sub".equals(parentElement.getNodeName().toLowerCase()) 
				&& !"sup".equals(parentElement.getNodeName().toLowerCase())) {
			parentElement.setAttribute("id", Util.generateUUID());
		}
		NodeList allChildren = parentElement.getChildNodes();
		if(allChildren.getLength() == 0) {
			return;
		}
		for(int x = 0; x < allChildren.getLength(); x++) {
			if(allChildren.item(x) instanceof Element) {
				Element childElement = (Element)allChildren.item(x);
				// The same test is repeated for each child before recursing, so each child is
				// tested twice; by the second test, a child that got an id no longer qualifies.
				if((childElement.getAttribute("id") == null || childElement.getAttribute("id").equals("")) 
						&& childElement.getParentNode() != null 
						&& !"metaandmed".equals(childElement.getParentNode().getNodeName()) 
						&& !"valjakuulutatud".equals(childElement.getParentNode().getNodeName())
						&& !(childElement.getParentNode().getParentNode()!= null && "metaandmed".equals(childElement.getParentNode().getParentNode().getNodeName()))	
						&& !"reavahetus".equals(childElement.getNodeName()) 
						&& !"br".equals(childElement.getNodeName().toLowerCase()) 
						&& !"b".equals(childElement.getNodeName().toLowerCase()) 
						&& !"u".equals(childElement.getNodeName().toLowerCase()) 
						&& !"i".equals(childElement.getNodeName().toLowerCase())
						&& !"sub".equals(childElement.getNodeName().toLowerCase()) 
						&& !"sup".equals(childElement.getNodeName().toLowerCase())) {
					childElement.setAttribute("id", Util.generateUUID());
				}
				lisaXMLelementIDAtribuut(childElement);
			}
		}
	}
	
	public static void leiaXMLelementIDAbil(Element parentElement, String id, List<Element> hoidla) {
		// Preorder depth-first search that stores at most one match. Once hoidla is not empty,
		// every pending call returns at once, so the caller must pass an empty list. getAttribute
		// returns "" when there is no id, so searching for "" matches the first element without
		// one.
		if(hoidla.size() > 0) {
			return;
		}
		if(parentElement.getAttribute("id") != null && parentElement.getAttribute("id").equals(id)) {
			hoidla.add(parentElement);
			return;
		}
		NodeList allChildren = parentElement.getChildNodes();
		if(allChildren.getLength() == 0) {
			return;
		}
		for(int x = 0; x < allChildren.getLength(); x++) {
			if(allChildren.item(x) instanceof Element) {
				Element childElement = (Element)allChildren.item(x);
				
				if(childElement.getAttribute("id") != null && childElement.getAttribute("id").equals(id)) {
					hoidla.add(childElement);
					return;
				} else {
					leiaXMLelementIDAbil(childElement, id, hoidla);
				}
			}
		}
	}
	
	/**
	 * The same preorder search as leiaXMLelementIDAbil, but by node name. nimi must not be null,
	 * and hoidla must start empty to get a result.
	 */
	public static void leiaEsimeneElementNimeAbil(Element parentElement, String nimi, List<Element> hoidla) {
		if(hoidla.size() > 0) {
			return;
		}
		if(nimi.equals(parentElement.getNodeName())) {
			hoidla.add(parentElement);
			return;
		}
		NodeList allChildren = parentElement.getChildNodes();
		if(allChildren.getLength() == 0) {
			return;
		}
		for(int x = 0; x < allChildren.getLength(); x++) {
			if(allChildren.item(x) instanceof Element) {
				Element childElement = (Element)allChildren.item(x);
				
				if(nimi.equals(childElement.getNodeName())) {
					hoidla.add(childElement);
					return;
				} else {
					leiaEsimeneElementNimeAbil(childElement, nimi, hoidla);
				}
			}
		}
	}
	
	
	/**
	 * Returns the first element in document order with this tag name and id, or null. elementId
	 * must not be null.
	 */
	public static Element leiaElementNimeJaIdAbil(Document doc, String elementNimi, String elementId) {
		NodeList nl = doc.getElementsByTagName(elementNimi);

		for(int i = 0; i < nl.getLength(); i++) {
			Element elem = (Element)nl.item(i);
			if(elementId.equals(elem.getAttribute("id"))) {
				return elem;
			}
		}
		return null;
	}
	
	/**
	 * Element.getElementsByTagName returns only descendant elements, never parent itself, so this
	 * returns the first descendant in document order with the name, or null.
	 */
	public static Element leiaEsimeneAlamelementNimeAbil(String elementNimi, Element parent) {
		NodeList nl = parent.getElementsByTagName(elementNimi);

		for(int i = 0; i < nl.getLength(); i++) {
			if(nl.item(i) instanceof Element) {
				return (Element)nl.item(i);
			}
		}
		return null;
	}
	
	/**
	 * Like the method above, but only returns a descendant whose direct parent has the given name.
	 */
	public static Element leiaEsimeneAlamelementNimeAbil(String elementNimi, String parentElementNimi, Element parent) {
		NodeList nl = parent.getElementsByTagName(elementNimi);

		for(int i = 0; i < nl.getLength(); i++) {
			if(nl.item(i) instanceof Element) {
				if(parentElementNimi.equals(nl.item(i).getParentNode().getNodeName())) {
					return (Element)nl.item(i);
				}
			}
		}
		return null;
	}
	
	/**
	 * Removes matching elements. normalize() after each removal merges the text nodes that end up
	 * next to each other where the element was.
	 */
	public static void eemaldaNodeNimeJaIdAbil(Document doc, String elementNimi, String elementId) {
		NodeList nl = doc.getElementsByTagName(elementNimi);
		for(int i = 0; i < nl.getLength(); i++) {
			Element elem = (Element)nl.item(i);
			if(elementId.equals(elem.getAttribute("id"))) {
				elem.getParentNode().removeChild(elem);
				doc.normalize();
			}
		}
	}
	
	
	/**
	 * Rekursiivelt eemaldab node nimega elemendi kaasaarvatult.
	 * 
	 * @param node
	 * @param elementNimi
	 */
	public static void eemaldaNodeNimeJargi(Node node, String elementNimi) {             
		// A matching node is removed with its whole subtree, so nodes nested in it are not
		// visited. The node passed in must have a parent if it can match. Children are visited
		// from last to first, so a removal does not shift the indexes of children not yet visited
		// in the live NodeList.
		if (!node.getNodeName().equals(elementNimi))  {
			NodeList list = node.getChildNodes();
			for (int i = list.getLength() - 1; i >= 0; i--) {
				XMLUtil.eemaldaNodeNimeJargi(list.item(i), elementNimi);
			}
		}
		else {
			node.getParentNode().removeChild(node);
		}
	}
	
	public static boolean leidubDokumendisElement(Document doc, String elementNimi) {
		NodeList nl = doc.getElementsByTagName(elementNimi);
		if(nl != null && nl.getLength() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Builds a map from an element's name to the names of its sequence children. Each named
	 * complexType that has an xs:sequence descendant is matched to the first xs:element whose type
	 * attribute equals the complexType's name exactly, so a prefixed value such as "ns:aktTyyp"
	 * does not match. Example: complexType "aktTyyp" with children pealkiri and ref="sisu", used
	 * by element "akt" with type "aktTyyp", gives "akt" → [pealkiri, sisu]. Anonymous complexTypes
	 * are skipped.
	 */
	public static Map loeXSDVanemElementSequenceJarjestus(String xsdFile) {
		Map elementSequenceMap = new HashMap();
		Document doc = parseXmlFile(xsdFile, false);
		NodeList nl = doc.getElementsByTagName("xs:complexType");
		for(int k = 0; k < nl.getLength(); k++) {
			Element element = (Element)nl.item(k);
			NodeList sequenceNodeList = element.getElementsByTagName("xs:sequence");
			if(sequenceNodeList != null && sequenceNodeList.getLength() > 0) {
				String parentElementNimi = "";
				
				String nimi = element.getAttribute("name");
				if(nimi != null && nimi.length() > 0) {
					NodeList elementNodeList = doc.getElementsByTagName("xs:element");
					if(elementNodeList != null) {
						for(int i = 0; i < elementNodeList.getLength(); i++) {
							Element otsitavElement = (Element)elementNodeList.item(i);
							if(nimi.equals(otsitavElement.getAttribute("type"))) {
								parentElementNimi = otsitavElement.getAttribute("name");
								break;
							}
						}
					}
					if(!parentElementNimi.equals("")) {
						List<String> strList = new ArrayList<String>();
						// The list is put into the map before it is filled; the map holds the same
						// list object, so later additions show up there. When two complexTypes
						// resolve to the same element name, the later one replaces the earlier.
						elementSequenceMap.put(parentElementNimi, strList);
						// Nested sequences are also in sequenceNodeList, so their direct children
						// are added to the same list.
						for(int j = 0; j < sequenceNodeList.getLength(); j++) {
							Element sequenceElement = (Element)sequenceNodeList.item(j);
							NodeList sequenceElementAlamList = sequenceElement.getChildNodes(); 
							if(sequenceElementAlamList != null) {
								for(int q = 0; q < sequenceElementAlamList.getLength(); q++) {
									if(sequenceElementAlamList.item(q) instanceof Element) {
										Element leitudSeqElement = (Element)sequenceElementAlamList.item(q);
										if("xs:element".equals(leitudSeqElement.getNodeName())) {
											String leitudNimi = leitudSeqElement.getAttribute("name");
											if(leitudNimi == null || leitudNimi.length() == 0) {
												leitudNimi = leitudSeqElement.getAttribute("ref");
											}
											strList.add(leitudNimi);
										}
										// A group reference is expanded into every xs:element
										// inside the sequences of each xs:group whose name equals
										// the ref value.
										if("xs:group".equals(leitudSeqElement.getNodeName())) {
											NodeList gList = doc.getElementsByTagName("xs:group");
											if(gList != null) {
												for(int u = 0; u < gList.getLength(); u++) {
													Element gElement = (Element)gList.item(u);
													if(gElement.getAttribute("name") != null && gElement.getAttribute("name").equals(leitudSeqElement.getAttribute("ref"))) {
														NodeList gSeqList = gElement.getElementsByTagName("xs:sequence");
														if(gSeqList != null) {
															for(int o = 0; o < gSeqList.getLength(); o++) {
																Element gSeqElement = (Element)gSeqList.item(o);
																NodeList gSeqAlamList = gSeqElement.getElementsByTagName("xs:element");
																for(int y = 0; y < gSeqAlamList.getLength(); y++) {
																	Element gLeitudElement = (Element)gSeqAlamList.item(y);
																	if("xs:element".equals(gLeitudElement.getNodeName())) {
																		String leitudNimi = gLeitudElement.getAttribute("name");
																		if(leitudNimi == null || leitudNimi.length() == 0) {
																			leitudNimi = gLeitudElement.getAttribute("ref");
																		}
																		strList.add(leitudNimi);
																	}
																}
															}
														}
													}	
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}

		}
		return elementSequenceMap;
	}
	
	/**
	 * One list for each xs:sequence that has any xs:element descendant, in document order. A list
	 * holds each descendant's name, or its ref when there is no name, so an inner sequence's
	 * elements also appear in the list of every enclosing sequence. Each entry is printed to
	 * standard output.
	 */
	public static List<List<String>> loeXSDSequenceList(String xsdFile) {
		List<List<String>> sequenceList = new ArrayList<List<String>>();
		Document doc = parseXmlFile(xsdFile, false);
		NodeList nl2 = doc.getElementsByTagName("xs:sequence");
		if(nl2 == null) {
			return sequenceList;
		}
		for(int i = 0; i < nl2.getLength(); i++) {
			Element elem = (Element)nl2.item(i);
			NodeList nl3 = elem.getElementsByTagName("xs:element");
			List<String> seqList = null;
			if(nl3 != null && nl3.getLength() > 0) {
				seqList = new ArrayList<String>();
				sequenceList.add(seqList);
			}
			// When there are no descendants, seqList stays null, but this loop does not run, so
			// nothing is dereferenced.
			for(int j = 0; j < nl3.getLength(); j++) {
				Element elem1 = (Element)nl3.item(j);
				if(!Util.isEmpty(elem1.getAttribute("name"))) {
					System.out.println("\tCHILD: " + elem1.getAttribute("name"));
					seqList.add(elem1.getAttribute("name"));
				} else if(!Util.isEmpty(elem1.getAttribute("ref"))) {
					System.out.println("\tCHILD: " + elem1.getAttribute("ref"));
					seqList.add(elem1.getAttribute("ref"));
				}
			}
		}
		return sequenceList;
	}
	
	/**
	 * Searches the lists in order, stops at the first match, and prints the match and its
	 * neighbours to standard output. The return value is null in every case.
	 */
	public static List getEelmineJargmineSeqElement(List<List<String>> seqList, String otsitavNimi) {
		for(List<String> sList: seqList) {
			int i = 0;
			for(String str: sList) {
				if(otsitavNimi.equals(str)) {
					System.out.println("leitud: " + otsitavNimi);
					
					if(i - 1 > 0) {
						System.out.println("leitud eelnev: " + sList.get(i - 1));
					}
					if(i + 1 < sList.size()) {
						System.out.println("leitud järgnev: " + sList.get(i + 1));
					}
					return null;
				}
				i++;
			}
		}
		return null;
	}
	
	/**
	 * Merge samasse regioni kuuluvad siblingname-järgselt sama nimega elemendid
	 * 
	 * @param parent
	 * @param mergeElementName
	 */
	public static void mergeJargnevElement(Element parent, String mergeElementName) {
		// Element children are first copied into a plain list, so removing nodes at the end does
		// not disturb the indexes. Text between elements is ignored when deciding which elements
		// are adjacent. Example: with children a, b, b, b, c and name "b", the first b receives
		// deep copies of the other two b's children, and those two are removed. Their attributes
		// are lost.
		List<Element> elemendid = new ArrayList<Element>();
		NodeList nl = parent.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			if(nl.item(i) instanceof Element) {
				Element elem = (Element)nl.item(i);
				elemendid.add(elem);
			}
		}

		List<Element> eemaldatavElement = new ArrayList<Element>();
		Element algusElement = null;
		for(int i = 0; i < elemendid.size(); i++) {
			Element e = elemendid.get(i);
			// The contains check keeps an absorbed element from starting a run of its own.
			if(mergeElementName.equals(e.getNodeName()) && !eemaldatavElement.contains(e)) {
				algusElement = e;
				int vorreldav = i;
				for(int j = i + 1; j < elemendid.size(); j++) {
					Element kanditaat = elemendid.get(j);
					// The run ends at the first element that breaks adjacency; after that, j -
					// vorreldav stays above 1, so the rest of the inner loop changes nothing.
					if(j - vorreldav == 1 && kanditaat.getNodeName().equals(mergeElementName)) {
						NodeList kanditaatChildNodes = kanditaat.getChildNodes();
						for(int z = 0; z < kanditaatChildNodes.getLength(); z++) {
							Node tmp = kanditaatChildNodes.item(z);
							// importNode on the element's own document makes a deep copy, so the
							// copy is appended and the original stays under the candidate until
							// the candidate is removed.
							Node lisatav = tmp.getOwnerDocument().importNode(tmp, true);
							algusElement.appendChild(lisatav);
						}
						eemaldatavElement.add(kanditaat);
						vorreldav = j;
					}
				}
			}
		}
		
		for(Element e: eemaldatavElement) {
			e.getParentNode().removeChild(e);
		}
	}
	
	/**
	 * Merge samasse regioni kuuluvad siblingname-järgselt sama nimega elemendid
	 * 
	 * @param parent
	 * @param mergeElementName
	 */
	public static void mergeJargnevElement(Element parent, String mergeElementName, String id) {
		List<Element> elemendid = new ArrayList<Element>();
		NodeList nl = parent.getChildNodes();
		for(int i = 0; i < nl.getLength(); i++) {
			if(nl.item(i) instanceof Element) {
				Element elem = (Element) nl.item(i);
				elemendid.add(elem);
			}
		}

		List<Element> eemaldatavElement = new ArrayList<Element>();
		Element algusElement = null;
		for (int i = 0; i < elemendid.size(); i++) {
			Element e = elemendid.get(i);
			if(mergeElementName.equals(e.getNodeName()) && !eemaldatavElement.contains(e)) {
				algusElement = e;
				int vorreldav = i;
				for(int j = i + 1; j < elemendid.size(); j++) {
					Element kanditaat = elemendid.get(j);
					if(j - vorreldav == 1 && kanditaat.getNodeName().equals(mergeElementName)) {
						// setTextContent replaces all children of the first element with a single
						// text node. Any markup inside the merged elements is flattened to text,
						// for example "<b>x</b>y" becomes "xy".
						algusElement.setTextContent(algusElement.getTextContent() + kanditaat.getTextContent());
						eemaldatavElement.add(kanditaat);
						vorreldav = j;
					}
				}
			}
		}
		
		for(Element e: eemaldatavElement) {
			e.getParentNode().removeChild(e);
		}
	}
	
	/**
	 * Ümber nimetab element, säilib atribuut, tema sisu paigutatakse uuele ümbritsevale elemendile
	 * 
	 * @param vanaElement
	 */
	public static void nimetaElementYmber(Element vanaElement) {
		// Always creates an element named "tavatekst", copies every attribute, moves all children
		// in order and puts the new element where the old one was. The old element is left
		// detached with its attributes. Attributes are copied with importNode because an attribute
		// node in use on one element cannot be set on another.
		Document doc = vanaElement.getOwnerDocument();
		Element uusElement = doc.createElement("tavatekst");
		NamedNodeMap attrs = vanaElement.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr attr = (Attr) doc.importNode(attrs.item(i), true);
			uusElement.getAttributes().setNamedItem(attr);
		}
		while (vanaElement.hasChildNodes())
			uusElement.appendChild(vanaElement.getFirstChild());
		vanaElement.getParentNode().replaceChild(uusElement, vanaElement);
	}
	
	public static boolean nodeListIsEmpty(NodeList nl) {
		if(nl == null || nl.getLength() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Writes the node with no XML declaration and with indentation turned on. On a transform
	 * failure, whatever was already written is returned, possibly an empty string; the result is
	 * never null.
	 */
	public static String nodeToString(Node node) {
		TransformerFactory transfac = TransformerFactory.newInstance();
		Transformer trans = null;
		StringWriter sw = new StringWriter();
		try {
			trans = transfac.newTransformer();
			trans.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			trans.setOutputProperty(OutputKeys.INDENT, "yes");
	
			StreamResult result = new StreamResult(sw);
			DOMSource source = new DOMSource(node);
			trans.transform(source, result);
		} catch(TransformerException f) {
			f.printStackTrace();
		}
		return sw.toString();
	}
	
	/** parse some XML into a DocumentFragment given a Document
	 * factory to work within */
	public static DocumentFragment parseXml(Document doc, String fragment) {

		// need to add a faux root node since the fragment may not have
		// a single root node itself (XML specifies single root).
		// we'll get around this by forcing one.
		fragment = "<f>" + fragment + "</f>";
		// The fragment is wrapped in a single root element so that text and several top-level
		// elements parse. The temporary root is imported deeply into doc, and its children are
		// moved into the fragment, so the wrapper is dropped. Example: "a<b/>c" gives a fragment
		// with the text "a", the element b and the text "c". Invalid XML prints the error and
		// returns null.
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
				.newInstance();
			Document d = 
				factory.newDocumentBuilder().parse
					(new InputSource(new StringReader(fragment)));
			Node node = doc.importNode(d.getDocumentElement(),true);
			DocumentFragment docfrag = doc.createDocumentFragment();
			while (node.hasChildNodes()) {
				docfrag.appendChild(node.removeChild(node.getFirstChild()));
			}
			return docfrag;
		} catch (SAXException e) {
			// invalid XML
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			// parser not configured correctly
			e.printStackTrace();
		} catch (IOException e) {
			// should not happen, we're reading from a String
			e.printStackTrace();
		}
		return null;
	}
	
	public static void removeChildrenNodes(Element element) {
		// The children are copied into a list first, because removing nodes from the live NodeList
		// while indexing it would skip every other child.
		NodeList nlChilds = element.getChildNodes();
		if(!nodeListIsEmpty(nlChilds)) {
			List<Node> eemaldatavadNoded = new ArrayList<Node>();
			for(int i = 0; i < nlChilds.getLength(); i++) {
				eemaldatavadNoded.add(nlChilds.item(i));
			}
			Iterator iter = eemaldatavadNoded.iterator();
			while(iter.hasNext()) {
				Node n = (Node)iter.next();
				n.getParentNode().removeChild(n);
			}
		}
	}
	
	
	public static boolean isEmpty(NodeList nl) {
		if(nl == null || nl.getLength() == 0) {
			return true;
		}
		return false;
	}
	
	/**
     * Get previous sibling element of passed node
     * @param node
     * @return Previous sibling Element
     */
    public static Element getPreviousSiblingElement(Node node) {
        // Returns the nearest preceding sibling that is an element, skipping text and other node
        // types. It returns null when node is null or when no earlier sibling is an element.
        if (node == null || node.getPreviousSibling() == null) {
            return null;
        }

        // Looping through all siblings
        for (Node prevSibling = node.getPreviousSibling();
                prevSibling != null;
                prevSibling = prevSibling.getPreviousSibling()) {
            // for first occurence of Element node type we return it
            if (prevSibling.getNodeType() == Node.ELEMENT_NODE) {
                return (Element)prevSibling;
            }
            // if we reached the last node, Element node was not found
            else if (prevSibling.getPreviousSibling() == null) {
                return null;
            }
        }
        return null;
    }
}
