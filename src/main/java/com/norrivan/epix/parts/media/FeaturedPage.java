/*
 * Grid page whose query loads the featured collection named in the config from the stash and wraps
 * it in a fetcher for the grid.
 */
package com.norrivan.epix.parts.media;

import com.norrivan.epix.EpixConfig;
import com.norrivan.epix.model.MediaCollection;
import com.norrivan.epix.parts.media.core.MediaCollectionFetcher;
import com.norrivan.epix.parts.media.core.MediaGridPage;

public class FeaturedPage extends MediaGridPage {


  @Override protected MediaCollectionFetcher doQuery() throws Exception {
    final MediaCollection mc = stash().getMediaCollection(EpixConfig.FEATURED_COLLECTION_POINTER);
    return MediaCollectionFetcher.fromMediaCollection(mc);
  }

}
