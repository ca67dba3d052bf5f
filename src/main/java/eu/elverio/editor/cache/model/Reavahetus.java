/*
 * Holds one line break record: the text element id, the position in the text and the caret row
 * position. CacheReavahetus fills it through the setters and sorts records by caretRidaPositsioon;
 * both ints start at 0.
 */
package eu.elverio.editor.cache.model;

public class Reavahetus
{
    private String elementId;
    private int positsioonTekstis;
    private int caretRidaPositsioon;

    public Reavahetus()
    {

    }

    public void setElementId(String elementId)
    {
        this.elementId = elementId;
    }

    public String getElementId()
    {
        return elementId;
    }

    public void setPositsioonTekstis(int positsioonTekstis)
    {
        this.positsioonTekstis = positsioonTekstis;
    }

    public int getPositsioonTekstis()
    {
        return positsioonTekstis;
    }

    public void setCaretRidaPositsioon(int caretRidaPositsioon)
    {
        this.caretRidaPositsioon = caretRidaPositsioon;
    }

    public int getCaretRidaPositsioon()
    {
        return caretRidaPositsioon;
    }
}
