/*
 * The inherited query loads the provider list, and onQuerySuccess shows the provider names in the
 * spinner while keeping the pairs in the same order. The submit button reads the form, disables
 * itself and registers through the service in an async action. Success toasts, prompts sign-in and
 * commits the posture back to its default page; failure shows the error; the button is enabled
 * again either way.
 */
package com.norrivan.epix.parts.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.Alerts;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.model.exceptions.EpixServiceException;
import com.norrivan.epix.model.exceptions.generic.NoNetworkException;

import cz.msebera.android.httpclient.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Free trial sign-up: the TV providers that offer the trial, then a registration form. After a
 * successful registration the user is asked to sign in.
 */
public class TrialPage extends QueryFragment<List<NameValuePair>> {
    private RelativeLayout rootView;
    private Spinner providerSpinner;
    private TextView errorView;
    private View submitButton;
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes the matching
     * pair.
     */
    private List<NameValuePair> providers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.trial_page, container, false);
        providerSpinner = (Spinner) rootView.findViewById(R.id.trialPage_provider);
        errorView = (TextView) rootView.findViewById(R.id.trialPage_error);
        submitButton = rootView.findViewById(R.id.trialPage_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        return rootView;
    }

    @Override
    protected List<NameValuePair> doQuery() throws Exception {
        return stash().epixService.getProviderList();
    }

    @Override
    protected void onQuerySuccess(List<NameValuePair> result) {
        providers = result;
        List<String> names = new ArrayList<>();
        for (NameValuePair provider : providers) {
            names.add(provider.getName());
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(adapter);
    }

    @Override
    protected boolean onQueryFail(Exception e) {
        showError(e);
        return false;
    }

    private void register() {
        int position = providerSpinner.getSelectedItemPosition();
        // The provider sent is its short name, the pair's value.
        final String provider = position >= 0 && position < providers.size() ? providers.get(position).getValue() : "";
        final String email = text(R.id.trialPage_email);
        final String userName = text(R.id.trialPage_userName);
        final String password = text(R.id.trialPage_password);
        final String passwordConfirm = text(R.id.trialPage_passwordConfirm);
        final String zipCode = text(R.id.trialPage_zipCode);
        // All form values are read here on the main thread and captured as finals, so the
        // background action never touches views.
        final boolean accepted = ((CheckBox) rootView.findViewById(R.id.trialPage_terms)).isChecked();

        // Hides the error from a previous attempt before the new one starts.
        errorView.setVisibility(View.GONE);
        // Stays disabled until onActionComplete, so repeated taps do not start overlapping
        // registrations.
        submitButton.setEnabled(false);
        doAsync(new EpixLoaderManager.SimpleAsyncAction() {
            @Override
            public void doThrowawayAction() throws Exception {
                stash().epixService.registerFreeTrial(email, password, passwordConfirm, zipCode, provider, userName, accepted);
            }

            @Override
            public void onActionSuccess(Integer result) {
                Alerts.toast(getString(R.string.trialPage_success));
                context.promptSignIn();
                // The active page goes back to its default, and commit applies the change.
                app.posture().activePage.setDefault();
                app.posture().commit();
            }

            @Override
            public void onActionFail(Exception e) {
                showError(e);
            }

            @Override
            public void onActionComplete() {
                submitButton.setEnabled(true);
            }
        });
    }

    private String text(int id) {
        // Reads the current text of an EditText in this page's layout at the moment of the call.
        return ((EditText) rootView.findViewById(id)).getText().toString();
    }

    /**
     * Server refusals show the API's messages; other errors their own message.
     */
    private void showError(Exception e) {
        String message = e instanceof EpixServiceException ? ((EpixServiceException) e).getEpixApiErrorMessagesString() : null;
        // Checked after the API messages were read, so a no-network error replaces them whenever
        // it matches.
        if (e instanceof NoNetworkException) {
            message = getString(R.string.error_noNetworkConnection);
        } else if (message == null || message.length() == 0) {
            // The fallback order is the API messages, then the exception's trimmed message, then a
            // generic text; an empty API message string also falls through.
            message = e.getMessage() != null ? e.getMessage().trim() : getString(R.string.error_somethingWentWrong);
        }
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected RelativeLayout getSpinnerParent() {
        return rootView;
    }
}
