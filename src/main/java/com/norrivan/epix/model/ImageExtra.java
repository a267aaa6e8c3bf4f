/*
 * Parses image extras linked to a parent media id from two JSON shapes. The standard shape, read
 * by fromJson and imageExtraListFromJson, carries original, web-sized and short-link URLs. The
 * featured extras shape, read by fromExtrasJson, takes its id from the caller and fills only the
 * original and web URLs from the 16_9 block's large and small entries, leaving the short link
 * null.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageExtra extends Extra {

    private String imageUrlOrig;
    private String imageUrlWeb;
    private String imageUrlBitly;

    public ImageExtra(String id, String movieId) {
        super(id, movieId);
    }

    @Override
    public String imageUrlOrig() {
        return imageUrlOrig;
    }

    @Override
    public String imageUrlWeb() {
        return imageUrlWeb;
    }

    @Override
    public String imageUrlBitly() {
        return imageUrlBitly;
    }

    @Override
    public void readJson(@NonNull JSONObject jImage) throws JSONException {
        super.readJson(jImage);

        // Absent keys reach addProtocol as empty strings rather than null.
        imageUrlOrig = addProtocol(jImage.optString("original_url"));
        imageUrlWeb = addProtocol(jImage.optString("websized_url"));
        imageUrlBitly = addProtocol(jImage.optString("bitly"));
    }

    /**
     * Get an ImageExtra from a Json Object
     */
    public static ImageExtra fromJson(@NonNull JSONObject jImage, @NonNull String movieId) throws JSONException {
        ImageExtra e = new ImageExtra(jImage.getString("id"), movieId);
        e.readJson(jImage);
        return e;
    }


    /**
     * Get an image extra list from a Json Array
     */
    public static List<ImageExtra> imageExtraListFromJson(@NonNull JSONArray jImages, @NonNull String movieId)
            throws JSONException {
        List<ImageExtra> list = new ArrayList<>();
        // One malformed entry throws and aborts the whole list.
        for (int i = 0; i < jImages.length(); i++) {
            list.add(ImageExtra.fromJson(jImages.getJSONObject(i), movieId));
        }
        return list;
    }

    /**
     * Constructor for Image objects from Extras endpoint
     */
    public static ImageExtra fromExtrasJson(@NonNull JSONObject jImage, @NonNull String id, @NonNull String movieId)
            throws JSONException {
        ImageExtra e = new ImageExtra(id, movieId);
        e.readFeaturedExtrasJson(jImage);
        return e;
    }

    public void readFeaturedExtrasJson(@NonNull JSONObject jSize) throws JSONException {
        // Reads the base fields from the same object before looking for the size block; without a
        // 16_9 block both URLs stay null.
        super.readJson(jSize);

        JSONObject j16_9 = jSize.optJSONObject("16_9");
        if (j16_9 != null) {
            imageUrlOrig = addProtocol(j16_9.optString("large"));
            imageUrlWeb = addProtocol(j16_9.optString("small"));
        }
    }
}
