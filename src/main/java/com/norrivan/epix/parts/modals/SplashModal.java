/*
 * Full-screen black cover showing the settings' splash image, which removes itself once a page is
 * active. While resumed, it watches the app posture. The first posture whose active page is not
 * clear makes it cycle the modal page once. The closed flag keeps later posture updates from
 * cycling again. Watching stops on pause.
 */
package com.norrivan.epix.parts.modals;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixFragment;

/**
 * Covers the app while the setup calls run, showing the splash image of the settings. It closes
 * itself once the activity has set the first page, which it does when setup is over.
 */
public class SplashModal extends EpixFragment {
  /**
   * Set before cycleModalPage is called, so a posture update raised during the cycle cannot close
   * the modal a second time.
   */
  private boolean closed = false;

  private PostureWatcher postureWatcher = new PostureWatcher() {
    @Override
    protected void invoke(Posture posture) {
      if (!closed && !posture.activePage.isClear()) {
        closed = true;
        posture.cycleModalPage();
      }
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    RelativeLayout rootView = new RelativeLayout(context);
    // Clickable, so touches do not reach the page below.
    rootView.setClickable(true);
    rootView.setBackgroundColor(Color.BLACK);

    ImageView splashImage = new ImageView(context);
    splashImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    rootView.addView(splashImage, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    String url = stash().settings().splashImage;
    // With no URL the cover stays plain black.
    if (url != null && url.length() > 0) {
      app.imageLoader().setImage(splashImage, url);
    }
    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Registered only between onResume and onPause, so the modal reacts to the posture only while
    // it is in front.
    app.posture().watch(postureWatcher, true);
  }

  @Override
  public void onPause() {
    app.posture().unwatch(postureWatcher);
    super.onPause();
  }
}
