/*
 * Plain holder of five strings, each with a setter and getter and no other logic. No constructor
 * is declared, so the implicit one leaves every field null until it is set. Nothing here checks
 * that the names are non-empty or that the named files exist.
 */
package eu.elverio.editor.mudel;

/**
 * Lubatud dokumendi kirjeldus: kuvatav nimi ning skeemi-, malli-, fragmendi- ja stiilifaili nimed.
 */
public class LubatudDokument
{
    private String kuvatavNimi;
    /**
     * This field and the next three keep only the file names as given; nothing here resolves paths
     * or reads the files.
     */
    private String schemaFailNimi;
    private String templateFailNimi;
    private String fragmentFailNimi;
    private String stiiliFailNimi;
    
    public void setKuvatavNimi(String kuvatavNimi)
    {
        this.kuvatavNimi = kuvatavNimi;
    }

    public String getKuvatavNimi()
    {
        return kuvatavNimi;
    }

    public void setSchemaFailNimi(String schemaFailNimi)
    {
        this.schemaFailNimi = schemaFailNimi;
    }

    public String getSchemaFailNimi()
    {
        return schemaFailNimi;
    }


    public void setTemplateFailNimi(String templateFailNimi)
    {
        this.templateFailNimi = templateFailNimi;
    }

    public String getTemplateFailNimi()
    {
        return templateFailNimi;
    }

    public void setFragmentFailNimi(String fragmentFailNimi)
    {
        this.fragmentFailNimi = fragmentFailNimi;
    }

    public String getFragmentFailNimi()
    {
        return fragmentFailNimi;
    }

    public void setStiiliFailNimi(String stiiliFailNimi)
    {
        this.stiiliFailNimi = stiiliFailNimi;
    }

    public String getStiiliFailNimi()
    {
        return stiiliFailNimi;
    }

}
