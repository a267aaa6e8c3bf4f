/*
 * Its query asks the subclass for collection pointers and wraps each one in a fetcher, one per
 * row, in the pointers' order.
 */
package com.norrivan.epix.parts.media.core;

import com.norrivan.epix.model.MediaCollectionPointer;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows page of catalog collections: one row per collection pointer the subclass lists.
 */
public abstract class CatalogMediaPage extends MediaRowsPage {

    protected abstract List<MediaCollectionPointer> getMediaCollectionPointers() throws Exception;

    @Override
    protected List<MediaCollectionFetcher> doQuery() throws Exception {
        List<MediaCollectionFetcher> fetchers = new ArrayList<>();
        List<MediaCollectionPointer> pointers = getMediaCollectionPointers();
        // A null pointer list yields an empty fetcher list rather than an error.
        if (pointers != null) {
            for (MediaCollectionPointer pointer : pointers) {
                fetchers.add(MediaCollectionFetcher.fromMediaCollectionPointer(pointer));
            }
        }
        return fetchers;
    }
}
