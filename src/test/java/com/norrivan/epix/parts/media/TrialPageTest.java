package com.norrivan.epix.parts.media;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.R;
import com.norrivan.epix.parts.dialog.SignInDialogFragment;
import com.norrivan.epix.parts.downloads.DownloadManager;
import com.norrivan.epix.parts.modals.AppStartupModal;
import com.norrivan.standin.StandInServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Free trial sign-up from the startup modal, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TrialPageTest {

    @Test
    public void listsTrialProvidersShowsRefusalsThenAsksToSignIn() throws Exception {
        StandInServer.shared();
        RuntimeEnvironment.getApplication().getSharedPreferences("APP_FIRST_RUN_PREFS_KEY", 0).edit()
                .putBoolean("APP_FIRST_RUN_PREFS_VAR_KEY", false).commit();
        // the system's part: the download service the activity binds
        DownloadManager downloads = Robolectric.buildService(DownloadManager.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadManager.class), downloads.onBind(null));
        final EpixActivity activity = Robolectric.buildActivity(EpixActivity.class).setup().get();
        settle(() -> fragment(activity, "FRAG_MODAL_PAGE") instanceof AppStartupModal);
        fragment(activity, "FRAG_MODAL_PAGE").getView().findViewById(R.id.app_startup_freeTrialsButton).performClick();

        final Spinner providers = settleOnView(activity, R.id.trialPage_provider);
        settle(() -> providers.getCount() > 0);
        // only the providers that offer the trial, by their long names
        assertEquals(2, providers.getCount());
        assertEquals("North Cable", providers.getItemAtPosition(0));
        assertEquals("River Fiber", providers.getItemAtPosition(1));

        View page = fragment(activity, "FRAG_PAGE").getView();
        final TextView error = (TextView) page.findViewById(R.id.trialPage_error);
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
        providers.setSelection(1);
        page.findViewById(R.id.trialPage_submit).performClick();
        settle(() -> fragment(activity, "FRAG_WEB_VIEW") != null);
        assertTrue(fragment(activity, "FRAG_WEB_VIEW") instanceof SignInDialogFragment);
        assertEquals(View.GONE, error.getVisibility());
    }

    private static Fragment fragment(EpixActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T settleOnView(final EpixActivity activity, final int id) throws InterruptedException {
        settle(() -> fragment(activity, "FRAG_PAGE") instanceof TrialPage && fragment(activity, "FRAG_PAGE").getView() != null);
        return (T) fragment(activity, "FRAG_PAGE").getView().findViewById(id);
    }

    /** Lets the main looper and the loader's background threads run until done (at most 10 s). */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
