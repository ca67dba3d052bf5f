package eu.elverio.editor.mudel;

/**
 * Editori liides
 */
public interface IElveRioEditor
{
    /**
     * @return kas kasutaja sisestab esimese j2rgneva elemendi m2rgi
     */
    public boolean isKasutajaSisestabEsimeseJargnevaElemendiMargi();
}
