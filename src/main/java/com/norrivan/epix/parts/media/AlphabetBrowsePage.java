/*
 * Builds the letter list for alphabetical browsing. doQuery turns each alphabetical collection
 * pointer from the stash into a menu item that opens a dynamic media grid, fed by a fetcher made
 * from that pointer. onCreate sets the header title, and onQueryFail puts an error message on the
 * page when the query throws.
 */
package com.norrivan.epix.parts.media;

import android.os.Bundle;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.ListFragment;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.menu.core.IMenuItem;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.parts.menu.core.PagePointerMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Browse by Alphabet page.
 */
public class AlphabetBrowsePage extends ListFragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate, so headerText already holds the title while the base
        // class's onCreate runs.
        headerText = getResources().getString(R.string.menu_alphabetical);
        super.onCreate(savedInstanceState);
    } // end onCreate()

    @Override
    protected List<IMenuItem> doQuery() throws Exception
    {
        List<IMenuItem> selectionItems = new ArrayList<>();


        List<MediaCollectionPointer> alphaPointers = app.stash().getAlphabeticalPageCollectionPointers();

        // Items keep the stash's pointer order; an empty pointer list yields an empty menu.
        for ( MediaCollectionPointer alphaPointer : alphaPointers )
        {
            String title = alphaPointer.title;
            PagePointerMenuItem letterMenuItem = new PagePointerMenuItem(title, PagePointer.PageType.DYNAMIC_MEDIA_GRID);
            letterMenuItem.pagePointer.addMediaCollectionFetcher(MediaCollectionFetcher.fromMediaCollectionPointer(alphaPointer));
            selectionItems.add(letterMenuItem);
        }

        return selectionItems;
    } // end doQuery()

    @Override
    protected boolean onQueryFail(Exception e)
    {
        setErrorText(getResources().getString(R.string.error_alpha_browse_page));
        // The error text is set for every failure, but true is returned only when the exception is
        // a NoResultException.
        return (e instanceof NoResultException);
    } // end onQueryFail()

} // end class
