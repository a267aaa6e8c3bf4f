/*
 * Catalog media page that takes its collections from the stash's landing page collection pointers
 * and pushes the "Landing" screen name to the tag manager on each start.
 */
package com.norrivan.epix.parts.media;

import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.parts.media.core.CatalogMediaPage;

import java.util.List;

/**
 * Media Collection for Landing Page.
 */
public class LandingPage extends CatalogMediaPage
{
    @Override
    public void onStart()
    {
        super.onStart();

        EpixTagManager.instance().pushData("ScreenName", "Landing");
    } // end onStart

    @Override
    protected List<MediaCollectionPointer> getMediaCollectionPointers() throws Exception
    {
        return stash().getLandingPageCollectionPointers();
    } // end getMediaCollectionPointers()
} // end class
