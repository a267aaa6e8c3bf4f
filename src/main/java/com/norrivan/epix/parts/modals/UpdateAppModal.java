/*
 * Blocking update prompt: a centred message and one button over the modal background. A click
 * tries to open the store listing for this app's package. If no activity can handle the intent,
 * the failure is only logged. In both cases the click then cycles the modal page and finishes the
 * activity, so the user leaves the app.
 */
package com.norrivan.epix.parts.modals;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.support.Tracer;

/**
 * Shown when the server asks for a newer app version. Its only way out is the update button: it
 * opens the app's store page and closes the app.
 */
public class UpdateAppModal extends EpixFragment {

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    LinearLayout rootView = new LinearLayout(context);
    rootView.setOrientation(LinearLayout.VERTICAL);
    rootView.setGravity(Gravity.CENTER);
    // Clickable, so touches stop here instead of reaching the page behind.
    rootView.setClickable(true);
    rootView.setBackgroundResource(R.color.modal_page_background);

    TextView message = new TextView(context);
    message.setText(R.string.updateApp_message);
    message.setGravity(Gravity.CENTER);
    rootView.addView(message);

    Button updateButton = new Button(context);
    updateButton.setText(R.string.updateApp_button);
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        try {
          // The package name comes from the running context, so the listing follows whatever
          // package is installed.
          startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
          Tracer.w(e, Tracer.TT.MODALS);
        }
        // Reached whether or not the store opened, so the app closes in both cases.
        app.posture().cycleModalPage();
        context.finish();
      }
    });
    rootView.addView(updateButton);
    return rootView;
  }
}
