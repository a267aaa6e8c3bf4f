/*
 * Full-screen pager of a movie's or episode's still images. doQuery loads the detail for the
 * active media item, and onQuerySuccess builds the pager and opens it on the posture's active
 * still. Each page first shows the web-sized image, or the original image if it is already in the
 * disk cache. Selecting a page commits the new active still and sets a flag. The posture watcher
 * then calls updateImage, which downloads the original image into the page's view with a progress
 * overlay and up to two retries. activeUrl ties the loader callbacks to the most recent request,
 * so late callbacks for older URLs are ignored.
 */
package com.norrivan.epix.parts.media;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrivan.epix.EpixTagManager;
import com.norrivan.epix.R;
import com.norrivan.epix.core.posture.Posture;
import com.norrivan.epix.core.posture.PostureWatcher;
import com.norrivan.epix.core.ui.QueryFragment;
import com.norrivan.epix.core.ui.ZoomableImageView;
import com.norrivan.epix.model.EpisodePointer;
import com.norrivan.epix.model.ImageExtra;
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.support.ObjectUtils;
import com.norrivan.epix.support.Tracer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.util.List;

public class StillsPane extends QueryFragment<Movie> {

  private ViewPager stillContentPager;
  /**
   * Holds the original image URL being loaded; callbacks for any other URI are ignored. It is set
   * to null once the image is applied, so later callbacks for that URL are ignored too.
   */
  private String activeUrl = null;
  private boolean showProgressBar;
  private ProgressBar progressCircle;
  private TextView progressText;
  private RelativeLayout progressLayout;
  private RelativeLayout rootView;
  private Movie activeMovie;
  /**
   * Counts failed original-image loads for the current still; it is reset each time the watcher
   * starts a new load.
   */
  private int updateImageRetryCount;
  /**
   * Set by onPageSelected; the watcher only starts a high-resolution load when this flag is set.
   */
  private boolean updateImage = false;

  /*
   * posture watch
   */
  private PostureWatcher postureWatcher = new PostureWatcher() {
    @Override
    protected void invoke(Posture posture) {
      if (updateImage) {
        updateImageRetryCount = 0;
        updateImage = false;
        // The flag is cleared before the load starts, so a further posture change does not start a
        // second load for the same selection.
        updateImage();
      }
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
    EpixTagManager.instance().pushData("event", "ViewStill", "ScreenName", "Still");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    app.imageLoader().resumeImageLoader();
    app.posture().watch(postureWatcher, true);
    app.setFullscreen(true);
  }

  @Override
  public void onPause() {
    super.onPause();
    app.imageLoader().stopImageLoader();
    app.posture().unwatch(postureWatcher);
    app.setFullscreen(false);
  }

  private void updateImage() {
    // The page view is found by its web image URL tag; it is null when that page is not
    // instantiated, and then the overlay is hidden and no load starts.
    final ZoomableImageView lowResImageView = (ZoomableImageView) getView().findViewWithTag(app.posture().activeStill.get().imageUrlWeb());
    if (lowResImageView != null) {
      showProgressBar = true;
      // The activeStill lookup must match the URL passed to loadImage; the listeners compare
      // against this field.
      activeUrl = app.posture().activeStill.get().imageUrlOrig();
      app.imageLoader().loadImage(activeUrl, new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
          if (ObjectUtils.equals(activeUrl, imageUri)) {
            progressCircle.setProgress(0);
            progressText.setText("");
            progressLayout.setVisibility(View.VISIBLE);
          }
        }

        @Override
        public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
          if (ObjectUtils.equals(activeUrl, imageUri)) {
            // The downloaded original is put into the same view that showed the web image, and
            // zoom is enabled only when that second load completes.
            app.imageLoader().setImage(lowResImageView, imageUri, new ImageLoadingListener() {

              @Override
              public void onLoadingStarted(String imageUri, View view) {}

              @Override
              public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

              @Override
              public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressLayout.setVisibility(View.GONE);
                lowResImageView.enableZoom(true);
              }

              @Override
              public void onLoadingCancelled(String imageUri, View view) {}
            });
            activeUrl = null;
          }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {}

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          if (ObjectUtils.equals(activeUrl, imageUri)) {
            progressLayout.setVisibility(View.GONE);
            // Retries at most twice: with the count at 0 and then 1 the load is repeated, and at 2
            // it stops, so there are three attempts in all.
            if (updateImageRetryCount < 2) {
              updateImageRetryCount ++;
              updateImage();
            }
          }
        }


      }, new ImageLoadingProgressListener() {

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
          if (ObjectUtils.equals(activeUrl, imageUri) && showProgressBar) {
            Tracer.d("onProgressUpdate(): " + current + "/" + total, Tracer.TT.IMAGE_LOADER);
            progressLayout.setVisibility(View.VISIBLE);
            progressCircle.setMax(total);
            progressCircle.setProgress(current);
            // The percentage is current over total times 100, truncated; for example, 512 of 2048
            // bytes shows 25.
            progressText.setText("" + (int) (((float) current / (float) total) * 100f));
          }
        }
      });
    } else {
      showProgressBar = false;
      progressLayout.setVisibility(View.GONE);
    }
  }

  /*
   * doQuery
   */
  @Override
  protected Movie doQuery() throws Exception {
    // Episode pointers are fetched through the episode detail call and everything else through the
    // movie detail call; both give a Movie for the pager.
    return app.posture().activeMediaItem.get() instanceof EpisodePointer ? stash().getEpisodeDetail(
        (EpisodePointer) app.posture().activeMediaItem.get()) : stash().getMovieDetail(
        app.posture().activeMediaItem.get());
  }

  @Override
  protected void onQuerySuccess(Movie result) {
    activeMovie = result;
    stillContentPager.addOnPageChangeListener(onStillContentPageChange);
    stillContentPager.setAdapter(new StillsContentPagerAdapter());
    // The pager opens on the position of the posture's active still within the loaded stills list.
    stillContentPager.setCurrentItem(stills().indexOf(app.posture().activeStill.get()));
    // Keeps one page on each side of the current page alive, so destroyItem only runs for pages
    // further away.
    stillContentPager.setOffscreenPageLimit(1);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = (RelativeLayout) inflater.inflate(R.layout.stills_pane, container, false);
    // progress circle
    progressLayout = (RelativeLayout) inflater.inflate(R.layout.progress_circle, null, false);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    rootView.addView(progressLayout, params);
    progressCircle = (ProgressBar) progressLayout.findViewById(R.id.progressCircle_progressBar);
    progressText = (TextView) progressLayout.findViewById(R.id.progressCircle_textView);

    stillContentPager = (ViewPager) rootView.findViewById(R.id.stillsPane_stillContentPager);

    return rootView;
  }

  private List<ImageExtra> stills() {
    // Only the image extras under the "stills" key feed the adapter and the page lookups.
    return activeMovie.extras.getImages("stills");
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // The view is found by the original image URL tag and its zoom is reset after a rotation;
    // nothing happens if no such view is found.
    ZoomableImageView highResImageView = (ZoomableImageView) getView().findViewWithTag(
        app.posture().activeStill.get().imageUrlOrig());
    if (highResImageView != null) {
      highResImageView.resetZoom();
    }
  }

  private ViewPager.OnPageChangeListener onStillContentPageChange = new ViewPager.OnPageChangeListener() {
    private int dragIndex = -1;

    @Override
    public void onPageScrollStateChanged(int state) {
      Tracer.d("onPageScrollStateChanged: " + state + ", " + stillContentPager.getCurrentItem(), Tracer.TT.POSTURE);
      int curItem = stillContentPager.getCurrentItem();
      if (state == ViewPager.SCROLL_STATE_DRAGGING) {
        // first event when user just starts dragging
        dragIndex = curItem;
      }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pageIndex) {
      // The still is committed to the posture before updateImage is set.
      app.posture().activeStill.set(stills().get(pageIndex)).commit();
      updateImage = true;
    }

  };

  public class StillsContentPagerAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    public StillsContentPagerAdapter() {}

    @Override
    public int getCount() {
      return stills().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // instantiateItem returns the page view itself as the key object, so identity comparison is
      // enough here.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

      View itemView = mLayoutInflater.inflate(R.layout.still_pager_item, container, false);

      final ZoomableImageView imageView = (ZoomableImageView) itemView.findViewById(R.id.imageView);

      // Cancel loading images in the imageView before we change the media, we don't know for sure if the imageView we
      // are loading into changed.
      app.imageLoader().cleanImageView(imageView);

      // A cached original is shown right away with zoom enabled; otherwise the web image is shown
      // without zoom until updateImage replaces it.
      if (app.imageLoader().isImageFromDiskCache(stills().get(position).imageUrlOrig())) {
        app.imageLoader().setImage(imageView, stills().get(position).imageUrlOrig());
        imageView.enableZoom(true);

      } else {
        app.imageLoader().setImage(imageView, stills().get(position).imageUrlWeb());
        imageView.enableZoom(false);

        if (position == 0 && stillContentPager.getCurrentItem() == position) {
          // the first page gets no page-selected event, so trigger it here
          onStillContentPageChange.onPageSelected(position);
        }
      }

      container.addView(itemView);

      return itemView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // clean both imageUrlWeb and imageUrlOrig because they could both be residing in memory while we are deleting
      // this page from the view.
      ImageView lowResImage = (ImageView) getView().findViewWithTag(stills().get(position).imageUrlWeb());
      // A lookup can return null when that image's view has already been removed, so each lookup
      // is checked before cleaning.
      if (lowResImage != null) {
        app.imageLoader().cleanImageView(lowResImage);
      }
      ImageView hiResImage = (ImageView) getView().findViewWithTag(stills().get(position).imageUrlOrig());
      if (hiResImage != null) {
        app.imageLoader().cleanImageView(hiResImage);
      }

      container.removeView((LinearLayout) object);
    }
  }
}
