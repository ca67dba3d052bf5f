/*
 * Holds a person's first name, last name and job title as strings, with two ways to join them into
 * text. getTaisnimi puts "" in place of any part that Util.isEmpty reports, while toString writes
 * a missing part as the text "null".
 */
package eu.elverio.editor.vaade.tegevused.mudel;

import eu.elverio.editor.util.Util;

public class Isik {

	private String eesnimi;
	private String perekonnanimi;
	private String ametinimetus;

	public String getTaisnimi() {
		String eesnimiTmp = eesnimi;
		String perekonnanimiTmp = perekonnanimi;
		if (Util.isEmpty(eesnimi)) {
			eesnimiTmp = "";
		}
		if (Util.isEmpty(perekonnanimi)) {
			perekonnanimiTmp = "";
		}

		// If both parts are empty the result is a single space, for example "A" and an empty last
		// name give "A ".
		return eesnimiTmp.concat(" ").concat(perekonnanimiTmp);
	}

	public String getEesnimi() {
		return eesnimi;
	}

	public void setEesnimi(String eesnimi) {
		this.eesnimi = eesnimi;
	}

	public String getPerekonnanimi() {
		return perekonnanimi;
	}

	public void setPerekonnanimi(String perekonnanimi) {
		this.perekonnanimi = perekonnanimi;
	}

	public String getAmetinimetus() {
		return ametinimetus;
	}

	public void setAmetinimetus(String ametinimetus) {
		this.ametinimetus = ametinimetus;
	}

	@Override
	public String toString() {
		// String.valueOf and StringBuilder.append write a null field as "null".
		return new StringBuilder(String.valueOf(getEesnimi())).append(" ").append(getPerekonnanimi()).append(" - ").append(getAmetinimetus()).toString();
	}

}
