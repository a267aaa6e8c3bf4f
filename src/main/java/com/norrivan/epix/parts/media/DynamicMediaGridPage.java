package com.norrivan.epix.parts.media;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.media.core.MediaGridPage;
import com.norrivan.epix.support.Tracer;

import java.util.List;

/**
 * Dynamic media grid page that fetches the MediaCollection from the active Page.
 */
public class DynamicMediaGridPage extends MediaGridPage
{
	@Override
	public void onStart()
	{
		super.onStart();
	} // end onStart

	@Override
	protected MediaCollectionFetcher doQuery() throws Exception
	{
		// The fetcher comes from the active page. verify() rejects a missing one with a message
		// naming this class.
		MediaCollectionFetcher fetcher = app.posture().activePage.get().getMediaCollectionFetcher();

		EpixError.verify(fetcher != null, getClass().getSimpleName() + " has no fetcher");

		String fetcherName = fetcher.name();
		String fetcherId = fetcher.id();

		// Pushed here rather than in onStart(), because the screen name comes from the fetcher.
		EpixTagManager.instance().pushData("ScreenName", fetcherName);
		Tracer.d("ScreenName: " + fetcherName, Tracer.TT.GOOGLE_TAG);

		// Check whether the fetcher id matches a featured collection or a browse genre,
		// then log the event and save the viewed collection or genre.
		MediaCollectionPointer receivedMediaCollectionPointer;
		boolean foundInFeaturedCollection = false;
		// Events are logged only for fetchers with an id. Without one, the fetcher is still
		// returned.
		if(fetcherId != null)
		{
			List<MediaCollectionPointer> featuredCollectionPointers = stash().getFeaturedCollections();
			List<MediaCollectionPointer> browseGenrePointers = stash().getBrowseCollectionPointers();

			// check for featured collection
			for (MediaCollectionPointer featuredCollectionPointer : featuredCollectionPointers)
			{

				if(fetcherId.equals(featuredCollectionPointer.key()) )
				{
					receivedMediaCollectionPointer = featuredCollectionPointer;
					AppboyManager.instance().logViewedSpecificCollectionEvent(fetcherName);
					AppboyManager.instance().saveCollectionsViewedLocally(receivedMediaCollectionPointer.id);
					AppboyManager.instance().setCollectionsViewedAttribute();
					foundInFeaturedCollection = true;
					// Only the first matching pointer is logged.
					break;
				}
			}

			// check for browse genre
			if (!foundInFeaturedCollection)
			{
				for (MediaCollectionPointer browseGenrePointer : browseGenrePointers)
				{
					if (fetcherId.equals(browseGenrePointer.key()))
					{
						receivedMediaCollectionPointer = browseGenrePointer;
						AppboyManager.instance().logGenreBrowsedEvent(fetcherName, receivedMediaCollectionPointer.id);
						AppboyManager.instance().saveGenresViewedLocally(receivedMediaCollectionPointer.id);
						AppboyManager.instance().setGenresViewedAttribute();
						break;
					}
				}
			}
		}

		return fetcher;
	} // end doQuery()
} // end class
