/*
 * Builds one XHTML document in memory, turns it into a PDF through HTML2PDF.convertHtmlToPdf, and
 * then asks Util.launch to open the result. The document has an XML declaration, a Strict DOCTYPE,
 * a head with a UTF-8 meta tag and inline CSS, and a body with a label, bold/italic/underline
 * samples and a large table of character references. Control runs straight through main: open a
 * file stream, convert into it, then launch the file. Each caught exception is only printed, so
 * the next step still runs. The one output path literal appears three times and must stay
 * identical in all three places.
 */
package eu.elverio.editor.pdf;

import com.lowagie.text.DocumentException;

import eu.elverio.editor.util.Util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Has no fields and only a static entry point, so nothing carries over between runs. Nothing
 * compares the output with an expected value, so a run can only be judged by viewing the produced
 * PDF and checking that each table row shows the same glyph on both sides of "or".
 */
public class HTML2PDFTest {

    /**
     * args is never read, so the markup, the output path and the font text all come from literals
     * here. Every run rebuilds the same document and overwrites the same file. The steps must run
     * in order: the stream is opened before conversion, and the file is launched only after
     * convertHtmlToPdf returns or its exception is printed.
     */
    public static void main(String[] args) {
        String label = "T\u00f6\u00f6vahendi pdf generaatoriga genereeritud fail.";
        // Each doubled backslash in the Java literal becomes one backslash at run time, so the
        // string reads \vexproConfig\config\font\ARIALUNI.TTF. In this method the value is only
        // concatenated into the body as visible text after "Kasutatud font: ". It is not passed to
        // the converter or to the style rules, so editing it changes the printed line only.
        // Backslashes have no special meaning in XML text, so they render as written.
        String ref = "\\vexproConfig\\config\\font\\ARIALUNI.TTF";
        // The pieces are joined with no line breaks, which CSS tolerates because whitespace
        // between tokens is insignificant. The body rule names the "Arial" family. font-family is
        // inherited in CSS, so headings, table cells and the bold/italic/underline samples all ask
        // for the same family unless a nearer rule overrides it. Which font file the renderer
        // actually uses for that name, and so which glyphs in the table appear, depends on the
        // converter's font setup rather than on this string.
        String style = "  <style type=\"text/css\">" +
"           name" +
"           {" +
"               font-family: \"Arial\";" +
"           }" +
"body{" +
"               font-family: \"Arial\";}" +
"  </style>";
        // The XML declaration must be the very first text of the document, which is why head is
        // placed first when xhtml is assembled. Any character, even a space, before it makes an
        // XML parser reject the input. The UTF-8 declaration and the meta charset agree. The style
        // block is spliced inside head after the meta tag. The html element opens here but is
        // closed only by the literal appended when xhtml is built, so head on its own is not
        // well-formed.
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Strict//EN\"" +
"   \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-strict.dtd\">" +
"<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
"<head>" +
"  <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />" + style +
"</head>";
        // Named references such as &nbsp;, &eacute; or &hearts; are not among XML's five built-in
        // entities (&amp;, &lt;, &gt;, &quot;, &apos;). An XML parser can expand them only through
        // the XHTML DTD named in the DOCTYPE above. Without that DTD, only the built-in five and
        // numeric references like &#233; would parse. So each row shows a symbol twice, once by
        // number and once by name, and both forms are checked in the same run. The first cell
        // writes &amp;#... so the reference code appears as literal text instead of being
        // expanded. Inside <!-- --> the parser ignores its contents, so the Xi rows render only
        // the numeric form.
        String body = "<body style=\"font-size:15px\">" + label + "<br></br>" + "Kasutatud font: " + ref + "<p/>" +
                        "<h1><acronym>HTML</acronym> Special Characters</h1>" +
                                "<b>olen bold</b>" + "<i> olen italic</i>" + "<u> olen underline</u>" +
                                    "<p/><b><i><u>olenbolditalicunderline</u></i></b>" +
"<table id=\"htmlcodes\"  border=\"1\" cellpadding=\"0\" cellspacing=\"0\" summary=\"A listing of HTML4 character codes\"" +
" width=\"100%\">" +
"<caption>" +
"A listing of <acronym>HTML4</acronym> Character Entities" +
"</caption>" +
"<thead>" +
"<tr>" +
"    <th>Code</th>" +
"    <th>Name</th>" +
"    <th>Displays As:</th>" +
"</tr>" +
"</thead>" +
"<tr>" +
"<td>&amp;#09;</td><td>Horizontal tab</td><td><em>non-printing</em></td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#10;</td><td>Line feed</td><td><em>non-printing</em></td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#13;</td><td>Carriage Return</td><td><em>non-printing</em></td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#34; or &amp;quot;</td><td>quotation mark = APL quote</td><td>&#34; or &quot;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#38; or &amp;amp;</td><td>ampersand</td><td>&#38; or &amp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#32;</td><td>Space</td><td><em>non-printing</em></td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#33;</td><td>Exclamation mark</td><td>&#33;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#34; or &amp;quot;</td><td>Quotation mark</td><td>&#34; or &quot;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#35;</td><td>Number sign</td><td>&#35;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#36;</td><td>Dollar sign</td><td>&#36;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#37;</td><td>Percent sign</td><td>&#37;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#38; or &amp;amp;</td><td>Ampersand</td><td>&#38; or &amp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#39;</td><td>Apostrophe</td><td>&#39;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#40;</td><td>Left parenthesis</td><td>&#40;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#41;</td><td>Right parenthesis</td><td>&#41;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#42;</td><td>Asterisk</td><td>&#42;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#43;</td><td>Plus sign</td><td>&#43;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#44;</td><td>Comma</td><td>&#44;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#45;</td><td>Hyphen</td><td>&#45;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#46;</td><td>Period (fullstop)</td><td>&#46;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#47;</td><td>Solidus (slash)</td><td>&#47;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#58;</td><td>Colon</td><td>&#58;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#59;</td><td>Semi-colon</td><td>&#59;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#60; or &amp;lt;</td><td>Less than</td><td>&#60; or &lt;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#61;</td><td>Equals sign</td><td>&#61;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#62; or &amp;gt;</td><td>Greater than</td><td>&#62; or &gt;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#63;</td><td>Question mark</td><td>&#63;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#64;</td><td>Commercial at</td><td>&#64;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#91;</td><td>Left square bracket</td><td>&#91;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#92;</td><td>Reverse solidus (backslash)</td><td>&#92;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#93;</td><td>Right square bracket</td><td>&#93;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#94;</td><td>Caret</td><td>&#94;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#95;</td><td>Horizontal bar (underscore)</td><td>&#95;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#96;</td><td>Acute accent</td><td>&#96;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#123;</td><td>Left curly brace</td><td>&#123;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#124;</td><td>Vertical bar</td><td>&#124;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#125;</td><td>Right curly brace</td><td>&#125;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#126;</td><td>Tilde</td><td>&#126;</td>" +
"</tr>" +
"<tr>" +
"<td colspan=\"3\"><em>" +
"&amp;#146 is non-standard! use &amp;#8217; instead!" +
"</em></td>" +
"</tr>" +
"<tr>" +
"<td colspan=\"3\"><em>" +
"&amp;endash; or &amp;#150; are non-standard! use" +
" &amp;#8211; instead!" +
"</em></td>" +
"</tr>" +
"<tr>" +
"<td colspan=\"3\"><em>" +
"&amp;emdash; or &amp;#151; are non-standard! use" +
" &amp;#8212; instead!" +
"</em></td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#160; or &amp;nbsp;</td>" +
"<td>no-break space = non-breaking space</td>" +
"<td>&#160; or &nbsp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#161; or &amp;iexcl;</td>" +
"<td>inverted exclamation mark</td>" +
"<td>&#161; or &iexcl;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#162; or &amp;cent;</td>" +
"<td>Cent sign</td>" +
"<td>&#162; or &cent;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#163; or &amp;pound;</td>" +
"<td>Pound sterling</td>" +
"<td>&#163; or &pound;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#164; or &amp;curren;</td>" +
"<td>General currency sign</td>" +
"<td>&#164; or &curren;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#165; or &amp;yen;</td>" +
"<td>yen sign = yuan sign</td>" +
"<td>&#165; or &yen;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#166; or &amp;brvbar;</td>" +
"<td>" +
"pipe or broken bar = broken vertical bar" +
"</td>" +
"<td>&#166; or &brvbar;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#167; or &amp;sect;</td>" +
"<td>Section sign</td>" +
"<td>&#167; or &sect;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#168; or &amp;uml;</td>" +
"<td>diaeresis = spacing diaeresis</td>" +
"<td>&#168; or &uml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#169; or &amp;copy;</td>" +
"<td>copyright sign</td>" +
"<td>&#169; or &copy;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#170; or &amp;ordf;</td>" +
"<td>feminine ordinal indicator</td>" +
"<td>&#170; or &ordf;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#171; or &amp;laquo;</td>" +
"<td>" +
"left-pointing double angle quotation mark = left pointing" +
" guillemet" +
"</td>" +
"<td>&#171; or &laquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#172; or &amp;not;</td>" +
"<td>not sign</td>" +
"<td>&#172; or &not;</td>" +
"</tr>" +
"<tr>" +
"<td>" +
"&amp;#173; or &amp;shy;" +
"</td>" +
"<td>soft hyphen = discretionary hyphen</td>" +
"<td>&#173; or &shy;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#174; or &amp;reg;</td>" +
"<td>registered sign = registered trade mark sign</td>" +
"<td>&#174; or &reg;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#175; or &amp;macr;</td>" +
"<td>" +
"macron = spacing macron = overline = APL overbar" +
"</td>" +
"<td>&#175; or &macr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#176; or &amp;deg;</td>" +
"<td>degree sign</td>" +
"<td>&#176; or &deg;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#177; or &amp;plusmn;</td>" +
"<td>plus-minus sign = plus-or-minus sign</td>" +
"<td>&#177; or &plusmn;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#178; or &amp;sup2;</td>" +
"<td>" +
"superscript two = superscript digit two = squared" +
"</td>" +
"<td>&#178; or &sup2;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#179; or &amp;sup3;</td>" +
"<td>" +
"superscript three = superscript digit three = cubed" +
"</td>" +
"<td>&#179; or &sup3;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#180; or &amp;acute;</td>" +
"<td>acute accent = spacing acute</td>" +
"<td>&#180; or &acute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#181; or &amp;micro;</td>" +
"<td>micro sign</td>" +
"<td>&#181; or &micro;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#182; or &amp;para;</td>" +
"<td>pilcrow sign = paragraph sign</td>" +
"<td>&#182; or &para;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#183; or &amp;middot;</td>" +
"<td>" +
"middle dot = Georgian comma = Greek middle dot" +
"</td>" +
"<td>&#183; or &middot;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#184; or &amp;cedil;</td>" +
"<td>cedilla = spacing cedilla</td>" +
"<td>&#184; or &cedil;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#185; or &amp;sup1;</td>" +
"<td>superscript one = superscript digit one</td>" +
"<td>&#185; or &sup1;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#186; or &amp;ordm;</td>" +
"<td>masculine ordinal indicator</td>" +
"<td>&#186; or &ordm;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#187; or &amp;raquo;</td>" +
"<td>" +
"right-pointing double angle quotation mark = right pointing" +
" guillemet" +
"</td>" +
"<td>&#187; or &raquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#188; or &amp;frac14;</td>" +
"<td>" +
"vulgar fraction one quarter = fraction one quarter" +
"</td>" +
"<td>&#188; or &frac14;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#189; or &amp;frac12;</td>" +
"<td>vulgar fraction one half = fraction one half</td>" +
"<td>&#189; or &frac12;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#190; or &amp;frac34;</td>" +
"<td>" +
"vulgar fraction three quarters = fraction three quarters" +
"</td>" +
"<td>&#190; or &frac34;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#191; or &amp;iquest;</td>" +
"<td>" +
"inverted question mark = turned question mark" +
"</td>" +
"<td>&#191; or &iquest;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#192; or &amp;Agrave;</td>" +
"<td>" +
"latin capital letter A with grave = latin capital letter A" +
" grave" +
"</td>" +
"<td>&#192; or &Agrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#193; or &amp;Aacute;</td>" +
"<td>latin capital letter A with acute</td>" +
"<td>&#193; or &Aacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#194; or &amp;Acirc;</td>" +
"<td>latin capital letter A with circumflex</td>" +
"<td>&#194; or &Acirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#195; or &amp;Atilde;</td>" +
"<td>latin capital letter A with tilde</td>" +
"<td>&#195; or &Atilde;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#196; or &amp;Auml;</td>" +
"<td>latin capital letter A with diaeresis</td>" +
"<td>&#196; or &Auml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#197; or &amp;Aring;</td>" +
"<td>" +
"latin capital letter A with ring above = latin capital" +
" letter A ring" +
"</td>" +
"<td>&#197; or &Aring;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#198; or &amp;AElig;</td>" +
"<td>" +
"latin capital letter AE = latin capital ligature AE" +
"</td>" +
"<td>&#198; or &AElig;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#199; or &amp;Ccedil;</td>" +
"<td>latin capital letter C with cedilla</td>" +
"<td>&#199; or &Ccedil;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#200; or &amp;Egrave;</td>" +
"<td>latin capital letter E with grave</td>" +
"<td>&#200; or &Egrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#201; or &amp;Eacute;</td>" +
"<td>latin capital letter E with acute</td>" +
"<td>&#201; or &Eacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#202; or &amp;Ecirc;</td>" +
"<td>latin capital letter E with circumflex</td>" +
"<td>&#202; or &Ecirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#203; or &amp;Euml;</td>" +
"<td>latin capital letter E with diaeresis</td>" +
"<td>&#203; or &Euml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#204; or &amp;Igrave;</td>" +
"<td>latin capital letter I with grave</td>" +
"<td>&#204; or &Igrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#205; or &amp;Iacute;</td>" +
"<td>latin capital letter I with acute</td>" +
"<td>&#205; or &Iacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#206; or &amp;Icirc;</td>" +
"<td>latin capital letter I with circumflex</td>" +
"<td>&#206; or &Icirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#207; or &amp;Iuml;</td>" +
"<td>latin capital letter I with diaeresis</td>" +
"<td>&#207; or &Iuml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#208; or &amp;ETH;</td>" +
"<td>latin capital letter ETH</td>" +
"<td>&#208; or &ETH;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#209; or &amp;Ntilde;</td>" +
"<td>latin capital letter N with tilde</td>" +
"<td>&#209; or &Ntilde;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#210; or &amp;Ograve;</td>" +
"<td>latin capital letter O with grave</td>" +
"<td>&#210; or &Ograve;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#211; or &amp;Oacute;</td>" +
"<td>latin capital letter O with acute</td>" +
"<td>&#211; or &Oacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#212; or &amp;Ocirc;</td>" +
"<td>latin capital letter O with circumflex</td>" +
"<td>&#212; or &Ocirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#213; or &amp;Otilde;</td>" +
"<td>latin capital letter O with tilde</td>" +
"<td>&#213; or &Otilde;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#214; or &amp;Ouml;</td>" +
"<td>latin capital letter O with diaeresis</td>" +
"<td>&#214; or &Ouml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#215; or &amp;times;</td>" +
"<td>multiplication sign</td>" +
"<td>&#215; or &times;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#216; or &amp;Oslash;</td>" +
"<td>" +
"latin capital letter O with stroke = latin capital letter O" +
" slash" +
"</td>" +
"<td>&#216; or &Oslash;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#217; or &amp;Ugrave;</td>" +
"<td>latin capital letter U with grave</td>" +
"<td>&#217; or &Ugrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#218; or &amp;Uacute;</td>" +
"<td>latin capital letter U with acute</td>" +
"<td>&#218; or &Uacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#219; or &amp;Ucirc;</td>" +
"<td>latin capital letter U with circumflex</td>" +
"<td>&#219; or &Ucirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#220; or &amp;Uuml;</td>" +
"<td>latin capital letter U with diaeresis</td>" +
"<td>&#220; or &Uuml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#221; or &amp;Yacute;</td>" +
"<td>latin capital letter Y with acute</td>" +
"<td>&#221; or &Yacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#222; or &amp;THORN;</td>" +
"<td>latin capital letter THORN</td>" +
"<td>&#222; or &THORN;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#223; or &amp;szlig;</td>" +
"<td>Small sharp s, German (sz ligature)</td>" +
"<td>&#223; or &szlig;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#223; or &amp;szlig;</td>" +
"<td>latin small letter sharp s = ess-zed</td>" +
"<td>&#223; or &szlig;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#224; or &amp;agrave;</td>" +
"<td>" +
"latin small letter a with grave = latin small letter a" +
" grave" +
"</td>" +
"<td>&#224; or &agrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#225; or &amp;aacute;</td>" +
"<td>latin small letter a with acute</td>" +
"<td>&#225; or &aacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#226; or &amp;acirc;</td>" +
"<td>latin small letter a with circumflex</td>" +
"<td>&#226; or &acirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#227; or &amp;atilde;</td>" +
"<td>latin small letter a with tilde</td>" +
"<td>&#227; or &atilde;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#228; or &amp;auml;</td>" +
"<td>latin small letter a with diaeresis</td>" +
"<td>&#228; or &auml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#229; or &amp;aring;</td>" +
"<td>" +
"latin small letter a with ring above = latin small letter" +
" a ring" +
"</td>" +
"<td>&#229; or &aring;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#230; or &amp;aelig;</td>" +
"<td>" +
"latin small letter ae = latin small ligature ae" +
"</td>" +
"<td>&#230; or &aelig;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#231; or &amp;ccedil;</td>" +
"<td>latin small letter c with cedilla</td>" +
"<td>&#231; or &ccedil;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#232; or &amp;egrave;</td>" +
"<td>latin small letter e with grave</td>" +
"<td>&#232; or &egrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#233; or &amp;eacute;</td>" +
"<td>latin small letter e with acute</td>" +
"<td>&#233; or &eacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#234; or &amp;ecirc;</td>" +
"<td>latin small letter e with circumflex</td>" +
"<td>&#234; or &ecirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#235; or &amp;euml;</td>" +
"<td>latin small letter e with diaeresis</td>" +
"<td>&#235; or &euml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#236; or &amp;igrave;</td>" +
"<td>latin small letter i with grave</td>" +
"<td>&#236; or &igrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#237; or &amp;iacute;</td>" +
"<td>latin small letter i with acute</td>" +
"<td>&#237; or &iacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#238; or &amp;icirc;</td>" +
"<td>latin small letter i with circumflex</td>" +
"<td>&#238; or &icirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#239; or &amp;iuml;</td>" +
"<td>latin small letter i with diaeresis</td>" +
"<td>&#239; or &iuml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#240; or &amp;eth;</td>" +
"<td>latin small letter eth</td>" +
"<td>&#240; or &eth;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#241; or &amp;ntilde;</td>" +
"<td>latin small letter n with tilde</td>" +
"<td>&#241; or &ntilde;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#242; or &amp;ograve;</td>" +
"<td>latin small letter o with grave</td>" +
"<td>&#242; or &ograve;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#243; or &amp;oacute;</td>" +
"<td>latin small letter o with acute</td>" +
"<td>&#243; or &oacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#244; or &amp;ocirc;</td>" +
"<td>latin small letter o with circumflex</td>" +
"<td>&#244; or &ocirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#245; or &amp;otilde;</td>" +
"<td>latin small letter o with tilde</td>" +
"<td>&#245; or &otilde;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#246; or &amp;ouml;</td>" +
"<td>latin small letter o with diaeresis</td>" +
"<td>&#246; or &ouml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#247; or &amp;divide;</td>" +
"<td>division sign</td>" +
"<td>&#247; or &divide;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#248; or &amp;oslash;</td>" +
"<td>" +
"latin small letter o with stroke, = latin small letter o" +
" slash" +
"</td>" +
"<td>&#248; or &oslash;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#249; or &amp;ugrave;</td>" +
"<td>latin small letter u with grave</td>" +
"<td>&#249; or &ugrave;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#250; or &amp;uacute;</td>" +
"<td>latin small letter u with acute</td>" +
"<td>&#250; or &uacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#251; or &amp;ucirc;</td>" +
"<td>latin small letter u with circumflex</td>" +
"<td>&#251; or &ucirc;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#252; or &amp;uuml;</td>" +
"<td>latin small letter u with diaeresis</td>" +
"<td>&#252; or &uuml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#253; or &amp;yacute;</td>" +
"<td>latin small letter y with acute</td>" +
"<td>&#253; or &yacute;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#254; or &amp;thorn;</td>" +
"<td>latin small letter thorn</td>" +
"<td>&#254; or &thorn;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#255; or &amp;yuml;</td>" +
"<td>Small y, dieresis or umlaut mark</td>" +
"<td>&#255; or &yuml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#338; or &amp;OElig;</td>" +
"<td>latin capital ligature OE</td>" +
"<td>&#338; or &OElig;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#339; or &amp;oelig;</td>" +
"<td>latin small ligature oe</td>" +
"<td>&#339; or &oelig;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#352; or &amp;Scaron;</td>" +
"<td>latin capital letter S with caron</td>" +
"<td>&#352; or &Scaron;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#353; or &amp;scaron;</td>" +
"<td>latin small letter s with caron</td>" +
"<td>&#353; or &scaron;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#376; or &amp;Yuml;</td>" +
"<td>latin capital letter Y with diaeresis</td>" +
"<td>&#376; or &Yuml;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#402; or &amp;fnof;</td>" +
"<td>" +
"latin small f with hook = function = florin" +
"</td>" +
"<td>&#402; or &fnof;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#710; or &amp;circ;</td>" +
"<td>modifier letter circumflex accent</td>" +
"<td>&#710; or &circ;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#732; or &amp;tilde;</td>" +
"<td>small tilde</td>" +
"<td>&#732; or &tilde;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#913; or &amp;Alpha;</td>" +
"<td>greek capital letter alpha</td>" +
"<td>&#913; or &Alpha;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#914; or &amp;Beta;</td>" +
"<td>greek capital letter beta</td>" +
"<td>&#914; or &Beta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#915; or &amp;Gamma;</td>" +
"<td>greek capital letter gamma</td>" +
"<td>&#915; or &Gamma;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#916; or &amp;Delta;</td>" +
"<td>greek capital letter delta</td>" +
"<td>&#916; or &Delta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#917; or &amp;Epsilon;</td>" +
"<td>greek capital letter epsilon</td>" +
"<td>&#917; or &Epsilon;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#918; or &amp;Zeta;</td>" +
"<td>greek capital letter zeta</td>" +
"<td>&#918; or &Zeta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#919; or &amp;Eta;</td>" +
"<td>greek capital letter eta</td>" +
"<td>&#919; or &Eta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#920; or &amp;Theta;</td>" +
"<td>greek capital letter theta</td>" +
"<td>&#920; or &Theta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#921; or &amp;Iota;</td>" +
"<td>greek capital letter iota</td>" +
"<td>&#921; or &Iota;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#922; or &amp;Kappa;</td>" +
"<td>greek capital letter kappa</td>" +
"<td>&#922; or &Kappa;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#923; or &amp;Lambda;</td>" +
"<td>greek capital letter lambda</td>" +
"<td>&#923; or &Lambda;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#924; or &amp;Mu;</td>" +
"<td>greek capital letter mu</td>" +
"<td>&#924; or &Mu;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#925; or &amp;Nu;</td>" +
"<td>greek capital letter nu</td>" +
"<td>&#925; or &Nu;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#926; or &amp;Xi;</td>" +
"<td>greek capital letter xi</td>" +
"<td>&#926;<!-- or &#Xi; --></td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#927; or &amp;Omicron;</td>" +
"<td>greek capital letter omicron</td>" +
"<td>&#927; or &Omicron;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#928; or &amp;Pi;</td>" +
"<td>greek capital letter pi</td>" +
"<td>&#928; or &Pi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#929; or &amp;Rho;</td>" +
"<td>greek capital letter rho</td>" +
"<td>&#929; or &Rho;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#931; or &amp;Sigma;</td>" +
"<td>greek capital letter sigma</td>" +
"<td>&#931; or &Sigma;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#932; or &amp;Tau;</td>" +
"<td>greek capital letter tau</td>" +
"<td>&#932; or &Tau;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#933; or &amp;Upsilon;</td>" +
"<td>greek capital letter upsilon</td>" +
"<td>&#933; or &Upsilon;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#934; or &amp;Phi;</td>" +
"<td>greek capital letter phi</td>" +
"<td>&#934; or &Phi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#935; or &amp;Chi;</td>" +
"<td>greek capital letter chi</td>" +
"<td>&#935; or &Chi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#936; or &amp;Psi;</td>" +
"<td>greek capital letter psi</td>" +
"<td>&#936; or &Psi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#937; or &amp;Omega;</td>" +
"<td>greek capital letter omega</td>" +
"<td>&#937; or &Omega;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#945; or &amp;alpha;</td>" +
"<td>greek small letter alpha</td>" +
"<td>&#945; or &alpha;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#946; or &amp;beta;</td>" +
"<td>greek small letter beta</td>" +
"<td>&#946; or &beta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#947; or &amp;gamma;</td>" +
"<td>greek small letter gamma</td>" +
"<td>&#947; or &gamma;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#948; or &amp;delta;</td>" +
"<td>greek small letter delta</td>" +
"<td>&#948; or &delta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#949; or &amp;epsilon;</td>" +
"<td>greek small letter epsilon</td>" +
"<td>&#949; or &epsilon;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#950; or &amp;zeta;</td>" +
"<td>greek small letter zeta</td>" +
"<td>&#950; or &zeta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#951; or &amp;eta;</td>" +
"<td>greek small letter eta</td>" +
"<td>&#951; or &eta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#952; or &amp;theta;</td>" +
"<td>greek small letter theta</td>" +
"<td>&#952; or &theta;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#953; or &amp;iota;</td>" +
"<td>greek small letter iota</td>" +
"<td>&#953; or &iota;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#954; or &amp;kappa;</td>" +
"<td>greek small letter kappa</td>" +
"<td>&#954; or &kappa;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#955; or &amp;lambda;</td>" +
"<td>greek small letter lambda</td>" +
"<td>&#955; or &lambda;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#956; or &amp;mu;</td>" +
"<td>greek small letter mu</td>" +
"<td>&#956; or &mu;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#957; or &amp;nu;</td>" +
"<td>greek small letter nu</td>" +
"<td>&#957; or &nu;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#958; or &amp;xi;</td>" +
"<td>greek small letter xi</td>" +
"<td>&#958;<!--  or &#xi; --></td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#959; or &amp;omicron;</td>" +
"<td>greek small letter omicron</td>" +
"<td>&#959; or &omicron;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#960; or &amp;pi;</td>" +
"<td>greek small letter pi</td>" +
"<td>&#960; or &pi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#961; or &amp;rho;</td>" +
"<td>greek small letter rho</td>" +
"<td>&#961; or &rho;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#962; or &amp;sigmaf;</td>" +
"<td>greek small letter final sigma</td>" +
"<td>&#962; or &sigmaf;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#963; or &amp;sigma;</td>" +
"<td>greek small letter sigma</td>" +
"<td>&#963; or &sigma;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#964; or &amp;tau;</td>" +
"<td>greek small letter tau</td>" +
"<td>&#964; or &tau;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#965; or &amp;upsilon;</td>" +
"<td>greek small letter upsilon</td>" +
"<td>&#965; or &upsilon;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#966; or &amp;phi;</td>" +
"<td>greek small letter phi</td>" +
"<td>&#966; or &phi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#967; or &amp;chi;</td>" +
"<td>greek small letter chi</td>" +
"<td>&#967; or &chi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#968; or &amp;psi;</td>" +
"<td>greek small letter psi</td>" +
"<td>&#968; or &psi;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#969; or &amp;omega;</td>" +
"<td>greek small letter omega</td>" +
"<td>&#969; or &omega;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#977; or &amp;thetasym;</td>" +
"<td>greek small letter theta symbol</td>" +
"<td>&#977; or &thetasym;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#978; or &amp;upsih;</td>" +
"<td>greek upsilon with hook symbol</td>" +
"<td>&#978; or &upsih;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#982; or &amp;piv;</td>" +
"<td>greek pi symbol</td>" +
"<td>&#982; or &piv;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8194; or &amp;ensp;</td>" +
"<td>en space</td>" +
"<td>&#8194; or &ensp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8195; or &amp;emsp;</td>" +
"<td>em space</td>" +
"<td>&#8195; or &emsp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8201; or &amp;thinsp;</td>" +
"<td>thin space</td>" +
"<td>&#8201; or &thinsp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8204; or &amp;zwnj;</td>" +
"<td>zero width non-joiner</td>" +
"<td>&#8204; or &zwnj;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8205; or &amp;zwj;</td>" +
"<td>zero width joiner</td>" +
"<td>&#8205; or &zwj;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8206; or &amp;lrm;</td>" +
"<td>left-to-right mark</td>" +
"<td>&#8206; or &lrm;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8207; or &amp;rlm;</td>" +
"<td>right-to-left mark</td>" +
"<td>&#8207; or &rlm;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8211; or &amp;ndash;</td>" +
"<td>en dash</td>" +
"<td>&#8211; or &ndash;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8212; or &amp;mdash;</td>" +
"<td>em dash</td>" +
"<td>&#8212; or &mdash;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8216; or &amp;lsquo;</td>" +
"<td>left single quotation mark</td>" +
"<td>&#8216; or &lsquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8217; or &amp;rsquo;</td>" +
"<td>right single quotation mark</td>" +
"<td>&#8217; or &rsquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8218; or &amp;sbquo;</td>" +
"<td>single low-9 quotation mark</td>" +
"<td>&#8218; or &sbquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8220; or &amp;ldquo;</td>" +
"<td>left double quotation mark</td>" +
"<td>&#8220; or &ldquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8221; or &amp;rdquo;</td>" +
"<td>right double quotation mark</td>" +
"<td>&#8221; or &rdquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8222; or &amp;bdquo;</td>" +
"<td>double low-9 quotation mark</td>" +
"<td>&#8222; or &bdquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8224; or &amp;dagger;</td>" +
"<td>dagger</td>" +
"<td>&#8224; or &dagger;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8225; or &amp;Dagger;</td>" +
"<td>double dagger</td>" +
"<td>&#8225; or &Dagger;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8226; or &amp;bull;</td>" +
"<td>bullet = black small circle</td>" +
"<td>&#8226; or &bull;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8230; or &amp;hellip;</td>" +
"<td>horizontal ellipsis = three dot leader</td>" +
"<td>&#8230; or &hellip;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8240; or &amp;permil;</td>" +
"<td>per mille sign</td>" +
"<td>&#8240; or &permil;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8242; or &amp;prime;</td>" +
"<td>prime = minutes = feet</td>" +
"<td>&#8242; or &prime;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8243; or &amp;Prime;</td>" +
"<td>double prime = seconds = inches</td>" +
"<td>&#8243; or &Prime;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8249; or &amp;lsaquo;</td>" +
"<td>" +
"single left-pointing angle quotation mark" +
"</td>" +
"<td>&#8249; or &lsaquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8250; or &amp;rsaquo;</td>" +
"<td>" +
"single right-pointing angle quotation mark" +
"</td>" +
"<td>&#8250; or &rsaquo;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8254; or &amp;oline;</td>" +
"<td>overline = spacing overscore</td>" +
"<td>&#8254; or &oline;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8260; or &amp;frasl;</td>" +
"<td>fraction slash</td>" +
"<td>&#8260; or &frasl;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8364; or &amp;euro;</td>" +
"<td>euro sign</td>" +
"<td>&#8364; or &euro;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8465; or &amp;image;</td>" +
"<td>blackletter capital I = imaginary part</td>" +
"<td>&#8465; or &image;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8472; or &amp;weierp;</td>" +
"<td>" +
"script capital P = power set = Weierstrass p" +
"</td>" +
"<td>&#8472; or &weierp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8476; or &amp;real;</td>" +
"<td>blackletter capital R = real part symbol</td>" +
"<td>&#8476; or &real;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8482; or &amp;trade;</td>" +
"<td>trade mark sign</td>" +
"<td>&#8482; or &trade;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8501; or &amp;alefsym;</td>" +
"<td>" +
"alef symbol = first transfinite cardinal" +
"</td>" +
"<td>&#8501; or &alefsym;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8592; or &amp;larr;</td>" +
"<td>leftwards arrow</td>" +
"<td>&#8592; or &larr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8593; or &amp;uarr;</td>" +
"<td>upwards arrow</td>" +
"<td>&#8593; or &uarr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8594; or &amp;rarr;</td>" +
"<td>rightwards arrow</td>" +
"<td>&#8594; or &rarr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8595; or &amp;darr;</td>" +
"<td>downwards arrow</td>" +
"<td>&#8595; or &darr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8596; or &amp;harr;</td>" +
"<td>left right arrow</td>" +
"<td>&#8596; or &harr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8629; or &amp;crarr;</td>" +
"<td>" +
"downwards arrow with corner leftwards = carriage return" +
"</td>" +
"<td>&#8629; or &crarr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8656; or &amp;lArr;</td>" +
"<td>leftwards double arrow</td>" +
"<td>&#8656; or &lArr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8657; or &amp;uArr;</td>" +
"<td>upwards double arrow</td>" +
"<td>&#8657; or &uArr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8658; or &amp;rArr;</td>" +
"<td>rightwards double arrow</td>" +
"<td>&#8658; or &rArr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8659; or &amp;dArr;</td>" +
"<td>downwards double arrow</td>" +
"<td>&#8659; or &dArr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8660; or &amp;hArr;</td>" +
"<td>left right double arrow</td>" +
"<td>&#8660; or &hArr;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8704; or &amp;forall;</td>" +
"<td>for all</td>" +
"<td>&#8704; or &forall;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8706; or &amp;part;</td>" +
"<td>partial differential</td>" +
"<td>&#8706; or &part;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8707; or &amp;exist;</td>" +
"<td>there exists</td>" +
"<td>&#8707; or &exist;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8709; or &amp;empty;</td>" +
"<td>" +
"empty set = null set = diameter" +
"</td>" +
"<td>&#8709; or &empty;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8711; or &amp;nabla;</td>" +
"<td>nabla = backward difference</td>" +
"<td>&#8711; or &nabla;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8712; or &amp;isin;</td>" +
"<td>element of</td>" +
"<td>&#8712; or &isin;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8713; or &amp;notin;</td>" +
"<td>not an element of</td>" +
"<td>&#8713; or &notin;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8715; or &amp;ni;</td>" +
"<td>contains as member</td>" +
"<td>&#8715; or &ni;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8719; or &amp;prod;</td>" +
"<td>n-ary product = product sign</td>" +
"<td>&#8719; or &prod;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8721; or &amp;sum;</td>" +
"<td>n-ary sumation</td>" +
"<td>&#8721; or &sum;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8722; or &amp;minus;</td>" +
"<td>minus sign</td>" +
"<td>&#8722; or &minus;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8727; or &amp;lowast;</td>" +
"<td>asterisk operator</td>" +
"<td>&#8727; or &lowast;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8730; or &amp;radic;</td>" +
"<td>square root = radical sign</td>" +
"<td>&#8730; or &radic;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8733; or &amp;prop;</td>" +
"<td>proportional to</td>" +
"<td>&#8733; or &prop;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8734; or &amp;infin;</td>" +
"<td>infinity</td>" +
"<td>&#8734; or &infin;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8736; or &amp;ang;</td>" +
"<td>angle</td>" +
"<td>&#8736; or &ang;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8743; or &amp;and;</td>" +
"<td>logical and = wedge</td>" +
"<td>&#8743; or &and;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8744; or &amp;or;</td>" +
"<td>logical or = vee</td>" +
"<td>&#8744; or &or;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8745; or &amp;cap;</td>" +
"<td>intersection = cap</td>" +
"<td>&#8745; or &cap;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8746; or &amp;cup;</td>" +
"<td>union = cup</td>" +
"<td>&#8746; or &cup;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8747; or &amp;int;</td>" +
"<td>integral</td>" +
"<td>&#8747; or &int;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8756; or &amp;there4;</td>" +
"<td>therefore</td>" +
"<td>&#8756; or &there4;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8764; or &amp;sim;</td>" +
"<td>" +
"tilde operator = varies with = similar to" +
"</td>" +
"<td>&#8764; or &sim;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8773; or &amp;cong;</td>" +
"<td>approximately equal to</td>" +
"<td>&#8773; or &cong;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8776; or &amp;asymp;</td>" +
"<td>" +
"almost equal to = asymptotic to" +
"</td>" +
"<td>&#8776; or &asymp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8800; or &amp;ne;</td>" +
"<td>not equal to</td>" +
"<td>&#8800; or &ne;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8801; or &amp;equiv;</td>" +
"<td>identical to</td>" +
"<td>&#8801; or &equiv;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8804; or &amp;le;</td>" +
"<td>less-than or equal to</td>" +
"<td>&#8804; or &le;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8805; or &amp;ge;</td>" +
"<td>greater-than or equal to</td>" +
"<td>&#8805; or &ge;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8834; or &amp;sub;</td>" +
"<td>subset of</td>" +
"<td>&#8834; or &sub;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8835; or &amp;sup;</td>" +
"<td>superset of</td>" +
"<td>&#8835; or &sup;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8836; or &amp;nsub;</td>" +
"<td>not a subset of</td>" +
"<td>&#8836; or &nsub;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8838; or &amp;sube;</td>" +
"<td>subset of or equal to</td>" +
"<td>&#8838; or &sube;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8839; or &amp;supe;</td>" +
"<td>superset of or equal to</td>" +
"<td>&#8839; or &supe;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8853; or &amp;oplus;</td>" +
"<td>" +
"circled plus = direct sum" +
"</td>" +
"<td>&#8853; or &oplus;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8855; or &amp;otimes;</td>" +
"<td>circled times = vector product</td>" +
"<td>&#8855; or &otimes;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8869; or &amp;perp;</td>" +
"<td>" +
"up tack = orthogonal to = perpendicular" +
"</td>" +
"<td>&#8869; or &perp;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8901; or &amp;sdot;</td>" +
"<td>dot operator</td>" +
"<td>&#8901; or &sdot;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8968; or &amp;lceil;</td>" +
"<td>left ceiling = apl upstile</td>" +
"<td>&#8968; or &lceil;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8969; or &amp;rceil;</td>" +
"<td>right ceiling</td>" +
"<td>&#8969; or &rceil;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8970; or &amp;lfloor;</td>" +
"<td>left floor = apl downstile</td>" +
"<td>&#8970; or &lfloor;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#8971; or &amp;rfloor;</td>" +
"<td>right floor</td>" +
"<td>&#8971; or &rfloor;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#9001; or &amp;lang;</td>" +
"<td>" +
"left-pointing angle bracket = bra" +
"</td>" +
"<td>&#9001; or &lang;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#9002; or &amp;rang;</td>" +
"<td>" +
"right-pointing angle bracket = ket" +
"</td>" +
"<td>&#9002; or &rang;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#9674; or &amp;loz;</td>" +
"<td>lozenge</td>" +
"<td>&#9674; or &loz;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#9824; or &amp;spades;</td>" +
"<td>black spade suit</td>" +
"<td>&#9824; or &spades;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#9827; or &amp;clubs;</td>" +
"<td>black club suit = shamrock</td>" +
"<td>&#9827; or &clubs;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#9829; or &amp;hearts;</td>" +
"<td>" +
"black heart suit = valentine" +
"</td>" +
"<td>&#9829; or &hearts;</td>" +
"</tr>" +
"<tr>" +
"<td>&amp;#9830; or &amp;diams;</td>" +
"<td>black diamond suit</td>" +
"<td>&#9830; or &diams;</td>" +
"</tr>" +
"<tr><td>&amp;#10004;</td><td>Check Mark</td><td>&#10004;</td></tr>" +
"</table>"
        + "</body>";
        // Joining the three parts closes the html element that head left open; body already ends
        // with its own closing tag. The result is one long line of markup that must stay
        // well-formed XML, which is why the body uses paired or self-closed empty elements such as
        // <br></br> and <p/> instead of HTML's bare <br>. An unclosed tag or a stray & added
        // anywhere in the table makes the whole document fail to parse, not just one row. Each row
        // keeps three cells, while the notes use colspan="3" to span the same width.
        String xhtml = head + body + "</html>";
        // Starts as null so the variable is definitely assigned when the second try block reads
        // it. If opening the file fails, os stays null on that path and is still passed to the
        // conversion call below.
        OutputStream os = null;

        // Opening the stream sits in its own try so that a failure here is printed and control
        // still reaches the conversion and launch steps instead of leaving main.
        try {
            // FileOutputStream creates the file if it is absent and truncates it if it exists, so
            // each run replaces the previous PDF. It throws FileNotFoundException when the path
            // cannot be opened for writing, for example when the Desktop folder does not exist for
            // that user or the path names a directory. The same path literal is repeated in the
            // conversion and launch calls and must be changed in all three places together.
            os = new FileOutputStream("C:\\Users\\admin\\Desktop\\test.pdf");
        } catch (FileNotFoundException ex) {
            // The trace goes to standard error and the exception is not rethrown, so main carries
            // on with os still null.
            ex.printStackTrace();
        }

        // Only IOException and DocumentException are caught here. Any unchecked exception thrown
        // during conversion leaves main at this point, and the launch step after this block does
        // not run.
        try {
            // Receives the stream opened above, the assembled markup and the same path string that
            // opened the stream. Everything about parsing the markup, resolving the named entities
            // through the DOCTYPE and choosing fonts happens inside this call, so a wrong glyph or
            // an empty cell in the output is traced there rather than in this method.
            // DocumentException comes from the com.lowagie.text package imported above.
            HTML2PDF.convertHtmlToPdf(os, xhtml, "C:\\Users\\admin\\Desktop\\test.pdf");
        } catch (IOException e) {
            // Reading or writing failed during conversion. The exception is printed only, and
            // execution falls through to the launch step, which then opens whatever the file holds
            // at that moment.
            e.printStackTrace();
        } catch (DocumentException e) {
            // The PDF library reported a document-level failure. As with the I/O case, it is
            // printed and not rethrown, so the launch below still runs and may open an empty or
            // partly written file.
            e.printStackTrace();
        }
        // Runs whether or not either earlier step failed, because both catch blocks only print. It
        // uses the third copy of the output path, which must match the one the stream was opened
        // on; otherwise a different or stale file is opened.
        Util.launch("C:\\Users\\admin\\Desktop\\test.pdf");
    }
}
