/*
 * Contract for anything the player can play: ids, duration, display text, genres, caption and
 * authentication flags, and a link back to its media item pointer.
 */
package com.norrivan.epix.model;

import java.util.List;

public interface IPlayable {
    boolean     hasSavedPosition();
    long        getDurationMillis();
    String      getMediaId();
    String      getAssetId();

    String      getMediaHint();
    String      getTitle();
    String      getShareSubtitle();

    List<String> getGenres();
    String      getVideoType();

    boolean     shouldShowCaptions();
    boolean     requiresAuthentication();

    MediaItemPointer getMediaItemPointer();
}
