package eu.elverio.editor.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base64 kodeeritud sisu faili kirjutamine.
 */
public class Base64 {

	/**
	 * Dekodeerib Base64 teksti (reavahetused lubatud) ja kirjutab selle faili.
	 * 
	 * @param base64
	 *            Base64 kodeeritud sisu.
	 * @param failiTee
	 *            Kirjutatava faili tee.
	 */
	public static void decodeToFile(String base64, String failiTee) throws IOException {
		byte[] sisu = java.util.Base64.getMimeDecoder().decode(base64);
		try (OutputStream out = new FileOutputStream(failiTee)) {
			out.write(sisu);
		}
	}
}
