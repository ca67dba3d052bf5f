/*
 * Reads and writes predefined values (signers, users, publishers and the working directory
 * setting) in one properties file, cached in a static Properties object. A list is stored as one
 * string per key, with entries split by ";" and, for persons, fields split by ",". Each getter
 * reads through loeEeldefineeritudVaartus, which loads the file lazily; each setter joins its
 * list, sets the key in the cache, rewrites the whole file and clears the cache so the next read
 * reloads from disk. Text is reinterpreted from UTF-8 to ISO-8859-1 on write and back on read.
 */
package eu.elverio.editor.vaade.tegevused.eeldefineeritudvaartus;

import eu.elverio.editor.util.Util;
import eu.elverio.editor.vaade.tegevused.mudel.Isik;
import eu.elverio.editor.vaade.tegevused.mudel.NimiVaartus;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class EeldefineeritudVaartusUtil {

    public static String EELDEFINEERITUD_VAARTUS_FAIL = "elverioConfig/config/eeldefineeritudVaartus/eeldefineeritudVaartused.properties";
    public static final String UTF_8 = "UTF-8";
    public static final String ALLKIRJASTAJA_KEY = "ALLKIRJASTAJA";
    public static final String KASUTAJA_KEY = "KASUTAJA";
    public static final String VALJAANDJAD_KEY = "VALJAANDJAD";

    public static final String KASUTAJASEADED_KODUKATALOOG = "KASUTAJASEADED_KODUKATALOOG";

    /**
     * Null means not loaded yet; loePropertiesFail fills it, and each setter clears it after a
     * completed write.
     */
    private static Properties properties;

    public static List<Isik> getAllkirjastajaList(boolean lisaRead) {
	List<Isik> allkirjastajaValik = new ArrayList<Isik>();
	String allkirjastajadStr = loeEeldefineeritudVaartus(ALLKIRJASTAJA_KEY);
	if (!Util.isEmpty(allkirjastajadStr)) {
	    String[] allkirjastajaJada = allkirjastajadStr.split(";");
	    for (int i = 0; i < allkirjastajaJada.length; i++) {
		// The limit 3 leaves further commas in the job title, so "Mari,Tamm,juhataja, osakond"
		// gives the title "juhataja, osakond"; each entry must hold at least two commas, since
		// fields 1 and 2 are read without a check.
		String[] allkirjastaja = allkirjastajaJada[i].split(",", 3);
		Isik allk = new Isik();
		allk.setEesnimi(allkirjastaja[0]);
		allk.setPerekonnanimi(allkirjastaja[1]);
		allk.setAmetinimetus(allkirjastaja[2]);
		allkirjastajaValik.add(allk);
	    }
	}
	// The ten empty persons give blank rows to type into; setIsikList leaves them out again
	// because it keeps only fully filled persons.
	if (lisaRead) {
	    for (int i = 0; i < 10; i++) {
		Isik allk = new Isik();
		allkirjastajaValik.add(allk);
	    }
	    return allkirjastajaValik;
	} else {
	    return allkirjastajaValik;
	}
    }

    /**
     * The first person in the result is taken as the tool's user by getToovahendiKasutaja.
     */
    public static List<Isik> getKasutajaList() {
	List<Isik> kasutajaValik = new ArrayList<Isik>();
	String kasutajadStr = loeEeldefineeritudVaartus(KASUTAJA_KEY);
	if (!Util.isEmpty(kasutajadStr)) {
	    String[] kasutajaJada = kasutajadStr.split(";");
	    for (int i = 0; i < kasutajaJada.length; i++) {
		String[] kasutaja = kasutajaJada[i].split(",", 3);
		Isik isik = new Isik();
		isik.setEesnimi(kasutaja[0]);
		isik.setPerekonnanimi(kasutaja[1]);
		isik.setAmetinimetus(kasutaja[2]);
		kasutajaValik.add(isik);
	    }
	    return kasutajaValik;
	} else {
	    // Pigem 1 kirje, et oleks vähemalt miskit, kui kasutajat failis pole.
	    Isik i = new Isik();
	    i.setEesnimi("?Teadmata?");
	    i.setPerekonnanimi("?Teadmata?");
	    i.setAmetinimetus("?Teadmata?");
	    kasutajaValik.add(i);
	    return kasutajaValik;
	}
    }

    public static List<String> getValjaandjateList() {
	List<String> valjaandjateValik = new ArrayList<String>();
	String valjaandjadStr = loeEeldefineeritudVaartus(VALJAANDJAD_KEY);
	if (!Util.isEmpty(valjaandjadStr)) {
	    String[] valjaandjadJada = valjaandjadStr.split(";");
	    for (int i = 0; i < valjaandjadJada.length; i++) {
		valjaandjateValik.add(valjaandjadJada[i]);
	    }
	}
	// Thirty empty strings act as blank table rows; setValjaandjateList skips empty entries, so
	// they are not saved.
	for (int i = 0; i < 30; i++) {
	    valjaandjateValik.add("");
	}
	return valjaandjateValik;
    }

    public static List<NimiVaartus> getKasutajaseadedList() {
	List<NimiVaartus> seaded = new ArrayList<NimiVaartus>();
	String kodukataloog = loeEeldefineeritudVaartus(KASUTAJASEADED_KODUKATALOOG);
	String kodukataloogLabel = "Töö kataloog";
	// The result holds one entry, which getKodukataloog reads at index 0.
	if (!Util.isEmpty(kodukataloog)) {
	    seaded.add(new NimiVaartus(kodukataloogLabel, kodukataloog));
	} else {
	    // Vaikimisi jooksev kataloog.
	    seaded.add(new NimiVaartus(kodukataloogLabel, "."));
	}
	return seaded;
    }

    /**
     * Tagastab kasutajaseadetest kodukataloogi.
     * 
     * @return kodukataloog.
     */
    public static String getKodukataloog() {
	List<NimiVaartus> tmp = getKasutajaseadedList();
	return tmp.get(0).getVaartus();
    }

    /**
     * Tagasta tööriista kasutaja.
     * 
     * @return esimene kasutaja nimekirjast.
     */
    public static Isik getToovahendiKasutaja() {
	List<Isik> kasutajaValik = getKasutajaList();
	return kasutajaValik.get(0);
    }

    public static boolean setIsikList(List isikList, String key) {
	if (isikList != null && isikList.size() > 0) {
	    // Fail tuleb lugeda ja siis uuesti salvestada.
	    String uusVaartus = "";
	    for (int i = 0; i < isikList.size(); i++) {
		Isik alk = (Isik) isikList.get(i);
		// A person is written only when first name, surname and job title are all non-null and
		// non-empty; blank rows are left out this way.
		if (alk.getEesnimi() != null && alk.getEesnimi().length() > 0) {
		    if (alk.getPerekonnanimi() != null && alk.getPerekonnanimi().length() > 0) {
			if (alk.getAmetinimetus() != null && alk.getAmetinimetus().length() > 0) {
			    if (uusVaartus.length() > 0) {
				uusVaartus = uusVaartus + ";";
			    }
			    uusVaartus = uusVaartus + alk.getEesnimi() + "," + alk.getPerekonnanimi() + "," + alk.getAmetinimetus();
			}
		    }
		}
	    }
	    try {
		// Reinterprets the UTF-8 bytes as ISO-8859-1 characters, one char per byte, so "ö" (bytes
		// C3 B6) becomes two chars; loeEeldefineeritudVaartus reverses this on read.
		uusVaartus = new String(uusVaartus.getBytes(UTF_8), "ISO-8859-1");
	    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	    }
	    if (EeldefineeritudVaartusUtil.properties == null) {
		EeldefineeritudVaartusUtil.loePropertiesFail(EELDEFINEERITUD_VAARTUS_FAIL);
	    }
	    if (EeldefineeritudVaartusUtil.properties != null) {
		properties.setProperty(key, uusVaartus);
		try {
		    FileOutputStream fos = new FileOutputStream(EELDEFINEERITUD_VAARTUS_FAIL);
		    OutputStream bout = new BufferedOutputStream(fos);
		    // store writes every key of the cached object, so the other keys loaded earlier are
		    // kept in the file.
		    properties.store(bout, null);
		    bout.close();
		    fos.close();
		    // Clearing the cache makes the next read load the file from disk again.
		    EeldefineeritudVaartusUtil.properties = null;
		    // True only after the file was written and Util.isEmpty reports the joined value as
		    // not empty; an empty value is still written under the key.
		    if(!Util.isEmpty(uusVaartus)){
			return true;
		    }
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	return false;
    }

    /**
     * Same write path as setIsikList for a list of strings, joined by ";" with null and empty
     * entries skipped, so ["A", "", "B"] is stored as "A;B".
     */
    public static boolean setValjaandjateList(List<String> valjaandjadList, String key) {
	if (valjaandjadList != null && valjaandjadList.size() > 0) {
	    // Fail tuleb lugeda ja siis uuesti salvestada.
	    String uusVaartus = "";
	    for (int i = 0; i < valjaandjadList.size(); i++) {
		String valjaandja = valjaandjadList.get(i);
		if (valjaandja != null && valjaandja.length() > 0) {
		    if (uusVaartus.length() > 0) {
			uusVaartus = uusVaartus + ";";
		    }
		    uusVaartus = uusVaartus + valjaandja;
		}
	    }
	    try {
		uusVaartus = new String(uusVaartus.getBytes(UTF_8), "ISO-8859-1");
	    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	    }
	    if (EeldefineeritudVaartusUtil.properties == null) {
		EeldefineeritudVaartusUtil.loePropertiesFail(EELDEFINEERITUD_VAARTUS_FAIL);
	    }
	    if (EeldefineeritudVaartusUtil.properties != null) {
		properties.setProperty(key, uusVaartus);
		try {
		    FileOutputStream fos = new FileOutputStream(EELDEFINEERITUD_VAARTUS_FAIL);
		    OutputStream bout = new BufferedOutputStream(fos);
		    properties.store(bout, null);
		    bout.close();
		    fos.close();
		    EeldefineeritudVaartusUtil.properties = null;
		    if(!Util.isEmpty(uusVaartus)){
			return true;
		    }
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	return false;
    }

    public static boolean setKasutajaseadedList(List<NimiVaartus> kasutajaseadedList, String key) {
	if (kasutajaseadedList != null && kasutajaseadedList.size() > 0) {
	    // Fail tuleb lugeda ja siis uuesti salvestada.
	    String uusVaartus = "";
	    // Each pass overwrites the value, so the last entry's value is the one stored.
	    for (int i = 0; i < kasutajaseadedList.size(); i++) {
		NimiVaartus nv = kasutajaseadedList.get(i);
		uusVaartus = nv.getVaartus();
		// Saadavaks ainult 1n andmevaartus, sest muud seadet ei ole.
	    }
	    try {
		uusVaartus = new String(uusVaartus.getBytes(UTF_8), "ISO-8859-1");
	    } catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	    }
	    if (EeldefineeritudVaartusUtil.properties == null) {
		EeldefineeritudVaartusUtil.loePropertiesFail(EELDEFINEERITUD_VAARTUS_FAIL);
	    }
	    if (EeldefineeritudVaartusUtil.properties != null) {
		properties.setProperty(key, uusVaartus);
		try {
		    FileOutputStream fos = new FileOutputStream(EELDEFINEERITUD_VAARTUS_FAIL);
		    OutputStream bout = new BufferedOutputStream(fos);
		    properties.store(bout, null);
		    bout.close();
		    fos.close();
		    EeldefineeritudVaartusUtil.properties = null;
		    if(!Util.isEmpty(uusVaartus)){
			return true;
		    }
		} catch (FileNotFoundException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
	return false;
    }

    /**
     * Returns null when the key is absent; otherwise turns the stored characters back into bytes
     * with ISO-8859-1 and decodes them as UTF-8, so the two chars written for "ö" give "ö" again.
     */
    public static String loeEeldefineeritudVaartus(String key) {
	if (EeldefineeritudVaartusUtil.properties == null) {
	    EeldefineeritudVaartusUtil.loePropertiesFail(EELDEFINEERITUD_VAARTUS_FAIL);
	}
	if (EeldefineeritudVaartusUtil.properties == null) {
	    return null;
	} else {
	    try {
		if (!properties.containsKey(key)) {
		    return null;
		} else {
		    // ISO-8859-1 on avalike Java properties määraste kodeering.
		    return new String(properties.getProperty(key).getBytes("ISO-8859-1"), UTF_8);
		}
	    } catch (UnsupportedEncodingException e2) {
		// Falls back to the stored text as it is if an encoding is unsupported.
		return properties.getProperty(key);
	    }
	}
    }

    public static void loePropertiesFail(String failNimi) {
	// Loads only when nothing is cached; if the file is missing or unreadable, the empty
	// Properties stays cached, so each key reads as null until a setter clears the cache.
	if (EeldefineeritudVaartusUtil.properties == null) {
	    EeldefineeritudVaartusUtil.properties = new Properties();
	    try {
		// Properties.load reads the stream as ISO-8859-1, which is why values pass through the
		// byte conversion done in the setters.
		FileInputStream instr = new FileInputStream(failNimi);
		properties.load(instr);
		instr.close();
	    } catch (FileNotFoundException e) {
		e.printStackTrace();
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
    }

}
