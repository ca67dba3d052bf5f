/*
 * Plain holder of an element name, an id and a flag, with a setter and getter for each and no
 * logic beyond storing the values.
 */
package eu.elverio.editor.mudel;

/**
 * Elemendi nimi, id ja muudetavus.
 */
public class ElementNimiId
{
    private String elementNimi;
    private String id;
    /**
     * Stays false until setMuudetav is called.
     */
    private boolean muudetav;

    public ElementNimiId()
    {
    }

    public void setElementNimi(String elementNimi)
    {
        this.elementNimi = elementNimi;
    }

    public String getElementNimi()
    {
        return elementNimi;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setMuudetav(boolean onMuudetav)
    {
        this.muudetav = onMuudetav;
    }

    public boolean isMuudetav()
    {
        return muudetav;
    }
}
