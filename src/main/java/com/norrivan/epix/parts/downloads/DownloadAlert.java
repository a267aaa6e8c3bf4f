/*
 * Asks the user to confirm removing a download and, once they confirm, passes the item to
 * DownloadManager.cancelDelete through the app loader's doAsync. The prompt text depends on
 * whether the item has finished downloading.
 */
package com.norrivan.epix.parts.downloads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.model.DownloadMediaItem;

public class DownloadAlert {
    public static void confirmDelete(final DownloadMediaItem movie, final Context context) {
        int messageId;
        // A finished download gets the delete wording, and anything not yet downloaded gets the
        // cancel wording. Both paths run the same cancelDelete call.
        if (movie.isDownloaded()) {
            messageId = R.string.download_deletePrompt;
        } else {
            messageId = R.string.download_cancelPrompt;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // The dialog is not cancelable, so a back press or an outside touch cannot close it; only
        // the two buttons end it.
        alertDialogBuilder
                .setMessage(context.getString(messageId))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.download_prompt_positive), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The dialog is dismissed first, and the removal is then queued through
                        // doAsync rather than run inside the click handler itself.
                        EpixApp.instance().loader().doAsync(new EpixLoaderManager.SimpleAsyncAction()  {
                            public void doThrowawayAction() throws Exception {
                                DownloadManager.cancelDelete(movie, context);
                            }
                        });
                    }
                })
                .setNegativeButton(context.getString(R.string.download_prompt_negative),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }
}
