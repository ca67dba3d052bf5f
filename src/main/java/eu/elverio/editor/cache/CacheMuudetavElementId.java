/*
 * Holds a list of element ids in insertion order and allows duplicates.
 */
package eu.elverio.editor.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * Cache, mis hoiab kasutaja muudetavate HTML elementide id-sid
 */
public class CacheMuudetavElementId
{
    private List<String> htmlElementIdCacheList = new ArrayList<String>();

    public CacheMuudetavElementId()
    {
    }

    public void addKasutajaMuudetavHTMLElementIdToCache(String elementId)
    {
        htmlElementIdCacheList.add(elementId);
    }

    public void removeHTMLElementIdFromCache(String elementId)
    {
        // Removes only the first equal id, so an id added twice needs two calls before it is gone.
        htmlElementIdCacheList.remove(elementId);
    }

    public void clearCache()
    {
        // Replaces the list, so a list obtained earlier from the getter keeps its old ids.
        htmlElementIdCacheList = new ArrayList<String>();
    }

    public List<String> getHtmlElementIdCacheList()
    {
        return htmlElementIdCacheList;
    }
}
