/*
 * Offline prompt that, when dialog arguments are present, offers either to go to the downloads
 * page or to test connectivity again. Both buttons hand their work to the app loader as background
 * actions. They reach the app through EpixApp.instance() rather than the fragment's app field.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.ui.EpixDialogFragment;
import com.norrivan.epix.parts.menu.core.PagePointer;

public class ToDownloadDialog extends EpixDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // Only the presence of the arguments is checked; the texts come from resources through
        // safeGetString.
        final DialogArgs args = app.posture().activeDialog.get();
        if (args == null) {
            dismissAllowingStateLoss();
        } else {
            dialog.setTitle(app.safeGetString(R.string.error_noNetworkConnection));
            dialog.setMessage(app.safeGetString(R.string.error_checkNetworkWithOVX));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, app.safeGetString(R.string.error_prompt_positive), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // An AlertDialog button closes the dialog after its click, so this work is
                    // queued and may run after the fragment is gone.
                    EpixApp.instance().loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {

                        @Override
                        public void doThrowawayAction() throws Exception {
                            // Sets the active page to downloads and commits it in one chain.
                            EpixApp.instance().posture().activePage.set(new PagePointer(PagePointer.PageType.DOWNLOADS)).commit();
                        }
                    });
                }
            });
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, app.safeGetString(R.string.error_prompt_negative), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EpixApp.instance().loader().doAsync(new EpixLoaderManager.SimpleAsyncAction() {

                        @Override
                        public void doThrowawayAction() throws Exception {
                            // Only starts the connectivity test; this listener does nothing with
                            // the outcome.
                            EpixApp.instance().stash().testConnectivity();
                        }
                    });
                }
            });
        }
        return dialog;
    }
}
