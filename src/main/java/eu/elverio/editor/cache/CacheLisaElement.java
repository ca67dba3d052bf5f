/*
 * Caches DOM nodes kept unique by their "id" attribute, alongside a list of ids marked open.
 * Caching a node with a new id also takes one entry for that id off the open list, so isLisaAvatud
 * may then report false for it. A node whose id is already cached changes neither list. Every node
 * is cast to Element, so other node kinds throw ClassCastException.
 */
package eu.elverio.editor.cache;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CacheLisaElement
{
    private List<Node> lisadCacheList;
    private List<String> avatudLisadeIdList;

    
    public CacheLisaElement()
    {
        resetLisaCache();
    }

    /* Otsib cache-ist lisa "id" atribuudi j2rgi.
     * Kui sellise ID-ga lisa ei ole, tagastab null.
     */
    public Node leiaLisaIdAbil(String lisaId)
    {
        Node leitudLisaNode = null;
        for (Node lisa : lisadCacheList)
        {
            Element lisaEl = (Element)lisa;
            if (lisaEl.getAttribute("id").equals(lisaId))
            {
                leitudLisaNode = lisa;
                break;                                
            }
        }
        return leitudLisaNode;
    }

    public List<Node> getCachetudLisad()
    {
        // Stays null when the cache is empty, so callers must check for null rather than for an
        // empty list; otherwise the result is a new list, and changing it leaves the cache
        // unchanged.
        List<Node> result = null;
        for (Node lisa : lisadCacheList)
        {
            if (result == null)
                result = new ArrayList<Node>();
            result.add(lisa);
        }
        return result;
    }

    public void addLisaToCache(Node lisa)
    {
        String id = ((Element)lisa).getAttribute("id");
        for (int i = 0; i < lisadCacheList.size(); i++)
        {
            Node eksisteerivLisa = lisadCacheList.get(i);
            String eksisteerivLisaId = ((Element)eksisteerivLisa).getAttribute("id");
            if (id.equals(eksisteerivLisaId))
            {
                return;
            }
        }
        // Removes only the first matching open entry, so an id marked open twice is still reported
        // open afterwards.
        this.avatudLisadeIdList.remove(id);
        lisadCacheList.add(lisa);
    }

    public void addLisaIdAvatudLisadeListi(String id)
    {
        avatudLisadeIdList.add(id);
    }

    public void resetLisaCache()
    {
        lisadCacheList = new ArrayList<Node>();
        avatudLisadeIdList = new ArrayList<String>();
    }

    public void removeFromCache(Node lisaNode)
    {
        lisadCacheList.remove(lisaNode);
    }

    public boolean isLisaAvatud(String lisaId)
    {
        for (String avatudLisaId : avatudLisadeIdList)
        {
            if (avatudLisaId.equals(lisaId))
            {
                return true;
            }
        }
        return false;
    }

}
