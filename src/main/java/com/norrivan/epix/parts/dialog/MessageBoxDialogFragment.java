/*
 * Shows an alert dialog with a title and message, which the constructor stores in the fragment
 * arguments and buildDialog adds to the builder from the base class.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;

public class MessageBoxDialogFragment extends BuilderBasedDialogFragment {

    private static final String TITLE_KEY = "com.norrivan.key.title";
    private static final String MESSAGE_KEY = "com.norrivan.key.message";

    private String mTitle = "<no title>";
    private String mMessage = "<no message>";

    public MessageBoxDialogFragment() {
        // Passing nulls makes the fragment store the placeholder texts.
        this(null, null);
    }

    /**
     * The texts are kept in the arguments, so a fragment the system recreates shows them again.
     */
    public MessageBoxDialogFragment(final String title, final String message) {
        // A null text keeps its placeholder, so the arguments never hold null.
        if (title != null)
            mTitle = title;
        if (message != null)
            mMessage = message;
        getArguments().putString(TITLE_KEY, mTitle);
        getArguments().putString(MESSAGE_KEY, mMessage);
    }

    @Override
    protected AlertDialog.Builder buildDialog() {
        // Reads the texts from the arguments rather than the fields.
        return super.buildDialog()
                .setTitle(getArguments().getString(TITLE_KEY))
                .setMessage(getArguments().getString(MESSAGE_KEY));
    }
}
