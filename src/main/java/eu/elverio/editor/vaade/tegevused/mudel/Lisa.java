/*
 * Holds a title and an id; toString gives the title alone, so lists show it and a missing title
 * shows as null.
 */
package eu.elverio.editor.vaade.tegevused.mudel;

public class Lisa {

	private String pealkiri;
	private String lisaId;

	public void setPealkiri(String pealkiri) {
		this.pealkiri = pealkiri;
	}

	public String getPealkiri() {
		return pealkiri;
	}

	public void setLisaId(String lisaId) {
		this.lisaId = lisaId;
	}

	public String getLisaId() {
		return lisaId;
	}

	@Override
	public String toString() {
		return pealkiri;
	}

}
