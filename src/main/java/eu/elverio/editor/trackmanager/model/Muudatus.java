package eu.elverio.editor.trackmanager.model;

/**
 * Tekstis tehtud muudatus.
 */
public class Muudatus {
	
	/**
	 * Teksti pikkus, mistahes märgid
	 */
	private int pikkus;
	
	/**
	 * Muudatuse tüüp
	 */
	private String tyyp;
	
	/**
	 * Muudatuse kuupäev
	 */
	private String kuupaev;

	/**
	 * Muudatuse autor
	 */
	private String autor;

	/**
	 * Muudatuse positsioon tekstis.
	 */
	private int positsioonTekstis;
	
	/**
	 * Muudatuse elemendi id HTML tekstis.
	 */
	private String elementId;
	
	/**
	 * Muudatuse id.
	 */
	private String muudatusId;
	
	/**
	 * Kas objekti ignoreeritakse.
	 */
	private boolean ignoreeriObjekti;
	
	/**
	 * No setter validates its input. Until set, strings are null, pikkus and positsioonTekstis are
	 * 0 and ignoreeriObjekti is false, so a 0 position cannot be told apart from an unset one.
	 */
	public void setTyyp(String tyyp) {
		this.tyyp = tyyp;
	}

	public String getTyyp() {
		return tyyp;
	}

	public void setKuupaev(String kuupaev) {
		this.kuupaev = kuupaev;
	}

	public String getKuupaev() {
		return kuupaev;
	}

	public void setAutor(String autor) {
		this.autor = autor;
	}

	public String getAutor() {
		return autor;
	}

	/**
	 * Any int is accepted, including negatives; nothing ties it to positsioonTekstis or the text
	 * length.
	 */
	public void setPikkus(int length) {
		this.pikkus = length;
	}

	public int getPikkus() {
		return pikkus;
	}

	public void setIgnoreeriObjekti(boolean ignoreeriObjekti) {
		this.ignoreeriObjekti = ignoreeriObjekti;
	}

	public boolean isIgnoreeriObjekti() {
		return ignoreeriObjekti;
	}

	/**
	 * @param positsioonTekstis the positsioonTekstis to set
	 */
	public void setPositsioonTekstis(int positsioonTekstis) {
		this.positsioonTekstis = positsioonTekstis;
	}

	/**
	 * @return the positsioonTekstis
	 */
	public int getPositsioonTekstis() {
		return positsioonTekstis;
	}

	/**
	 * @param elementId the elementId to set
	 */
	public void setElementId(String elementId) {
		this.elementId = elementId;
	}

	/**
	 * @return the elementId
	 */
	public String getElementId() {
		return elementId;
	}

	/**
	 * @param muudatusId the muudatusId to set
	 */
	public void setMuudatusId(String muudatusId) {
		this.muudatusId = muudatusId;
	}

	/**
	 * @return the muudatusId
	 */
	public String getMuudatusId() {
		return muudatusId;
	}
}
