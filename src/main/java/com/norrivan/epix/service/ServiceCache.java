/*
 * Keeps parsed XML results per request URI in memory, bounded both by count and by age. Entries
 * sit in a synchronized LinkedHashMap whose insertion order doubles as recency order: a hit is
 * removed and reinserted at the end. When the map is full, cache drops the first entry, the one
 * least recently stored or read. Expired entries are not purged; getCached simply stops returning
 * them until they are overwritten or evicted.
 */
package com.norrivan.epix.service;

import com.norrivan.epix.model.exceptions.EpixError;

import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/** Request result caching implementation */
public class ServiceCache
{
    private Map<URI, ResultContext> cacheMap;
    private final int RESULT_LIFETIME;
    private final int SIZE_LIMIT;

    public ServiceCache(int resultLifetime, int sizeLimit)
    {
        RESULT_LIFETIME = resultLifetime;
        SIZE_LIMIT = sizeLimit;
        cacheMap = Collections.synchronizedMap(new LinkedHashMap<URI, ResultContext>());
    }

    /** Cache the specified URI result */
    public void cache(URI uri, Element resultXml)
    {
        synchronized (cacheMap) {
            // Eviction happens before put, so the size never passes SIZE_LIMIT; if uri is already
            // present under another position, the map can end one below the limit.
            if (cacheMap.size() == SIZE_LIMIT) {
                cacheMap.remove(cacheMap.keySet().iterator().next());
            }

            cacheMap.put(uri, new ResultContext(resultXml));

            EpixError.verify(cacheMap.size() <= SIZE_LIMIT, "ServiceCache: cacheMap size exceeding limit");
        }
    }

    /** Get cached result for the specified URI (null if not cached) */
    public Element getCached(URI uri)
    {
        Element resultXml = null;

        ResultContext resultContext = cacheMap.get(uri);
        // Age is measured from the cache call, not from the last hit, so reads reorder an entry
        // but never extend its life. With a lifetime of 60000 ms, an entry stored 60000 ms ago is
        // still returned and one stored 60001 ms ago is not.
        if (resultContext != null && isAlive(resultContext)) {
            synchronized (cacheMap) {
                cacheMap.remove(uri);
                cacheMap.put(uri, resultContext);
            }

            resultXml = resultContext.resultXml;
        }
        return resultXml;
    }

    private boolean isAlive(ResultContext resultContext)
    {
        return (System.currentTimeMillis() - resultContext.birthInstant) <= RESULT_LIFETIME;
    }

    private class ResultContext
    {
        public Element resultXml;
        public long birthInstant = System.currentTimeMillis();

        public ResultContext(Element resultXml)
        {
            this.resultXml = resultXml;
        }
    }

}
