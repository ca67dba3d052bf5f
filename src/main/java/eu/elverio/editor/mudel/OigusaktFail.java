/*
 * Plain holder for a file's name, format, display setting, width, height and content. Each is a
 * string with a setter and getter, and all fields start as null.
 */
package eu.elverio.editor.mudel;

public class OigusaktFail
{
    private String failNimi;
    private String failVorming;
    private String failKuvamine;
    /**
     * Width and height are kept as strings and never parsed here, so any unit or format passes
     * through unchanged.
     */
    private String laius;
    private String korgus;
    /**
     * The content is stored as the given Base64 text; this class neither encodes nor decodes it.
     */
    private String failBase64encodedSisu;


    public void setFailNimi(String failNimi) {
        this.failNimi = failNimi;
    }

    public String getFailNimi() {
        return failNimi;
    }

    public void setFailVorming(String failVorming) {
        this.failVorming = failVorming;
    }

    public String getFailVorming() {
        return failVorming;
    }

    public void setFailKuvamine(String failKuvamine) {
        this.failKuvamine = failKuvamine;
    }

    public String getFailKuvamine() {
        return failKuvamine;
    }

    public void setLaius(String laius) {
        this.laius = laius;
    }

    public String getLaius() {
        return laius;
    }

    public void setKorgus(String korgus) {
        this.korgus = korgus;
    }

    public String getKorgus() {
        return korgus;
    }

    public void setFailBase64encodedSisu(String failBase64encodedSisu) {
        this.failBase64encodedSisu = failBase64encodedSisu;
    }

    public String getFailBase64encodedSisu() {
        return failBase64encodedSisu;
    }
}
