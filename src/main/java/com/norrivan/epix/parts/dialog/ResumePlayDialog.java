/*
 * Asks whether to resume playback or start over. The choice is reported through the active
 * dialog's completion callback as the string "true" (start over) or "false" (resume). Both buttons
 * end with postureDismiss, and the callback runs during onDismissingPostureUpdates, where it reads
 * restartClicked. The dialog arguments only decide whether the dialog shows; its texts come from
 * string resources.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.support.ICallback;

public class ResumePlayDialog extends EpixDialogFragment {

    /**
     * Stays false unless Start over was pressed, so resuming or any other dismissal reports
     * "false".
     */
    boolean restartClicked = false;

    @Override
    protected void onDismissingPostureUpdates() {
        super.onDismissingPostureUpdates();
        // The callback is reached only while the dialog arguments are still filled.
        if (app.posture().activeDialog.isFilled()) {
            ICallback onCompletion = app.posture().activeDialog.get().onComplete;
            if (onCompletion != null) {
                onCompletion.invoke(restartClicked ? "true" : "false");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        // Only the presence of the arguments is checked; nothing else is read from them here.
        final DialogArgs args = app.posture().activeDialog.get();
        if (args == null) {
            dismissAllowingStateLoss();
        } else {
            dialog.setTitle(getString(R.string.dialog_resumePlay_header));
            dialog.setMessage(getString(R.string.dialog_resumePlay_paragraph));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_resumePlay_resumePlay),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            postureDismiss();
                        }
                    });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_resumePlay_startOver),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The restart notification is posted before the dismissal, so it goes
                            // out ahead of the completion callback.
                            app.posture().notifyRestartPlayable.post();
                            // This must be set before postureDismiss, because the dismissal path
                            // reads the flag to build the callback argument.
                            restartClicked = true;
                            postureDismiss();
                        }
                    });
        }
        return dialog;
    }
}
