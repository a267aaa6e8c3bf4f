package com.norrivan.epix;

import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.MediaCollectionPointer.MediaCollectionType;

/**
 * Fixed app settings.
 */
public class EpixConfig {
    /**
     * The featured collection (GET collections/featured/...).
     */
    public static final MediaCollectionPointer FEATURED_COLLECTION_POINTER =
            new MediaCollectionPointer(MediaCollectionType.collection, "featured", "Featured");
}
