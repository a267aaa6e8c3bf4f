/*
 * Builds a plain text screen of build and configuration details. It gathers labelled values into
 * an insertion-ordered map, joins them into "key: value" lines and shows them in a single TextView
 * inside a new RelativeLayout.
 */
package com.norrivan.epix.parts.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.R;
import com.norrivan.epix.core.ui.EpixFragment;
import com.norrivan.epix.parts.player.PlayerSurfaceContainer;

import java.util.LinkedHashMap;
import java.util.Map;

public class AboutPage extends EpixFragment {

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = new RelativeLayout(context);

        // LinkedHashMap keeps insertion order, so the lines appear in the same order as the put
        // calls below.
        Map<String, String> info = new LinkedHashMap<>();
        info.put("flavor_stage", getString(R.string.flavor_stage));
        info.put("flavor_market", getString(R.string.flavor_market));
        info.put("BuildConfig.IS_DEBUG", "false");
        // A new PlayerSurfaceContainer is built here only to read its player's version string.
        info.put("ExoPlayer Player Version", new PlayerSurfaceContainer(context).getPlayer().getVersionNumber());
        String appboyApiKey = getString(R.string.com_appboy_api_key);
        String appboyApiKeyType = "<Unknown>";
        // Matches the key resource exactly against four names to pick a short label. Any value
        // that matches none of them leaves "<Unknown>".
        switch (appboyApiKey) {
            case "APPBOY_AMAZON_DEV_API_KEY": appboyApiKeyType = "<amazonDev>"; break;
            case "APPBOY_AMAZON_PROD_API_KEY": appboyApiKeyType = "<amazonProd>"; break;
            case "APPBOY_GOOGLE_DEV_API_KEY": appboyApiKeyType = "<googleDev>"; break;
            case "APPBOY_GOOGLE_PROD_API_KEY": appboyApiKeyType = "<googleProd>"; break;
        }
        info.put("Appboy API Key", appboyApiKeyType);
        info.put("Chromecast Receiver App", "CAST_RECEIVER_APP_ID".equals("CAST_RECEIVER_APP_ID") ? "<prod>" : "<dev>");

        String infoString = "";
        for (Map.Entry<String, String> entry : info.entrySet()) {
            // Each entry becomes one line with its own newline, so the finished text also ends
            // with a newline.
            infoString += entry.getKey() + ": " + entry.getValue() + "\n";
        }

        TextView tv = new TextView(context);
        tv.setText(infoString);
        layout.addView(tv);

        return layout;
    }

}
