/*
 * Shows a full-screen, clickable tutorial image, padded down by the status bar height so the image
 * starts below the status bar. The portrait or landscape drawable is picked when the view is
 * created and again on every configuration change. A tap anywhere advances the posture to the next
 * modal page.
 */
package com.norrivan.epix.parts.modals;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.support.AspectRatioImageView;
import com.norrivan.epix.support.LayoutUtils;

public class OVXTutorialModal extends EpixFragment {
  private RelativeLayout rootView;
  private AspectRatioImageView ovxImage;
     

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {        
    rootView = new RelativeLayout(context);
    rootView.setClickable(true);
    rootView.setBackgroundResource(R.color.modal_page_background);
    // Calls statusBarHeight once, at creation, so the padding is not recomputed after rotation.
    rootView.setPadding(0, statusBarHeight(), 0, 0);
    
    ovxImage = new AspectRatioImageView(context);

    setOVXTutorialImage();   

    // The image fills the width, and its height wraps its content.
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);    
    rootView.addView(ovxImage, rlp);
        
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        closeTutorial();
      }
    });
    
    return rootView;
  }
  
  @Override
  public void onConfigurationChanged(Configuration newConfig){
    super.onConfigurationChanged(newConfig);
    setOVXTutorialImage();
  }

  private void closeTutorial() {
    app.posture().cycleModalPage();
  }

  private void setOVXTutorialImage(){
    ovxImage.setImageResource(LayoutUtils.isPortrait(context) ? R.drawable.ovx_tutorial_portrait : R.drawable.ovx_tutorial_landscape);
  }
  
  private int statusBarHeight(){
    int result = 0;
    // Looks up the platform's status bar dimension by name; getIdentifier returns 0 when there is
    // none, and the padding then stays 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

    if (resourceId > 0)
      result = getResources().getDimensionPixelSize(resourceId);
    
    return result;
  }
}
