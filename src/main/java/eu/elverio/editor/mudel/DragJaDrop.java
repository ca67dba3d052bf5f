/*
 * Carries a text together with a selection start and end. The no-argument constructor leaves tekst
 * null and both positions at 0, while the three-argument constructor sets all three fields at
 * once. Nothing checks that the start comes before the end or that either position lies within the
 * text.
 */
package eu.elverio.editor.mudel;

/**
 * drag drop mudel
 */
public class DragJaDrop
{
    private String tekst;
    private int selectionStart;
    private int selectionEnd;


    public DragJaDrop()
    {
    }
        
    public DragJaDrop(String tekst, int selectionStart, int selectionEnd)
    {
        this.tekst = tekst;
        this.selectionStart = selectionStart;
        this.selectionEnd = selectionEnd;
    }
    
    public void setTekst(String tekst) {
        this.tekst = tekst;
    }

    public String getTekst() {
        return tekst;
    }

    public void setSelectionStart(int selectionStart) {
        this.selectionStart = selectionStart;
    }

    public int getSelectionStart() {
        return selectionStart;
    }

    public void setSelectionEnd(int selectionEnd) {
        this.selectionEnd = selectionEnd;
    }

    public int getSelectionEnd() {
        return selectionEnd;
    }
}
