/*
 * Holds six text fields with plain getters and setters, and no checks or defaults: every field is
 * null until it is set. The date field kuupaevAllkiri and the number field esituskiriNr are kept
 * as strings, so their format is not checked.
 */
package eu.elverio.editor.vaade.tegevused.mudel;

public class Algatusmarge {
	private String algataja;
	private String ametinimetus;
	private String eesnimi;
	private String perekonnanimi;
	private String kuupaevAllkiri;
	private String esituskiriNr;

	public void setAmetinimetus(String ametinimetus) {
		this.ametinimetus = ametinimetus;
	}

	public String getAmetinimetus() {
		return ametinimetus;
	}

	public void setEesnimi(String eesnimi) {
		this.eesnimi = eesnimi;
	}

	public String getEesnimi() {
		return eesnimi;
	}

	public void setPerekonnanimi(String perekonnanimi) {
		this.perekonnanimi = perekonnanimi;
	}

	public String getPerekonnanimi() {
		return perekonnanimi;
	}

	public void setKuupaevAllkiri(String kuupaevAllkiri) {
		this.kuupaevAllkiri = kuupaevAllkiri;
	}

	public String getKuupaevAllkiri() {
		return kuupaevAllkiri;
	}

	public void setEsituskiriNr(String esituskiriNr) {
		this.esituskiriNr = esituskiriNr;
	}

	public String getEsituskiriNr() {
		return esituskiriNr;
	}

	public void setAlgataja(String algataja) {
		this.algataja = algataja;
	}

	public String getAlgataja() {
		return algataja;
	}

}
