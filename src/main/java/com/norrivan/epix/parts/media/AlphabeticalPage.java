/*
 * Catalog media page that takes its collections from the stash's alphabetical page collection
 * pointers and pushes the "Alphabetical" screen name to the tag manager each time the page starts.
 */
package com.norrivan.epix.parts.media;

import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.parts.media.core.CatalogMediaPage;

import java.util.List;

/**
 * Media Collection for Alphabetical selections.
 */
public class AlphabeticalPage extends CatalogMediaPage
{
    @Override
    public void onStart()
    {
        super.onStart();

        EpixTagManager.instance().pushData("ScreenName", "Alphabetical");
    } // end onStart()

    @Override
    protected List<MediaCollectionPointer> getMediaCollectionPointers() throws Exception
    {
        return stash().getAlphabeticalPageCollectionPointers();
    } // end getMediaCollectionPointers()
} // end class
