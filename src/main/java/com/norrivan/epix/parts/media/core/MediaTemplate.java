/*
 * Renders one grid cell for a MediaPointer, styled either as a single movie poster with a
 * selection border and play icon or as a stacked collection with a title label beneath. An adapter
 * creates or recycles the cell and calls init, which swaps the pointer, resets the poster,
 * restyles the cell and queues an async load that resolves the pointer to a MediaItemPointer and
 * fills in the poster and banner images. While attached, a posture watcher restyles the cell when
 * the active item, select-all or active extra changes, and refreshes the download badge when
 * downloads change. Clicks write to the shared posture to open a detail, series or grid page, or
 * to play the item.
 */
package com.norrivan.epix.parts.media.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager;
import com.norrivan.epix.core.loading.EpixPriority;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.model.DownloadMovieCollection;
import com.norrivan.epix.model.MediaCollectionPointer;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.MediaPointer;
import com.norrivan.epix.model.SeriesPointer;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.model.exceptions.generic.NoResultException;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.Tracer;

public class MediaTemplate extends LinearLayout implements View.OnClickListener {
    private View rootView;
    private ImageView collectionBackground;
    private ImageView poster;
    private ImageView banner;
    private View playImage;
    private ImageView downloadOverlay;
    private TextView label;
    private MediaPointer pointer;
    /**
     * Together with wasSelectAll and activeClass, records the inputs the last full restyle used,
     * so doStyle can skip layout work when none of them changed.
     */
    private boolean hasSelectedStyle = false;
    private boolean wasSelectAll = false;
    private Class<?> activeClass = null;


    /**
     * Runs through the app loader; doAction passes an item pointer through unchanged and asks the
     * stash for a movie pointer when the cell shows a collection, so both kinds end up with poster
     * and banner images.
     */
    private EpixLoaderManager.AsyncAction<MediaItemPointer> getMediaAction = new EpixLoaderManager.AsyncAction<MediaItemPointer>() {
        @Override
        public MediaItemPointer doAction() throws Exception {
            MediaItemPointer pointer;
            if (MediaTemplate.this.pointer instanceof MediaItemPointer)
                pointer = (MediaItemPointer)MediaTemplate.this.pointer;
            else if (MediaTemplate.this.pointer instanceof MediaCollectionPointer) {
                pointer = app.stash().getMoviePointer(MediaTemplate.this.pointer);
            } else {
                throw new EpixError("unexpected MediaPointer instance");
            }
            return pointer;
        }

        @Override
        public void onActionSuccess(MediaItemPointer pointer) {
            Tracer.v("onActionSuccess(): " + MediaTemplate.this.pointer, Tracer.TT.LOADER);
            app.imageLoader().setImage(poster, pointer.getPoster(app.mediaPosterSize));
            app.imageLoader().setImage(banner, pointer.banner);
        }

        @Override
        public void onActionFail(Exception e) {
            if (!(e instanceof NoResultException))
                super.onActionFail(e);
        }

        @Override
        public EpixPriority getPriority() {
            return EpixPriority.MEDIA;
        }

        @Override
        public String toString() {
            return pointer.key();
        }
    };

    private PostureWatcher postureWatcher = new PostureWatcher() {
        @Override
        public void invoke(Posture posture) {
            if (posture.activeMediaItem.isDirty() ||
                posture.selectAll.isDirty() ||
                posture.activeExtra.isDirty()) {
                refreshSelectedStyle();
            } else if (posture.notifyDownloadsChange.isDirty()) {
                updateDownloadOverlay();
            }
        }
    };

    private EpixApp app = EpixApp.instance();

    /**
     * Width is the cell width plus the grid gap; extraHeight adds room below the poster, 0 for
     * movies and the label height for collections. The params are AbsListView ones because the
     * adapter places the cell in a list or grid.
     */
    private void setRootLP(int extraHeight) {
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                app.mediaViewWidthPlusGap(),
                app.mediaViewHeight + extraHeight
        );
        rootView.setLayoutParams(lp);
    }

    public MediaTemplate(Context context) {
        super(context);
        // Inflating with this as root attaches the layout to the template and returns the template
        // itself, so rootView and this are the same view.
        rootView = LayoutInflater.from(context).inflate(R.layout.media_template, this);
        setRootLP(0);
        collectionBackground = (ImageView)rootView.findViewById(R.id.mediaView_collectionBackground);
        //Randomly use 1 of the 3 collection stack backgrounds
        int rand = (int)(Math.random()*3)+1;
        if (rand == 1) {
            collectionBackground.setBackgroundResource(R.drawable.collection_stacked_1);
        } else if (rand == 2) {
            collectionBackground.setBackgroundResource(R.drawable.collection_stacked_2);
        } else if (rand == 3) {
            collectionBackground.setBackgroundResource(R.drawable.collection_stacked_3);
        }
        poster = (ImageView)rootView.findViewById(R.id.mediaView_poster);
        banner = (ImageView)rootView.findViewById(R.id.mediaView_banner);

        playImage = rootView.findViewById(R.id.mediaView_play);
        downloadOverlay = (ImageView)rootView.findViewById(R.id.mediaView_downloadOverlay);
        label = (TextView)rootView.findViewById(R.id.mediaView_label);

        // Pushes the label down by the poster height so it sits under the poster.
        LayoutUtils.setTopMargin(label, app.mediaViewHeight);
        // No pointer is bound yet, so this takes the null branch and gives the default unselected
        // movie look.
        doStyle(false);
        setOnClickListener(this);
    }

    public void init(MediaPointer pointer) {
        Tracer.v("init(): " + this.pointer + " --> " + pointer + ", equals=" + pointer.equals(this.pointer), Tracer.TT.LOADER);
        // The previous load is invalidated before the pointer is replaced, so a recycled cell does
        // not receive images meant for the item it showed before.
        getMediaAction.invalidateCallback(true);
        this.pointer = pointer;
        app.imageLoader().cleanImageView(poster);
        poster.setImageResource(R.drawable.placeholder_poster);
        if (pointer instanceof MediaCollectionPointer) {
            label.setText(((MediaCollectionPointer)pointer).title);
        }
        refreshSelectedStyle();
        // The first item pointer bound while the tutorial is due becomes the tutorial target.
        if (app.shouldDoTutorial() && app.tutorialPointer == null && pointer instanceof MediaItemPointer) {
            app.tutorialPointer = (MediaItemPointer)pointer;
        }
        // The same action object is reused for every bind; the pointer it loads is read from the
        // field when doAction runs.
        app.loader().doAsync(getMediaAction);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        app.posture().watch(postureWatcher);
    }
    @Override
    protected void onDetachedFromWindow() {
        getMediaAction.invalidateCallback(true);
        app.posture().unwatch(postureWatcher);
        super.onDetachedFromWindow();
    }

    /**
     * Only item pointers can be selected. With select-all on, every item that isClassMatch pairs
     * with the active item is highlighted; otherwise only the item equal to the active one.
     * Collections always get the unselected style.
     */
    private void refreshSelectedStyle() {
        boolean isSelected = false;
        if (pointer instanceof MediaItemPointer) {
            if (app.posture().selectAll.get()) {
                if (pointer.isClassMatch(app.posture().activeMediaItem.get())) {
                    isSelected = true;
                }
            } else {
                if (pointer.equals(app.posture().activeMediaItem.get())) {
                    isSelected = true;
                }
            }
        }
        doStyle(isSelected);
    }

    private void doStyle(boolean isSelected) {
        // Reached from the constructor before init; it matches the movie style, except that the
        // play icon depends only on isSelected.
        if (pointer == null) {
            collectionBackground.setVisibility(View.INVISIBLE);
            int borderThickness = getResources().getDimensionPixelSize(R.dimen.mediaView_movieSelection_borderThickness);
            poster.setPadding(borderThickness, borderThickness, borderThickness, borderThickness);
            int borderColor = isSelected ? ContextCompat.getColor(getContext(), R.color.mediaView_background_active) : 0x00000000;
            poster.setBackgroundColor(borderColor);
            playImage.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            label.setVisibility(View.GONE);
            setRootLP(0);
            LayoutUtils.setBottomMargin(poster, 0);
            LayoutUtils.setBottomMargin(collectionBackground, 0);
        } else {
            updateDownloadOverlay();
            final boolean isSelectAll = app.posture().selectAll.get();
            // The full restyle runs only when the selection, the pointer class or select-all
            // differs from what was last applied, so recycled cells that keep their look skip
            // padding and layout changes; the download badge above is refreshed every time
            // regardless.
            if (isSelected != hasSelectedStyle ||
                    !pointer.getClass().equals(activeClass) ||
                    isSelectAll != wasSelectAll) {
                if (pointer instanceof MediaItemPointer) {
                    collectionBackground.setVisibility(View.INVISIBLE);
                    int borderThickness = getResources().getDimensionPixelSize(R.dimen.mediaView_movieSelection_borderThickness);
                    poster.setPadding(borderThickness, borderThickness, borderThickness, borderThickness);
                    int borderColor = isSelected ? ContextCompat.getColor(getContext(), R.color.mediaView_background_active) : 0x00000000;
                    poster.setBackgroundColor(borderColor);
                    // In select-all mode several cells can be highlighted at once, so the play
                    // icon appears only for a single selection.
                    playImage.setVisibility(isSelected && !isSelectAll ? View.VISIBLE : View.INVISIBLE);
                    label.setVisibility(View.GONE);
                    setRootLP(0);
                    LayoutUtils.setBottomMargin(poster, 0);
                    LayoutUtils.setBottomMargin(collectionBackground, 0);
                } else if (pointer instanceof MediaCollectionPointer) {
                    collectionBackground.setVisibility(View.VISIBLE);
                    poster.setBackgroundColor(0);
                    playImage.setVisibility(View.INVISIBLE);
                    // Insets the poster inside the stack art by 6% of the cell height vertically,
                    // and by that amount times the poster aspect ratio horizontally; with a height
                    // of 300, vPad is 18, and an aspect ratio of 0.5 gives an hPad of 9.
                    float vPad = app.mediaViewHeight*0.06f;
                    float hPad = vPad*app.mediaPosterSize.aspectRatio();
                    poster.setPadding((int)hPad, (int)vPad, (int)hPad, (int)vPad);
                    label.setVisibility(View.VISIBLE);
                    //get the height of two lines of mediaview_label plus a bit of padding
                    int twoLinesOfTextHeight = (int)(label.getTextSize()*2.5);
                    // The same height is reserved below both the poster and the stack art and
                    // added to the cell height; a 20 px text size gives (int)50.0 = 50 px.
                    LayoutUtils.setBottomMargin(poster, twoLinesOfTextHeight);
                    LayoutUtils.setBottomMargin(collectionBackground, twoLinesOfTextHeight);
                    setRootLP(twoLinesOfTextHeight);
                } else {
                    EpixError.trip("Unexpected MediaPointer subclass: " + pointer.getClass());
                }
                // Stored only after a restyle, so the next call compares against what is actually
                // on screen.
                hasSelectedStyle = isSelected;
                activeClass = pointer.getClass();
                wasSelectAll = isSelectAll;
            }
        }
    }

    // do we need to show some kind of download icon?
    private void updateDownloadOverlay() {
        // The badge shows only when a download collection exists, the stash's enableOvx flag is
        // on, and the collection reports this item as downloading or downloaded; a null collection
        // hides it.
        if (pointer instanceof MediaItemPointer) {
            MediaItemPointer mediaItemPointer = (MediaItemPointer) pointer;
            final DownloadMovieCollection collection = app.stash().getDownloadCollection();
            boolean showIcon = false;
            if (collection != null) {
                showIcon = app.stash().enableOvx() && collection.isDownloadingOrDownloaded(mediaItemPointer);
            }
            if (showIcon) {
                downloadOverlay.setVisibility(View.VISIBLE);
            } else {
                downloadOverlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // SeriesPointer is tested before MediaItemPointer, so a series opens the series detail
        // page even if it would also match the item branch. The page and the series are set
        // together and published with one commit.
        if (pointer instanceof SeriesPointer) {
            app.posture().activePage.set(new PagePointer(PagePointer.PageType.SERIES_DETAIL));
            app.posture().activeSeries.set((SeriesPointer)pointer);
            app.posture().commit();

        } else if (pointer instanceof MediaItemPointer) {
            MediaItemPointer thisPointer = (MediaItemPointer)pointer;

            // isClear is checked first so get() is only dereferenced when an item is active. A
            // click on the already-active item does not navigate again: in select-all mode it
            // narrows the selection to this item, otherwise it plays it.
            if (!(app.posture().activeMediaItem.isClear()) && app.posture().activeMediaItem.get().equals(thisPointer)) {
                //Detail page is loaded do a different action
                if (app.posture().selectAll.get()) {
                    app.posture().selectAll.clear();
                    app.posture().activeMediaItem.set((MediaItemPointer)pointer).commit();
                } else {
                    app.playActiveMedia();
                }

            } else {
                app.posture().activePage.set(new PagePointer(PagePointer.PageType.DETAIL));
                app.posture().activeMediaItem.set((MediaItemPointer)pointer);
                app.posture().commit();
            }

        } else if (pointer instanceof MediaCollectionPointer) {
            // Opens a grid page whose content is fetched from this collection.
            PagePointer pp = new PagePointer(PagePointer.PageType.DYNAMIC_MEDIA_GRID);
            pp.addMediaCollectionFetcher(MediaCollectionFetcher.fromMediaCollectionPointer((MediaCollectionPointer)pointer));
            EpixApp.instance().posture().activePage.set(pp).commit();

        } else {
            EpixError.trip("Unexpected MediaPointer subclass: " + pointer.getClass());
        }
    }
}
