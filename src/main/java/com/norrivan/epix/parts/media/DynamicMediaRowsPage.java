package com.norrivan.epix.parts.media;

import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.media.core.MediaRowsPage;

import java.util.List;

/**
 * Dynamic page for the Media Rows Page type, which receives a List of MediaCollectionFetchers from the Page itself.
 */
public class DynamicMediaRowsPage extends MediaRowsPage
{
    @Override
    protected List<MediaCollectionFetcher> doQuery() throws Exception
    {
        // The active page's fetcher list is returned as-is, with one row per fetcher.
        return app.posture().activePage.get().mediaCollectionFetchers;
    } // end doQuery()
} // end class
