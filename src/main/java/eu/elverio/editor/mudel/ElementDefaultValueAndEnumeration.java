/*
 * Pairs an element name with a default value and a list of allowed values, each with a setter and
 * getter.
 */
package eu.elverio.editor.mudel;

import java.util.ArrayList;
import java.util.List;

public class ElementDefaultValueAndEnumeration
{
    private String elementNimi;
    /**
     * Starts as an empty list, so the getter returns a list even if the setter is never called.
     * The setter stores the given list itself and the getter returns that same list, so changes
     * made outside show up here.
     */
    private List<String> enumerationList = new ArrayList<String>();
    private String vaikimisiVaartus;

    public ElementDefaultValueAndEnumeration()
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

    public void setEnumerationList(List<String> enumerationList)
    {
        this.enumerationList = enumerationList;
    }

    public List<String> getEnumerationList()
    {
        return enumerationList;
    }

    public void setVaikimisiVaartus(String vaikimisiVaartus)
    {
        this.vaikimisiVaartus = vaikimisiVaartus;
    }

    public String getVaikimisiVaartus()
    {
        return vaikimisiVaartus;
    }
}
