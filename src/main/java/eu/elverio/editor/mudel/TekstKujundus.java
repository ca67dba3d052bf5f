/*
 * Describes one formatting change: a length and a position in the text, the id of the changed
 * element, a type string and a caret position. Each field has a setter and getter with no checks,
 * so any combination of values is accepted.
 */
package eu.elverio.editor.mudel;

/**
 * Teksti kujundus
 */
public class TekstKujundus
{
    /**
     * caretPositsioon is stored apart from positsioonTekstis. The int fields default to 0, and
     * pikkus is not checked against any text length.
     */
    private int pikkus;
    private int positsioonTekstis;
    /**
     * Starts as null, as does tyyp, so a caller that reads either one before setting it gets null.
     */
    private String muutusElementId;
    /**
     * A free string; no set of allowed types is enforced here.
     */
    private String tyyp;
    private int caretPositsioon;

    public TekstKujundus()
    {
    }

    public void setPikkus(int pikkus)
    {
        this.pikkus = pikkus;
    }

    public int getPikkus()
    {
        return pikkus;
    }

    public void setPositsioonTekstis(int positsioonTekstis)
    {
        this.positsioonTekstis = positsioonTekstis;
    }

    public int getPositsioonTekstis()
    {
        return positsioonTekstis;
    }

    public void setMuutusElementId(String muutusElementId)
    {
        this.muutusElementId = muutusElementId;
    }

    public String getMuutusElementId()
    {
        return muutusElementId;
    }

    public void setTyyp(String tyyp)
    {
        this.tyyp = tyyp;
    }

    public String getTyyp()
    {
        return tyyp;
    }

    public void setCaretPositsioon(int caretPositsioon)
    {
        this.caretPositsioon = caretPositsioon;
    }

    public int getCaretPositsioon()
    {
        return caretPositsioon;
    }
}
