/*
 * Template for dialogs described entirely by an AlertDialog.Builder. onCreateDialog is final and
 * always does the same steps: call buildDialog, create the dialog, block closing by an outside
 * touch, then pass the dialog to afterDialogCreated. Subclasses chain by calling
 * super.buildDialog() and adding to the builder it returns, as the message box and yes/no classes
 * do.
 */
package com.norrivan.epix.parts.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.norrivan.epix.R;

/**
 * A dialog fragment which redirects its view-creation to a new method which the  programmer writes by returning
 * an AlertDialog.Builder. This reduces that total number of methods that must be overriden in an implementation
 */
public abstract class BuilderBasedDialogFragment extends GenericDialogFragment {

    /**
     * Pass the AppBase theme resource to GenericDialogFragment
     */
    public BuilderBasedDialogFragment() {
        // Goes through the two-argument GenericDialogFragment constructor with style 0
        // (DialogFragment.STYLE_NORMAL) and the app theme, so no layout id is stored and
        // onCreateView never inflates one.
        super(0, R.style.AppBaseTheme);
    }

    @Override
    final public Dialog onCreateDialog(final Bundle savedInstanceState) {
        //This AlertDialog.Builder is returned from a method the subclasses of this parent
        //class override
        final AlertDialog.Builder b = buildDialog();
        //we now create the actual dialog object to work with
        final AlertDialog d =  b.create();
        // This flag lives on the created Dialog, not the builder, so it has to be set after
        // create(); it blocks outside touches only and leaves cancelability otherwise as the
        // builder set it.
        d.setCanceledOnTouchOutside(false);
        //the dialog is now constructed, we return it so it can be displayed
        afterDialogCreated(d);
        // The hook runs after the outside-touch flag is set, so a subclass may still change that
        // flag there.
        return d;
    }

    /**
     * Override this method to apply to the created dialog any last-second modifications like placement,
     * width-modifications, etc.
     * By default, does nothing as it is expected the programmer will use the AlertDialog.Builder provided
     * to make any needed modifications not implemented here.
     */
    protected void afterDialogCreated(Dialog dialog) {

    }

    /**
     * The user overrides this method to return the dialog builder to use
     * @return The new AlertDialog.Builder to use in this dialog
     */
    protected AlertDialog.Builder buildDialog() {
        //instantiate the base dialog builder
        final AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
        //implementation will decorate this base builder with whatever needed for this dialog
        //and then return it
        return b;
    }
}
