/*
 * Message box that adds only a title and a message to the base builder; null arguments keep the
 * placeholder texts.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;

public class MessageBoxDialogFragment extends BuilderBasedDialogFragment {

    private String mTitle = "<no title>";
    private String mMessage = "<no message>";

    /**
     * Title and message are fields, not fragment arguments.
     */
    public MessageBoxDialogFragment(final String title, final String message) {
        if (title != null)
            mTitle = title;
        if (message != null)
            mMessage = message;
    }

    @Override
    protected AlertDialog.Builder buildDialog() {
        return super.buildDialog()
                .setTitle(mTitle)
                .setMessage(mMessage);
    }
}
