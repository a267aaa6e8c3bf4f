/*
 * Shows the stash's featured collections in a media grid, through a one-page fetcher built in
 * doQuery. Each start of the page pushes the "Collection" screen name and logs a collections-page
 * view event.
 */
package com.norrivan.epix.parts.media;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.model.IMediaCollection;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.media.core.MediaGridPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Page displaying featured media from the epix catalog.
 */
public class CollectionsPage extends MediaGridPage
{

    @Override
    public void onStart()
    {
        super.onStart();

        EpixTagManager.instance().pushData("ScreenName", "Collection");
        AppboyManager.instance().logViewedCollectionsPageEvent();
    } // end onStart()

    @Override
    protected MediaCollectionFetcher doQuery() throws Exception
    {
        return new MediaCollectionFetcher(null, context.getResources().getString(R.string.menu_collections))
        {
            @Override
            public IMediaCollection fetch(int pageNum, int pageSize) throws Exception
            {
                // Only page 1 holds content. fetch(1, n) returns the featured collections whatever
                // n is, and fetch(2, n) or any other page number returns an empty list, so a
                // request past the first page yields nothing. pageSize is not used.
                final List<? extends MediaPointer> list = (pageNum == 1)
                        ? CollectionsPage.this.stash().getFeaturedCollections()
                        : new ArrayList<MediaPointer>();

                return new IMediaCollection()
                {
                    @Override
                    public List<? extends MediaPointer> mediaContents()
                    {
                        return list;
                    } // end mediaContents()
                };
            } // end fetch()

            @Override
            public boolean hasMultiplePages()
            {
                // Reports a single page, which matches fetch returning content only for page 1.
                return false;
            } // end hasMultiplePages()
        };
    } // end doQuery()
} // end class
