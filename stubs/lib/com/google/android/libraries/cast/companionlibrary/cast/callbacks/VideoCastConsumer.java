// Stand-in for the Cast Companion Library's VideoCastConsumer: the callbacks of the cast stand-in
// (VideoCastManager), the set that parts/player/cast/CastRouter implements.
package com.google.android.libraries.cast.companionlibrary.cast.callbacks;

import android.support.v7.media.MediaRouter;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;

import java.util.List;
import java.util.Locale;

/**
 * One flat interface here; the library's VideoCastConsumer inherits the connection callbacks from
 * BaseCastConsumer.
 */
public interface VideoCastConsumer {
    void onCastAvailabilityChanged(boolean castPresent);
    void onCastDeviceDetected(MediaRouter.RouteInfo info);
    void onConnected();
    void onConnectionFailed(ConnectionResult result);
    void onConnectionSuspended(int cause);
    void onConnectivityRecovered();
    void onDisconnected();
    void onDisconnectionReason(int reason);
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);
    void onApplicationStatusChanged(String appStatus);
    void onApplicationConnectionFailed(int errorCode);
    void onApplicationDisconnected(int errorCode);
    void onApplicationStopFailed(int errorCode);
    void onNamespaceRemoved();
    void onRemoteMediaPlayerMetadataUpdated();
    void onRemoteMediaPreloadStatusUpdated(MediaQueueItem item);
    void onRemoteMediaPlayerStatusUpdated();
    void onVolumeChanged(double value, boolean isMute);
    void onUpcomingPlayClicked(View view, MediaQueueItem upcomingItem);
    void onUpcomingStopClicked(View view, MediaQueueItem upcomingItem);
    void onTextTrackStyleChanged(TextTrackStyle style);
    void onTextTrackLocaleChanged(Locale locale);
    void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem item, int repeatMode, boolean shuffle);
    void onFailed(int resourceId, int statusCode);
    void onMediaQueueOperationResult(int operationId, int statusCode);
    void onUiVisibilityChanged(boolean visible);
    void onMediaLoadResult(int statusCode);
    void onTextTrackEnabledChanged(boolean isEnabled);
    void onDataMessageSendFailed(int errorCode);
    void onDataMessageReceived(String message);
    void onReconnectionStatusChanged(int status);
    void onDeviceSelected(CastDevice device);
}
