/*
 * Base class for the app's dialogs. onAttach caches the application and the hosting activity, and
 * on cancel postureDismiss lets a subclass update the posture, then clears and commits
 * activeDialog. DialogType maps each enum value to its concrete dialog class, and DialogArgs
 * carries what a dialog shows.
 */
package com.norrivan.epix.core.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.parts.dialog.AlertDialogFragment;
import com.norrivan.epix.parts.dialog.QueueSortDialog;
import com.norrivan.epix.parts.dialog.ResumePlayDialog;
import com.norrivan.epix.parts.dialog.ToDownloadDialog;
import com.norrivan.epix.support.ICallback;

/**
 * Dialogs here...
 *
 *      are {@link DialogFragment}s.
 *      clear their property from the posture when they close
 *
 */
public class EpixDialogFragment extends DialogFragment {


    // support

    protected EpixApp app;
    protected EpixActivity context;


    // lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancelable dialogs can be closed by the user, and that closing path is the one that
        // reaches onCancel and clears the posture.
        setCancelable(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = (EpixApp) activity.getApplication();
        context = (EpixActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the activity reference is dropped; app stays set, so postureDismiss can still reach
        // the posture after detach.
        context = null;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Here only cancellation leads to postureDismiss.
        postureDismiss();
    }


    /**
     * Hook that runs before activeDialog is cleared, so changes a subclass makes are committed in
     * the same commit.
     */
    protected void onDismissingPostureUpdates(){
        //to be overridden by subclasses
    }


    // posture

    protected void postureDismiss() {
        onDismissingPostureUpdates();
        // Clearing activeDialog and committing applies the change along with any pending hook
        // updates.
        app.posture().activeDialog.clear().commit();
    }


    // definition

    public enum DialogType {
        ALERT, QUEUE_SORT, RESUME_PLAY, TO_DOWNLOAD;

        /**
         * Each of the four types has a case; a null type throws NullPointerException at the
         * switch.
         */
        public static DialogFragment getFragment(DialogType type) {
            EpixDialogFragment fragment = null;
            switch (type) {
                case ALERT:
                    fragment = new AlertDialogFragment();
                    break;
                case QUEUE_SORT:
                    fragment = new QueueSortDialog();
                    break;
                case RESUME_PLAY:
                    fragment = new ResumePlayDialog();
                    break;
                case TO_DOWNLOAD:
                    fragment = new ToDownloadDialog();
                    break;
            }
            return fragment;
        }
    }

    /**
     * Holds the type, title, message and completion callback of a dialog.
     */
    public static class DialogArgs {
        public DialogType type;
        public String title;
        public String message;
        /**
         * Neither constructor sets this, so it stays null unless assigned directly.
         */
        public ICallback onComplete;

        public DialogArgs(DialogType type, String title, String message) {
            this.type = type;
            this.title = title;
            this.message = message;
        }

        public DialogArgs(DialogType type) {
            this(type, null, null);
        }
    }




}
