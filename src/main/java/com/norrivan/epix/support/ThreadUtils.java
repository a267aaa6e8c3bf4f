/*
 * Lets callers on any thread reach the main thread. On the main thread the runnable runs
 * synchronously, so its order against already posted work depends on the calling thread.
 */
package com.norrivan.epix.support;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
