/*
 * Renders an XML legal act into an iText PDF Document as a SAX handler: characters gathers text
 * into one shared buffer, and startElement and endElement decide by element name what to write and
 * when to flush that buffer. Many start tags instead look up the same element by its id in a DOM
 * copy of the XML and write its whole content at once, so the SAX stream and the DOM must come
 * from one string. Boolean fields carry context between callbacks: inline styles, whether text
 * goes into a table cell, and line breaks still owed. Tables are collected cell by cell and
 * written at the tabel end tag. main shows the needed order: preprocess the string, open the
 * Document, parse, close it, then stamp page numbers.
 */
package eu.elverio.editor.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontProvider;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.simpleparser.HTMLWorker;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfAction;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import eu.elverio.editor.util.Base64;
import eu.elverio.editor.util.Util;
import eu.elverio.editor.util.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLHandler extends DefaultHandler{
	/**
	 * Every Font made in this class comes from this TrueType file with Identity-H encoding and
	 * embedding; startElement and endElement load it again on each call, and a load failure makes
	 * that call skip its output.
	 */
	public static final String FONTPATH = "elverioConfig/config/font/arialuni.ttf";
	/**
	 * Relative working directory for files written during rendering, the decoded fail images and
	 * the HTML fragment file; kontrolliKataloogis checks that image paths stay under it.
	 */
	public static final String KATALOOG_TMP_AKTIIVNE_DOKUMENT = "tmp/aktiivneDokument";
	/**
	 * Target of all output; it must already be open when parsing starts, as every callback adds to
	 * it.
	 */
	protected Document document;
	/**
	 * DOM of the same XML the SAX parser reads, used by every id lookup and by the pealkiri header
	 * block.
	 */
	private org.w3c.dom.Document originaalDoc;
	/**
	 * Text buffer shared by all callbacks. It holds the text since the last start tag, and text
	 * after an end tag is appended to it until another start tag comes, so a flush at an end tag
	 * can include text that followed a nested end tag. It is null until the first text arrives.
	 */
	private String content = null;
	/**
	 * Name of the most recently opened numbered structure element; the kuvatavNr end tag picks its
	 * font and layout from it, and the end tag of any of these nine elements sets it back to null.
	 */
	private String kuvatavNrParentElement = null;
	/**
	 * Inline style flags set by b, u, i, sub and sup start tags inside tavatekst and cleared by
	 * their end tags; setting sub clears sup and the reverse.
	 */
	private boolean isBold, isUnderline, isItalic, isSup, isSub;
	/**
	 * True from a tavatekst start tag to its end tag; only then does a formatting start tag flush
	 * the text before it.
	 */
	private boolean jooksevTavatekstElement;
	/**
	 * Whether the tavatekst end tag writes its buffer; it is false for a tavatekst without id or
	 * one inside muutmismarge, whose text the muutmismarge start tag writes from the DOM.
	 */
	private boolean onTekst = true;
	/**
	 * Makes the "Muudetud järgmiste aktidega" line and the column heads appear only for the first
	 * muutmismarge under oigusakt.
	 */
	private boolean muutmismargeHeaderLisatud;
	/**
	 * While true, text chunks go to pdfCellTekst instead of the document; set at the tabel start
	 * tag and cleared at its end tag.
	 */
	private boolean jooksevTabelElement;
	/**
	 * Built only at the tabel end tag, once the column count is known.
	 */
	private PdfPTable pdfTable;
	private PdfPCell pdfCell;
	private Paragraph pdfCellTekst;
	/**
	 * Cells of the row being read, in order; each tc start tag appends its cell.
	 */
	private List<PdfPCell> cellList = new ArrayList<>();
	/**
	 * Finished rows keyed by their index from 0, filled at each tr end tag.
	 */
	private HashMap<Integer, List<PdfPCell>> cellMap = new HashMap<Integer, List<PdfPCell>>();
	/**
	 * Number of rows closed so far, which is also the key for the next row.
	 */
	private int tabelRidaCounter;
	/**
	 * Caption placement from the tabel start tag; only "yleval" puts the caption above the table,
	 * and any other value or none puts it below.
	 */
	private String tabelPealkiriPaigutus;
	private String tabelPealkiri;
	/**
	 * True between viide start and end; the kuvatavTekst, viideURI and viide end tags act only
	 * while it is set.
	 */
	private boolean jooksevViideElement;
	/**
	 * Link chunk of the current viide, filled by the kuvatavTekst and viideURI end tags and added
	 * to the document at the viide end tag.
	 */
	private Chunk jooksevViideChunk;
	/**
	 * Set to false by a paragrahvNr with kehtiv="0"; then the paragrahv gets no leading line break
	 * and no title, and the paragrahv end tag sets it back to true.
	 */
	private boolean paragrahvOnKehtiv = true;
	/**
	 * These flags add one extra blank line before the first item of each kind; each kind has its
	 * own flag, and none is ever set back to true.
	 */
	private boolean esimeneAllkirjastaja = true;
	private boolean esimeneSeletuskiriAllkirjastaja = true;
	private boolean esimeneLisaAllkirjastaja = true;
	private boolean esimeneNormtehnmarkusTekst = true;
	/**
	 * While set, reavahetus start tags write their text at 9pt instead of 11pt.
	 */
	private boolean normtehnMarkusTekst;
	/**
	 * Set at pealkiri start and cleared at aktinimi end, so the normtehnmarkusNr end tag inside
	 * the act name writes nothing; the pealkiri start tag already writes that number from the DOM.
	 */
	private boolean isAktiNimi;
	/**
	 * True inside sisu, where a normtehnmarkusNr end tag adds no line break before its number.
	 */
	private boolean isSisuElement;
	/**
	 * Records that a kuvatavNr for a valid paragrahv, a loige, punkt or alampunkt was written
	 * inline, so the next kuvatavNr first starts a new line.
	 */
	private boolean uusKuvatavNrVajabReavahetust;
	/**
	 * Reset by every start tag; while false, the next characters call replaces content instead of
	 * appending to it.
	 */
	private boolean jooksevElement;
	/**
	 * Optional location line, written once: before the first algatusmarge, lisaViide, lisa or
	 * seletuskiri start tag, or else at the oigusakt end tag; null skips it.
	 */
	private String asukohtParam;
	private boolean asukohtParamLisatud;

	/**
	 * xmlStr must be the same string the SAX parser is given, since ids read from the stream are
	 * looked up in the DOM built from it.
	 */
	public XMLHandler(final Document document, final String xmlStr, final String asukohtParam) {
		this.document = document;
		this.originaalDoc = XMLUtil.stringToDocument(xmlStr);
		this.asukohtParam = asukohtParam;
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) throws SAXException {
		// A parser may split one text node over several calls, so calls after the first are
		// appended; for example "ab" then "cd" leaves "abcd", while a start tag between them would
		// leave only "cd".
		if (jooksevElement) {
			content = content + new String(ch, start, length);
		} else {
			content = new String(ch, start, length);
			jooksevElement = true;
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes)
			throws SAXException 
	{

		// Text after this tag starts a new buffer, but the old content stays readable during this
		// call, so reavahetus and HTMLKonteiner below can still write the text that came before
		// them.
		jooksevElement = false;

		if("sisu".equals(qName)) {
			isSisuElement = true;
		}
		
		try {
			// An exception here or anywhere below goes to the catch at the end of the method,
			// which prints it and skips the rest of this tag's output.
			BaseFont unicode = BaseFont.createFont(FONTPATH, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);

			// Remember which numbered element is open, for the kuvatavNr end tag that follows
			// inside it.
			if ("osa".equals(qName)) {
				kuvatavNrParentElement = "osa";
			} else if ("paragrahv".equals(qName)) {
				kuvatavNrParentElement = "paragrahv";
			} else if ("loige".equals(qName)) {
				kuvatavNrParentElement = "loige";
			} else if ("punkt".equals(qName)) {
				kuvatavNrParentElement = "punkt";
			} else if ("alampunkt".equals(qName)) {
				kuvatavNrParentElement = "alampunkt";
			} else if ("peatykk".equals(qName)) {
				kuvatavNrParentElement = "peatykk";
			} else if ("jagu".equals(qName)) {
				kuvatavNrParentElement = "jagu";
			} else if ("jaotis".equals(qName)) {
				kuvatavNrParentElement = "jaotis";
			} else if ("alljaotis".equals(qName)) {
				kuvatavNrParentElement = "alljaotis";
			}
			
			// Written at most once; after this the oigusakt end tag skips its own copy.
			if(asukohtParam != null && 
					!asukohtParamLisatud && 
					("algatusmarge".equals(qName) ||
							"lisaViide".equals(qName) ||
							"lisa".equals(qName) || 
							"seletuskiri".equals(qName)) && !asukohtParamLisatud) {
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 11, Font.NORMAL));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				p.add(asukohtParam);
				document.add(Chunk.NEWLINE);
				document.add(Chunk.NEWLINE);
				document.add(p);
				asukohtParamLisatud = true;
			}

			// Cleared again at the normtehnmarkusTekst end tag.
			if("normtehnmarkusTekst".equals(qName)) {
				normtehnMarkusTekst = true;
			}

			// The act header is built from the DOM, not from streamed text: the right-aligned
			// proclamation lines, the 15pt bold centered title with its raised normtehnmarkusNr,
			// the adoption line, the blue publication mark in parentheses and the entry-into-force
			// line, in that order.
			if ("pealkiri".equals(qName)) {
				isAktiNimi = true;
				Element valjakuulutatudElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("valjakuulutatud",
								originaalDoc.getDocumentElement());
				if (valjakuulutatudElem != null) {
					Element kellepooltElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("kellepoolt",
									valjakuulutatudElem);
					if (kellepooltElem != null
							&& !Util.isEmpty(kellepooltElem.getTextContent())) {
						Paragraph p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_RIGHT);
						p.add("Välja kuulutanud");

						document.add(p);
						p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_RIGHT);
						p.add(kellepooltElem.getTextContent());
						document.add(p);
					}

					// The date and "otsus nr" share one right-aligned line, which is added only
					// when a kuupaev was found; the otsusnr text follows the date after a space.
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_RIGHT);
					boolean lisatudTmp = false;
					Element kuupaevElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("kuupaev",
									valjakuulutatudElem);
					if (kuupaevElem != null
							&& !Util.isEmpty(kuupaevElem.getTextContent())) {
						p.add(Util.teisendaISO8601KpStr(kuupaevElem
								.getTextContent()));
						lisatudTmp = true;
					}

					Element otsusnrElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("otsusnr",
									valjakuulutatudElem);
					if (otsusnrElem != null
							&& !Util.isEmpty(otsusnrElem.getTextContent())) {
						if (lisatudTmp) {
							p.add(" ");
						}

						p.add("otsus nr ".concat(otsusnrElem.getTextContent()));
					}

					if (lisatudTmp) {
						document.add(p);
					}
				}

				Element aktinimiElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("aktinimi",
								originaalDoc.getDocumentElement());
				Element pealkiriElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("pealkiri",
								aktinimiElem);
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 15, Font.BOLD));
				p.setAlignment(Paragraph.ALIGN_CENTER);
				p.add(handleUnicode(pealkiriElem.getTextContent()));

				Element normtehnmarkusNrElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("normtehnmarkusNr",
								aktinimiElem);

				if (normtehnmarkusNrElem != null
						&& !Util.isEmpty(normtehnmarkusNrElem.getTextContent())) {
					// The size change is made on the Font object already set on the chunk, so the
					// number comes out at 9pt, raised 3pt after the title text.
					Chunk chunk = new Chunk(
							normtehnmarkusNrElem.getTextContent());
					Font contentStyle = new Font(unicode, 11);
					chunk.setFont(contentStyle);
					contentStyle.setSize(9);
					chunk.setTextRise(3);
					p.add(chunk);
				}

				document.add(p);

				Element vastuvoetudElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("vastuvoetud",
								originaalDoc.getDocumentElement());

				if (vastuvoetudElem != null) {
					p = new Paragraph();
					// Builds "Vastu võetud D nr N" from aktikuupaev and aktiNr; with only aktiNr
					// the line is "nr N", and with neither no line is added.
					boolean lisatud = false;

					Element kuupElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("aktikuupaev",
									vastuvoetudElem);
					if (kuupElem != null) {
						String vastuvoetudKpStr = kuupElem.getTextContent();
						if (!Util.isEmpty(vastuvoetudKpStr)) {
							p.setFont(new Font(unicode, 11, Font.NORMAL));
							p.setAlignment(Paragraph.ALIGN_CENTER);
							p.add("Vastu võetud "
									+ Util.teisendaISO8601KpStr(vastuvoetudKpStr));
							lisatud = true;
						}

					}

					Element aktiNrElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("aktiNr",
									vastuvoetudElem);
					if (aktiNrElem != null
							&& !Util.isEmpty(aktiNrElem.getTextContent())) {
						if (lisatud) {

							p.add(" ");
						}
						p.add("nr ".concat(aktiNrElem.getTextContent()));
						lisatud = true;
					}

					if (lisatud) {
						document.add(p);
					}

					// lisatud is reused from here on to mean that the publication mark has text.
					lisatud = false;
					Element avaldamismargeElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("avaldamismarge",
									vastuvoetudElem);
					if (avaldamismargeElem != null) {
						// Parts are joined with ", " in the order RTosa, avaldamineKuupaev,
						// RTaasta, RTartikkel, skipping empty ones; for example parts O, D and A
						// give the blue line "(O, D, A)".
						String avaldamismargeResult = "";
						Element rTosaElem = XMLUtil
								.leiaEsimeneAlamelementNimeAbil("RTosa",
										avaldamismargeElem);

						if (rTosaElem != null
								&& !Util.isEmpty(rTosaElem.getTextContent())) {
							avaldamismargeResult = rTosaElem.getTextContent();
							lisatud = true;
						}

						Element avaldamineKuupaevElem = XMLUtil
								.leiaEsimeneAlamelementNimeAbil(
										"avaldamineKuupaev",
										avaldamismargeElem);

						if (avaldamineKuupaevElem != null
								&& !Util.isEmpty(avaldamineKuupaevElem.getTextContent())) {
							if (lisatud) {
								avaldamismargeResult = avaldamismargeResult
										.concat(", ");
							}
							avaldamismargeResult = avaldamismargeResult.concat(Util
									.teisendaISO8601KpStr(avaldamineKuupaevElem
											.getTextContent()));
							lisatud = true;
						}

						Element rTaastaElem = XMLUtil
								.leiaEsimeneAlamelementNimeAbil("RTaasta",
										avaldamismargeElem);

						if (rTaastaElem != null
								&& !Util.isEmpty(rTaastaElem.getTextContent())) {
							if (lisatud) {
								avaldamismargeResult = avaldamismargeResult
										.concat(", ");
							}
							avaldamismargeResult = avaldamismargeResult.concat(rTaastaElem
									.getTextContent());
							lisatud = true;
						}

						Element rTartikkelElem = XMLUtil
								.leiaEsimeneAlamelementNimeAbil("RTartikkel",
										avaldamismargeElem);

						if (rTartikkelElem != null
								&& !Util.isEmpty(rTartikkelElem.getTextContent())) {
							if (lisatud) {
								avaldamismargeResult = avaldamismargeResult
										.concat(", ");
							}
							avaldamismargeResult = avaldamismargeResult.concat(rTartikkelElem
									.getTextContent());
							lisatud = true;
						}

						if (lisatud) {
							p = new Paragraph();
							p.setFont(new Font(unicode, 11, Font.NORMAL, BaseColor.BLUE));
							p.setAlignment(Paragraph.ALIGN_CENTER);
							p.add("(".concat(avaldamismargeResult).concat(")"));
							document.add(p);
						}
					}

					// The tavatekst under vastuvoetud is appended after a space only when a
					// joustumine date exists; without the date neither is written.
					Element joustumineElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("joustumine", vastuvoetudElem);
					Element tekstElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("tavatekst", vastuvoetudElem);

					if (joustumineElem != null && !Util.isEmpty(joustumineElem.getTextContent())) {
						String resultJoust = "jõustumine "
								+ Util.teisendaISO8601KpStr(joustumineElem.getTextContent());

						if (tekstElem != null && !Util.isEmpty(tekstElem.getTextContent())) {
							resultJoust = resultJoust
									.concat(" ").concat(handleUnicode(tekstElem.getTextContent()));
						}

						p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_CENTER);
						p.add(resultJoust);
						document.add(p);
					}
				}

			} else if ("fail".equals(qName)) {
				// The element text is Base64 decoded into a file named by the failNimi attribute
				// under the temp directory, which iText then reads back as an image; the path
				// check runs first, so a name that resolves outside the directory throws and no
				// file is written.
				String jooksevFailNimi = attributes.getValue("failNimi");
				String id = attributes.getValue("id");
				Element failElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "fail", id);
				String path = KATALOOG_TMP_AKTIIVNE_DOKUMENT.concat("/").concat(jooksevFailNimi);
				kontrolliKataloogis(KATALOOG_TMP_AKTIIVNE_DOKUMENT, path);
				Base64.decodeToFile(failElem.getTextContent(), path);
				Image img = Image.getInstance(path);
				document.add(img);

			} else if ("HTMLKonteiner".equals(qName)) {
				// Text collected before this tag is written first, so it lands before the HTML
				// content.
				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(new Font(unicode, 11, Font.NORMAL));
				document.add(chunk);

				String id = attributes.getValue("id");
				Element HTMLKonteinerElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "HTMLKonteiner", id);
				String jooksevHTMLElementContent = HTMLKonteinerElem.getTextContent();
				// One fixed file name serves every HTMLKonteiner, so each fragment overwrites the
				// one before.
				String path = KATALOOG_TMP_AKTIIVNE_DOKUMENT.concat("/").concat("tmpHTMLFrg.html");

				try {
					// The fragment is wrapped in a whole XHTML page so HTMLWorker can parse it,
					// and escapes made by htmlToXmlEntities are turned back into characters first.
					jooksevHTMLElementContent = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head></head><body encoding=\"utf-8\">".concat(
							handleUnicode(jooksevHTMLElementContent)).concat("</body></html>");

					byte[] bytes = jooksevHTMLElementContent.getBytes("UTF8");
					FileOutputStream fos = new FileOutputStream(path);
					fos.write(bytes);
					fos.close();
				} catch (UnsupportedEncodingException e) {
					// A write error is only printed, and parsing below still reads whatever the
					// file holds.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// HTMLWorker takes the font provider from this map, so HTML text uses the same
				// Unicode font as the rest of the document.
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("font_factory", new MyFontFactory());
				FileReader fragment = new FileReader(path, StandardCharsets.UTF_8);
				List<com.itextpdf.text.Element> objects = HTMLWorker.parseToList(fragment, null, map);
				fragment.close();
				for (com.itextpdf.text.Element element : objects) {
					document.add(element);
				}

			} else if ("tabel".equals(qName)) {

				// Each table starts with empty row and cell collections; the tc and tr tags fill
				// them and the tabel end tag builds the PdfPTable.
				jooksevTabelElement = true;
				cellList = new ArrayList<PdfPCell>();
				cellMap = new HashMap<Integer, List<PdfPCell>>();
				tabelRidaCounter = 0;

				String id = attributes.getValue("id");
				tabelPealkiriPaigutus = attributes.getValue("pealkiriPaigutus");

				// The caption is read from the DOM here and written at the end tag; with no
				// caption text it stays null, as the end tag of the previous table cleared it.
				Element tabelElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "tabel", id);
				Element tabelPealkiriElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("tabelPealkiri", tabelElem);
				if (tabelPealkiriElem != null && !Util.isEmpty(tabelPealkiriElem.getTextContent())) {
					tabelPealkiri = handleUnicode(tabelPealkiriElem.getTextContent());
				}

			} else if ("tc".equals(qName)) {
				// The cell joins the current row at once. Its text is collected in pdfCellTekst while
				// jooksevTabelElement is set, and goes into the cell as one paragraph when the cell
				// closes. A non-numeric colspan or rowspan throws before the cell is added to the row.
				pdfCell = new PdfPCell();
				pdfCellTekst = new Paragraph();

				String colspanAtr = attributes.getValue("colspan");
				String rowspanAtr = attributes.getValue("rowspan");

				if (!Util.isEmpty(colspanAtr)) {
					pdfCell.setColspan(Integer.parseInt(colspanAtr));
				}

				if (!Util.isEmpty(rowspanAtr)) {
					pdfCell.setRowspan(Integer.parseInt(rowspanAtr));
				}

				cellList.add(pdfCell);

			} else if ("viide".equals(qName)) {
				// The chunk starts empty; the viide end tag adds it whether or not kuvatavTekst
				// filled it.
				jooksevViideElement = true;
				jooksevViideChunk = new Chunk();
			}

			if ("reavahetus".equals(qName)) {
				// The text since the last start tag ends here, so it is written before the line
				// break and the buffer is emptied.
				Chunk chunk = new Chunk(handleUnicode(content));

				if (normtehnMarkusTekst) {
					chunk.setFont(new Font(unicode, 9, Font.NORMAL));
				} else {
					chunk.setFont(new Font(unicode, 11, Font.NORMAL));
				}

				document.add(chunk);
				content = "";
				document.add(Chunk.NEWLINE);
			}

			if ("tavatekst".equals(qName)) {
				// onTekst starts true and is turned off for the two cases below.
				jooksevTavatekstElement = true;
				onTekst = true;

				String id = attributes.getValue("id");

				if (Util.isEmpty(id)) {
					onTekst = false;
				} else {
					Element tavatekstElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "tavatekst", id);
					// Text of a tavatekst inside muutmismarge is written by the muutmismarge start
					// tag, so the end tag must not write it again.
					if ("muutmismarge".equals(tavatekstElem.getParentNode().getNodeName())) {
						onTekst = false;
					}
				}
			}

			// A style start tag inside tavatekst first writes the text before it with the styles
			// still in force, then sets its own flag. For example, in "ab <b>cd</b>" the b start
			// tag writes "ab " unstyled and sets isBold, and the b end tag writes "cd" bold.
			if (jooksevTavatekstElement) {			
				if ("b".equals(qName) || "i".equals(qName) || "u".equals(qName) || "sub".equals(qName) || "sup".equals(qName)) {
					// Runs of spaces shrink to one space; tabs and other whitespace are left as
					// they are.
					content = content.replaceAll(" +", " ");
					Chunk chunk = new Chunk(handleUnicode(content));
					content = "";
					Font contentStyle = new Font(unicode, 11);

					if (isBold) {
						contentStyle.setStyle("bold");
					}

					if (isItalic) {
						contentStyle.setStyle("italic");
					}

					if (isUnderline) {
						contentStyle.setStyle("underline");
					}

					chunk.setFont(contentStyle);

					if (isSup) {
						contentStyle.setSize(9);
						chunk.setTextRise(3);
					}

					if (isSub) {
						contentStyle.setSize(9);
						chunk.setTextRise(-3);
					}

					// Inside a table the chunk joins the current cell's paragraph instead of the
					// document.
					if (jooksevTabelElement) {
						pdfCellTekst.add(chunk);
					} else {
						document.add(chunk);
					}

					if ("b".equals(qName)) {
						isBold = true;
					} else if ("u".equals(qName)) {
						isUnderline = true;
					} else if ("i".equals(qName)) {
						isItalic = true;
					} else if ("sub".equals(qName)) {
						isSub = true;
						isSup = false;
					} else if ("sup".equals(qName)) {
						isSup = true;
						isSub = false;
					}
				}
			}

			// Only kehtiv="0" changes the flag; any other value, or none, leaves it as it is.
			if ("paragrahvNr".equals(qName)) {
				String onKehtiv = attributes.getValue("kehtiv");
				if (onKehtiv != null && "0".equals(onKehtiv)) {
					paragrahvOnKehtiv = false;
				}
			}

			// preambul gets a line break at its start tag and another at its end tag.
			if ("preambul".equals(qName)) {
				document.add(Chunk.NEWLINE);
			}

			// Signer block from the DOM: one extra blank line before the first signer only, a
			// blank line before each signer, then "eesnimi perekonnanimi" and the ametinimetus on
			// its own line; an id with no matching element writes nothing.
			if ("allkiri".equals(qName)) {
				String id = attributes.getValue("id");
				Element allkiriElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "allkiri", id);
				Element ametinimetusElem = null;
				Element eesnimiElem = null;
				Element perekonnanimiElem = null;

				if (allkiriElem != null) {
					ametinimetusElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("ametinimetus", allkiriElem);
					eesnimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("eesnimi", allkiriElem);
					perekonnanimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("perekonnanimi", allkiriElem);

					if (esimeneAllkirjastaja) {
						document.add(Chunk.NEWLINE);
						esimeneAllkirjastaja = false;
					}

					document.add(Chunk.NEWLINE);
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					boolean leidubNimi = false;

					if (eesnimiElem != null) {
						p.add(eesnimiElem.getTextContent());
						leidubNimi = true;
					}

					if (perekonnanimiElem != null) {
						p.add(" ");
						p.add(perekonnanimiElem.getTextContent());
						leidubNimi = true;
					}

					if (leidubNimi) {
						document.add(p);
					}

					if (ametinimetusElem != null) {
						p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_LEFT);
						p.add(ametinimetusElem.getTextContent());
						document.add(p);
					}
				}
			}

			// A lisaNimi whose grandparent is lisaViide is written inline after a space and
			// followed by a line break; any other lisaNimi becomes a 15pt bold centered title.
			if ("lisaViit".equals(qName)) {
				document.add(Chunk.NEWLINE);
			} else if ("lisaNimi".equals(qName)) {
				String id = attributes.getValue("id");
				Element lisaNimiElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "lisaNimi", id);

				if ("lisaViide".equals(lisaNimiElem.getParentNode().getParentNode().getNodeName())) {
					Chunk chunk = new Chunk(" ".concat(handleUnicode(lisaNimiElem.getTextContent())));
					chunk.setFont(new Font(unicode, 11, Font.NORMAL));
					document.add(chunk);
					document.add(Chunk.NEWLINE);

				} else {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 15, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);
					p.add(handleUnicode(lisaNimiElem.getTextContent()));
					document.add(p);
				}
			} else if ("lisaMarge".equals(qName)) {
				// Right-aligned lines from the DOM, each added only when it has text: valjaandja
				// with the date, dokumentLiik with aktiNr, the quoted aktiPealkiri, and "lisa"
				// with lisaNr.
				String id = attributes.getValue("id");
				Element lisaMargeElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "lisaMarge", id);
				String valStr = "";
				boolean valLisatud = false;

				Element valjaandjaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("valjaandja", lisaMargeElem);
				Element kuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("kuupaev", lisaMargeElem);
				if (valjaandjaElem != null && !Util.isEmpty(valjaandjaElem.getTextContent())) {
					valStr = handleUnicode(valjaandjaElem.getTextContent());
					valLisatud = true;
				}

				if (kuupaevElem != null && !Util.isEmpty(kuupaevElem.getTextContent())) {
					if (valLisatud) {
						valStr = valStr.concat(" ");
					}
					valStr = valStr.concat(Util.teisendaISO8601KpStr(kuupaevElem.getTextContent()));
				}

				if (!Util.isEmpty(valStr)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_RIGHT);
					p.add(valStr);
					document.add(p);
				}

				Element dokumentLiikElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("dokumentLiik", lisaMargeElem);
				Element aktiNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktiNr", lisaMargeElem);
				valStr = "";
				valLisatud = false;

				if (dokumentLiikElem != null && !Util.isEmpty(dokumentLiikElem.getTextContent())) {
					valStr = dokumentLiikElem.getTextContent();
					valLisatud = true;
				}

				// " nr " joins the two parts only when both exist; for example "L" and "5" give "L
				// nr 5", while "5" alone stays "5".
				if (aktiNrElem != null && !Util.isEmpty(aktiNrElem.getTextContent())) {
					if (valLisatud) {
						valStr = valStr.concat(" nr ");
					}
					valStr = valStr.concat(aktiNrElem.getTextContent());
				}

				if (!Util.isEmpty(valStr)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_RIGHT);
					p.add(valStr);
					document.add(p);
				}

				Element aktiPealkiriElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("aktiPealkiri", lisaMargeElem);
				if (aktiPealkiriElem != null && !Util.isEmpty(aktiPealkiriElem.getTextContent())) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_RIGHT);
					p.add("\"".concat(handleUnicode(aktiPealkiriElem.getTextContent())).concat("\""));
					document.add(p);
				}

				Element lisaNrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("lisaNr", lisaMargeElem);

				if (lisaNrElem != null && !Util.isEmpty(lisaNrElem.getTextContent())) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_RIGHT);
					p.add("lisa ".concat(lisaNrElem.getTextContent()));
					document.add(p);
				}
			} else if ("lisaAllkirjastaja".equals(qName)) {
				// Same layout as allkiri, with its own first-signer flag.
				String id = attributes.getValue("id");
				Element allkiriElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "lisaAllkirjastaja", id);
				Element ametinimetusElem = null;
				Element eesnimiElem = null;
				Element perekonnanimiElem = null;

				if (allkiriElem != null) {
					ametinimetusElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("ametinimetus", allkiriElem);
					eesnimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("eesnimi", allkiriElem);
					perekonnanimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("perekonnanimi", allkiriElem);

					if (esimeneLisaAllkirjastaja) {
						document.add(Chunk.NEWLINE);
						esimeneLisaAllkirjastaja = false;
					}

					document.add(Chunk.NEWLINE);
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					boolean leidubNimi = false;

					if (eesnimiElem != null) {
						p.add(eesnimiElem.getTextContent());
						leidubNimi = true;
					}

					if (perekonnanimiElem != null) {
						p.add(" ");
						p.add(perekonnanimiElem.getTextContent());
						leidubNimi = true;
					}

					if (leidubNimi) {
						document.add(p);
					}

					if (ametinimetusElem != null) {
						p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_LEFT);
						p.add(ametinimetusElem.getTextContent());
						document.add(p);
					}
				}
			} else if ("seletuskiriPealkiri".equals(qName)) {
				// Written only when the DOM element has text: a line break, then the title in 15pt
				// bold centered.
				String id = attributes.getValue("id");
				Element seletuskiriPealkiriElem = XMLUtil
						.leiaElementNimeJaIdAbil(originaalDoc,
								"seletuskiriPealkiri", id);

				if (!Util.isEmpty(seletuskiriPealkiriElem.getTextContent())) {
					document.add(Chunk.NEWLINE);
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 15, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);
					p.add(handleUnicode(seletuskiriPealkiriElem
							.getTextContent()));
					document.add(p);
				}
			} else if ("seletuskirjaOsaPealkiri".equals(qName)) {
				// Like seletuskiriPealkiri but in 11pt, with a second line break before the title.
				String id = attributes.getValue("id");
				Element seletuskiriPealkiriElem = XMLUtil
						.leiaElementNimeJaIdAbil(originaalDoc,
								"seletuskirjaOsaPealkiri", id);

				if (!Util.isEmpty(seletuskiriPealkiriElem.getTextContent())) {
					document.add(Chunk.NEWLINE);
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);
					p.add(handleUnicode(seletuskiriPealkiriElem
							.getTextContent()));
					document.add(Chunk.NEWLINE);
					document.add(p);
				}
			} else if ("seletuskiriAllkirjastaja".equals(qName)) {
				// Same layout as allkiri, with its own first-signer flag.
				String id = attributes.getValue("id");
				Element allkiriElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "seletuskiriAllkirjastaja",
						id);
				Element ametinimetusElem = null;
				Element eesnimiElem = null;
				Element perekonnanimiElem = null;

				if (allkiriElem != null) {
					ametinimetusElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("ametinimetus", allkiriElem);
					eesnimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("eesnimi", allkiriElem);
					perekonnanimiElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("perekonnanimi", allkiriElem);

					if (esimeneSeletuskiriAllkirjastaja) {
						document.add(Chunk.NEWLINE);
						esimeneSeletuskiriAllkirjastaja = false;
					}

					document.add(Chunk.NEWLINE);
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					boolean leidubNimi = false;

					if (eesnimiElem != null) {
						p.add(eesnimiElem.getTextContent());
						leidubNimi = true;
					}

					if (perekonnanimiElem != null) {
						p.add(" ");
						p.add(perekonnanimiElem.getTextContent());
						leidubNimi = true;
					}

					if (leidubNimi) {
						document.add(p);
					}

					if (ametinimetusElem != null) {
						p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_LEFT);
						p.add(ametinimetusElem.getTextContent());
						document.add(p);
					}
				}
			} else if ("veaparandus".equals(qName)) {
				// Date and time share one left-aligned line, as "D T", and the veaparandusTekst
				// follows as a separate paragraph.
				String id = attributes.getValue("id");
				Element veaparandusElem = XMLUtil.leiaElementNimeJaIdAbil(originaalDoc, "veaparandus", id);

				String veapTmp = "";
				boolean veapLisatud = false;

				Element veaparandusKuupaevElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("veaparandusKuupaev",
						veaparandusElem);

				Element veaparandusKellaaegElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("veaparandusKellaaeg",
						veaparandusElem);

				if (veaparandusKuupaevElem != null
						&& !Util.isEmpty(veaparandusKuupaevElem.getTextContent())) {
					veapTmp = Util.teisendaISO8601KpStr(veaparandusKuupaevElem.getTextContent());
					veapLisatud = true;
				}

				if (veaparandusKellaaegElem != null
						&& !Util.isEmpty(veaparandusKellaaegElem.getTextContent())) {
					if (veapLisatud) {
						veapTmp = veapTmp.concat(" ");
					}

					veapTmp = veapTmp.concat(veaparandusKellaaegElem.getTextContent());
				}

				if (!Util.isEmpty(veapTmp)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					p.add(veapTmp);
					document.add(p);
				}

				Element veaparandusTekstElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("veaparandusTekst",
						veaparandusElem);

				if (veaparandusTekstElem != null
						&& !Util.isEmpty(veaparandusTekstElem.getTextContent())) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					p.add(handleUnicode(veaparandusTekstElem.getTextContent()));
					document.add(p);
				}
			} else if ("algatusmarge".equals(qName)) {
				// Two line breaks open the block; then come algataja, the esindaja name after two
				// more line breaks, ametinimetus, the kuupaevAllkiri after one line break, and
				// esituskiriNr, each skipped when empty.
				document.add(Chunk.NEWLINE);
				document.add(Chunk.NEWLINE);
				String id = attributes.getValue("id");
				Element algatusmargeElem = XMLUtil.leiaElementNimeJaIdAbil(
						originaalDoc, "algatusmarge", id);

				Element algatajaElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("algataja",
								algatusmargeElem);

				if (algatajaElem != null
						&& !Util.isEmpty(algatajaElem.getTextContent())) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					p.add(handleUnicode(algatajaElem.getTextContent()));
					document.add(p);
				}

				Element esindajaElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("esindaja",
								algatusmargeElem);
				if (esindajaElem != null) {
					Element eesnimiElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("eesnimi",
									esindajaElem);
					Element perekonnanimiElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("perekonnanimi",
									esindajaElem);

					String nimiResult = "";
					boolean lisatudNimi = false;

					if (eesnimiElem != null
							&& !Util.isEmpty(eesnimiElem.getTextContent())) {
						nimiResult = eesnimiElem.getTextContent();
						lisatudNimi = true;
					}

					if (perekonnanimiElem != null
							&& !Util.isEmpty(perekonnanimiElem.getTextContent())) {
						if (lisatudNimi) {
							nimiResult = nimiResult.concat(" ");
						}

						nimiResult = nimiResult.concat(perekonnanimiElem
								.getTextContent());
					}

					if (!Util.isEmpty(nimiResult)) {
						document.add(Chunk.NEWLINE);
						document.add(Chunk.NEWLINE);
						Paragraph p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_LEFT);
						p.add(handleUnicode(nimiResult));
						document.add(p);
					}

					Element ametinimetusElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("ametinimetus",
									esindajaElem);
					if (ametinimetusElem != null
							&& !Util.isEmpty(ametinimetusElem.getTextContent())) {
						Paragraph p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_LEFT);
						p.add(handleUnicode(ametinimetusElem.getTextContent()));
						document.add(p);
					}

					Element kuupaevAllkiriElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("kuupaevAllkiri",
									esindajaElem);
					if (kuupaevAllkiriElem != null
							&& !Util.isEmpty(kuupaevAllkiriElem.getTextContent())) {
						document.add(Chunk.NEWLINE);
						Paragraph p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_LEFT);
						p.add(Util.teisendaISO8601KpStr(kuupaevAllkiriElem
								.getTextContent()));
						document.add(p);
					}
				}

				Element esituskiriNrElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("esituskiriNr",
								algatusmargeElem);
				if (esituskiriNrElem != null
						&& !Util.isEmpty(esituskiriNrElem.getTextContent())) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					p.add(handleUnicode(esituskiriNrElem.getTextContent()));
					document.add(p);
				}
			} else if ("muutmismarge".equals(qName)) {
				// Builds the same kind of publication mark as the act header, but with RTnr
				// between RTaasta and RTartikkel and without parentheses; the layout depends on
				// whether muutmismarge sits directly under oigusakt.
				String id = attributes.getValue("id");
				Element muutmismargeElem = XMLUtil.leiaElementNimeJaIdAbil(
						originaalDoc, "muutmismarge", id);

				Element aktikuupaevElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("aktikuupaev",
								muutmismargeElem);

				Element avaldamismargeElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("avaldamismarge",
								muutmismargeElem);

				String avaldamismargeResult = "";
				if (avaldamismargeElem != null) {
					boolean lisatud = false;

					Element rTosaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTosa", avaldamismargeElem);

					if (rTosaElem != null
							&& !Util.isEmpty(rTosaElem.getTextContent())) {
						avaldamismargeResult = rTosaElem.getTextContent();
						lisatud = true;
					}

					Element avaldamineKuupaevElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil(
									"avaldamineKuupaev", avaldamismargeElem);

					if (avaldamineKuupaevElem != null
							&& !Util.isEmpty(avaldamineKuupaevElem
									.getTextContent())) {
						if (lisatud) {
							avaldamismargeResult = avaldamismargeResult
									.concat(", ");
						}
						avaldamismargeResult = avaldamismargeResult.concat(Util
								.teisendaISO8601KpStr(avaldamineKuupaevElem
										.getTextContent()));
						lisatud = true;
					}

					Element rTaastaElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTaasta",
							avaldamismargeElem);

					if (rTaastaElem != null
							&& !Util.isEmpty(rTaastaElem.getTextContent())) {
						if (lisatud) {
							avaldamismargeResult = avaldamismargeResult
									.concat(", ");
						}
						avaldamismargeResult = avaldamismargeResult.concat(rTaastaElem
								.getTextContent());
						lisatud = true;
					}

					Element RTnrElem = XMLUtil.leiaEsimeneAlamelementNimeAbil("RTnr",
							avaldamismargeElem);

					if (RTnrElem != null
							&& !Util.isEmpty(RTnrElem.getTextContent())) {
						if (lisatud) {
							avaldamismargeResult = avaldamismargeResult
									.concat(", ");
						}
						avaldamismargeResult = avaldamismargeResult.concat(RTnrElem
								.getTextContent());
						lisatud = true;
					}

					Element rTartikkelElem = XMLUtil
							.leiaEsimeneAlamelementNimeAbil("RTartikkel",
									avaldamismargeElem);

					if (rTartikkelElem != null
							&& !Util.isEmpty(rTartikkelElem.getTextContent())) {
						if (lisatud) {
							avaldamismargeResult = avaldamismargeResult
									.concat(", ");
						}
						avaldamismargeResult = avaldamismargeResult.concat(rTartikkelElem
								.getTextContent());
						lisatud = true;
					}
				}

				Element joustumineElem = XMLUtil
						.leiaEsimeneAlamelementNimeAbil("joustumine",
								muutmismargeElem);

				Element tavatekstElem1 = null;
				Element tavatekstElem2 = null;
				// The first two tavatekst descendants are used: the first goes with the adoption
				// date, the second with the entry into force.
				NodeList nlTavatekst = muutmismargeElem.getElementsByTagName("tavatekst");
				if(nlTavatekst != null) {
					tavatekstElem1 = (Element)nlTavatekst.item(0);
					
					if(nlTavatekst.getLength() > 1) {
						tavatekstElem2 = (Element)nlTavatekst.item(1);
					}
					
					// ainus tavatekst, millel on eelnev õde-element, kuulub jõustumise veergu
					if(tavatekstElem2 == null) {
						Element previousSibling = XMLUtil.getPreviousSiblingElement(tavatekstElem1);
						if(previousSibling != null) {
							tavatekstElem2 = tavatekstElem1;
							tavatekstElem1 = null;
						}
					}
				}

				// Directly under oigusakt each muutmismarge becomes its own borderless full-width
				// table of three columns with relative widths 1:2:3, so the columns get one sixth,
				// two sixths and three sixths of the width.
				if ("oigusakt".equals(muutmismargeElem.getParentNode()
						.getNodeName())) {
					PdfPTable table = new PdfPTable(3);
					table.setWidthPercentage(100);
					table.setWidths(new float[] { 1, 2, 3 });
					PdfPCell defaultCell = table.getDefaultCell();
					defaultCell.setBorder(Rectangle.NO_BORDER);

					if (!muutmismargeHeaderLisatud) {
						document.add(Chunk.NEWLINE);
						Paragraph p = new Paragraph();
						p.setFont(new Font(unicode, 11, Font.NORMAL));
						p.setAlignment(Paragraph.ALIGN_LEFT);
						p.add("Muudetud järgmiste aktidega");
						document.add(p);

						table.addCell(new Paragraph("Vastuvõtmine",
								new Font(unicode, 11, Font.BOLD)));
						table.addCell(new Paragraph("Avaldamine", new Font(
								unicode, 11, Font.BOLD)));
						table.addCell(new Paragraph("Jõustumine", new Font(
								unicode, 11, Font.BOLD)));
						muutmismargeHeaderLisatud = true;
					}

					// First column: the first tavatekst, a space, and the aktikuupaev date.
					Paragraph par0 = new Paragraph("");
					boolean lisatud0 = false;
					if(tavatekstElem1 != null && !Util.isEmpty(tavatekstElem1.getTextContent())) {
						par0.add(handleUnicode(tavatekstElem1.getTextContent()));
						lisatud0 = true;
					}
					
					if(aktikuupaevElem != null && !Util.isEmpty(aktikuupaevElem.getTextContent())) {
						if(lisatud0) {
							par0.add(" ");
						}
						par0.add(Util.teisendaISO8601KpStr(aktikuupaevElem.getTextContent()));
					}
					table.addCell(par0);

					// An empty cell keeps the three columns aligned when there is no publication
					// mark.
					if (!Util.isEmpty(avaldamismargeResult)) {

						Font f = new Font(unicode, 11, Font.NORMAL);
						f.setColor(BaseColor.BLUE);
						table.addCell(new Paragraph(avaldamismargeResult, f));
					} else {
						table.addCell(new Paragraph(""));
					}
					

					// Third column: the joustumine date followed directly by the second tavatekst,
					// with no separator added.
					Paragraph par1 = new Paragraph("");
					if(joustumineElem != null && !Util.isEmpty(joustumineElem.getTextContent())) {
						String resultJoust = Util.teisendaISO8601KpStr(joustumineElem.getTextContent());
						par1.add(resultJoust);
					}
					
					if(tavatekstElem2 != null && !Util.isEmpty(tavatekstElem2.getTextContent())) {
						par1.add(handleUnicode(tavatekstElem2.getTextContent()));
					}
					table.addCell(par1);
					document.add(table);
					
				} else {
					// Outside oigusakt the note is one line: "[", tavatekst1 and a space, the blue
					// published mark, " - jõust. " with the date when there is one, "]", then a
					// space and tavatekst2. For example: "[T1 A, B - jõust. D] T2".
					String resultStr = "[";
					String resultStr1 = "";

					if(tavatekstElem1 != null && !Util.isEmpty(tavatekstElem1.getTextContent())) {
						resultStr = resultStr.concat(handleUnicode(tavatekstElem1.getTextContent()))
								.concat(" ");
					}


					if(joustumineElem != null) {
						resultStr1 = resultStr1.concat(" - jõust. ")
								.concat(
										Util.teisendaISO8601KpStr(joustumineElem
												.getTextContent()));
					}

					resultStr1 = resultStr1.concat("]");

					if(tavatekstElem2 != null && !Util.isEmpty(tavatekstElem2.getTextContent())) {
						resultStr1 = resultStr1
								.concat(" ")
								.concat(handleUnicode(tavatekstElem2.getTextContent()));
					}
					
					// The three parts are added separately so only the publication mark is blue.
					Paragraph p = new Paragraph();
					p.add(resultStr);

					Font f = new Font(unicode, 11, Font.NORMAL);
					f.setColor(BaseColor.BLUE);
					Chunk c = new Chunk(avaldamismargeResult, f);
					p.add(c);

					p.add(resultStr1);
					document.add(p);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the text collected for the closing element and undoes state its start tag set;
	 * formatting end tags write their text with their own flag still on and then clear it.
	 */
	@Override
	public void endElement(final String uri, final String localName, final String qName) throws SAXException 
	{

		// These two flags change before the font is loaded, so they are reset even when the rest
		// of the call fails.
		if("sisu".equals(qName)) {
			isSisuElement = false;
		} else if("aktinimi".equals(qName)) {
			isAktiNimi = false;
		}
		
		try {
			BaseFont unicode = BaseFont.createFont(FONTPATH, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
			
			// Location line at the end of oigusakt when no earlier start tag wrote it.
			if(asukohtParam != null && 
					!asukohtParamLisatud && 
					"oigusakt".equals(qName) && !asukohtParamLisatud) {
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 11, Font.NORMAL));
				p.setAlignment(Paragraph.ALIGN_LEFT);
				p.add(asukohtParam);
				document.add(Chunk.NEWLINE);
				document.add(Chunk.NEWLINE);
				document.add(p);
				asukohtParamLisatud = true;
			}
			
			// content is null only if no text has arrived yet; Util.removeAdditionalSpaces is
			// applied before writing, and inside a table the chunk goes to the cell.
			if ("tavatekst".equals(qName) && onTekst && content != null){
				content = Util.removeAdditionalSpaces(content);
				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(new Font(unicode, 11, Font.NORMAL));

				if (jooksevTabelElement) {
					pdfCellTekst.add(chunk);
				} else {
					document.add(chunk);
				}

			} else if ("b".equals(qName) && !Util.isEmpty(content, false)) {
				// The b end tag writes the text since the last start tag with every style flag
				// still set, its own included, then clears isBold; when no text is left, the flag
				// is cleared after the try instead. The u, i, sub and sup branches below take the
				// same steps.
				Font contentStyle = new Font(unicode, 11);

				if (isBold) {
					contentStyle.setStyle("bold");
				}

				if (isItalic) {
					contentStyle.setStyle("italic");
				}

				if (isUnderline) {
					contentStyle.setStyle("underline");
				}

				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(contentStyle);

				if (isSup) {
					contentStyle.setSize(9);
					chunk.setTextRise(3);
				}

				if (isSub) {
					contentStyle.setSize(9);
					chunk.setTextRise(-3);
				}

				if (jooksevTabelElement) {
					pdfCellTekst.add(chunk);
				} else {
					document.add(chunk);
				}

				// Emptying the buffer keeps this text from being written again by an enclosing end
				// tag such as tavatekst.
				content = "";
				isBold = false;

			} else if ("u".equals(qName) && !Util.isEmpty(content, false)) {
				Font contentStyle = new Font(unicode, 11);
				if (isBold) {
					contentStyle.setStyle("bold");
				}

				if (isItalic) {
					contentStyle.setStyle("italic");
				}

				if (isUnderline) {
					contentStyle.setStyle("underline");
				}

				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(contentStyle);

				if (isSup) {
					contentStyle.setSize(9);
					chunk.setTextRise(3);
				}

				if (isSub) {
					contentStyle.setSize(9);
					chunk.setTextRise(-3);
				}

				if (jooksevTabelElement) {
					pdfCellTekst.add(chunk);
				} else {
					document.add(chunk);
				}

				content = "";
				isUnderline = false;

			} else if ("i".equals(qName) && !Util.isEmpty(content, false)) {
				Font contentStyle = new Font(unicode, 11);

				if (isBold) {
					contentStyle.setStyle("bold");
				}

				if (isItalic) {
					contentStyle.setStyle("italic");
				}

				if (isUnderline) {
					contentStyle.setStyle("underline");
				}

				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(contentStyle);

				if (isSup) {
					contentStyle.setSize(9);
					chunk.setTextRise(3);
				}

				if (isSub) {
					contentStyle.setSize(9);
					chunk.setTextRise(-3);
				}

				if (jooksevTabelElement) {
					pdfCellTekst.add(chunk);
				} else {
					document.add(chunk);
				}

				content = "";
				isItalic = false;

			} else if ("sub".equals(qName) && !Util.isEmpty(content, false)) {
				Font contentStyle = new Font(unicode, 11);

				if (isBold) {
					contentStyle.setStyle("bold");
				}

				if (isItalic) {
					contentStyle.setStyle("italic");
				}

				if (isUnderline) {
					contentStyle.setStyle("underline");
				}

				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(contentStyle);

				if (isSup) {
					contentStyle.setSize(9);
					chunk.setTextRise(3);
				}

				if (isSub) {
					contentStyle.setSize(9);
					chunk.setTextRise(-3);
				}

				if (jooksevTabelElement) {
					pdfCellTekst.add(chunk);

				} else {
					document.add(chunk);
				}

				content = "";
				isSub = false;

			} else if ("sup".equals(qName) && !Util.isEmpty(content, false)) {
				Font contentStyle = new Font(unicode, 11);

				if (isBold) {
					contentStyle.setStyle("bold");
				}

				if (isItalic) {
					contentStyle.setStyle("italic");
				}

				if (isUnderline) {
					contentStyle.setStyle("underline");
				}

				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(contentStyle);

				if (isSup) {
					contentStyle.setSize(9);
					chunk.setTextRise(3);
				}

				if (isSub) {
					contentStyle.setSize(9);
					chunk.setTextRise(-3);
				}

				if (jooksevTabelElement) {
					pdfCellTekst.add(chunk);
				} else {
					document.add(chunk);
				}

				content = "";
				isSup = false;

			} else if ("kuvatavNr".equals(qName)) {
				// The kuvatavNr text is written in a style chosen by kuvatavNrParentElement: osa
				// and peatykk as 12pt bold centered paragraphs, jagu, jaotis and alljaotis as 11pt
				// bold centered paragraphs, and paragrahv, loige, alampunkt and punkt inline. A
				// line break owed by an earlier inline number comes first. A "<sup>" in the text
				// can only come from escaped markup, since the parser turns real tags into events,
				// and handleKuvatavNrSup splits it out.
				if(uusKuvatavNrVajabReavahetust) {
					document.add(Chunk.NEWLINE);
					uusKuvatavNrVajabReavahetust = false;
				}
				if ("osa".equals(kuvatavNrParentElement)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 12, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(p, contentTmp);
					} else {
						p.add(contentTmp);
					}
					
					document.add(p);
					uusKuvatavNrVajabReavahetust = false;
					
				} else if ("peatykk".equals(kuvatavNrParentElement)) {
					
					// peatykk also gets a line break before its number.
					document.add(Chunk.NEWLINE);
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 12, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(p, contentTmp);
					} else {
						p.add(contentTmp);
					}
					
					document.add(p);
					uusKuvatavNrVajabReavahetust = false;

				} else if ("jagu".equals(kuvatavNrParentElement)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(p, contentTmp);
					} else {
						p.add(contentTmp);
					}
					document.add(p);
					uusKuvatavNrVajabReavahetust = false;

				} else if ("jaotis".equals(kuvatavNrParentElement)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(p, contentTmp);
					} else {
						p.add(contentTmp);
					}
					document.add(p);
					uusKuvatavNrVajabReavahetust = false;

				} else if ("alljaotis".equals(kuvatavNrParentElement)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.BOLD));
					p.setAlignment(Paragraph.ALIGN_CENTER);

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(p, contentTmp);
					} else {
						p.add(contentTmp);
					}
					document.add(p);
					uusKuvatavNrVajabReavahetust = false;

				} else if ("paragrahv".equals(kuvatavNrParentElement)) {
					// An invalid paragrahv gets neither the line break before its number nor one
					// owed after it.
					if(paragrahvOnKehtiv) {
						document.add(Chunk.NEWLINE);
					}

					Chunk chunk = new Chunk();
					chunk.setFont(new Font(unicode, 11, Font.BOLD));

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(document, chunk, contentTmp);
					} else {
						chunk.append(contentTmp);
						document.add(chunk);
					}
					if(paragrahvOnKehtiv) {
						uusKuvatavNrVajabReavahetust = true;
					} else {
						uusKuvatavNrVajabReavahetust = false;
					}
					

				} else if ("loige".equals(kuvatavNrParentElement)) {
					Chunk chunk = new Chunk();
					chunk.setFont(new Font(unicode, 11, Font.NORMAL));

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(document, chunk, contentTmp);
					} else {
						chunk.append(contentTmp);
						document.add(chunk);
					}
					
					// loige numbers are followed by a space before their text.
					document.add(new Chunk(" "));
					uusKuvatavNrVajabReavahetust = true;

				} else if ("alampunkt".equals(kuvatavNrParentElement)) {
					Chunk chunk = new Chunk();
					chunk.setFont(new Font(unicode, 11, Font.NORMAL));

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(document, chunk, contentTmp);
					} else {
						chunk.append(contentTmp);
						document.add(chunk);
					}
					// Only this branch empties the buffer, so an alampunkt number is not written
					// again by a later flush.
					uusKuvatavNrVajabReavahetust = true;
					content = "";

				} else if ("punkt".equals(kuvatavNrParentElement)) {
					Chunk chunk = new Chunk();
					chunk.setFont(new Font(unicode, 11, Font.BOLD));

					String contentTmp = handleUnicode(content);
					if (contentTmp.contains("<sup>")) {
						handleKuvatavNrSup(document, chunk, contentTmp);
					} else {
						chunk.append(contentTmp);
						document.add(chunk);
					}
					
					uusKuvatavNrVajabReavahetust = true;
				}

			} else if ("normtehnmarkusNr".equals(qName) && !isAktiNimi) {
				// Outside sisu the number starts a new line, the first one written gets one more
				// line break, and the number is 9pt raised 3pt.
				if(!isSisuElement) {
					document.add(Chunk.NEWLINE);
				}
				
				if(esimeneNormtehnmarkusTekst) {
					document.add(Chunk.NEWLINE);
					esimeneNormtehnmarkusTekst = false;
				}
				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(new Font(unicode, 9, Font.NORMAL));
				chunk.setTextRise(3);
				document.add(chunk);

			} else if ("normtehnmarkusTekst".equals(qName)) {
				// The note text is 9pt, and clearing the flag returns reavahetus to 11pt.
				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(new Font(unicode, 9, Font.NORMAL));
				document.add(chunk);
				normtehnMarkusTekst = false;

			} else if ("kommSisu".equals(qName)) {
				// A comment block is two line breaks and the kommSisu text in green bold, then the
				// autor on a new line, then the kommAeg date after a space followed by a line
				// break.
				document.add(Chunk.NEWLINE);
				document.add(Chunk.NEWLINE);
				Chunk chunk = new Chunk(handleUnicode(content));
				Font f = new Font(unicode, 11, Font.BOLD);
				f.setColor(BaseColor.GREEN);
				chunk.setFont(f);
				document.add(chunk);

			} else if ("autor".equals(qName)) {
				document.add(Chunk.NEWLINE);
				Chunk chunk = new Chunk(handleUnicode(content));
				chunk.setFont(new Font(unicode, 11, Font.NORMAL));
				document.add(chunk);

			} else if ("kommAeg".equals(qName)) {
				Chunk chunk = new Chunk(handleUnicode(" " + Util.teisendaISO8601KpStr(content)));
				chunk.setFont(new Font(unicode, 11, Font.NORMAL));
				document.add(chunk);
				document.add(Chunk.NEWLINE);
			} else if (jooksevViideElement && "kuvatavTekst".equals(qName)) {
				// The link text is padded with a space on each side and drawn blue and underlined.
				Font f = new Font(unicode, 11, Font.UNDERLINE);
				f.setColor(BaseColor.BLUE);
				jooksevViideChunk.setFont(f);
				jooksevViideChunk.append(" ");
				jooksevViideChunk.append(handleUnicode(content));
				jooksevViideChunk.append(" ");
			} else if (jooksevViideElement && "viideURI".equals(qName)) {
				// A URI that is not a valid URL leaves the chunk without an action, so its text is
				// written without a link.
				try {
					jooksevViideChunk.setAction(new PdfAction(new URL(handleUnicode(content))));
				} catch (MalformedURLException e) {	}
			} else if (jooksevViideElement && "viide".equals(qName)) {
				// The chunk is written only here, so its text and its link may arrive in either
				// order before the viide end tag.
				document.add(jooksevViideChunk);
				jooksevViideElement = false;
				jooksevViideChunk = null;

			} else if ("osaPealkiri".equals(qName)) {
				// Headings take their text from the buffer, which holds the text since the last
				// start tag.
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 12, Font.BOLD));
				p.setAlignment(Paragraph.ALIGN_CENTER);
				p.add(handleUnicode(content));
				document.add(p);

			} else if ("peatykkPealkiri".equals(qName)) {
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 12, Font.BOLD));
				p.setAlignment(Paragraph.ALIGN_CENTER);
				p.add(handleUnicode(content));
				document.add(p);

			} else if ("jaguPealkiri".equals(qName)) {
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 11, Font.BOLD));
				p.setAlignment(Paragraph.ALIGN_CENTER);
				p.add(handleUnicode(content));
				document.add(p);

			} else if ("jaotisPealkiri".equals(qName)) {
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 11, Font.BOLD));
				p.setAlignment(Paragraph.ALIGN_CENTER);
				p.add(handleUnicode(content));
				document.add(p);

			} else if ("alljaotisPealkiri".equals(qName)) {
				Paragraph p = new Paragraph();
				p.setFont(new Font(unicode, 11, Font.BOLD));
				p.setAlignment(Paragraph.ALIGN_CENTER);
				p.add(handleUnicode(content));
				document.add(p);

			} else if ("paragrahvPealkiri".equals(qName)) {
				// Titles of invalid sections are dropped, but the buffer is still emptied.
				if(paragrahvOnKehtiv) {
					Chunk chunk = new Chunk(handleUnicode(content));
					chunk.setFont(new Font(unicode, 11, Font.BOLD));
					document.add(chunk);
					document.add(Chunk.NEWLINE);
				}
				content = "";

			} else if ("tc".equals(qName)) {
				// The cell has been in the row list since its start tag; here it gets its
				// collected text as one paragraph.
				pdfCell.addElement(pdfCellTekst);
			} else if ("tr".equals(qName)) {
				// The row list is stored under its index and a new list begins, so rows keep
				// document order.
				cellMap.put(tabelRidaCounter, cellList);
				tabelRidaCounter++;
				cellList = new ArrayList<PdfPCell>();

			} else if ("tabel".equals(qName)) {
				// The column count is the largest number of cells in any row, without counting
				// colspan; for rows of 2 and 3 cells it is 3, and completeRow fills the shorter
				// row to full width.
				int maxColumn = 0;
				for (List<PdfPCell> value : cellMap.values()) {
					if (value.size() > maxColumn) {
						maxColumn = value.size();
					}
				}

				pdfTable = new PdfPTable(maxColumn);
				pdfTable.setWidthPercentage(100);

				// Rows are read by index from 0, in the order they were closed.
				for (int k = 0; k < tabelRidaCounter; k++) {
					List<PdfPCell> value = cellMap.get(k);

					for (PdfPCell cell : value) {
						pdfTable.addCell(cell);
					}

					pdfTable.completeRow();
				}
				
				// A caption marked "yleval" goes above the table after a line break with 2pt
				// spacing below it; otherwise it goes under the table, followed by a line break.
				if(!Util.isEmpty(tabelPealkiri) && "yleval".equals(tabelPealkiriPaigutus)) {
					document.add(Chunk.NEWLINE);
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					p.add(tabelPealkiri);
					p.setSpacingAfter(2f);
					document.add(p);
				}
				
				document.add(pdfTable);
				
				if(!Util.isEmpty(tabelPealkiri) && !"yleval".equals(tabelPealkiriPaigutus)) {
					Paragraph p = new Paragraph();
					p.setFont(new Font(unicode, 11, Font.NORMAL));
					p.setAlignment(Paragraph.ALIGN_LEFT);
					p.add(tabelPealkiri);
					document.add(p);
					document.add(Chunk.NEWLINE);
					
				}
				// Clearing these sends text back to the document and keeps the caption from
				// carrying over to the next table.
				jooksevTabelElement = false;
				tabelPealkiriPaigutus = null;
				tabelPealkiri = null;
				
			} else if ("preambul".equals(qName)) {
				document.add(Chunk.NEWLINE);
			}

			// Closing a numbered element clears the parent name, and closing paragrahv also marks
			// the next one valid again.
			if ("osa".equals(qName)) {
				kuvatavNrParentElement = null;
			} else if ("paragrahv".equals(qName)) {
				kuvatavNrParentElement = null;
				paragrahvOnKehtiv = true;
			} else if ("loige".equals(qName)) {
				kuvatavNrParentElement = null;
			} else if ("punkt".equals(qName)) {
				kuvatavNrParentElement = null;
			} else if ("alampunkt".equals(qName)) {
				kuvatavNrParentElement = null;
			} else if ("peatykk".equals(qName)) {
				kuvatavNrParentElement = null;
			} else if ("jagu".equals(qName)) {
				kuvatavNrParentElement = null;
			} else if ("jaotis".equals(qName)) {
				kuvatavNrParentElement = null;
			} else if ("alljaotis".equals(qName)) {
				kuvatavNrParentElement = null;
			}
			// Emptying the buffer at these end tags keeps their text out of the next flush.
			if ("tavatekst".equals(qName)) {
				jooksevTavatekstElement = false;
				content = "";
				
			} else if ("HTMLKonteiner".equals(qName) || "fail".equals(qName)) {
				content = "";
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The end tag clears its own style even when no text is left at it, as when its text
		// ends in a nested tag.
		if ("b".equals(qName)) {
			isBold = false;
		} else if ("u".equals(qName)) {
			isUnderline = false;
		} else if ("i".equals(qName)) {
			isItalic = false;
		} else if ("sub".equals(qName)) {
			isSub = false;
		} else if ("sup".equals(qName)) {
			isSup = false;
		}
	}

	/**
	 * Font provider handed to HTMLWorker: it ignores the requested name, encoding, style and color
	 * and returns the Unicode font at the asked size, or a default Font if the file cannot be
	 * loaded.
	 */
	public static class MyFontFactory implements FontProvider {

		public Font getFont(String fontname, String encoding, boolean embedded,
				float size, int style, BaseColor color) {
				BaseFont bf;
				try {
					bf = BaseFont.createFont(FONTPATH,
							BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
					return new Font(bf, size);

				} catch (DocumentException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			return new Font();
		}

		/**
		 * Returning false reports every font name as unregistered.
		 */
		public boolean isRegistered(String fontname) {
			return false;
		}
	}

	/**
	 * Paragraph form of the split: all three parts go into p.
	 */
	private static void handleKuvatavNrSup(Paragraph p, String contentStr) {
		handleKuvatavNrSup(p, contentStr, null, null);
	}

	/**
	 * Document form: the parts go straight to the document as chunks, the first through c.
	 */
	private static void handleKuvatavNrSup(Document document, Chunk c, String contentStr) {
		handleKuvatavNrSup(null, contentStr, document, c);
	}

	/**
	 * Splits the text at the first "<sup>" and the first "</sup>", which must both be present in
	 * that order. For example "5<sup>1</sup>." gives "5", a raised "1" and "."; the raised part is
	 * 3 points smaller and raised 3 points, and the font size is put back before the rest is
	 * written.
	 */
	private static void handleKuvatavNrSup(Paragraph p, String contentStr, Document document, Chunk c) {
		int supAlgus = contentStr.indexOf("<sup>");
		int supLopp = contentStr.indexOf("</sup>");
		String algusStr = contentStr.substring(0, supAlgus);
		String supStr = contentStr.substring(supAlgus, supLopp);
		supStr = supStr.replace("<sup>", "");

		String loppStr = contentStr.substring(supLopp, contentStr.length());
		loppStr = loppStr.replace("</sup>", "");

		if(p != null) {
			p.add(algusStr);
			Font f = p.getFont();
			f.setSize(f.getSize() - 3);
			Chunk supChunk = new Chunk();
			supChunk.setFont(f);
			
			supChunk.setTextRise(3);
			supChunk.append(supStr);
			p.add(supChunk);
			f.setSize(f.getSize() + 3);
			p.add(loppStr);
		} else {
			try {
				c.append(algusStr);
				document.add(c);
				Font f = c.getFont();
				Chunk supChunk = new Chunk();

				f.setSize(f.getSize() - 3);
				supChunk.setFont(f);
				
				supChunk.setTextRise(3);
				supChunk.append(supStr);
				document.add(supChunk);

				f.setSize(f.getSize() + 3);
				// A new chunk carries the rest at the restored size, since c has already been
				// added to the document.
				c = new Chunk();
				c.setFont(f);
				c.append(loppStr);
				document.add(c);

			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Canonical forms resolve ".." and links before the check, and the path must lie strictly
	 * inside the directory; for example "tmp/aktiivneDokument/../x.png" resolves outside it and
	 * throws, and so does the directory itself.
	 */
	private static void kontrolliKataloogis(final String kataloog, final String path) throws IOException {
		File base = new File(kataloog).getCanonicalFile();
		File fail = new File(path).getCanonicalFile();
		if (fail.equals(base) || !fail.toPath().startsWith(base.toPath())) {
			throw new IOException("Fail ei asu kataloogis " + kataloog + ": " + path);
		}
	}

	/**
	 * Turns each backslash-u escape with four hex digits back into one character, so text prepared
	 * by htmlToXmlEntities shows correctly; the six characters backslash, u, 0, 0, 4, 1 become the
	 * one character with code 0x41.
	 */
	private static String handleUnicode(String s) {
		StringBuffer buf = new StringBuffer();
		Matcher m = Pattern.compile("\\\\u([0-9A-Fa-f]{4})").matcher(s);
		while (m.find()) {
			try {
				int cp = Integer.parseInt(m.group(1), 16);
				// Appending an empty replacement and then the code point keeps dollar signs and
				// backslashes in the text from being read as group references.
				m.appendReplacement(buf, "");
				buf.appendCodePoint(cp);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		m.appendTail(buf);

		return buf.toString();
	}

	/**
	 * Reads an act from disk (args[0]), preprocesses the text, renders it to PDF (args[1]), stamps
	 * page numbers and opens the result. Without arguments the fixed paths below are used.
	 */
	public static void main(final String[] args) throws DocumentException, IOException {
		// Input and output paths come from the arguments when given.
		String testFail = args.length > 0 ? args[0] : "C:\\Users\\admin\\Documents\\Tootja\\Projektid\\ElveRioJätkuarendus\\Arendus\\Garantii\\2012-09-05\\lisaga.akt";
		String pdfFail = args.length > 1 ? args[1] : "C:\\Users\\admin\\Desktop\\testAuto.pdf";
		String xmlStr = Util.readInput(testFail);
		
		// eemaldatakse fail-elemendid, mille failKuvamine algab v-tähega
		while(xmlStr.contains("<fail failKuvamine=\"v")) {
			// Each pass removes the first matching fail element: a self-closing one up to its
			// "/>", otherwise up to the first "<" after it plus seven characters, the length of
			// "</fail>".
			int algus = xmlStr.indexOf("<fail failKuvamine=\"v");
			for(int i = algus + 1; i < xmlStr.length(); i++) {
				if('/' == xmlStr.charAt(i) && (i + 1) < xmlStr.length() && '>' == xmlStr.charAt(i + 1)) {
					xmlStr = xmlStr.substring(0, algus).concat(xmlStr.substring(i + 2));
					break;
				} else if ('<' == xmlStr.charAt(i)) {
					
					xmlStr = xmlStr.substring(0, algus).concat(xmlStr.substring(i + 7));
					break;
				}
			}
		}
		
		// Numeric entities become backslash-u escapes before parsing, so the parser never resolves
		// them, and handleUnicode turns them back into characters when text is written.
		xmlStr = htmlToXmlEntities(xmlStr);
		// Line breaks become spaces; then whitespace before an end tag is removed and any other
		// whitespace run between tags shrinks to one space, which keeps a space between inline
		// elements.
		xmlStr = removeNewLines(xmlStr);
		System.out.println(xmlStr);
		xmlStr = xmlStr.replaceAll(">\\s+</", "></");
		xmlStr = xmlStr.replaceAll(">\\s+<", "> <");
		// <BR/> is renamed so the handler's reavahetus start tag turns it into a line break.
		xmlStr = xmlStr.replaceAll("<BR/>", "<reavahetus/>");
		
		xmlStr = Util.removeAdditionalElements("reavahetus", xmlStr);
		// Empty formatting tags are removed, as they hold no text to write.
		xmlStr = xmlStr.replaceAll("<sub/>", "");
		xmlStr = xmlStr.replaceAll("<sup/>", "");
		xmlStr = xmlStr.replaceAll("<b/>", "");
		xmlStr = xmlStr.replaceAll("<u/>", "");
		xmlStr = xmlStr.replaceAll("<i/>", "");
		
		System.out.println(xmlStr);
		
		// A4 page with 50pt margins on every side.
		Document document = new Document(PageSize.A4, 50, 50, 50, 50);
		PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfFail));

		document.open();
		writer.getAcroForm().setNeedAppearances(true);
		InputStream is = new ByteArrayInputStream(xmlStr.getBytes(StandardCharsets.UTF_8));

		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The parser does not load external general or parameter entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser parser = factory.newSAXParser();
			// No location line is passed, so asukohtParam output is skipped.
			parser.parse(new InputSource(is), new XMLHandler(document, xmlStr, null));

		} catch (SAXException | ParserConfigurationException e) {
			// The document is closed before rethrowing so the output file is completed.
			document.close();
			throw new IOException(e);
		}
		document.close();

		// lehekülgede numbrite lisamine
		try {
			// Second pass: the finished file is read back, page numbers are stamped into a copy
			// built in memory, and that copy is then written over the same path.
			PdfReader reader = new PdfReader(pdfFail);
			ByteArrayOutputStream tmp = new ByteArrayOutputStream();
			PdfStamper stamp = new PdfStamper(reader, tmp);
			int i = 0, n = reader.getNumberOfPages();
			BaseFont bf = BaseFont.createFont("Helvetica", BaseFont.CP1252, BaseFont.EMBEDDED);
			while (i < n) {
				i++;
				PdfContentByte over = stamp.getOverContent(i);
				over.beginText();
				over.setFontAndSize(bf, 10);
				// Each page number is drawn in 10pt Helvetica at x 550, y 30 points, near the
				// bottom right of an A4 page, which is 595 points wide.
				over.setTextMatrix(550, 30);
				over.showText(Integer.toString(i));
				over.endText();
			}
			stamp.close();
			reader.close();

			FileOutputStream out = new FileOutputStream(pdfFail);
			out.write(tmp.toByteArray());
			out.close();
			tmp.close();

		} catch (Exception de) {
			// A stamping failure is only printed, and the file is still opened below.
			de.printStackTrace();
		}

		Util.launch(pdfFail);
	}

	/**
	 * The CRLF pair is tried first, so "a\r\nb" becomes "a b" with one space rather than two.
	 */
	public static String removeNewLines(String s) {
		return s.replaceAll("\\r\\n|\\r|\\n", " ");

	}

	/**
	 * Matches '&', any one non-whitespace character, one or more digits and ';', as in "&#228;".
	 * Named entities such as "&amp;" do not match and are left alone.
	 */
	private static final Pattern ENTITY_PATTERN = Pattern.compile("(&([^\\s])\\d+?;)");

	/**
	 * Appending an empty replacement and then the text keeps the backslash in each escape from
	 * being read as a replacement escape; for example "x&#228;y" becomes x, the escape for 00e4,
	 * then y.
	 */
	public static String htmlToXmlEntities(final String sourceHtmlOrXMLStr) {
		StringBuffer stringBuffer = new StringBuffer();
		Matcher matcher = ENTITY_PATTERN.matcher(sourceHtmlOrXMLStr);

		while (matcher.find()) {
			String replacement = htmlEntityToUnicode(matcher.group(1));
			matcher.appendReplacement(stringBuffer, "");
			stringBuffer.append(replacement);
		}

		matcher.appendTail(stringBuffer);
		return stringBuffer.toString();
	}

	/**
	 * Worked example: "&#228;" gives the digits "228", then hex "e4", then "00e4", then
	 * backslash-u followed by "00e4". handleUnicode later turns that back into the character.
	 */
	private static String htmlEntityToUnicode(final String htmlEntity) {
		// Drops the first two characters and the final ';', leaving the decimal digits.
		String htmlEntityDec = htmlEntity.substring(2, htmlEntity.length()-1);
		String result = convertDecToHex(htmlEntityDec);
		
		// Hex results of three or two digits are padded with zeros to four, the width
		// handleUnicode reads.
		if (result.length() == 3) {
			result = "0".concat(result);
		} else if (result.length() == 2) {
			result = "00".concat(result);
		}
		
		result = "\\u".concat(result);
		return result;
	}

	private static String convertDecToHex(final String dec) {
		// The digits are read as decimal and written as lowercase hex; for example "65" gives
		// "41".
		final int i = Integer.parseInt(dec);
		return Integer.toHexString(i);
	}
}
