/*
 * Parses a queue check response into whether the item is queued and its queue item id, both
 * required inside the queue_item object; a missing key throws JSONException.
 */
package com.norrivan.epix.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class IsInQueueResult extends EpixData {
    public boolean queued;
    public String  queueItemId;

    private IsInQueueResult(boolean queued, String queueItemId) {
        this.queued = queued;
        this.queueItemId = queueItemId;
    }

    public static IsInQueueResult fromJson(@NonNull JSONObject jQueueItem) throws JSONException{
        JSONObject itemables = jQueueItem.getJSONObject("queue_item");
        return new IsInQueueResult(itemables.getBoolean("queued"), itemables.getString("queue_item_id"));
    }
}
