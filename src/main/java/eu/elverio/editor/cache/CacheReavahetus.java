/*
 * Records line breaks for each text element id, each one as a Reavahetus with its text position
 * and caret row position. addReavahetusToCache creates the element's list on first use and then
 * appends to it. getReavahetusList sorts that stored list by caret row and returns it, or returns
 * null for an unknown id. clearCache drops the records of every element at once.
 */
package eu.elverio.editor.cache;

import eu.elverio.editor.cache.model.Reavahetus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheReavahetus
{
    /**
     * Orders records by caret row position only; the text position plays no part in the order.
     */
    private Comparator<Reavahetus> comparator; 
    private Map<String, List<Reavahetus>> reavahetusMap = new HashMap<String, List<Reavahetus>>();
    
    public CacheReavahetus()
    {
        comparator = new Comparator<Reavahetus>(){
            @Override
            public int compare(Reavahetus o1, Reavahetus o2)
            {
                // Returns -1, 0 or 1 from a direct comparison, so extreme int values cannot
                // overflow as a subtraction could.
                if(o1.getCaretRidaPositsioon() < o2.getCaretRidaPositsioon())
                {
                    return -1;
                }
                else if(o1.getCaretRidaPositsioon() == o2.getCaretRidaPositsioon())
                {
                    return 0;
                }
                else
                {
                    return 1;
                }
            }
        };

    }
    
    public void clearCache()
    {
        reavahetusMap = new HashMap<String, List<Reavahetus>>();
    }
    
    /**
     * Lisab reavahetuse
     * @param elementId                  Tekstelemendi ID
     * @param positsioonReaalgusest      Positsioon tekstis
     * @param caretRidaPositsioon        Kursori rea positsioon
     */
    public void addReavahetusToCache(String elementId, int positsioonReaalgusest, int caretRidaPositsioon)
    {
        // Both branches build the same record; they differ only in whether the element's list must
        // first be created and put in the map.
        if(reavahetusMap.get(elementId) != null)
        {
            List<Reavahetus> tmp = reavahetusMap.get(elementId);
            Reavahetus r = new Reavahetus();
            r.setElementId(elementId);
            r.setPositsioonTekstis(positsioonReaalgusest);
            r.setCaretRidaPositsioon(caretRidaPositsioon);
            tmp.add(r);
        }
        else
        {
            List<Reavahetus> tmp = new ArrayList<Reavahetus>();
            reavahetusMap.put(elementId, tmp);
            
            Reavahetus r = new Reavahetus();
            r.setElementId(elementId);
            r.setPositsioonTekstis(positsioonReaalgusest);
            r.setCaretRidaPositsioon(caretRidaPositsioon);
            tmp.add(r);
        }
    }
    
    /**
     * 
     * @param elementId            Tekst elmendi ID mille eest reavahetusi otsitakse
     * @return                     kursori rea positsiooni j2rgi sorteeritud reavahetused v6i null
     */
    public List<Reavahetus> getReavahetusList(String elementId)
    {
        if(reavahetusMap.get(elementId) == null)
        {
            return null;
        }
        List<Reavahetus> result = reavahetusMap.get(elementId);
        // Sorts the stored list in place and returns that same list. Collections.sort is stable,
        // so rows added as 3, 1, 3 come back as 1 and then the two 3s in the order they were
        // added.
        Collections.sort(result, comparator);
        return result;
    }
}
