package eu.elverio.editor.util;

import eu.elverio.editor.IElveRioEditorKonstant;
import eu.elverio.editor.vaade.tegevused.erimark.ErimarkUtil;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTree;

/**
 * Üldised abimeetodid: id-d, tühjuse kontroll, kuupäevad, erimärgid, failid.
 */
public class Util {

	private static final Pattern ISO8601_KP = Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})");
	private static final Pattern EESTI_KP = Pattern.compile("\\s*(\\d{2})\\.(\\d{2})\\.(\\d{4}).*", Pattern.DOTALL);
	private static final Pattern CHARACTER_REFERENCE = Pattern.compile("&#(?:(\\d+)|[xX]([0-9a-fA-F]+));");

	/**
	 * Uus juhuslik UUID uue elemendi id jaoks.
	 * 
	 * @return UUID tekstina.
	 */
	public static String generateUUID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * @param str
	 *            Kontrollitav tekst.
	 * @return true, kui tekst on null või koosneb tühikutest.
	 */
	public static boolean isEmpty(String str) {
		return isEmpty(str, true);
	}

	/**
	 * @param str
	 *            Kontrollitav tekst.
	 * @param trim
	 *            false korral ei loeta tühikutest koosnevat teksti tühjaks.
	 * @return true, kui tekst on null või tühi.
	 */
	public static boolean isEmpty(String str, boolean trim) {
		if (str == null) {
			return true;
		}
		return (trim ? str.trim() : str).length() == 0;
	}

	/**
	 * Vormindab kuupäeva; null kuupäev annab tühja teksti.
	 */
	public static String teeKuupaevStr(Date kuupaev, String muster) {
		if (kuupaev == null) {
			return "";
		}
		return new SimpleDateFormat(muster).format(kuupaev);
	}

	/**
	 * Loeb kuupäeva rangelt mustri järgi.
	 * 
	 * @return kuupäev või null, kui tekst on tühi või mustrile ei vasta.
	 */
	public static Date teeKuupaev(String kuupaevStr, String muster) {
		if (isEmpty(kuupaevStr)) {
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(muster);
		sdf.setLenient(false);
		try {
			return sdf.parse(kuupaevStr.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "2012-09-05" -> "05.09.2012". Muu tekst tagastatakse muutmata, null asemel tühi tekst.
	 */
	public static String teisendaISO8601KpStr(String kuupaevStr) {
		if (kuupaevStr == null) {
			return "";
		}
		Matcher m = ISO8601_KP.matcher(kuupaevStr.trim());
		if (!m.matches()) {
			return kuupaevStr;
		}
		return m.group(3) + "." + m.group(2) + "." + m.group(1);
	}

	/**
	 * "05.09.2012" (järgneda võib kellaaeg) -> "2012-09-05". Muu tekst tagastatakse muutmata.
	 */
	public static String teisendaKpStrISO8601Formaati(String kuupaevStr) {
		if (kuupaevStr == null) {
			return null;
		}
		Matcher m = EESTI_KP.matcher(kuupaevStr);
		if (!m.matches()) {
			return kuupaevStr;
		}
		return m.group(3) + "-" + m.group(2) + "-" + m.group(1);
	}

	/**
	 * @return Eesti kohalik kellaaeg kujul "HH:mm".
	 */
	public static String getEstonianLocalTime() {
		return ZonedDateTime.now(ZoneId.of("Europe/Tallinn")).format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	/**
	 * Asendab erimärkide nimekirja (ErimarkUtil) märgid numbriliste viidetega "&#NNN;".
	 */
	public static String asendaStringisErimargidKoodiga(String tekst) {
		if (tekst == null) {
			return null;
		}
		for (String mark : ErimarkUtil.getSpetsiaalMarkList()) {
			if (mark.length() > 0 && tekst.contains(mark)) {
				StringBuilder kood = new StringBuilder();
				mark.codePoints().forEach(cp -> kood.append("&#").append(cp).append(';'));
				tekst = tekst.replace(mark, kood.toString());
			}
		}
		return tekst;
	}

	/**
	 * Asendab numbrilised viited ("&#NNN;", "&#xHH;") neile vastavate märkidega.
	 */
	public static String asendaStringisCharacterReferenceMargiga(String tekst) {
		if (tekst == null) {
			return null;
		}
		Matcher m = CHARACTER_REFERENCE.matcher(tekst);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			int cp = m.group(1) != null ? Integer.parseInt(m.group(1)) : Integer.parseInt(m.group(2), 16);
			m.appendReplacement(sb, Matcher.quoteReplacement(new String(Character.toChars(cp))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Eemaldab teksti kujunduse märgendid (b, u, i, sub, sup) koos lõpumärgenditega.
	 */
	public static String eemaldaTekstiKujundusTemplateElement(String tekst) {
		if (tekst == null) {
			return null;
		}
		String[] kujundused = { IElveRioEditorKonstant.TEKST_KUJUNDUS_BOLD, IElveRioEditorKonstant.TEKST_KUJUNDUS_UNDERLINE,
				IElveRioEditorKonstant.TEKST_KUJUNDUS_ITALIC, IElveRioEditorKonstant.TEKST_KUJUNDUS_SUB, IElveRioEditorKonstant.TEKST_KUJUNDUS_SUP };
		for (String k : kujundused) {
			tekst = tekst.replace("<" + k + ">", "").replace("</" + k + ">", "");
		}
		return tekst;
	}

	/**
	 * Avab puu kõik read.
	 */
	public static void expandAll(JTree tree) {
		for (int i = 0; i < tree.getRowCount(); i++) {
			tree.expandRow(i);
		}
	}

	/**
	 * @return faili laiend pärast viimast punkti või null, kui seda pole.
	 */
	public static String getExtension(File f) {
		String nimi = f.getName();
		int i = nimi.lastIndexOf('.');
		if (i > 0 && i < nimi.length() - 1) {
			return nimi.substring(i + 1);
		}
		return null;
	}

	/**
	 * Avab faili töölaua vaikimisi rakenduses.
	 */
	public static void launch(String failiTee) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(new File(failiTee));
			} else {
				System.err.println("Töölaud puudub, faili ei avata: " + failiTee);
			}
		} catch (Exception e) {
			System.err.println("Faili avamine ebaõnnestus: " + failiTee + " - " + e.getMessage());
		}
	}

	/**
	 * Loeb kogu faili UTF-8 tekstina.
	 */
	public static String readInput(String failiTee) throws IOException {
		return new String(Files.readAllBytes(Paths.get(failiTee)), StandardCharsets.UTF_8);
	}

	/**
	 * Järjestikused korduvad "&lt;nimi/&gt;" elemendid (vahel tühikud) asendatakse ühega.
	 */
	public static String removeAdditionalElements(String nimi, String xml) {
		String element = Pattern.quote("<" + nimi + "/>");
		return xml.replaceAll("(" + element + ")(\\s*" + element + ")+", Matcher.quoteReplacement("<" + nimi + "/>"));
	}

	/**
	 * Järjestikused tühimärgid asendatakse ühe tühikuga.
	 */
	public static String removeAdditionalSpaces(String tekst) {
		if (tekst == null) {
			return null;
		}
		return tekst.replaceAll("\\s+", " ");
	}
}
