/*
 * ExoPlayer MediaDrmCallback that sends DRM provisioning and key requests unchanged, as a POST to
 * the same per-movie licence URL, and returns the response body to the DRM framework. Each call
 * opens one HttpURLConnection. It adds the current session's token when there is a session, writes
 * the request bytes and reads the reply. Any HTTP status of 400 or more becomes a
 * DrmServerException whose message serverMessage extracts from the error body.
 */
package com.norrivan.epix.parts.player.epixPlayer.players.ovx;

import android.media.MediaDrm;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.norrivan.epix.core.loading.DrmServerException;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.model.EpixSession;
import com.norrivan.epix.service.EpixService;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.XmlSupport;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Sends a movie's Widevine provisioning and key requests to the licence endpoint
 * movies/{id}/license of the API, signed with the session token. A refusal becomes a
 * DrmServerException carrying the server's message, e.g. ACTIVE_OVX_LICENSE_EXISTS or
 * ACTIVE_OVX_LICENSE_EXISTS_FOR_OTHER_DEVICE.
 */
public class WidevineTestMediaDrmCallback implements MediaDrmCallback {
    private final EpixStash stash;
    private final String movieId;

    public WidevineTestMediaDrmCallback(EpixStash stash, String movieId) {
        this.stash = stash;
        this.movieId = movieId;
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception {
        // Provisioning uses the same endpoint and handling as key requests; only the request data
        // differs.
        return post(request.getData());
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception {
        return post(request.getData());
    }

    /**
     * A failed connection throws its own IOException (e.g. ConnectException).
     */
    private byte[] post(byte[] data) throws IOException {
        String url = EpixService.API_URL + "movies/" + movieId + "/license";
        Tracer.d("licence request --> " + url, Tracer.TT.DOWNLOADING);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            EpixSession session = stash.session();
            // With no session the request goes out without the token header.
            if (session != null) {
                conn.setRequestProperty("X-Session-Token", session.token);
            }
            OutputStream out = conn.getOutputStream();
            // Null data is sent as an empty body, so the POST always writes a body.
            out.write(data != null ? data : new byte[0]);
            out.close();
            // getResponseCode waits for the reply. A 4xx or 5xx is read from the error stream,
            // because getInputStream throws for those codes.
            if (conn.getResponseCode() >= 400) {
                InputStream err = conn.getErrorStream();
                // The error stream can be null; the message then falls back to the HTTP code.
                String body = err != null ? new String(XmlSupport.getBytesOf(err), "UTF-8") : "";
                throw new DrmServerException(serverMessage(body, conn.getResponseCode()));
            }
            return XmlSupport.getBytesOf(conn.getInputStream());
        } finally {
            // Runs on every path, including when DrmServerException is thrown.
            conn.disconnect();
        }
    }

    /**
     * The message of a JSON error body ({"message": ..} or {"messages": [..]}), else the body.
     */
    private static String serverMessage(String body, int responseCode) {
        try {
            JSONObject json = new JSONObject(body);
            JSONArray messages = json.optJSONArray("messages");
            if (messages != null && messages.length() > 0) {
                return messages.getString(0);
            }
            if (json.has("message")) {
                return json.getString("message");
            }
        } catch (JSONException e) {
            // not JSON: the body itself is the message
        }
        // Examples: {"messages":["A","B"]} gives A, and {"message":"C"} gives C. Plain text, or
        // JSON with neither key, is returned trimmed. A blank body on a 403 gives "HTTP 403".
        return body.trim().length() > 0 ? body.trim() : "HTTP " + responseCode;
    }
}
