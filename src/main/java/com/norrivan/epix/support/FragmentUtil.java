/*
 * Adds, swaps and removes fragments by tag through the activity's support fragment manager.
 * replaceFragmentIfNotThere looks up the tag and builds and commits a new fragment only when the
 * class differs, so repeated calls for the same screen cost nothing. Removal finishes
 * synchronously; replacement is only queued.
 */
package com.norrivan.epix.support;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Tagged fragment swaps. Transactions allow state loss, because posture changes may be published
 * after the activity saved its state.
 */
public final class FragmentUtil {

    public static void removeFragment(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // Null when nothing carries the tag, and then nothing is committed.
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment != null) {
            Tracer.v("removeFragment(): " + tag, Tracer.TT.FRAGMENTS);
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            // At once, so that a posture watcher of the fragment is unwatched before the commit that removes it
            // reaches that watcher (Posture.unwatch is safe within a callback).
            fm.executePendingTransactions();
        }
    }

    public static void replaceFragment(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        Tracer.v("replaceFragment(): " + tag + " = " + fragment.getClass().getSimpleName(), Tracer.TT.FRAGMENTS);
        // The commit is queued, so findFragmentByTag may miss the new fragment until the manager
        // runs its pending transactions.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Does nothing when the fragment tagged tag is already of that class; otherwise a new instance
     * of it (public no-arg constructor) replaces whatever is in the container.
     */
    public static void replaceFragmentIfNotThere(FragmentActivity activity, int containerId,
                                                 Class<? extends Fragment> fragmentClass, String tag) {
        Fragment current = activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Exact class match: a subclass or superclass instance under the tag is replaced.
        if (current == null || current.getClass() != fragmentClass) {
            try {
                replaceFragment(activity, containerId, fragmentClass.newInstance(), tag);
            } catch (InstantiationException | IllegalAccessException e) {
                // Wrapped unchecked, so a class without an accessible no-arg constructor fails at
                // the call.
                throw new RuntimeException(e);
            }
        }
    }
}
