/*
 * Supplies the stash's featured collections as the pointer list, so CatalogMediaPage turns each
 * one into a row with its own fetcher.
 */
package com.norrivan.epix.parts.media;

import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.parts.media.core.CatalogMediaPage;

import java.util.List;

/**
 * Rows of the featured collections, one row of titles per collection.
 */
public class RecentlyAddedPage extends CatalogMediaPage
{
    @Override
    protected List<MediaCollectionPointer> getMediaCollectionPointers() throws Exception
    {
        return stash().getFeaturedCollections();
    }
}
