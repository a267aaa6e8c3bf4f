/*
 * Shows a startup screen with a background image and three image buttons: login, browse and free
 * trial. Each button's click handler first changes the active page in the app posture, and then
 * calls closeModal. closeModal clears the active media item, moves the posture to the next modal
 * page and commits, so the page change made by the handler is already in place when commit runs.
 * layoutChildren arranges the buttons and picks the background image for the current orientation.
 * It runs once when the view is created and again on each configuration change.
 */
package com.norrivan.epix.parts.modals;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.support.AspectRatioImageView;
import com.norrivan.epix.support.Device;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.ViewUtils;

public class AppStartupModal extends EpixFragment {
  private RelativeLayout rootView;
  private ImageView background;
  private LinearLayout buttonView;
  private AspectRatioImageView loginButton;
  private AspectRatioImageView browseButton;
  private AspectRatioImageView freeTrialsButton;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = (RelativeLayout) inflater.inflate(R.layout.app_startup_modal, container, false);
    background = (ImageView) rootView.findViewById(R.id.app_startup_image);    
    buttonView = (LinearLayout) rootView.findViewById(R.id.app_startup_button_group); 
    loginButton = (AspectRatioImageView) buttonView.findViewById(R.id.app_startup_loginButton);
    browseButton = (AspectRatioImageView) buttonView.findViewById(R.id.app_startup_browseButton);      
    freeTrialsButton = (AspectRatioImageView) buttonView.findViewById(R.id.app_startup_freeTrialsButton);
    
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Login asks for sign-in and still resets the active page to its default before the modal
        // closes.
        context.promptSignIn();
        app.posture().activePage.setDefault();
        closeModal();
      }
    });
    
    browseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        app.posture().activePage.setDefault();
        closeModal();
      }
    });
    
    freeTrialsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Free trial is the only button that sends the user to a specific page rather than the
        // default one.
        app.posture().activePage.set(new PagePointer(PagePointer.PageType.FREE_TRIAL));
        closeModal();
      }
    });   
  
    layoutChildren();
   
    return rootView;
  }
 
  private void closeModal() {
    app.posture().activeMediaItem.clear();
    app.posture().cycleModalPage();
    app.posture().commit();
  }
 
  private void layoutChildren() {
    // The cast to int drops any fraction of the density, so 1.5 becomes 1 and 2.0 stays 2; on a
    // 2.0 screen the portrait bottom margin below is 120 px.
    int dp = (int)context.getResources().getDisplayMetrics().density;
      
    RelativeLayout.LayoutParams rlp = LayoutUtils.RelativeLayout.getWrapContent();
    rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    // Portrait stacks the buttons vertically with 7 dp under each and lifts the group 60 dp off
    // the bottom. Landscape puts them in a row with 7 dp to the right of each, lifted 100 dp on
    // tablets and 70 dp on other devices.
    if (LayoutUtils.isPortrait(context)) {
      buttonView.setOrientation(LinearLayout.VERTICAL);
      lp.setMargins(0, 0, 0, dp * 7);
      rlp.bottomMargin = dp * 60;
      app.imageLoader().setImage(background, stash().settings().startupImagePortrait);
    } else {     
      buttonView.setOrientation(LinearLayout.HORIZONTAL);
      lp.setMargins(0, 0, dp * 7, 0);
      rlp.bottomMargin = Device.getDeviceFormat(app) == Device.DeviceFormat.tablet ? (dp * 100) : (dp * 70);
      app.imageLoader().setImage(background, stash().settings().startupImageLandscape);
    }

    // All three buttons share one params object, so they always get identical margins.
    loginButton.setLayoutParams(lp);
    browseButton.setLayoutParams(lp);
    freeTrialsButton.setLayoutParams(lp);    
    // The free trial button takes part in the layout only when the settings flag is set.
    ViewUtils.includeInLayout(freeTrialsButton, stash().settings().enableFreeTrails);
    buttonView.setLayoutParams(rlp);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig){
    // Rotation is handled here rather than by rebuilding the view, so orientation, margins and
    // background must be re-applied by hand.
    super.onConfigurationChanged(newConfig);
    layoutChildren(); 
  }
}
