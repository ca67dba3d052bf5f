/*
 * Reads semicolon-separated lists of characters from a properties file and hands them out in two
 * shapes. getErimark lays one key's items out as a grid of rows with a given width, padding the
 * last row with empty strings. getSpetsiaalMarkList joins the lists under both keys of
 * ERIMARK_FAIL into one list and caches it in a static field. Each read re-decodes the value from
 * ISO-8859-1 to UTF-8, so the file can be saved as UTF-8.
 */
package eu.elverio.editor.vaade.tegevused.erimark;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

public class ErimarkUtil {
	public static final String ERIMARK_UTF8_KEY = "ERIMARK";
	public static final String ERIMARK_MUUD_KEY = "ERIMARK_MUUD";
	public static final String UTF_8 = "UTF-8";
	/**
	 * Relative path, resolved against the working directory; it is not final, so it can be changed
	 * before the first read.
	 */
	public static String ERIMARK_FAIL = "elverioConfig/config/erimark/erimark.properties";
	private static List<String> spetsiaalMarkList;

	/**
	 * Returns null if the file cannot be read or the key is missing or empty; veergArv is a float
	 * so the row count below is not cut off by integer division.
	 */
	public static Object[][] getErimark(String erimarkFailNimi, float veergArv, String propertyKey) {
		Properties properties = new Properties();
		try (FileInputStream instr = new FileInputStream(erimarkFailNimi)) {
			properties.load(instr);
			String erimark = properties.getProperty(propertyKey);
			if (erimark != null) {
				// Properties.load(InputStream) reads bytes as ISO-8859-1, so turning the chars
				// back into those bytes and decoding them as UTF-8 restores characters written in
				// UTF-8.
				erimark = new String(erimark.getBytes("ISO-8859-1"), UTF_8);
			}
			if (erimark != null && erimark.length() > 0) {

				Object[] jada = erimark.split(";");

				// For example, 7 items with veergArv 3 give ceil(7 / 3.0) = 3 rows.
				int ridaArv = (int) Math.ceil(jada.length / veergArv);
				Object[][] tulem = new Object[ridaArv][];
				int rida = 0;
				int veerg = 0;
				for (int j = 0; j < jada.length; j++) {
					// A new row starts at items 0, 3 and 6 when the width is 3, and veerg wraps
					// back to 0 at the same points.
					if (j % (int) veergArv == 0) {
						tulem[rida] = new Object[(int) veergArv];
						rida++;
					}
					if (veerg > veergArv - 1) {
						veerg = 0;
					}
					tulem[rida - 1][veerg] = jada[j];
					veerg++;
				}
				for (int i = 0; i < tulem.length; i++) {
					Object[] reaLahtrid = tulem[i];
					for (int j = 0; j < reaLahtrid.length; j++) {
						// Cells left over in a short last row become "", so item 7 of 7 in a width
						// of 3 leaves two padded cells.
						if (reaLahtrid[j] == null) {
							reaLahtrid[j] = "";
						}
					}
				}
				return tulem;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List<String> getSpetsiaalMarkList() {
		// Built once and kept, so later changes to the file are not seen.
		if (spetsiaalMarkList == null) {
			spetsiaalMarkList = new ArrayList<>();
			spetsiaalMarkList.addAll(getSpetsiaalMark(ErimarkUtil.ERIMARK_UTF8_KEY));
			spetsiaalMarkList.addAll(getSpetsiaalMark(ErimarkUtil.ERIMARK_MUUD_KEY));
		}
		return spetsiaalMarkList;
	}

	private static List<String> getSpetsiaalMark(String key) {
		Properties properties = new Properties();
		try (FileInputStream instr = new FileInputStream(ERIMARK_FAIL)) {
			properties.load(instr);
			String erimark = properties.getProperty(key);
			if (erimark != null) {
				erimark = new String(erimark.getBytes("ISO-8859-1"), UTF_8);
			}
			if (erimark != null && erimark.length() > 0) {
				// String.split drops trailing empty strings, so a value ending in ";" adds no
				// empty entry.
				String[] jada = erimark.split(";");
				return Arrays.asList(jada);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<>();
	}
}
