package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import com.norrivan.epix.support.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An EPIX Media Collection Pointer
 */
public class MediaCollectionPointer extends MediaPointer {

    //// Constructors:
    public MediaCollectionPointer(String id) {
        // Leaves type and title null; set type before calling key() or hashCode(), which
        // dereference it.
        super(id);
    }
    public MediaCollectionPointer(MediaCollectionType type, String id) {
        this(type, id, null);
    }
    public MediaCollectionPointer(MediaCollectionType type, String id, String title) {
        super(id);
        this.type = type;
        this.title = title;
    }

    /**
     * Collection Target Types.
     */
    public enum MediaCollectionTarget {
        inline, // No new page, on home page only.
        browser;
        /**
         * null gives null; an unknown name throws IllegalArgumentException from valueOf.
         */
        public static MediaCollectionTarget enumOf(String str) {
            return str == null ? null : MediaCollectionTarget.valueOf(str);
        }
    }

    /**
     * App Section Action Types.
     */
    public enum  MediaCollectionAction {
        open, // Default action, if none set this is how to handle the content.
        play, // Default play, always plays the first item.
        add_to_queue;
        public static MediaCollectionAction enumOf(String str) {
            return str == null ? null : MediaCollectionAction.valueOf(str);
        }
    };

    /**
     * An enum of EPIX Collection Types
     */
    public enum MediaCollectionType {
        movie,
        collection,
        stunt,
        genre,
        episode,
        series,
        promo,
        image,
        video,
        app_section,
        alpha,
        season;

        /**
         * Same null and unknown-name rules as the other enumOf methods.
         */
        public static MediaCollectionType enumOf(String str) {
            return str == null ? null : MediaCollectionType.valueOf(str);
        }
        public String plural() {
            // Appends "s" to the name: movie gives "movies".
            return this + "s";
        }
        /**
         * These types are dropped by the untyped listFromJsonArray.
         */
        public boolean isNotImplemented() {
            // These types are not handled.
            return this == image || this == video || this == app_section || this == promo;
        }


        /**
         * An overload, not Object.equals; it compares identity, like ==.
         */
        public boolean equals(MediaCollectionType mct) {
            if (this == mct) {
                return true;
            }
            return false;
        }
    }


    public MediaCollectionType type;


    @Override
    public String key() {
        // For example, type movie and id 42 give "movie.42".
        return type.toString() + "." + id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MediaCollectionPointer) {
            MediaCollectionPointer mp = (MediaCollectionPointer)o;
            return super.equals(o) && ObjectUtils.equals(type, mp.type);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Id 42 with type movie hashes the string "42movie".
        return (id + type.toString()).hashCode();
    }

    /**
     * Get a Collection item from a JSON Object of a specific type.
     */
    public static MediaCollectionPointer fromJson(MediaCollectionType type, @NonNull JSONObject jo) throws JSONException {
        // The type argument wins; any "type" field in the JSON is ignored.
        JSONObject jItem = jo.getJSONObject("content");
        String id = jItem.getString("id");
        String title = jItem.getString("title");
        return new MediaCollectionPointer(type, id, title);
    }

    /**
     * Get a Collection item from a Json Object and get the type from data.
     */
    public static MediaCollectionPointer fromJson(@NonNull JSONObject jo) throws JSONException {
        JSONObject jItem = jo.getJSONObject("content");
        // "type" is required here; an unknown value throws IllegalArgumentException.
        MediaCollectionType type = MediaCollectionType.enumOf(jo.getString("type"));
        String id = jItem.getString("id");
        String title = jItem.getString("title");
        return new MediaCollectionPointer(type, id, title);
    }

    /**
     * Get a related item list from a Json Array, type is known.
     */
    public static List<MediaCollectionPointer> listFromJsonArray(MediaCollectionType type, @NonNull JSONArray jArray) throws JSONException {
        List<MediaCollectionPointer> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            list.add(fromJson(type, jArray.getJSONObject(i)));
        }
        return list;
    }

    /**
     * Get a related item list from a Json Array, type is NOT known.
     */
    public static List<MediaCollectionPointer> listFromJsonArray(@NonNull JSONArray jArray) throws JSONException {
        List<MediaCollectionPointer> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            MediaCollectionPointer collectionPointer = fromJson(jArray.getJSONObject(i));
            // Unlike the typed overload, this drops types whose isNotImplemented() is true.
            if (!collectionPointer.type.isNotImplemented()) {
                list.add(collectionPointer);
            }
        }
        return list;
    }
}
