/*
 * Concrete EpixPlayer whose platform hooks delegate to the EpixApp singleton. Orientation changes
 * do nothing when there is no active activity.
 */
package com.norrivan.epix.parts.player.epixPlayer;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.support.LayoutUtils;

public class EpixPlayerUtil extends EpixPlayer {
	@Override
	public void setFullscreen(boolean isFullscreen) {
	    // Besides switching the app's fullscreen state, clears and commits the action-bar overflow
	    // flag in posture.
	    EpixApp.instance().setFullscreen(isFullscreen);
        EpixApp.instance().posture().isActionBarOverflowOpen.clear().commit();
	}
	
	@Override
	public boolean isFullscreen() {
	    return EpixApp.instance().hasActiveActivity() && LayoutUtils.isFullscreen(EpixApp.instance().activeActivity());
	}
	
	@Override
    public void forcePortrait() {
		if (EpixApp.instance().hasActiveActivity()) {
			LayoutUtils.forcePortrait(EpixApp.instance().activeActivity());
		}
	}
	
	@Override
    public void forceLandscape() {
		if (EpixApp.instance().hasActiveActivity()) {
			LayoutUtils.forceLandscape(EpixApp.instance().activeActivity());
		}
	}
	
	@Override
	public String getString(int resourceId) {
		return EpixApp.instance().getString(resourceId);
	}
	
	@Override
	public void runOnUiThread(Runnable run) {
		EpixApp.instance().safeRunOnUiThread(run);
	}
}
