/*
 * Checks words against a dictionary file, which is read line by line into a static map from a
 * word's lowercase first letter to the list of lowercase words that start with that letter.
 * kontrolliSona loads the file on first use through initSonastik, then scans only the list for the
 * checked word's first letter, so a lookup never compares against words with other initials.
 */
package eu.elverio.editor.vaade.speller;

import eu.elverio.editor.util.Util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OigekirjaKontroll {

    public static String SONASTIK_FAIL = "elverioConfig/config/sonastik/estonian.dict";
    /**
     * Set only after the whole file was read; if reading fails it stays false, and the next check
     * reads the file again.
     */
    private static boolean sonastikToodeldud = false;

    /**
     * Sonastiku faili init.
     */
    public static void initSonastik() {
	try {
	    BufferedReader in = new BufferedReader(new FileReader(SONASTIK_FAIL));
	    String str;
	    while ((str = in.readLine()) != null) {
		tootleSonastikSona(str);
	    }
	    in.close();
	    sonastikToodeldud = true;
	} catch (IOException e) {
	    e.printStackTrace();
	}
    }

    private static Map tahestikMap = new HashMap();

    private static void tootleSonastikSona(String sona) {
	if (sona == null || sona.trim().length() == 0) {
	    return;
	}
	// Only the part before the first slash is kept, so the line "kala/ABC" becomes "kala" and is
	// stored under the key "k".
	sona = sona.split("/")[0]; // Algul tulevad sonad, millele /-i taga saab määrata lkatuteeksi lõppu.
	sona = sona.trim();
	if (!Util.isEmpty(sona)) {
	    String sonaEsimeneTaht = sona.substring(0, 1).toLowerCase();
	    if (tahestikMap.containsKey(sonaEsimeneTaht)) {
		((List) tahestikMap.get(sonaEsimeneTaht)).add(sona.toLowerCase());
	    } else {
		List list = new ArrayList();
		list.add(sona.toLowerCase());
		tahestikMap.put(sonaEsimeneTaht, list);
	    }
	}
    }

    /**
     * Toodeldud ridade põhjal kontrollitakse, kas sõna esineb sõnastikus.
     * @param kontrollitavSona String
     * @return boolean
     */
    public static boolean kontrolliSona(String kontrollitavSona) {
	if (kontrollitavSona == null || kontrollitavSona.trim().length() == 0) {
	    return true; // tühikuid ja tühja sõnet ei kontrollita.
	}
	if (!sonastikToodeldud) {
	    initSonastik();
	}
	// Lowercasing before taking the first letter matches the keys built while loading, so "Kala "
	// becomes "kala" and is looked up in the "k" list.
	kontrollitavSona = kontrollitavSona.toLowerCase().trim();
	if (!Util.isEmpty(kontrollitavSona)) {
	    String sonaEsimeneTaht = kontrollitavSona.substring(0, 1);
	    List sonadEsitaheJargi = (List) tahestikMap.get(sonaEsimeneTaht);
	    if (sonadEsitaheJargi != null) {
		for (Iterator iterator = sonadEsitaheJargi.iterator(); iterator.hasNext();) {
		    String sonastikuSona = (String) iterator.next();
		    if (kontrollitavSona.equals(sonastikuSona)) {
			return true;
		    }
		}
	    }
	}
	return false;
    }

}
