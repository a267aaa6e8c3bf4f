/*
 * Shows one trailer tile for a VideoExtra: a fixed-size poster image with a selectable border,
 * plus the trailer title. The constructor sizes the views, applies the default style and calls
 * init, which rebinds only when given a different extra, loading its image and title. While
 * attached, a posture watcher restyles the tile when the active item, select-all or active extra
 * changes, and a click makes this extra the active one.
 */
package com.norrivan.epix.parts.media.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixTextView;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.VideoExtra;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Tracer;

public class TrailersTemplate extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private ImageView poster;
    private EpixTextView trailerTitle;
    /**
     * Read once in the constructor; used as the selection padding and subtracted from the title
     * width.
     */
    private int borderThickness;
    private View divider;
    private VideoExtra videoAsset;
    private boolean hasSelectedStyle = false;
    private Class<?> activeClass = null;


    private PostureWatcher postureWatcher = new PostureWatcher() {
        @Override
        public void invoke(Posture posture) {
            if (posture.activeMediaItem.isDirty() ||
                    posture.selectAll.isDirty() ||
                    posture.activeExtra.isDirty()) {
                refreshSelectedStyle();
            }
        }
    };

    private EpixApp app = EpixApp.instance();

    public TrailersTemplate(Context context, VideoExtra videoAsset, MediaItemPointer mp) {
        super(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.trailer_template, this);
        poster = (ImageView) rootView.findViewById(R.id.extraView_poster);
        trailerTitle = (EpixTextView) rootView.findViewById(R.id.extraView_trailerTitle);
        // The poster size comes from the app's trailer dimensions, so every tile has the same size
        // whatever its image.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                app.trailerTemplateWidth,
                app.trailerTemplateHeight
        );
        poster.setLayoutParams(lp);
        borderThickness = getResources().getDimensionPixelSize(R.dimen.mediaView_movieSelection_borderThickness);
        trailerTitle.setWidth(app.trailerTemplateWidth - borderThickness);

        // videoAsset is still null here, so doStyle takes its default branch before init binds the
        // extra.
        doStyle(false);
        // Field initializers, including loadingAction, run before this constructor body, so init
        // can use them.
        init(videoAsset, mp);
        setOnClickListener(this);
    }

    public void init(VideoExtra videoAsset, MediaItemPointer mp) {
        // equals is called on the argument, so videoAsset must not be null; passing the extra
        // already shown leaves the tile untouched, with no image reload.
        if (!videoAsset.equals(this.videoAsset)) {
            // Invalidated before the extra is replaced, so a pending load for the previous extra
            // does not report into this tile.
            loadingAction.invalidateCallback(true);
            this.videoAsset = videoAsset;
            app.imageLoader().cleanImageView(poster);
            poster.setImageResource(R.drawable.placeholder_poster);
            app.imageLoader().setImage(poster, videoAsset.imageUrlWeb());
            trailerTitle.setText(videoAsset.title);
            poster.setBackgroundColor(0);
            // A null mp only logs a warning; the tile still shows the extra.
            if (mp != null) {
                trailerTitle.setText(videoAsset.title);
            } else {
                Tracer.w("trailer metadata not found", Tracer.TT.ERROR);
            }
            refreshSelectedStyle();
        }
    }

    private EpixLoaderManager.AsyncAction<Movie> loadingAction = new EpixLoaderManager.AsyncAction<Movie>() {
        @Override
        public Movie doAction() throws Exception {
            return app.stash().getMovie(videoAsset.getMediaItemPointer());
        }

        @Override
        public void onActionSuccess(Movie result) {
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        app.posture().watch(postureWatcher);
    }
    @Override
    protected void onDetachedFromWindow() {
        app.posture().unwatch(postureWatcher);
        super.onDetachedFromWindow();
    }

    /**
     * The tile counts as selected exactly when its extra equals the posture's active extra.
     */
    private void refreshSelectedStyle() {
        boolean isSelected = false;
        if (videoAsset.equals(app.posture().activeExtra.get())) {
            isSelected = true;
        }
        doStyle(isSelected);
    }

    private void doStyle(boolean isSelected) {
        if (videoAsset == null) {
            poster.setPadding(borderThickness, borderThickness, borderThickness, borderThickness);
            int borderColor = isSelected ? ContextCompat.getColor(getContext(), R.color.mediaView_background_active) : 0x00000000;
            poster.setBackgroundColor(borderColor);
            LayoutUtils.setBottomMargin(poster, 0);
        } else {
            // Padding and border colour are reapplied only when the selection or the extra's class
            // has changed since the last restyle.
            if (isSelected != hasSelectedStyle ||
                    !videoAsset.getClass().equals(activeClass)) {
                if (videoAsset instanceof VideoExtra) {
                    poster.setPadding(borderThickness, borderThickness, borderThickness, borderThickness);
                    int borderColor = isSelected ? ContextCompat.getColor(getContext(), R.color.mediaView_background_active) : 0x00000000;
                    poster.setBackgroundColor(borderColor);
                } else {
                    EpixError.trip("Unexpected MediaPointer subclass: " + videoAsset.getClass());
                }
                hasSelectedStyle = isSelected;
                activeClass = videoAsset.getClass();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Setting activeExtra and committing is the change that the watchers of attached tiles and
        // MediaTemplates test with activeExtra.isDirty().
        app.posture().activeExtra.set(videoAsset).commit();
    }
}
