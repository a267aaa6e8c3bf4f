package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Concrete Media Collection (a Media Pointer with media items).
 */
public class MediaCollection extends MediaCollectionPointer implements IMediaCollection {

    //// Constructors:

    public MediaCollection(String id, String title, List<MediaPointer> mediaContents) {
        // This constructor leaves type unset; fromJson sets it afterwards.
        super(id);
        this.title = title;
        // Stored as given, not copied.
        this.mediaContents = mediaContents;
    }

    @Override
    public List<MediaPointer> mediaContents() {
        return mediaContents;
    }
    private final List<MediaPointer> mediaContents;

    public MediaPointer getSummaryPointer() {
        // Throws IndexOutOfBoundsException when the collection is empty.
        return mediaContents.get(0);
    }

    /**
     * Get a Collection Object from a JSON Object.
     *
     * @param type Type, Note! may differ from the "type" of the JSON Object passed in.
     * @param jsonRoot Json root of the "Collection" object returned.
     * @param jsonChildren The media items.
     */
    public static MediaCollection fromJson(MediaCollectionType type, @NonNull JSONObject jsonRoot, @NonNull JSONArray jsonChildren) throws JSONException {

        // Use Genre specific headers?
        List<MediaPointer> mediaPointers;
        // type only picks the child parser; genre children use the genre-specific one. "id" and
        // "title" on the root are required.
        if (type == MediaCollectionType.genre) {
            mediaPointers = MediaItemPointer.getMediaPointerListFromGenreJson(jsonChildren);
        } else {
            mediaPointers = MediaItemPointer.getMediaPointerListFromJson(jsonChildren);
        }

        MediaCollection collection = new MediaCollection(jsonRoot.getString("id"), jsonRoot.getString("title"), mediaPointers);
        collection.type = type;
        return collection;
    }
}
