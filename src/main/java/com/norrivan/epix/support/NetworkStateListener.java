/*
 * A broadcast receiver that passes every broadcast it receives to the application's stash as a
 * network status change, skipping this when the app instance or its stash is null.
 */
package com.norrivan.epix.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrivan.epix.EpixApp;

/**
 * Reports on network state.
 */
public class NetworkStateListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception is logged here, so a failure never leaves onReceive.
        try {
            if (EpixApp.instance() != null && EpixApp.instance().stash() != null) {
                EpixApp.instance().stash().onNetworkStatusChange();
            }
        } catch (Exception e) {
            Tracer.e(e, Tracer.TT.ERROR);
        }
    }
}
