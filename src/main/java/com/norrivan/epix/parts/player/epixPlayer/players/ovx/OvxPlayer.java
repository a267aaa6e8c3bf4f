/*
 * Offline-movie player that passes the app and VideoView straight to NativePlayer and adds no
 * behaviour of its own.
 */
package com.norrivan.epix.parts.player.epixPlayer.players.ovx;

import android.widget.VideoView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.parts.player.epixPlayer.players.NativePlayer;

/**
 * Player of downloaded (offline) movies: the NativePlayer, which plays local files and reads
 * their caption files.
 */
public class OvxPlayer extends NativePlayer {

    public OvxPlayer(EpixApp app, VideoView vv) {
        super(app, vv);
    }
}
