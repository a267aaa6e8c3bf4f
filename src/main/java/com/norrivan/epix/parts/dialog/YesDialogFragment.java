/*
 * Adds one positive button to the message box. The button always goes through an internal listener
 * that forwards to a caller-supplied handler or, if there is none, dismisses the dialog. All
 * constructors funnel into the four-argument one, which fills the fields that buildDialog reads.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class YesDialogFragment extends MessageBoxDialogFragment {

    /**
     * Label used when a null button text is given.
     */
    private String mPositiveButtonText = "Option 1";

    /**
     * Provided by the user so we can do something when they hit Yes
     */
    private DialogInterface.OnClickListener mPositiveClickHandler;
    /**
     * An internal positive-click handler that we hook up to the positive button. It will call the user's handler
     * if available, otherwise will dismiss the dialog
     */
    private DialogInterface.OnClickListener _internalPositiveClick = new DialogInterface.OnClickListener() {
        // The handler field is read at click time, so it decides the behaviour when the button is
        // pressed, not when the dialog is built.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //The external positiveClickHandler is meant to be a replacement for this one
            if (mPositiveClickHandler == null) {
                //If it wasn't provided/replaced, then we'll do our default behavior of dismissing the dialog.
                dialog.dismiss();
            } else {
                //Otherwise, call it and let it do its thing
                mPositiveClickHandler.onClick(dialog, which);
            }
        }
    };

    /**
     * A null text keeps the default label; a null handler is allowed and means the button only
     * dismisses.
     */
    public YesDialogFragment(final String title, final String message, final String positiveButtonText, final DialogInterface.OnClickListener positiveClickHandler)
    {
        super(title, message);
        if (positiveButtonText != null)
            mPositiveButtonText = positiveButtonText;
        mPositiveClickHandler = positiveClickHandler;
    }

    /**
     * Show a dialog with a title/message with the default button text
     */
    public YesDialogFragment() {
        // All nulls: placeholder title and message, default label, dismiss-only button.
        this(null, null, null, null);
    }

    public YesDialogFragment(final String title, final String message) {
        this(title, message, null, null);
    }

    public YesDialogFragment(final String title, final String message, final String positiveButtonText) {
        this(title, message, positiveButtonText, null);
    }

    /**
     * Set the positive button up with the default text and internal positive handler
     */
    @Override
    protected AlertDialog.Builder buildDialog() {
        // The builder returned by MessageBoxDialogFragment already has the title and message, so
        // all three end up on the same dialog.
        return super.buildDialog()
                .setPositiveButton(mPositiveButtonText, _internalPositiveClick);
    }
}
