/*
 * Fetchers come from two factories. One pages through the stash on demand for a collection
 * pointer; the other serves an already loaded collection as a single page. Both keep only an id
 * and a name for identity, and equals, hashCode and toString use just those.
 */
package com.norrivan.epix.parts.media.core;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.MediaCollection;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.support.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of a media collection at a time. Pages are numbered from 1. Two fetchers are
 * equal when id and name match, so PagePointers holding them compare by content.
 */
public abstract class MediaCollectionFetcher {
    private final String id;
    private final String name;

    public MediaCollectionFetcher(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * pageNum starts at 1; pageSize is passed through to the source.
     */
    public abstract IMediaCollection fetch(int pageNum, int pageSize) throws Exception;

    /**
     * True by default; the loaded-collection fetcher overrides it to return false.
     */
    public boolean hasMultiplePages() {
        return true;
    }

    public String id() {
        return id;
    }

    public String name() {
        return name;
    }

    /**
     * The id is the pointer's key, e.g. "genre.12", as DynamicMediaGridPage matches it.
     */
    public static MediaCollectionFetcher fromMediaCollectionPointer(final MediaCollectionPointer pointer) {
        return new MediaCollectionFetcher(pointer.key(), pointer.title) {
            @Override
            public IMediaCollection fetch(int pageNum, int pageSize) throws Exception {
                // Each call goes back to the app's stash for the requested page.
                return EpixApp.instance().stash().getMediaCollection(pointer, pageNum, pageSize);
            }
        };
    }

    /**
     * Wraps a collection already loaded: it is the only page.
     */
    public static MediaCollectionFetcher fromMediaCollection(final MediaCollection collection) {
        return new MediaCollectionFetcher(collection.id, collection.title) {
            @Override
            public IMediaCollection fetch(int pageNum, int pageSize) throws Exception {
                // Page 1 gives the whole collection and any other page an empty list, so a paging
                // caller stops after one page.
                final List<? extends MediaPointer> list = pageNum == 1 ? collection.mediaContents() : new ArrayList<MediaPointer>();
                return new IMediaCollection() {
                    @Override
                    public List<? extends MediaPointer> mediaContents() {
                        return list;
                    }
                };
            }

            @Override
            public boolean hasMultiplePages() {
                return false;
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaCollectionFetcher) {
            MediaCollectionFetcher f = (MediaCollectionFetcher) o;
            // Subclass and fetch behaviour are ignored: a pointer fetcher and a loaded-collection
            // fetcher with the same id and name are equal.
            return ObjectUtils.equals(id, f.id) && ObjectUtils.equals(name, f.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, with a null field hashing as 0, so equal
        // fetchers hash alike.
        return (id != null ? id.hashCode() : 0) * 31 + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return name + " [" + id + "]";
    }
}
