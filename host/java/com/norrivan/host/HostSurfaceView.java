package com.norrivan.host;

import android.view.SurfaceView;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/**
 * The system's part for a SurfaceView: the platform's own holder, which hands out the view's Surface as on a device
 * (Robolectric's default shadow gives a holder without one). Registered in src/test/resources/robolectric.properties.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowView {
}
