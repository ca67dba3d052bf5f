/*
 * Holds an id and a title; toString gives the title alone, so a display lists it and a missing
 * title shows as null.
 */
package eu.elverio.editor.vaade.tegevused.mudel;

public class Seletuskiri {

	private String seletuskiriId;
	private String pealkiri;

	public void setSeletuskiriId(String seletuskiriId) {
		this.seletuskiriId = seletuskiriId;
	}

	public String getSeletuskiriId() {
		return seletuskiriId;
	}

	public void setPealkiri(String pealkiri) {
		this.pealkiri = pealkiri;
	}

	public String getPealkiri() {
		return pealkiri;
	}

	@Override
	public String toString() {
		return pealkiri;
	}

}
