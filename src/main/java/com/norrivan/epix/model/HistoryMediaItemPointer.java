package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EPIX History Media Item Pointer
 */
public class HistoryMediaItemPointer extends MediaItemPointer {

    public HistoryMediaItemPointer(String id) {
        super(id);
    }

    public String itemType;
    public int historyItemId;
    public Date createdAt;
    public int userId;
    public int itemId;

    /**
     * Expects the outer history object: base pointer fields come from its "content", history
     * fields from the outer level.
     */
    @Override
    public void readJson(@NonNull JSONObject jHistory) throws JSONException {
        // The content is nested - the base pointer is read from the "content" object.
        JSONObject jItem = jHistory.getJSONObject("content");
        super.readJson(jItem);

        itemType = jHistory.optString("type");
        // Missing numeric fields read as 0.
        historyItemId = jHistory.optInt("id");
        createdAt = parseDate(jHistory.optString("created_at"));
        userId = jHistory.optInt("user_id");
        itemId = jHistory.optInt("item_id");
    }

    /**
     * Get a HistoryMediaItemPointer from a Json Object
     */
    public static HistoryMediaItemPointer fromJson(@NonNull JSONObject jo) throws JSONException {
        // Will be nested in an additional "content" object
        JSONObject jItem = jo.getJSONObject("content");
        // The id comes from "content", but readJson gets the outer object, since it looks up
        // "content" itself.
        HistoryMediaItemPointer hitem = new HistoryMediaItemPointer(jItem.getString("id"));
        hitem.readJson(jo);
        return hitem;
    }


    /**
     * Get a history item list from a Json Array
     */
    public static List<HistoryMediaItemPointer> historyListFromJson(@NonNull JSONArray jArray) throws JSONException{
        List<HistoryMediaItemPointer> list = new ArrayList<>();
        // One malformed entry throws, and no list is returned.
        for (int i = 0; i < jArray.length(); i++) {
            list.add(HistoryMediaItemPointer.fromJson(jArray.getJSONObject(i)));
        }
        return list;
    }
}
