/*
 * Shows a one-button alert whose title and message come from the dialog arguments held in the
 * app's shared posture state. If no arguments are present it dismisses itself. Pressing OK clears
 * and commits that state, then runs the stored completion callback.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.support.ICallback;

public class AlertDialogFragment extends EpixDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .create();
        // The AlertDialog is created before the arguments are checked, so a non-null Dialog is
        // returned even on the path that dismisses.
        final DialogArgs args = app.posture().activeDialog.get();
        if (args == null) {
            dismissAllowingStateLoss();
        } else {
            dialog.setTitle(args.title);
            dialog.setMessage(args.message);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_alert_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (!app.posture().activeDialog.isClear()) {
                                // The callback is read before clear(), because once the arguments
                                // are cleared get() no longer yields them.
                                ICallback callback = app.posture().activeDialog.get().onComplete;
                                app.posture().activeDialog
                                        .clear()
                                        .commit();
                                // The callback runs after the commit, so it already sees a cleared
                                // active dialog.
                                if (callback != null)
                                    callback.invoke();
                            }
                        }
                    });
        }
        return dialog;
    }
}
