/*
 * Builds the browse menu. doQuery puts a fixed Alphabetical entry, which opens the alphabet browse
 * page type, ahead of one dynamic-media-grid entry per browse collection pointer in the stash.
 * Each collection entry carries a fetcher built from its pointer, so the grid page it opens knows
 * what to load. Failures set an error message through onQueryFail.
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
 * Browse page listing the alphabetical entry and the browse collections.
 */
public class BrowsePage extends ListFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		headerText = getResources().getString(R.string.menu_browse);
		super.onCreate(savedInstanceState);
	} // end onCreate()

	@Override
	protected List<IMenuItem> doQuery() throws Exception
	{
		List<IMenuItem> selectionItems = new ArrayList<>();

		// Added first and unconditionally, so even with no browse collections the list still holds
		// this one entry.
		selectionItems.add(new PagePointerMenuItem(getResources().getString(R.string.menu_alphabetical), PagePointer.PageType.ALPHABET_BROWSE));
		List<MediaCollectionPointer> featuredCollectionPointers = stash().getBrowseCollectionPointers();
		for (MediaCollectionPointer featuredCollectionPointer : featuredCollectionPointers)
		{
			PagePointerMenuItem menuItem = new PagePointerMenuItem(featuredCollectionPointer.title, PagePointer.PageType.DYNAMIC_MEDIA_GRID);
			menuItem.pagePointer.addMediaCollectionFetcher(MediaCollectionFetcher.fromMediaCollectionPointer(featuredCollectionPointer));
			selectionItems.add(menuItem);
		}

		return selectionItems;
	}

	@Override
	protected boolean onQueryFail(Exception e)
	{
		setErrorText(getResources().getString(R.string.error_browse_page));
		// Returns true only for NoResultException; the error text is set either way.
		return (e instanceof NoResultException);
	} // end onQueryFail()
} // end class
