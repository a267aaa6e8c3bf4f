/*
 * Fragment that only inflates the parental control layout, without attaching it to the container;
 * it has no state or listeners.
 */
package com.norrivan.epix.parts.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixFragment;

public class ParentalControlPage extends EpixFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.menu_parental_control, container, false);
    }
}
