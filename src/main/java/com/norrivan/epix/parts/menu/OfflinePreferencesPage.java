/*
 * Shows three on/off button pairs that set offline download preferences: use of mobile data,
 * external memory and the HD version. A PostureWatcher, registered in onAttach and removed in
 * onDetach, copies the matching posture flags into the three boolean fields. onCreateView binds
 * each pair and applies the copied value. After that, every tap goes through onClick to one of the
 * three power methods. Each power method checks one button of its pair, commits the flag to the
 * posture and saves it through DownloadPreferences, so the posture and stored preferences change
 * together.
 */
package com.norrivan.epix.parts.menu;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.parts.downloads.DownloadPreferences;

public class OfflinePreferencesPage extends EpixFragment implements View.OnClickListener
{
    private EpixActivity context;
    private EpixApp app;

    private ToggleButton offButtonCellData;
    private ToggleButton onButtonCellData;

    private ToggleButton offButtonExtMemory;
    private ToggleButton onButtonExtMemory;

    private ToggleButton offButtonDownloadHD;
    private ToggleButton onButtonDownloadHD;

    /**
     * Last known value of each flag, filled by postureWatcher and read once per pair when the view
     * is built.
     */
    private boolean cellDataOn;
    private boolean extMemoryOn;
    private boolean downloadHDOn;

    /**
     * On the first invocation it copies all three flags. Later it copies only the flags whose
     * posture field is dirty, so unchanged values are not read again.
     */
    public PostureWatcher postureWatcher = new PostureWatcher()
    {
        @Override
        public void invoke(Posture posture)
        {
            if (initInvoke || posture.useMobileDataForDownloads.isDirty())
                cellDataOn = posture.useMobileDataForDownloads.get();
            if (initInvoke || posture.useExternalMemoryForDownloads.isDirty())
                extMemoryOn = posture.useExternalMemoryForDownloads.get();
            if (initInvoke || posture.useHDVersionForDownloads.isDirty())
                downloadHDOn = posture.useHDVersionForDownloads.get();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept for DownloadPreferences calls in the power methods; the cast fails if the host
        // activity is not an EpixActivity.
        context = (EpixActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.menu_offline_preferences, container, false);

        offButtonCellData = (ToggleButton)rootView.findViewById(R.id.menu_off_button_cellData);
        onButtonCellData = (ToggleButton)rootView.findViewById(R.id.menu_on_button_cellData);

        offButtonExtMemory = (ToggleButton)rootView.findViewById(R.id.menu_off_button_externalMemory);
        onButtonExtMemory = (ToggleButton)rootView.findViewById(R.id.menu_on_button_externalMemory);

        offButtonDownloadHD = (ToggleButton)rootView.findViewById(R.id.menu_off_button_downloadHD);
        onButtonDownloadHD = (ToggleButton)rootView.findViewById(R.id.menu_on_button_downloadHD);

        // A pair is wired only if the layout holds both of its buttons; otherwise it gets no
        // listener and no initial state.
        if (offButtonCellData != null && onButtonCellData != null)
        {
            offButtonCellData.setOnClickListener(this);
            onButtonCellData.setOnClickListener(this);
            // Applying the copied value also writes it back to the posture and to storage, not
            // just to the buttons.
            onCellDataPower(cellDataOn);
        }

        if (offButtonExtMemory != null && onButtonExtMemory != null)
        {
            offButtonExtMemory.setOnClickListener(this);
            onButtonExtMemory.setOnClickListener(this);
            onExtMemoryPower(extMemoryOn);
        }

        if (offButtonDownloadHD != null && onButtonDownloadHD != null)
        {
            offButtonDownloadHD.setOnClickListener(this);
            onButtonDownloadHD.setOnClickListener(this);
            onDownloadHDPower(downloadHDOn);
        }

        return rootView;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // onAttach runs before onCreate and onCreateView, so app is set before any power method
        // uses it.
        app = EpixApp.instance();
        app.posture().watch(postureWatcher, true);
    }

    @Override
    public void onDetach()
    {
        // Unregistering here keeps the posture from updating this fragment after it leaves its
        // activity.
        app.posture().unwatch(postureWatcher);
        super.onDetach();
    }

    @Override
    public void onClick(View v)
    {
        // The tapped button picks both the pair and the value: the "on" button of a pair gives
        // true, its "off" button false. For example, tapping offButtonExtMemory calls
        // onExtMemoryPower(false).
        ToggleButton target = (ToggleButton) v;
        if (target == onButtonCellData || target == offButtonCellData)
            onCellDataPower(target == onButtonCellData);
        else if (target == onButtonExtMemory || target == offButtonExtMemory)
            onExtMemoryPower(target == onButtonExtMemory);
        else if (target == onButtonDownloadHD || target == offButtonDownloadHD)
            onDownloadHDPower(target == onButtonDownloadHD);
    }

    private void onCellDataPower(boolean on)
    {
        // A ToggleButton flips its own checked state before the click listener runs. Clearing both
        // buttons first and then checking one leaves exactly one checked, even when the tapped
        // button was already on and the tap just unchecked it.
        onButtonCellData.setChecked(false);
        offButtonCellData.setChecked(false);
        if (on)
        {
            onButtonCellData.setChecked(true);
            app.posture().useMobileDataForDownloads.set(true).commit();
        }
        else
        {
            offButtonCellData.setChecked(true);
            app.posture().useMobileDataForDownloads.set(false).commit();
        }
        // Saved after the posture commit on both branches, with the same value the buttons now
        // show.
        DownloadPreferences.saveUseMobileDataToStorage(context, on);
    }

    private void onExtMemoryPower(boolean on)
    {
        onButtonExtMemory.setChecked(false);
        offButtonExtMemory.setChecked(false);
        if (on)
        {
            onButtonExtMemory.setChecked(true);
            app.posture().useExternalMemoryForDownloads.set(true).commit();
        }
        else
        {
            offButtonExtMemory.setChecked(true);
            app.posture().useExternalMemoryForDownloads.set(false).commit();
        }
        DownloadPreferences.saveUseExternalMemoryToStorage(context, on);
    }

    private void onDownloadHDPower(boolean on)
    {
        onButtonDownloadHD.setChecked(false);
        offButtonDownloadHD.setChecked(false);
        if (on)
        {
            onButtonDownloadHD.setChecked(true);
            app.posture().useHDVersionForDownloads.set(true).commit();
        }
        else
        {
            offButtonDownloadHD.setChecked(true);
            app.posture().useHDVersionForDownloads.set(false).commit();
        }
        DownloadPreferences.saveUseHDVersionToStorage(context, on);
    }
}
