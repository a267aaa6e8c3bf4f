/*
 * Represents one queue entry: the JSON wraps the media item under content and adds the queue
 * item's own id, ordering and creation time.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueueMediaItemPointer extends MediaItemPointer {

    public int queueItemId;
    public int ordering;
    public String title;
    public Date createdAt;

    public QueueMediaItemPointer(String id) {
        super(id);
    }

    @Override
    public void readJson(@NonNull JSONObject json) throws JSONException {
        // Media fields come from content, while id, ordering and created_at are read from the
        // outer object, so the outer id is the queue item id and content's id is the media id.
        JSONObject content = json.getJSONObject("content");
        super.readJson(content);

        queueItemId = json.optInt("id");
        ordering = json.optInt("ordering");
        createdAt = parseDate(json.optString("created_at"));
    }

    public static QueueMediaItemPointer fromJson(@NonNull JSONObject json) throws JSONException {
        QueueMediaItemPointer mp = new QueueMediaItemPointer(json.getJSONObject("content").getString("id"));
        mp.readJson(json);
        return mp;
    }

    /**
     * Every element needs content with an id; one bad element throws and no list is returned.
     */
    public static List<QueueMediaItemPointer> qmp_listFromJson(@NonNull JSONArray jArray) throws JSONException {
        List<QueueMediaItemPointer> list = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            list.add(QueueMediaItemPointer.fromJson(jArray.getJSONObject(i)));
        }
        return list;
    }
}
