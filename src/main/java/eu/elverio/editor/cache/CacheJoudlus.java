/*
 * Keeps three separate lists for DOM elements: a cache of element nodes kept unique by their "id"
 * attribute, a list of closed element ids, and a list of open element ids. Lookups and duplicate
 * checks scan the lists in order. Every node is cast to Element, so a node of another kind throws
 * ClassCastException. The constructor and resetElementCache install fresh empty lists, and apart
 * from that reset no method links the three lists.
 */
package eu.elverio.editor.cache;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class CacheJoudlus
{
    /**
     * Holds at most one node per id value, because addElementToCache skips any node whose id is
     * already present.
     */
    private List<Node> elementCacheList;
    private List<String> suletudElementideList;
    private List<String> avatudElementId;

    
    public CacheJoudlus()
    {
        resetElementCache();
    }

    /* Otsib cache-ist elemendi "id" atribuudi j2rgi.
     * Kui sellise ID-ga elementi ei ole, tagastab null.
     */
    public Node leiaElementIdAbil(String lisaId)
    {
        Node leitudNode = null;
        // Returns the first node whose id matches, or null when the cache is empty or nothing
        // matches.
        for (Node node : elementCacheList)
        {
            Element e = (Element)node;
            if (e.getAttribute("id").equals(lisaId))
            {
                leitudNode = node;
                break;                                
            }
        }
        return leitudNode;
    }

    public void addElementToCache(Node element)
    {
        String id = ((Element)element).getAttribute("id");
        for (int i = 0; i < elementCacheList.size(); i++)
        {
            Node eksisteerivNode = elementCacheList.get(i);
            String eksisteerivNodeId = ((Element)eksisteerivNode).getAttribute("id");
            if (id.equals(eksisteerivNodeId))
            {
                // A later node with an id already cached is dropped, so the first node cached for
                // that id stays until it is removed.
                return;
            }
        }
        elementCacheList.add(element);
    }

    public void addElementIdSuletudElementideListi(String id)
    {
        suletudElementideList.add(id);
    }

    public void resetElementCache()
    {
        // New lists replace the old ones, so a list returned earlier by getAvatudElementId keeps
        // its old contents and no longer follows the cache.
        elementCacheList = new ArrayList<Node>();
        suletudElementideList = new ArrayList<String>();
        avatudElementId = new ArrayList<String>();
    }

    public void removeFromCache(Node lisaNode)
    {
        elementCacheList.remove(lisaNode);
    }

    public void removeElementIdSuletudElementideListist(String id)
    {
        // List.remove drops only the first equal id, so an id added twice is still reported closed
        // after one removal.
        suletudElementideList.remove(id);
    }

    public boolean isElementSuletud(String lisaId)
    {
        for (String avatudLisaId : suletudElementideList)
        {
            if (avatudLisaId.equals(lisaId))
            {
                return true;
            }
        }
        return false;
    }

    public void setAvatudElementId(String avatudElementId)
    {
        // Appends instead of replacing, so repeated calls collect every id given, including
        // duplicates.
        this.avatudElementId.add(avatudElementId);
    }

    public List<String> getAvatudElementId()
    {
        return avatudElementId;
    }
}
