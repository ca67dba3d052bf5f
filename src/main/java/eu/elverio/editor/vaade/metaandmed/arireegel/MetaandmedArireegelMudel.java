/*
 * Holds one visibility rule for a metadata element: the schema file and element name it applies
 * to, whether the element is shown and editable, and the stages, statuses and text types it
 * covers.
 */
package eu.elverio.editor.vaade.metaandmed.arireegel;

import java.util.List;

public class MetaandmedArireegelMudel {

	private String schemaFailNimi;
	private String nimi;
	
	/**
	 * Both flags stay false unless set; the loader sets them true only for the attribute value
	 * "1".
	 */
	private boolean muudetav;
	private boolean kuvada;
	
	/**
	 * These lists may hold "*" to match any value, and they stay null unless set, as in the
	 * no-match fallback rule.
	 */
	private List<String> dokumentEtapid;
	private List<String> dokumentStaatused;
	private List<String> tekstiliigid;

	public void setSchemaFailNimi(String schemaFailNimi) {
		this.schemaFailNimi = schemaFailNimi;
	}
	public String getSchemaFailNimi() {
		return schemaFailNimi;
	}
	public void setNimi(String nimi) {
		this.nimi = nimi;
	}
	public String getNimi() {
		return nimi;
	}
	public void setMuudetav(boolean muudetav) {
		this.muudetav = muudetav;
	}
	public boolean isMuudetav() {
		return muudetav;
	}
	public void setKuvada(boolean kuvada) {
		this.kuvada = kuvada;
	}
	public boolean isKuvada() {
		return kuvada;
	}
	public void setDokumentEtapid(List<String> dokumentEtapid) {
		this.dokumentEtapid = dokumentEtapid;
	}
	public List<String> getDokumentEtapid() {
		return dokumentEtapid;
	}
	public void setDokumentStaatused(List<String> dokumentStaatused) {
		this.dokumentStaatused = dokumentStaatused;
	}
	public List<String> getDokumentStaatused() {
		return dokumentStaatused;
	}
	public void setTekstiliigid(List<String> tekstiliigid) {
		this.tekstiliigid = tekstiliigid;
	}
	public List<String> getTekstiliigid() {
		return tekstiliigid;
	}
	
	
	
}
