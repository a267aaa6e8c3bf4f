/*
 * Releases the offline DRM license stored for one downloaded item. execute() opens a MediaDrm
 * session, reads the saved key set id for the item, builds a release key request and posts it to a
 * handler on a dedicated background thread. It then deletes the saved id and closes the session.
 * The handler sends the request to the license server through the MediaDrmCallback and hands the
 * server's response back to MediaDrm. Failures are only logged, and the caller gets no result.
 */
package com.norrivan.epix.parts.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaDrm;
import android.media.NotProvisionedException;
import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.parts.downloads.DownloadPreferences;
import com.norrivan.epix.parts.player.epixPlayer.players.ovx.OvxFileUtils;
import com.norrivan.epix.parts.player.epixPlayer.players.ovx.WidevineTestMediaDrmCallback;
import com.google.android.exoplayer.drm.MediaDrmCallback;

import java.util.UUID;

public class ReleaseLicenseCommand {

  private static final int MSG_PROVISION = 0;
  private static final int MSG_KEYS = 1;

  public static final UUID WIDEVINE_UUID =
      new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

  /**
   * Built once per command for this item's id and used only from the handler thread, so each
   * server exchange stays off the caller's thread.
   */
  private final MediaDrmCallback callback;
  private final Handler postRequestHandler;
  private final HandlerThread requestHandlerThread;
  final private EpixApp app = EpixApp.instance();
  private final DownloadMediaItem movie;

  private final Context context;

  public ReleaseLicenseCommand(DownloadMediaItem movieItem, Context context) {
    this.movie = movieItem;
    this.callback = new WidevineTestMediaDrmCallback(app.stash(), movie.id);
    this.context = context;
    // The thread is started here because the handler below needs its looper, which getLooper()
    // only returns once the thread is running.
    requestHandlerThread = new HandlerThread("DrmRequestHandler");
    requestHandlerThread.start();
    postRequestHandler = new PostRequestHandler(requestHandlerThread.getLooper());
  }

  public void execute() {
    try {
      // Each call opens a fresh MediaDrm instance and session, so execute() keeps no DRM state
      // between calls.
      MediaDrm drm = new MediaDrm(WIDEVINE_UUID);
      byte[] sessionId = drm.openSession();
      try {
        DownloadPreferences preferences = new DownloadPreferences(app.posture());
        byte[] keySetId = OvxFileUtils.readKeySetId(context.getApplicationContext(), movie.id, preferences);
        // A null key set id means nothing is stored for this item, so no request is sent and the
        // method goes straight to closing the session.
        if (keySetId != null) {
          // KEY_TYPE_RELEASE with the stored key set id as scope asks for a release request for
          // those offline keys; no init data, mime type or optional parameters are passed.
          MediaDrm.KeyRequest keyRequest = drm.getKeyRequest(keySetId, null, null, MediaDrm.KEY_TYPE_RELEASE,
                  null);
          // The handler reads this array by position: [0] is the MediaDrm, [1] is the key set id
          // and [2] is the request, so changing the order breaks the casts there.
          postRequestHandler.obtainMessage(MSG_KEYS, new Object[] {drm, keySetId, keyRequest}).sendToTarget();
          // The stored id is removed as soon as the message is posted, without waiting for the
          // server exchange that runs on the other thread.
          OvxFileUtils.deleteKeySetId(context, movie.id, preferences);
        }
      } catch (NotProvisionedException e) {
        // A missing provisioning is only logged; control still reaches closeSession below.
        e.printStackTrace();
      }
      drm.closeSession(sessionId);
    } catch (UnsupportedSchemeException e) {
      e.printStackTrace();
    } catch (Exception e) {
      // Any other failure, including one from openSession, is also just logged, so the caller
      // cannot tell whether a release happened.
      e.printStackTrace();
    }
  }

  @SuppressLint("HandlerLeak")
  private class PostRequestHandler extends Handler {

    public PostRequestHandler(Looper backgroundLooper) {
      super(backgroundLooper);
    }

    @Override
    public void handleMessage(Message msg) {
      try {
        switch (msg.what) {
          case MSG_PROVISION:
            // The provisioning response returned by the callback is not handed to MediaDrm here.
            callback.executeProvisionRequest(WIDEVINE_UUID, (MediaDrm.ProvisionRequest) msg.obj);
            break;
          case MSG_KEYS:
            Object[] keys = (Object[]) msg.obj;
            byte[] response = callback.executeKeyRequest(WIDEVINE_UUID, (MediaDrm.KeyRequest) keys[2]);
            ((MediaDrm) keys[0]).provideKeyResponse((byte[]) keys[1], response);
            break;
          default:
            // Thrown for an unknown message code and caught just below, so an unknown code is only
            // logged.
            throw new RuntimeException();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }

}
