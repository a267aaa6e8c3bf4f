/*
 * Shows the closed-caption menu page: an on/off pair of toggle buttons and, when the device has no
 * system-wide caption settings, six spinners for font scale, typeface, colors and edge style. The
 * on/off state comes in from the shared posture through postureWatcher into closedCaptionOn, which
 * onCreateView applies to the buttons. Button clicks send the state back out through onCCPower to
 * the posture and to SharedPreferences. The spinners take their first selection from
 * app.captionsAccessibility and write each choice straight back to it. app is assigned in
 * onAttach, which runs before onCreate and onCreateView in the fragment lifecycle, and those
 * methods depend on that order.
 */
package com.norrivan.epix.parts.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.core.ui.EpixTextView;
import com.norrivan.epix.parts.player.CaptionsAccessibility;
import com.norrivan.epix.support.EpixAdapter;

public class CaptionsPage extends EpixFragment implements View.OnClickListener {

    /**
     * Name of the private SharedPreferences file that onCCPower writes into. It is public, so the
     * same file name can be used outside this class.
     */
    public static final String CAPTIONS_MENU_PREFERENCES_KEY = "CLOSED_CAPTIONING_MENU_PREFERENCES_KEY";
    /**
     * Boolean key in that file holding the last on or off choice.
     */
    public static final String CAPTIONS_ON_KEY = "CAPTIONS_ON_KEY";

    /**
     * Last caption state read from the posture. onCreateView applies it to the buttons each time
     * the view is built.
     */
    private boolean closedCaptionOn;
    private ToggleButton offButtonCC;
    private ToggleButton onButtonCC;
    private EpixApp app;
    /**
     * The hosting activity, cast in onCreate. It supplies SharedPreferences and serves as the
     * Context for every spinner row view.
     */
    private EpixActivity context;

    public PostureWatcher postureWatcher = new PostureWatcher() {

        // Copies showCaptions on the first invocation or whenever it has changed. This means a
        // view created later starts from the current state, not a stale one.
        @Override public void invoke(Posture posture) {
            if (initInvoke || posture.showCaptions.isDirty()) {
                closedCaptionOn = posture.showCaptions.get();
            }
        }

    };

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the hosting activity is not an EpixActivity.
        context = (EpixActivity) getActivity();
    }

    /**
     * Inflates the caption layout, wires the buttons and, when needed, the accessibility spinners,
     * then fills in the version text.
     */
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_captions, container, false);
        offButtonCC = (ToggleButton) rootView.findViewById(R.id.menu_off_button_cc);
        onButtonCC = (ToggleButton) rootView.findViewById(R.id.menu_on_button_cc);

        // Both buttons must exist before wiring, because onCCPower uses both without checks.
        // Applying closedCaptionOn here also commits the posture and rewrites the stored
        // preference every time the view is built.
        if (offButtonCC != null && onButtonCC != null) {
            offButtonCC.setOnClickListener(this);
            onButtonCC.setOnClickListener(this);
            onCCPower(closedCaptionOn);
        }

        // The custom controls appear only when the device reports no global caption settings.
        // Otherwise their container keeps the visibility set in the layout.
        if (!app.captionsAccessibility.hasGlobalCaptionSettings()) {
            initAccessibilityControls(rootView);
        }

        TextView version = (TextView) rootView.findViewById(R.id.version);
        version.setText(app.device.appVersionCode());

        return rootView;
    }

    /**
     * Makes the controls container visible and wires all six spinners the same way. Each gets an
     * adapter over an enum's values, a first selection taken from the current setting's ordinal,
     * and a listener that writes the chosen item back to app.captionsAccessibility. The
     * foreground, background and edge color spinners all use the CaptionsColor values.
     */
    private void initAccessibilityControls(View rootView) {
        rootView.findViewById(R.id.menu_cc_accessControlsRoot).setVisibility(View.VISIBLE);

        Spinner fontScaleSpinner = (Spinner) rootView.findViewById(R.id.captionsMenu_fontScale);
        Spinner typefaceSpinner = (Spinner) rootView.findViewById(R.id.captionsMenu_typeface);
        Spinner foregroundColorSpinner = (Spinner) rootView.findViewById(R.id.captionsMenu_foregroundColor);
        Spinner backgroundColorSpinner = (Spinner) rootView.findViewById(R.id.captionsMenu_backgroundColor);
        Spinner edgeTypeSpinner = (Spinner) rootView.findViewById(R.id.captionsMenu_edgeType);
        Spinner edgeColorSpinner = (Spinner) rootView.findViewById(R.id.captionsMenu_edgeColor);

        // The dimension is cast to whole pixels. It pads each drop-down row on the left, top and
        // bottom, with no right padding.
        final int spinnerItemPadding = (int)getResources().getDimension(R.dimen.spinnerItem_padding);

        // Below API level 14, each spinner gets the holo dark background drawable set directly.
        // Newer versions keep the theme default.
        if (Build.VERSION.SDK_INT < 14) {
            fontScaleSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_background_holo_dark));
            typefaceSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_background_holo_dark));
            foregroundColorSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_background_holo_dark));
            backgroundColorSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_background_holo_dark));
            edgeTypeSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_background_holo_dark));
            edgeColorSpinner.setBackgroundDrawable(getResources().getDrawable(R.drawable.spinner_background_holo_dark));
        }

        // The anonymous EpixAdapter builds each row through provideView. The six adapters differ
        // only in their enum type.
        fontScaleSpinner.setAdapter(new EpixAdapter<CaptionsAccessibility.CaptionsFontScale>(context, CaptionsAccessibility.CaptionsFontScale.values()) {

            // Reuses convertView when one is passed in. The cast assumes every recycled view was
            // created here as an EpixTextView.
            @Override public View provideView(CaptionsAccessibility.CaptionsFontScale item, View convertView) {
                EpixTextView tv = (EpixTextView) convertView;
                if (tv == null) tv = new EpixTextView(context);
                tv.setTextAppearance(context, R.style.page_paragraph);
                tv.setText(item.toString());
                return tv;
            }

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Assumes the superclass returns an EpixTextView for the drop-down row and only
                // changes its padding.
                EpixTextView tv = (EpixTextView) super.getDropDownView(position, convertView, parent);
                tv.setPadding(spinnerItemPadding,spinnerItemPadding,0,spinnerItemPadding);
                return tv;
            }

        });

        // Converts the stored font scale to its enum position so the spinner opens on the saved
        // choice. The listener is attached only after this.
        fontScaleSpinner.setSelection(CaptionsAccessibility.CaptionsFontScale.scaleToOrdinal(app.captionsAccessibility.getFontScale()));
        fontScaleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the enum's fontScale field, not the enum constant.
                app.captionsAccessibility.setFontScale(((CaptionsAccessibility.CaptionsFontScale)parent.getItemAtPosition(position)).fontScale);
            }

            // Clearing the selection leaves the stored setting unchanged. The other five spinners
            // do the same.
            @Override public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        typefaceSpinner.setAdapter(new EpixAdapter<CaptionsAccessibility.CaptionsTypeface>(context, CaptionsAccessibility.CaptionsTypeface.values()) {

            @Override public View provideView(CaptionsAccessibility.CaptionsTypeface item, View convertView) {
                EpixTextView tv = (EpixTextView) convertView;
                if (tv == null) tv = new EpixTextView(context);
                tv.setTextAppearance(context, R.style.page_paragraph);
                tv.setText(item.toString());
                return tv;
            }

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                EpixTextView tv = (EpixTextView) super.getDropDownView(position, convertView, parent);
                tv.setPadding(spinnerItemPadding,spinnerItemPadding,0,spinnerItemPadding);
                return tv;
            }

        });

        typefaceSpinner.setSelection(CaptionsAccessibility.CaptionsTypeface.typefaceToOrdinal(app.captionsAccessibility.getTypeface()));
        typefaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the other spinners, the typeface setter receives the enum constant
                // itself.
                app.captionsAccessibility.setTypeface(((CaptionsAccessibility.CaptionsTypeface)parent.getItemAtPosition(position)));
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        foregroundColorSpinner.setAdapter(new EpixAdapter<CaptionsAccessibility.CaptionsColor>(context, CaptionsAccessibility.CaptionsColor.values()) {

            @Override public View provideView(CaptionsAccessibility.CaptionsColor item, View convertView) {
                EpixTextView tv = (EpixTextView) convertView;
                if (tv == null) tv = new EpixTextView(context);
                tv.setTextAppearance(context, R.style.page_paragraph);
                tv.setText(item.toString());
                return tv;
            }

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                EpixTextView tv = (EpixTextView) super.getDropDownView(position, convertView, parent);
                tv.setPadding(spinnerItemPadding,spinnerItemPadding,0,spinnerItemPadding);
                return tv;
            }

        });

        foregroundColorSpinner.setSelection(CaptionsAccessibility.CaptionsColor.colorToOrdinal(app.captionsAccessibility.getForegroundColor()));
        foregroundColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Colors are stored as each CaptionsColor's color field. Background and edge color
                // below follow the same pattern.
                app.captionsAccessibility.setForegroundColor(((CaptionsAccessibility.CaptionsColor)parent.getItemAtPosition(position)).color);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        backgroundColorSpinner.setAdapter(new EpixAdapter<CaptionsAccessibility.CaptionsColor>(context, CaptionsAccessibility.CaptionsColor.values()) {

            @Override public View provideView(CaptionsAccessibility.CaptionsColor item, View convertView) {
                EpixTextView tv = (EpixTextView) convertView;
                if (tv == null) tv = new EpixTextView(context);
                tv.setTextAppearance(context, R.style.page_paragraph);
                tv.setText(item.toString());
                return tv;
            }

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                EpixTextView tv = (EpixTextView) super.getDropDownView(position, convertView, parent);
                tv.setPadding(spinnerItemPadding,spinnerItemPadding,0,spinnerItemPadding);
                return tv;
            }

        });

        backgroundColorSpinner.setSelection(CaptionsAccessibility.CaptionsColor.colorToOrdinal(app.captionsAccessibility.getBackgroundColor()));
        backgroundColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                app.captionsAccessibility.setBackgroundColor(((CaptionsAccessibility.CaptionsColor)parent.getItemAtPosition(position)).color);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }

        });


        edgeTypeSpinner.setAdapter(new EpixAdapter<CaptionsAccessibility.CaptionsEdgeType>(context, CaptionsAccessibility.CaptionsEdgeType.values()) {

            @Override public View provideView(CaptionsAccessibility.CaptionsEdgeType item, View convertView) {
                EpixTextView tv = (EpixTextView) convertView;
                if (tv == null) tv = new EpixTextView(context);
                tv.setTextAppearance(context, R.style.page_paragraph);
                tv.setText(item.toString());
                return tv;
            }

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                EpixTextView tv = (EpixTextView) super.getDropDownView(position, convertView, parent);
                tv.setPadding(spinnerItemPadding,spinnerItemPadding,0,spinnerItemPadding);
                return tv;
            }

        });

        // Edge type is stored as the enum's value field, and valueToOrdinal maps it back to a
        // position when the page reopens.
        edgeTypeSpinner.setSelection(CaptionsAccessibility.CaptionsEdgeType.valueToOrdinal(app.captionsAccessibility.getEdgeType()));
        edgeTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                app.captionsAccessibility.setEdgeType(((CaptionsAccessibility.CaptionsEdgeType)parent.getItemAtPosition(position)).value);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }

        });

        edgeColorSpinner.setAdapter(new EpixAdapter<CaptionsAccessibility.CaptionsColor>(context, CaptionsAccessibility.CaptionsColor.values()) {

            @Override public View provideView(CaptionsAccessibility.CaptionsColor item, View convertView) {
                EpixTextView tv = (EpixTextView) convertView;
                if (tv == null) tv = new EpixTextView(context);
                tv.setTextAppearance(context, R.style.page_paragraph);
                tv.setText(item.toString());
                return tv;
            }

            @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
                EpixTextView tv = (EpixTextView) super.getDropDownView(position, convertView, parent);
                tv.setPadding(spinnerItemPadding,spinnerItemPadding,0,spinnerItemPadding);
                return tv;
            }

        });

        edgeColorSpinner.setSelection(CaptionsAccessibility.CaptionsColor.colorToOrdinal(app.captionsAccessibility.getEdgeColor()));
        edgeColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                app.captionsAccessibility.setEdgeColor(((CaptionsAccessibility.CaptionsColor)parent.getItemAtPosition(position)).color);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    /**
     * app is assigned here, before onCreateView reads app.captionsAccessibility. The watcher is
     * registered with true as its second argument.
     */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        app = EpixApp.instance();
        app.posture().watch(postureWatcher, true);
    }

    @Override public void onDetach() {
        // Unregisters before the fragment leaves its activity, so the watcher stops writing
        // closedCaptionOn after detach.
        app.posture().unwatch(postureWatcher);
        super.onDetach();
    }

    @Override public void onClick(View v) {
        final ToggleButton target = (ToggleButton) v;
        // Any clicked view that is not the on button, which means the off button, turns captions
        // off.
        onCCPower(target == onButtonCC);
    }

    private void onCCPower(boolean on) {
        // Both buttons are cleared first because a ToggleButton flips its own checked state when
        // clicked. Checking only the chosen one afterwards leaves exactly one button checked, even
        // when the already active button is clicked again.
        offButtonCC.setChecked(false);
        onButtonCC.setChecked(false);

        if (on) {
            onButtonCC.setChecked(true);
            app.posture().showCaptions.set(true).commit();
        } else {
            offButtonCC.setChecked(true);
            app.posture().showCaptions.set(false).commit();
        }

        // The flag is also saved with commit(), which writes synchronously, so the choice persists
        // in preferences as well as in the posture.
        final SharedPreferences.Editor editor = context.getSharedPreferences(CAPTIONS_MENU_PREFERENCES_KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(CAPTIONS_ON_KEY, on);
        editor.commit();
    }

}
