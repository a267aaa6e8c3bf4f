/*
 * Drives the support action bar's menu items and custom search/logo view from the app's Posture
 * state. prepare binds the menu and custom view once, and a PostureWatcher then calls update,
 * which hides every item and re-shows only those that fit the active media item, page, playable,
 * cast state and select-all flag. update also starts logo sizing: the bar's own logo is padded and
 * sized in a posted runnable, then the provider logo is loaded and given vertical margins so it
 * fits between the home view and the menu. Item clicks go through onOptionsItemSelected to
 * handlers that either commit Posture changes or run loader async actions against the stash,
 * asking for confirmation first when select-all is on. Until prepare has run, update does nothing.
 */
package com.norrivan.epix.parts.actionbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrivan.epix.AppboyManager;
import com.norrivan.epix.EpixActivity;
import com.norrivan.epix.EpixApp;
import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.loading.EpixLoaderManager.AsyncAction;
import com.norrivan.epix.core.loading.EpixLoaderManager.SimpleAsyncAction;
import com.norrivan.epix.core.loading.EpixStash;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.EpixDialogFragment.DialogArgs;
import com.norrivan.epix.core.ui.EpixDialogFragment.DialogType;
import com.norrivan.epix.model.DownloadMediaItem;
import com.norrivan.epix.model.HistoryMediaItemPointer;
import com.norrivan.epix.model.IPlayable;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.model.exceptions.EpixError;
import com.norrivan.epix.model.exceptions.epix.AuthException;
import com.norrivan.epix.parts.downloads.DownloadAlert;
import com.norrivan.epix.parts.menu.core.PagePointer;
import com.norrivan.epix.parts.menu.core.PagePointer.PageType;
import com.norrivan.epix.support.DimensionUtilities;
import com.norrivan.epix.support.LayoutUtils;
import com.norrivan.epix.support.NetworkUtils;
import com.norrivan.epix.support.ObjectUtils;
import com.norrivan.epix.support.Tracer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class EpixActionBar {
  private EpixActivity context;
  private EpixApp app;

  /**
   * Fetches the stash from the app on every call rather than keeping a reference.
   */
  private EpixStash stash() {
    return app.stash();
  }

  private SearchView searchView;
  private View customView;
  private View logoVrule;
  /**
   * Null until the first prepare; update checks it, and the item lookups below would throw while
   * it is null.
   */
  private Menu menu;
  private ImageView providerLogo;
  /**
   * Set after a single history delete succeeds, so update hides the delete-from-history item for
   * that pointer while it stays active; reset when no media item is active.
   */
  private MediaItemPointer removedFromHistoryMp;

  public EpixActionBar(EpixActivity context) {
    this.context = context;
    this.app = EpixApp.instance();
  }

  /**
   * Each lookup runs findItem on every call; a missing id yields null, which vis and gone ignore.
   */
  private MenuItem play() {
    return menu.findItem(R.id.action_play);
  }

  private MenuItem pause() {
    return menu.findItem(R.id.action_pause);
  }

  private MenuItem download() {
    return menu.findItem(R.id.action_download);
  }

  private MenuItem deleteDownload() {
    return menu.findItem(R.id.action_deleteDownload);
  }

  private MenuItem addToQueue() {
    return menu.findItem(R.id.action_addToQueue);
  }

  private MenuItem removeFromQueue() {
    return menu.findItem(R.id.action_removeFromQueue);
  }

  private MenuItem deleteFromHistory() {
    return menu.findItem(R.id.action_deleteFromHistory);
  }

  private MenuItem sortQueue() {
    return menu.findItem(R.id.action_sortQueue);
  }

  private MenuItem selectAll() {
    return menu.findItem(R.id.action_selectAll);
  }

  private MenuItem share() {
    return menu.findItem(R.id.action_share);
  }

  private MenuItem search() {
    return menu.findItem(R.id.action_search);
  }

  /**
   * Only the first call, while this.menu is null, binds the menu and views; later calls keep the
   * first Menu and only re-run the watcher. The first-call flag is passed to invokeWrap with the
   * current posture.
   */
  public void prepare(Menu menu) {
    boolean isFirstPrepare = this.menu == null;

    if (this.menu == null) {
      this.menu = menu;

      // The custom view must already be set on the support action bar, or the findViewById call on
      // the next line fails.
      customView = context.getSupportActionBar().getCustomView();
      searchView = (SearchView) customView.findViewById(R.id.customSearchView);
      // search_src_text is the SearchView's own text field; its term and hint colours come from
      // resources.
      TextView searchTextView = (TextView) searchView.findViewById(R.id.search_src_text);
      searchTextView.setTextColor(context.getResources().getColor(R.color.actionBar_searchTerm));
      searchTextView.setHintTextColor(context.getResources().getColor(R.color.actionBar_searchHint));

      providerLogo = (ImageView) customView.findViewById(R.id.actionButton_providerLogo);
      logoVrule = customView.findViewById(R.id.actionBar_logoVrule);

      searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

      // The magnifier icon is shrunk to a zero-size layout rather than hidden; the null check
      // covers a layout where the id is not found.
      ImageView magImage = (ImageView) searchView.findViewById(R.id.search_mag_icon);
      if (magImage != null) {
        magImage.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
      }

      searchView.setOnQueryTextListener(onSearchTerm());
    }

    postureWatcher.invokeWrap(app.posture(), isFirstPrepare);
  }

  public void updateSearchTerm() {
    // setQuery is only called when the shown text differs, and with submit false, so
    // onQueryTextSubmit does not fire and write the term back into Posture.
    String newSearchTerm = app.posture().searchTerm.get();

    if (searchView != null && !searchView.getQuery().toString().equals(newSearchTerm)) {
      searchView.setQuery(newSearchTerm, false);
    }
  }

  /**
   * When the authentication-change flag is dirty, the provider logo's image is cleared first, so
   * checkProviderLogo loads the current user's logo instead of leaving the old one shown.
   */
  private PostureWatcher postureWatcher = new PostureWatcher() {
    @Override
    public void invoke(Posture posture) {
      if (posture.notifyAuthenticationChange.isDirty()) {
        app.imageLoader().cleanImageView(providerLogo);
      }

      update();
    }
  };

  /**
   * Works reset-then-show: every item is hidden, then only the items that match the current
   * Posture are shown again. Example: an active movie, no cast playable, not playing and
   * select-all off shows play and share; if the full movie is loaded and already in the queue,
   * remove-from-queue is shown too.
   */
  public void update() {
    Tracer.i("EpixActionBar.update()", Tracer.TT.POSTURE);

    if (menu != null) {
      measureLogos();

      MediaItemPointer activeMovie = app.posture().activeMediaItem.get();
      PagePointer activePage = app.posture().activePage.get();
      PageType activePageType = (activePage != null) ? activePage.activeType(context) : null;
      IPlayable activePlayable = app.posture().activePlayable.get();
      boolean isMoviePlaying = app.posture().isPlaying.get();
      boolean isSelectAll = app.posture().selectAll.get();
      boolean hasActiveCastPlayable = app.posture().activeCastPlayable.isFilled();

      // Hiding everything first makes each call start from the same base no matter what the
      // previous state showed; the search item is the one item that starts visible.
      gone(play());
      gone(pause());
      gone(download());
      gone(deleteDownload());
      gone(addToQueue());
      gone(removeFromQueue());
      gone(deleteFromHistory());
      gone(sortQueue());
      gone(selectAll());
      gone(share());
      vis(search());

      gone(searchView);
      // The title is cleared on every pass and only set again further down, for playback in
      // landscape.
      context.getSupportActionBar().setTitle("");

      if (activeMovie != null) {
        // With no cast playable, the icon follows isPlaying: pause while playing, otherwise play
        // unless select-all is on. With a cast playable, play shows only when there is no active
        // playable.
        if (!hasActiveCastPlayable) {
          if (isMoviePlaying) {
            vis(pause());
          } else if (!isSelectAll) {
            vis(play());
          }
        } else if (activePlayable == null) {
          vis(play());
        }

        if (app.posture().activeFullMovie.isFilled()) {
          Movie activeFullMovie = app.posture().activeFullMovie.get();

          if (activeFullMovie.isInQueue()) {
            vis(removeFromQueue());
          } else {
            vis(addToQueue());
          }

          // Download controls need both the stash flag and the movie's entitlement; the download
          // collection is keyed by the active media item pointer.
          if (stash().enableOvx() && activeFullMovie.getEntitlements().isOVXEnabled()) {
            DownloadMediaItem downloadMovie = app.stash().getDownloadCollection().get(activeMovie);

            if (downloadMovie != null) {
              vis(deleteDownload());

              // A finished download offers delete and an unfinished one offers cancel, through the
              // same item.
              int i = downloadMovie.isDownloaded() ? R.string.actionBar_deleteDownload : R.string.actionBar_cancelDownload;

              deleteDownload().setTitle(app.getResources().getString(i));
            } else {
              // Only the URL that matches the HD preference counts. Example: HD preferred with an
              // empty HD URL but a filled SD URL gives both flags false, so no download item is
              // shown.
              boolean sdUrlValid = !app.posture().useHDVersionForDownloads.get() && !activeFullMovie.getSdUrl().isEmpty();
              boolean hdUrlValid = app.posture().useHDVersionForDownloads.get() && !activeFullMovie.getHdUrl().isEmpty();

              // if not in download state, then only show the download button if the download is valid
              if (!sdUrlValid && !hdUrlValid) {
                gone(download());
              } else {
                vis(download());
              }
            }
          }
        }

        // The equals check keeps the item hidden after this pointer was just removed, even though
        // it is still the active item.
        if (activeMovie instanceof HistoryMediaItemPointer && !activeMovie.equals(removedFromHistoryMp)) {
          vis(deleteFromHistory());
        }

        if (!isSelectAll) {
          vis(share());
        }
      } else {
        removedFromHistoryMp = null;
      }

      // The ME page keeps the default search item. The search page with nothing playing swaps the
      // item for the embedded SearchView and expands its action view. Downloads and OVX pages hide
      // search while offline.
      if (activePageType != PageType.ME) {
        if (activePageType == PageType.SEARCH && activePlayable == null) {
          gone(search());
          vis(searchView);
          MenuItemCompat.expandActionView(menu.findItem(R.id.action_search));
        } else if (activePageType == PageType.DOWNLOADS || activePageType == PageType.OVX) {
          if (!NetworkUtils.isConnected(context)) {
            gone(search());
          } else {
            vis(search());
          }
        }
      }

      // An active playable overrides the earlier choices: the search view and select-all are
      // always hidden, whatever the page.
      if (activePlayable != null) {
        if (LayoutUtils.isLandscape(context)) {
          context.getSupportActionBar().setTitle(activePlayable.getTitle());
        }

        gone(searchView);
        gone(selectAll());
      }
    }
  }

  private void vis(MenuItem v) {
    if (v != null) {
      v.setVisible(true);
    }
  }

  private void gone(MenuItem v) {
    if (v != null) {
      v.setVisible(false);
    }
  }

  private void vis(View v) {
    if (v != null) {
      v.setVisibility(View.VISIBLE);
    }
  }

  private void gone(View v) {
    if (v != null) {
      v.setVisibility(View.GONE);
    }
  }

  /**
   * Expects the custom view's parent to hold the bar's own logo as an ImageView at child index 1.
   * The sizing is posted so the logo has its laid-out height. Width is (height - 2 * vPad) *
   * aspect ratio; e.g. height 56, vPad 8 and a 200x100 drawable give (56 - 16) * 2 = 80.
   * checkProviderLogo runs after sizing, or at once when no such child exists.
   */
  private void measureLogos() {
    if (customView != null) {
      ViewGroup actionBarRoot = (ViewGroup) customView.getParent();

      if (actionBarRoot.getChildCount() > 2 && actionBarRoot.getChildAt(1) instanceof ImageView) {
        final ImageView logo = (ImageView) actionBarRoot.getChildAt(1);

        logo.post(new Runnable() {
          @Override
          public void run() {
            try {
              int vPad = context.getResources().getDimensionPixelSize(R.dimen.actionBar_logoVerticalSpacing);
              logo.setPadding(0, vPad, 0, vPad);

              Drawable logoDrawable = logo.getDrawable();
              float logoAR = (float) logoDrawable.getIntrinsicWidth() / logoDrawable.getIntrinsicHeight();

              ViewGroup.LayoutParams lp = logo.getLayoutParams();
              lp.width = (int) ((logo.getHeight() - (vPad * 2)) * logoAR);
              logo.setLayoutParams(lp);
            } catch (RuntimeException e) {
              e.printStackTrace();
            }

            checkProviderLogo();
          }
        });
      } else {
        checkProviderLogo();
      }
    }
  }

  /**
   * The provider logo shows only when the signed-in user has a logo, the screen is not a
   * small-screen portrait view with a selected media item, and a page other than search is active.
   */
  private void checkProviderLogo() {
    boolean hasMsoLogo = app.stash().hasUser() && app.stash().user().hasLogo();
    // The overflow boolean resource marks small screens, where a selected item needs the room in
    // portrait.
    boolean smallScreenPortraiMovieSelected = context.getResources().getBoolean(R.bool.actionBar_hasOverflow) && LayoutUtils.isPortrait(context) && app.posture().activeMediaItem.isFilled();
    boolean onPageExceptSearch = app.posture().activePage.isFilled() && app.posture().activePage.get().activeType(context) != PageType.SEARCH;
    boolean showProviderLogo = hasMsoLogo && !smallScreenPortraiMovieSelected && onPageExceptSearch;

    Tracer.v("showProviderLogo=" + showProviderLogo);

    if (showProviderLogo) {
      // pick the size based on the available action bar height
      int targetProviderImageHeight = context.getSupportActionBar().getHeight();
      // The stash picks the image URL for the current bar height.
      String imageUrl = app.stash().user().getProviderImage(targetProviderImageHeight);

      // Only completion re-measures the logo; failure and cancel do nothing, so the logo's
      // visibility stays as it was.
      boolean loadingImage = app.imageLoader().setImage(providerLogo, imageUrl, new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          postMeasureProviderLogo();
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
      });

      // loadingImage is false when no load was started, so no callback will run
      if (!loadingImage) {
        postMeasureProviderLogo();
      }
    } else {
      // Hiding also clears the image, so the next time the logo is shown it is loaded again.
      logoVrule.setVisibility(View.GONE);
      providerLogo.setVisibility(View.GONE);
      app.imageLoader().cleanImageView(providerLogo);
    }
  }

  private void postMeasureProviderLogo() {
    // The search view is hidden whenever the provider logo is about to be shown, as the two take
    // the same space. Measuring runs twice, after 1 ms and after 500 ms; the same inputs give the
    // same margins, so the second pass only matters if layout changed in between.
    searchView.setVisibility(View.GONE);

    providerLogo.postDelayed(new Runnable() {
      @Override
      public void run() {
        measureProviderLogo();
      }
    }, 1);

    // fire off an extra one in case the original one was too soon
    providerLogo.postDelayed(new Runnable() {
      @Override
      public void run() {
        measureProviderLogo();
      }
    }, 500);
  }

  /**
   * Finds the home (back arrow) view and the menu among the bar's children; if several match, the
   * last one of each kind wins. The room for the logo is the gap between them, less the vrule
   * width and an 8 px buffer. A logo that is too wide is fitted by height through extra vertical
   * margin. Example: height 56, aspect 4 gives ideal width 224; with 150 available the forced
   * height is 37.5, so the margin is (56 - 37.5) / 2 = 9.25, raised to the spacing dimension if
   * that is larger, then cut to an int.
   */
  private void measureProviderLogo() {
    try {
      // figure out how much room we have for the logo
      Rect customViewRect = new Rect();
      customView.getHitRect(customViewRect);

      ViewGroup actionBarRoot = (ViewGroup) customView.getParent();

      View actionBarHomeView = null;    // back arrow
      View actionBarMenuView = null;    // right side menu

      for (int i = 0; i < actionBarRoot.getChildCount(); i++) {
        View child = actionBarRoot.getChildAt(i);

        if (child instanceof ImageView) {
          actionBarHomeView = child;
        } else if (child instanceof ActionMenuView) {
          actionBarMenuView = child;
        }
      }

      Rect homeRect = new Rect();
      Rect menuRect = new Rect();

      actionBarHomeView.getHitRect(homeRect);
      actionBarMenuView.getHitRect(menuRect);

      Drawable providerDrawable = providerLogo.getDrawable();
      float drawableAR = (float) providerDrawable.getIntrinsicWidth() / providerDrawable.getIntrinsicHeight();

      // The vrule takes its spacing on both sides plus a 1 dp line.
      float vruleWidth = context.getResources().getDimensionPixelSize(R.dimen.actionBar_logoVruleSpacing) * 2;
      vruleWidth += DimensionUtilities.getPixelsOf(1, context);

      float availableHeight = (float) menuRect.height();
      float availableWidth = (float) menuRect.left - homeRect.right - vruleWidth - 8; // 8 = buffer so it doesn't bang up against anything
      float idealProviderWidth = availableHeight * drawableAR;
      float requiredVerticalMargin = 0;

      // if the image is too wide, then fit it in the available width
      if (idealProviderWidth > availableWidth) {
        // shrink the size to get it to fit
        float forcedProviderHeight = availableWidth / drawableAR;

        // add some inset for the vertical
        requiredVerticalMargin = (availableHeight - forcedProviderHeight) / 2;
      }

      requiredVerticalMargin = Math.max(requiredVerticalMargin, context.getResources().getDimensionPixelSize(R.dimen.actionBar_logoVerticalSpacing));

      LayoutUtils.setVerticalMargins(providerLogo, (int) requiredVerticalMargin);

      logoVrule.setVisibility(View.VISIBLE);
      providerLogo.setVisibility(View.VISIBLE);
    } catch (RuntimeException e) {
      e.printStackTrace();
    }
  }

  public void onMenuItemClick() {
  }

  /**
   * Returns true for the ids handled here, so the activity stops dispatching the click, and false
   * for any other item.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_play:
        onPlay(item);
        break;
      case R.id.action_pause:
        onPause(item);
        break;
      case R.id.action_download:
        onDownload(item);
        break;
      case R.id.action_deleteDownload:
        onDeleteDownload(item);
        break;
      case R.id.action_deleteFromHistory:
        onDeleteFromHistory(item);
        break;
      case R.id.action_addToQueue:
        onAddToQueue(item);
        break;
      case R.id.action_removeFromQueue:
        onRemoveFromQueue(item);
        break;
      case R.id.action_sortQueue:
        onSortQueue(item);
        break;
      case R.id.action_selectAll:
        onSelectAll(item);
        break;
      case R.id.action_share:
        onShare(item);
        break;
      case R.id.action_search:
        onSearch(item);
        break;

      default:
        return false;
    }
    return true;
  }

  private void onPlay(MenuItem item) {
    // On the OVX page, or when a playable is already active, play only sets isPlaying; otherwise
    // the app starts the active media itself. The page check relies on PagePointer equality with a
    // new OVX pointer.
    if (app.posture().activePage.isFilled() && app.posture().activePage.get().equals(new PagePointer(PageType.OVX))) {
      app.posture().isPlaying.set(true).commit();
    } else if (app.posture().activePlayable.isClear()) {
      app.playActiveMedia();
    } else {
      app.posture().isPlaying.set(true).commit();
    }
  }

  private void onPause(MenuItem item) {
    app.posture().isPlaying.set(false).commit();
  }

  /**
   * The download item is disabled while the download call runs and re-enabled in onActionComplete,
   * after success or failure.
   * Both changes go through the active activity's UI thread and are skipped when no activity is
   * active.
   */
  private void onDownload(MenuItem item) {
    // The movie is not captured here; the async action reads activeFullMovie again when it runs.
    EpixError.verify(app.posture().activeFullMovie.isFilled(), "must have an active full movie");

    app.loader().doAsync(new SimpleAsyncAction() {
      @Override
      public void doThrowawayAction() throws Exception {
        super.doThrowawayAction();

        // The UI-thread hop goes through the app's active activity, not this bar's context,
        // because this body runs on the loader's thread.
        if (app.hasActiveActivity()) {
          app.activeActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              download().setEnabled(false);
            }
          });
        }

        context.downloadManager().download(app.posture().activeFullMovie.get());
      }

      @Override
      public void onActionComplete() {
        super.onActionComplete();

        if (app.hasActiveActivity()) {
          app.activeActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
              download().setEnabled(true);
            }
          });
        }
      }
    });
  }

  private void onDeleteDownload(MenuItem item) {
    // Looks up the download by the active media item; if it is not in the collection, the click
    // does nothing. Confirmation and deletion are left to DownloadAlert.
    final DownloadMediaItem movie = app.stash().getDownloadCollection().get(app.posture().activeMediaItem.get());

    if (movie != null) {
      DownloadAlert.confirmDelete(movie, context);
    }
  }

  private void onAddToQueue(MenuItem item) {
    EpixError.verify(app.posture().activeMediaItem.isFilled(), "must have an active media item so we can determine what type");
    EpixError.verify(app.posture().activeFullMovie.isFilled(), "must have an active full movie as well to add properly");

    // Both values are captured before the async call, so later Posture changes do not affect what
    // gets queued or marked.
    final MediaItemPointer targetMedia = app.posture().activeMediaItem.get();
    final Movie currentMedia = app.posture().activeFullMovie.get();

    app.loader().doAsync(new AsyncAction<String>() {
      @Override
      public String doAction() throws Exception {
        String queueId = stash().addToQueue(targetMedia);
        // The tag and event logging run only after addToQueue returns without throwing.
        EpixTagManager.instance().pushData("event", "AddToQueue");
        AppboyManager.instance().logMovieAddedToQueueEvent(targetMedia);
        return queueId;
      }

      @Override
      public void onActionSuccess(String queueId) {
        // Storing the returned queue id on the movie makes the next update show remove-from-queue
        // instead of add-to-queue.
        currentMedia.markAsAddedToQueue(queueId);
        update();
      }

      @Override
      public void onActionFail(Exception e) {
        if (e instanceof AuthException) {
          // An auth failure remembers the pointer on Posture before the default failure handling
          // runs.
          app.posture().authExceptionQueuedMovie = targetMedia;
        }

        super.onActionFail(e);
      }
    });
  }

  private void onRemoveFromQueue(MenuItem item) {
    EpixError.verify(app.posture().activeFullMovie.isFilled(), "must have an active full movie");

    final Movie targetMovie = app.posture().activeFullMovie.get();

    // With select-all off, only this movie is removed; with it on, the whole queue is cleared
    // after confirmation.
    if (app.posture().selectAll.isClear()) {
      app.loader().doAsync(new AsyncAction<Integer>() {
        @Override
        public Integer doAction() throws Exception {
          stash().removeFromQueue(targetMovie);
          EpixTagManager.instance().pushData("event", "RemoveFromQueue");
          return 1;
        }

        @Override
        public void onActionSuccess(Integer value) {
          // When the ME page is active and its selected item equals the removed movie, the
          // selection is cleared as well.
          if (app.posture().activePage.isFilled() && app.posture().activePage.get().activeType(app) == PageType.ME && ObjectUtils.equals(app.posture().activeMediaItem.get(), targetMovie)) {
            app.posture().activeMediaItem.clear().commit();
          }

          targetMovie.markAsRemovedFromQueue();
          update();
        }

        @Override
        public void onActionFail(Exception e) {
          super.onActionFail(e);
        }
      });
    } else {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

      // set dialog message
      alertDialogBuilder.setMessage(context.getString(R.string.actionBar_clearQueuePrompt))
          .setCancelable(false)
          .setPositiveButton(context.getString(R.string.actionBar_clearQueuePrompt_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();

              app.loader().doAsync(new AsyncAction<Integer>() {
                @Override
                public Integer doAction() throws Exception {
                  stash().clearQueue();
                  EpixTagManager.instance().pushData("event", "RemoveFromQueue");
                  return 1;
                }

                @Override
                public void onActionSuccess(Integer value) {
                  // After the queue is cleared, any selection on the ME page is dropped.
                  if (app.posture().activePage.isFilled() && app.posture().activePage.get().activeType(app) == PageType.ME) {
                    app.posture().activeMediaItem.clear().commit();
                  }
                }

                @Override
                public void onActionFail(Exception e) {
                  super.onActionFail(e);
                }
              });
            }
          })
          .setNegativeButton(context.getString(R.string.actionBar_clearQueuePrompt_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });

      // create alert dialog
      AlertDialog alertDialog = alertDialogBuilder.create();

      // show it
      alertDialog.show();
    }
  }

  private void onDeleteFromHistory(MenuItem item) {
    EpixError.verify(app.posture().activeFullMovie.isFilled(), "must have an active full movie");

    final Movie targetMovie = app.posture().activeFullMovie.get();
    final MediaItemPointer activeMovie = app.posture().activeMediaItem.get();

    if (app.posture().selectAll.isClear()) {
      app.loader().doAsync(new AsyncAction<Integer>() {
        @Override
        public Integer doAction() throws Exception {
          // The cast relies on update showing this item only for history pointers.
          stash().removeFromHistory((HistoryMediaItemPointer) activeMovie, targetMovie);
          return 1;
        }

        @Override
        public void onActionSuccess(Integer value) {
          // The next update hides delete-from-history for this pointer through
          // removedFromHistoryMp.
          removedFromHistoryMp = activeMovie;
        }

        @Override
        public void onActionFail(Exception e) {
          super.onActionFail(e);
        }
      });
    } else {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

      // set dialog message
      alertDialogBuilder.setMessage(context.getString(R.string.actionBar_clearHistoryPrompt))
          .setCancelable(false)
          .setPositiveButton(context.getString(R.string.actionBar_clearHistoryPrompt_positive), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.dismiss();

              // Clearing the whole history has no success handler, so nothing is refreshed here
              // once it finishes.
              app.loader().doAsync(new SimpleAsyncAction() {
                @Override
                public void doThrowawayAction() throws Exception {
                  stash().clearHistory();
                }
              });
            }
          })
          .setNegativeButton(context.getString(R.string.actionBar_clearHistoryPrompt_negative), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              dialog.cancel();
            }
          });

      // create alert dialog
      AlertDialog alertDialog = alertDialogBuilder.create();

      // show it
      alertDialog.show();
    }
  }

  private void onSortQueue(MenuItem item) {
    // The queue sort dialog is opened by committing dialog args to Posture, not by showing a
    // dialog here.
    app.posture().activeDialog.set(new DialogArgs(DialogType.QUEUE_SORT)).commit();
  }

  private void onSelectAll(MenuItem item) {
    // While selectAll is set, update hides play and share.
    app.posture().selectAll.toggle(true).commit();
  }

  private void onShare(MenuItem item) {
    // Builds the share text on the loader thread: movie title, any playable subtitle, a fixed tag,
    // a newline and a share URL from the stash. On success it lists every activity that handles
    // the intent in its own dialog, in place of the system chooser.
    app.loader().doAsync(new AsyncAction<Intent>() {
      @Override
      public Intent doAction() throws Exception {
        Movie movie = app.posture().activeFullMovie.get();
        // the sharing url varies depending on whether we are sharing the movie or clip/epic
        String subTitle = "";
        String url;

        // A playable's subtitle and URL replace the movie URL; for the movie itself the subtitle
        // stays empty.
        if (!app.posture().activePlayable.isClear()) {
          IPlayable playable = app.posture().activePlayable.get();

          subTitle = playable.getShareSubtitle();
          url = stash().getShareUrl(playable);
        } else {
          url = stash().getShareUrl(movie);
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, movie.title + subTitle + " via @EPIX\n" + url);

        return shareIntent;
      }

      @Override
      public void onActionSuccess(final Intent result) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.dialog_share_header));

        // Lists every activity that can take the text/plain ACTION_SEND intent; each entry becomes
        // a row in the dialog.
        List<ResolveInfo> activities = app.getPackageManager().queryIntentActivities(result, 0);
        final ShareIntentListAdapter adapter = new ShareIntentListAdapter(context, R.layout.share_listview, activities.toArray());

        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            ResolveInfo info = (ResolveInfo) adapter.getItem(which);
            String choosenItem = info.activityInfo.applicationInfo.loadLabel(app.getPackageManager()).toString();

            EpixTagManager.instance().pushData("event", "Share", "Method", choosenItem);

            Intent intent = new Intent(Intent.ACTION_SEND);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, result.getStringExtra(Intent.EXTRA_TEXT));
            app.startActivity(intent);
          }
        });

        AlertDialog alertDialog = builder.create();

        // Showing a dialog on a finishing activity's window fails, so the dialog is dropped in
        // that case.
        if (!context.isFinishing()) {
          alertDialog.show();
        }
      }
    });
  }

  /**
   * Draws each resolved activity as a row with its app label and icon; getView inflates a new row
   * on every call.
   */
  private class ShareIntentListAdapter extends ArrayAdapter<Object> {

    Activity context;
    Object[] items;
    int layoutId;

    public ShareIntentListAdapter(Activity context, int layoutId, Object[] items) {
      super(context, layoutId, items);
      this.context = context;
      this.items = items;
      this.layoutId = layoutId;
    }

    public View getView(int pos, View convertView, ViewGroup parent) {
      LayoutInflater inflater = context.getLayoutInflater();
      View row = inflater.inflate(layoutId, null);

      TextView label = (TextView) row.findViewById(R.id.package_name);
      label.setText(((ResolveInfo) items[pos]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());

      ImageView image = (ImageView) row.findViewById(R.id.package_logo);
      image.setImageDrawable(((ResolveInfo) items[pos]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));

      return row;
    }
  }

  private void onSearch(MenuItem item) {
    // On the search page the click submits the current query text; on any other page it navigates
    // to the search page.
    if (app.posture().activePage.isFilled() && app.posture().activePage.get().activeType(context) == PageType.SEARCH) {
      app.posture().searchTerm.set(searchView.getQuery().toString(), true).commit();
    } else {
      app.posture().activePage.set(new PagePointer(PageType.SEARCH), true).commit();
    }
  }

  private OnQueryTextListener onSearchTerm() {
    return new OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String searchTerm) {
        app.posture().searchTerm.set(searchTerm).commit();
        searchView.clearFocus();

        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        return false;
      }
    };
  }
}
