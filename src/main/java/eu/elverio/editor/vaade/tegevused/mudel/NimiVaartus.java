/*
 * Pairs a name with a value; the empty constructor leaves both null for setters to fill. With no
 * equals or hashCode, two pairs are equal only as the same object.
 */
package eu.elverio.editor.vaade.tegevused.mudel;

public class NimiVaartus {

	private String nimi;
	private String vaartus;

	public NimiVaartus() {

	}

	public NimiVaartus(String nimi, String vaartus) {
		super();
		this.nimi = nimi;
		this.vaartus = vaartus;
	}

	public void setNimi(String nimi) {
		this.nimi = nimi;
	}

	public String getNimi() {
		return nimi;
	}

	public void setVaartus(String vaartus) {
		this.vaartus = vaartus;
	}

	public String getVaartus() {
		return vaartus;
	}

}
