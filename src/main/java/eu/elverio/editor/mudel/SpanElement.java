/*
 * Plain pair of a text and an id, both null until their setters are called, with no other logic.
 */
package eu.elverio.editor.mudel;

public class SpanElement
{
    private String tekst;
    private String id;

    public SpanElement()
    {
    }

    public void setTekst(String tekst)
    {
        this.tekst = tekst;
    }

    public String getTekst()
    {
        return tekst;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
}
