/*
 * Extends the one-button dialog with a negative button wired the same way: an internal listener
 * forwards to the caller's handler or, without one, dismisses. Unlike the positive side, the
 * negative text and handler also have setters.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

public class YesNoDialogFragment extends YesDialogFragment {

    /**
     * Label kept by the two-argument constructor.
     */
    private String mNegativeButtonText = "Option 2";

    /**
     * Provided by the user so we can do something when they hit No (or another negative)
     */
    private DialogInterface.OnClickListener mNegativeClickHandler;

    /**
     * Keeps the default negative label and no negative handler.
     */
    public YesNoDialogFragment(final String title, final String message) {
        super(title, message);
    }

    public YesNoDialogFragment(final String title, final String message,
                               final String positiveButtonText, final DialogInterface.OnClickListener positiveClickHandler,
                               final String negativeButtonText, final DialogInterface.OnClickListener negativeClickHandler) {
        super(title, message, positiveButtonText, positiveClickHandler);
        // The negative text is stored exactly as given; unlike the positive text, there is no
        // fallback to the default here.
        mNegativeButtonText = negativeButtonText;
        mNegativeClickHandler = negativeClickHandler;
    }

    /**
     * buildDialog reads this field once, so only a call made before the dialog is created changes
     * the label.
     */
    public void setNegativeButtonText(final String negativeButtonText) {
        mNegativeButtonText = negativeButtonText;
    }

    /**
     * The internal listener reads this field at click time, so a handler set after creation still
     * takes effect.
     */
    public void setNegativeClickHandler(final DialogInterface.OnClickListener negativeClickHandler) {
        mNegativeClickHandler = negativeClickHandler;
    }

    /**
     * An internal negative-click handler that we hook up to the negative button. It will call the user's handler
     * if available, otherwise will dismiss the dialog
     */
    private DialogInterface.OnClickListener _internalNegativeClick = new DialogInterface.OnClickListener() {
        // Same forwarding rule as the positive button: dismiss when there is no handler, otherwise
        // delegate.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //The external negativeClickHandler is meant to be a replacement for this one
            if (mNegativeClickHandler == null) {
                //If it wasn't provided/replaced, then we'll do our default behavior of dismissing the dialog.
                dialog.dismiss();
            } else {
                //Otherwise, call it and let it do its thing
                mNegativeClickHandler.onClick(dialog, which);
            }
        }
    };

    public YesNoDialogFragment() {
        // Chains through the two-argument constructor, so the title and message fall back to the
        // message box placeholders.
        this(null, null);
    }

    /**
     * Set the negative button up with the default text and internal negative handler
     */
    @Override
    protected AlertDialog.Builder buildDialog() {
        // The full chain is: base builder, then title and message, then the positive button, then
        // this negative button.
        return super.buildDialog()
                .setNegativeButton(mNegativeButtonText, _internalNegativeClick);
    }
}
