/*
 * Swing file-chooser filter that always shows directories and accepts files by extension: rtf only
 * when the ElveRioMode system property is "ElveRioIK", otherwise html, htm or rtf, with a
 * description to match.
 */
package ee.jalnerex.elverio.konverter.html;

import eu.elverio.editor.util.Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * RTF ja HTML failide filter.
 */
public class HTMLRTFFilter extends FileFilter {

	/**
	 * The property is read once, when the filter is created, so later changes to it are not seen.
	 */
	private String propElveRioMode = System.getProperty("ElveRioMode", "");

	@Override
	public boolean accept(File f) {
		if (f.isDirectory()) {
			return true;
		}
		String s = Util.getExtension(f);
		// A null extension is rejected.
		if (s != null) {
			if ("ElveRioIK".equals(propElveRioMode)) {
				return s.equals("rtf") || s.equals("RTF");
			}
			// Only these exact spellings match, so a mixed-case extension such as "Html" is
			// rejected.
			if (s.equals("html") || s.equals("HTML") || s.equals("htm") || s.equals("HTM") || s.equals("rtf")
					|| s.equals("RTF")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public String getDescription() {
		if ("ElveRioIK".equals(propElveRioMode)) {
			return ".rtf/.RTF standardile vastavad failid";
		}
		return ".html/.HTML/.htm/.HTML/.rtf/.RTF - HTML/RTF standardile vastavad failid";
	}
}
