/*
 * Follows the free-trial sign-up from the startup modal: the trial page lists the providers,
 * rejects an empty form with its error text, and after a filled-in form opens the sign-in dialog.
 * The test clicks views by id instead of using a Host, and gates each step with settle on the
 * fragment tags FRAG_MODAL_PAGE, FRAG_PAGE and FRAG_WEB_VIEW. settleOnView hands out views only
 * once TrialPage is the page and has a view.
 */
package com.norrivan.epix.parts.media;

import static com.norrivan.epix.AppUnderTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.dialog.SignInDialogFragment;
import com.norrivan.epix.parts.modals.AppStartupModal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Free trial sign-up from the startup modal, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrialPageTest {

    @After
    public void tearDown() {
        finish();
    }

    @Test
    public void listsTrialProvidersShowsRefusalsThenAsksToSignIn() throws Exception {
        final EpixActivity activity = start();
        settle(() -> fragment(activity, "FRAG_MODAL_PAGE") instanceof AppStartupModal);
        fragment(activity, "FRAG_MODAL_PAGE").getView().findViewById(R.id.app_startup_freeTrialsButton).performClick();

        // The spinner fills after the page appears, so its count is waited on separately.
        final Spinner providers = settleOnView(activity, R.id.trialPage_provider);
        settle(() -> providers.getCount() > 0);
        // only the providers that offer the trial, by their long names
        assertEquals(2, providers.getCount());
        assertEquals("North Cable", providers.getItemAtPosition(0));
        assertEquals("River Fiber", providers.getItemAtPosition(1));

        View page = fragment(activity, "FRAG_PAGE").getView();
        final TextView error = (TextView) page.findViewById(R.id.trialPage_error);
        // Submitting the empty form must make the single error view visible, holding both
        // messages.
        page.findViewById(R.id.trialPage_submit).performClick();
        settle(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().contains("Email is invalid"));
        assertTrue(error.getText().toString().contains("Terms of service must be accepted"));

        ((EditText) page.findViewById(R.id.trialPage_email)).setText("trial.page@example.com");
        ((EditText) page.findViewById(R.id.trialPage_userName)).setText("trialpage");
        ((EditText) page.findViewById(R.id.trialPage_password)).setText("secret12");
        ((EditText) page.findViewById(R.id.trialPage_passwordConfirm)).setText("secret12");
        ((EditText) page.findViewById(R.id.trialPage_zipCode)).setText("10001");
        ((CheckBox) page.findViewById(R.id.trialPage_terms)).setChecked(true);
        // Index 1 chooses the second provider listed, after all the fields have been filled.
        providers.setSelection(1);
        page.findViewById(R.id.trialPage_submit).performClick();
        // Success shows up as a fragment under FRAG_WEB_VIEW that must be the sign-in dialog, with
        // the error view hidden again.
        settle(() -> fragment(activity, "FRAG_WEB_VIEW") != null);
        assertTrue(fragment(activity, "FRAG_WEB_VIEW") instanceof SignInDialogFragment);
        assertEquals(View.GONE, error.getVisibility());
    }

    /**
     * The cast is unchecked: T comes from the caller's target, so a wrong view type fails only
     * where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T settleOnView(final EpixActivity activity, final int id) throws InterruptedException {
        settle(() -> fragment(activity, "FRAG_PAGE") instanceof TrialPage && fragment(activity, "FRAG_PAGE").getView() != null);
        return (T) fragment(activity, "FRAG_PAGE").getView().findViewById(id);
    }
}
