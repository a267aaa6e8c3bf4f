/*
 * Base for media pointers: stores the id given at construction, reads title, thumbnail and banner
 * from JSON, and makes equality and hashing depend on the id alone.
 */
package com.norrivan.epix.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaPointer extends EpixData implements IKey {

    public String id;
    public String action;
    public String title;
    public String thumbnail;
    public String banner;
    public String target;

    public MediaPointer(String id){
        this.id = id;
    }

    @Override
    public String toString() {
        return key();
    }

    @Override
    public void readJson(JSONObject json) throws JSONException {
        super.readJson(json);

        title = json.optString("title", "");
        thumbnail = json.optString("thumbnail", "");
        banner = json.optString("banner");
    }

    public boolean isClassMatch(MediaPointer other) {
        return getClass().equals(other.getClass());
    }

    /**
     * Only the id is compared, not the class, so a Movie and a MovieArgs with id "42" are equal;
     * isClassMatch checks the class when that matters.
     */
    @Override
    public boolean equals(Object o) {
        // Pointers are equal when their non-null ids match
        return (o != null && o instanceof MediaPointer && id != null)
                ? id.equals(((MediaPointer) o).id)
                : false;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, in line with equals.
        return id.hashCode();
    }

    @Override
    public abstract String key();
}
