package com.norrivan.epix.parts.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.norrivan.epix.support.Tracer;

/**
 * Overall: Player Orientation Event Listener.
 * Enabled on creation; once the device is turned near the requested orientation
 * (landscape or portrait), it disables itself and switches the activity to sensor orientation.
 *
 */
public class PlayerOrientationEventListener extends OrientationEventListener {
	private Activity context;

	// the orientation initial set: if PORTRAIT, use SCREEN_ORIENTATION_PORTRAIT; if LANDSCAPE, use SCREEN_ORIENTATION_LANDSCAPE
	private final int reqOrientation;	

	private final int ANGLE_SWEEP = 30;
	private int port1, port2, land1, land2;

	public PlayerOrientationEventListener(Activity context) {
		super(context);
		this.context = context;		
        reqOrientation = this.context.getRequestedOrientation();
        
		// Portrait centers are 0 and 180 on a natural-portrait device, otherwise 90 and 270;
		// landscape uses the other pair.
		port1 = getDeviceDefaultOrientation()== Configuration.ORIENTATION_PORTRAIT?0:90;
		port2 = port1+180;
		land1 = port1==90?0:90;
		land2 = land1+180;

		enable();  // default enabled
	}

	@Override
	public void onOrientationChanged(int angle) {
		// Any other requested orientation does nothing and leaves the listener enabled.
		if(reqOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {			
			if(checkNear(land1, angle)||checkNear(land2, angle)) {
				// Disabled first so the switch to sensor happens only once.
				disable();
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				Tracer.d("--now using sensor--", Tracer.TT.ORIENTATION);
			}
		} else if(reqOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			if(checkNear(port1, angle)||checkNear(port2,angle)) {
				disable();
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				Tracer.i("--now using sensor--", Tracer.TT.ORIENTATION);
			}
		}
	}
	
	private boolean checkNear(int centerLine, int angle) {
		boolean nearby = false;
		// The window is centerLine plus or minus 30, normalized. For centerLine 0: p 30, q 330,
		// and |p-q| is 300, above 60, so it wraps. Near means angle ≤ 30 or ≥ 330.
		int p = containAngle(centerLine+ANGLE_SWEEP);
		int q = containAngle(centerLine-ANGLE_SWEEP);		
		if(Math.abs(p-q)>ANGLE_SWEEP*2) {   // range wraps around 0
			if(angle<=p||angle>=q)
				nearby = true;
		} else {	// plain range
			if(angle>p||angle<q)
				nearby = false;
			else
				nearby = true;
		}
		return nearby;
	}
	
	private int containAngle(int a) {
		// The second modulo keeps negative input in 0..359, for example -30 gives 330.
		return (a%360+360)%360;
	}

	public int getDeviceDefaultOrientation() {
		// at rotation 0/180 the configuration shows the natural orientation; at 90/270 it is swapped
		int orient = Configuration.ORIENTATION_LANDSCAPE;  // default landscape
		
	    WindowManager windowManager =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	    int rotation = windowManager.getDefaultDisplay().getRotation();

	    Configuration config = context.getResources().getConfiguration();

	    if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
	      orient = config.orientation;
	    } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	      orient = Configuration.ORIENTATION_PORTRAIT;
	    }		
		
		return orient;
	}
	
}
