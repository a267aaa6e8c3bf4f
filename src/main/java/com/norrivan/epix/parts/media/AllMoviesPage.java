/*
 * Catalog page for the full movie list: it pushes an "All Movies" screen name when started and
 * takes its collection pointers from the stash.
 */
package com.norrivan.epix.parts.media;

import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.parts.media.core.CatalogMediaPage;

import java.util.List;

public class AllMoviesPage extends CatalogMediaPage {

  @Override public void onStart() {
    super.onStart();
    EpixTagManager.instance().pushData("ScreenName", "All Movies");
  }

  @Override protected List<MediaCollectionPointer> getMediaCollectionPointers()
    throws Exception {
    return stash().getAllMoviesPageCollectionPointers(false);
  }
}
