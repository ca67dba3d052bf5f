/*
 * Holds eleven text fields with plain getters and setters, and no checks, parsing or defaults:
 * every field is null until set. The dates and numbers are kept as strings, so their format is
 * whatever the caller supplies.
 */
package eu.elverio.oigusakt;

public class VastuvoetudMarge {

  private String tavatekstEelnev;
  private String tavatekst;
  /**
   * Kept as text, like avaldamineKuupaev, so no date format is enforced.
   */
  private String aktiKuupaev;
  private String aktiNumber;
  private String joustumine;
  private String rtOsa;
  private String avaldamineKuupaev;
  /**
   * Bean introspection reads getRTaasta, getRTnr and getRTartikkel as properties named RTaasta,
   * RTnr and RTartikkel, since the first two letters are upper case, not as the field names.
   */
  private String rTaasta;
  private String rTnr;
  private String rTartikkel;
  private String aktViide;

  public void setTavatekst(String tavatekst) {
    this.tavatekst = tavatekst;
  }

  public String getTavatekst() {
    return tavatekst;
  }

  public void setAktiKuupaev(String aktiKuupaev) {
    this.aktiKuupaev = aktiKuupaev;
  }

  public String getAktiKuupaev() {
    return aktiKuupaev;
  }

  public void setAktiNumber(String aktiNumber) {
    this.aktiNumber = aktiNumber;
  }

  public String getAktiNumber() {
    return aktiNumber;
  }

  public void setJoustumine(String joustumine) {
    this.joustumine = joustumine;
  }

  public String getJoustumine() {
    return joustumine;
  }

  public void setRtOsa(String rtOsa) {
    this.rtOsa = rtOsa;
  }

  public String getRtOsa() {
    return rtOsa;
  }

  public void setAvaldamineKuupaev(String avaldamineKuupaev) {
    this.avaldamineKuupaev = avaldamineKuupaev;
  }

  public String getAvaldamineKuupaev() {
    return avaldamineKuupaev;
  }

  public void setRTaasta(String rTaasta) {
    this.rTaasta = rTaasta;
  }

  public String getRTaasta() {
    return rTaasta;
  }

  public void setRTnr(String rTnr) {
    this.rTnr = rTnr;
  }

  public String getRTnr() {
    return rTnr;
  }

  public void setRTartikkel(String rTartikkel) {
    this.rTartikkel = rTartikkel;
  }

  public String getRTartikkel() {
    return rTartikkel;
  }

  public void setAktViide(String aktViide) {
    this.aktViide = aktViide;
  }

  public String getAktViide() {
    return aktViide;
  }

  public void setTavatekstEelnev(String tavatekstEelnev) {
    this.tavatekstEelnev = tavatekstEelnev;
  }

  public String getTavatekstEelnev() {
    return tavatekstEelnev;
  }
}
