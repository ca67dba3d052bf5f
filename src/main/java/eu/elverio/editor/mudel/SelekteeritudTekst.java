/*
 * Holds the start, end and text of a selection. Both positions start at 0 and the text at null.
 * Nothing checks that the end is not before the start or that the text length equals the end minus
 * the start.
 */
package eu.elverio.editor.mudel;

/**
 * Selekteeritud tekst
 */
public class SelekteeritudTekst
{
    private int selektsiooniAlgus;
    private int selektsiooniLopp;
    private String selekteeritudTekst;
    
    public SelekteeritudTekst()
    {
    }

    public void setSelektsiooniAlgus(int selektsiooniAlgus)
    {
        this.selektsiooniAlgus = selektsiooniAlgus;
    }

    public int getSelektsiooniAlgus()
    {
        return selektsiooniAlgus;
    }

    public void setSelektsiooniLopp(int selektsiooniLopp)
    {
        this.selektsiooniLopp = selektsiooniLopp;
    }

    public int getSelektsiooniLopp()
    {
        return selektsiooniLopp;
    }

    public void setSelekteeritudTekst(String selekteeritudTekst)
    {
        this.selekteeritudTekst = selekteeritudTekst;
    }

    public String getSelekteeritudTekst()
    {
        return selekteeritudTekst;
    }
}
