/*
 * Shows a movie's stills in a swipeable pager, first as thumbnails, then swaps in the full-size
 * image for the page in view. The query loads the detail of the posture's active movie. On success
 * the adapter is built over its stills and the pager jumps to the active still. Selecting a page
 * stores that still in the posture and raises the updateImage flag. The posture watcher,
 * registered only between onResume and onPause, then loads the full image with a progress circle
 * and up to two retries.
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
import com.norrivan.epix.model.Movie;
import com.norrivan.epix.support.ObjectUtils;
import com.norrivan.epix.support.Tracer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class StillPage extends QueryFragment<Movie> {

  private ProgressBar progressCircle;
  private TextView progressText;
  private RelativeLayout progressLayout;
  private ViewPager stillContentPager;
  private RelativeLayout modalPage;
  private Movie activeMovie;
  /**
   * Set to false when no page view for the active still is found, which suppresses progress
   * updates.
   */
  private boolean showProgressBar;
  /**
   * Retries used for the current full-size load; the watcher resets it to 0 and the failure
   * handler caps it.
   */
  private int updateImageRetryCount;
  /**
   * URL of the full-size load in flight. Callbacks for any other URI are ignored, and it is
   * cleared once that load completes.
   */
  private String activeUrl = null;
  /**
   * Raised by a page selection and consumed by the watcher, so a posture change without a
   * selection starts no load.
   */
  private boolean updateImage = false;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void onStart() {
    super.onStart();
    EpixTagManager.instance().pushData("event", "ViewStill", "ScreenName", "Still");
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    app.imageLoader().resumeImageLoader();
    app.posture().watch(postureWatcher, true);
  }

  @Override public void onPause() {
    super.onPause();
    // Mirrors onResume: the loader stops and the watcher is dropped while the page is paused.
    app.imageLoader().stopImageLoader();
    app.posture().unwatch(postureWatcher);
  }

  private PostureWatcher postureWatcher = new PostureWatcher() {
    @Override protected void invoke(Posture current) {
      // Clears the flag and resets the retry budget before loading, so each new selection gets its
      // own retries.
      if (updateImage) {
        updateImageRetryCount = 0;
        updateImage = false;
        updateImage();
      }
    }
  };

  /**
   * Finds the pager page for the active still by its thumbnail-URL tag, set in instantiateItem,
   * then fetches the full-size URL. A matching result is set into that same view, and zoom is
   * enabled once it is shown.
   */
  private void updateImage() {
    final ZoomableImageView lowResImageView = (ZoomableImageView)
      getView().findViewWithTag(app.posture().activeStill.get().thumburl);
    if (lowResImageView != null) {
      showProgressBar = true;
      // Recorded before loading, so the callbacks below can reject results from an earlier still's
      // load.
      activeUrl = app.posture().activeStill.get().url;
      app.imageLoader().loadImage(activeUrl, new ImageLoadingListener() {
        @Override public void onLoadingStarted(String imageUri, View view) {
          if (ObjectUtils.equals(activeUrl, imageUri)) {
            progressCircle.setProgress(0);
            progressText.setText("");
            progressLayout.setVisibility(View.VISIBLE);
          }
        }
        @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
          if (ObjectUtils.equals(activeUrl, imageUri)) {
            progressLayout.setVisibility(View.GONE);
            // With the count reset to 0, failures at counts 0 and 1 retry and a failure at 2
            // stops, for three attempts in all.
            if (updateImageRetryCount < 2) {
              updateImageRetryCount++;
              updateImage();
            }
          }
        }
        @Override public void onLoadingCancelled(String imageUri, View view) {

        }
        @Override public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
          if (ObjectUtils.equals(activeUrl, imageUri)) {
            app.imageLoader().setImage(lowResImageView, imageUri, new ImageLoadingListener() {
              @Override public void onLoadingStarted(String imageUri, View view) {
              }
              @Override public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
              }
              @Override public void onLoadingCancelled(String imageUri, View view) {
              }
              @Override public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                progressLayout.setVisibility(View.GONE);
                lowResImageView.enableZoom(true);
              }
            });
            // Cleared after the image is handed to the view, so later callbacks for this URI no
            // longer match.
            activeUrl = null;
          }
        }
      }, new ImageLoadingProgressListener() {
        @Override public void onProgressUpdate(String imageUri, View view, int current, int total) {
          if (ObjectUtils.equals(activeUrl, imageUri) && showProgressBar) {
            Tracer.d("onProgressUpdate(): " + current + "/" + total, Tracer.TT.IMAGE_LOADER);
            progressLayout.setVisibility(View.VISIBLE);
            progressCircle.setMax(total);
            progressCircle.setProgress(current);
            // Integer percent: e.g. current 3000 of total 12000 gives 0.25 × 100 = 25.
            progressText.setText(""+(int)((float)current / (float)total * 100));
          }
        }
      });
    } else {
      // No page exists for the active still, so the overlay is hidden and progress updates are
      // suppressed.
      showProgressBar = false;
      progressLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Also called directly from instantiateItem for page 0.
   */
  private ViewPager.OnPageChangeListener onStillContentPageChange = new ViewPager.OnPageChangeListener() {
    private int dragIndex = -1;
    @Override public void onPageSelected(int pageIndex) {
      // Stores the still at the selected index in the posture and commits. The flag tells the
      // watcher to fetch that still's full-size image.
      app.posture().activeStill.set(activeMovie.extras.stills.get(pageIndex)).commit();
      updateImage = true;
    }
    @Override public void onPageScrollStateChanged(int state) {
      Tracer.d("onPageScrollStateChanged: " + state + ", " + stillContentPager.getCurrentItem(), Tracer.TT.POSTURE);
      final int curItem = stillContentPager.getCurrentItem();
      if (state == ViewPager.SCROLL_STATE_DRAGGING) {
        dragIndex = curItem;
      }
    }
    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
  };

  /**
   * Builds one page per still of activeMovie, so it must only be created after onQuerySuccess sets
   * activeMovie.
   */
  public class StillsContentPagerAdapter extends PagerAdapter {

    LayoutInflater mLayoutInflater;

    public StillsContentPagerAdapter() {
      mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override public int getCount() {
      return activeMovie.extras.stills.size();
    }

    @Override public boolean isViewFromObject(View view, Object object) {
      return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      View itemView = mLayoutInflater.inflate(R.layout.still_pager_item, container, false);
      ZoomableImageView imageView = (ZoomableImageView) itemView.findViewById(R.id.imageView);
      // The tag stays the thumbnail URL even when the full image is shown; updateImage and
      // destroyItem find the page by this tag.
      imageView.setTag(activeMovie.extras.stills.get(position).thumburl);

      app.imageLoader().cleanImageView(imageView);
      // load full-size image if its already cached in the disk cache.
      if (app.imageLoader().isImageFromDiskCache(activeMovie.extras.stills.get(position).url)) {
        app.imageLoader().setImage(imageView, activeMovie.extras.stills.get(position).url);
        imageView.enableZoom(true);
      } else {
        imageView.enableZoom(false);
        app.imageLoader().setImage(imageView, activeMovie.extras.stills.get(position).thumburl);
        // ViewPager reports no selection for the page it starts on, so page 0 calls the selection
        // handler itself to queue its full-size load. This also happens whenever page 0 is
        // re-created without a cached full image.
        if (position == 0) {
          onStillContentPageChange.onPageSelected(position);
        }
      }

      container.addView(itemView);

      return itemView;
    }

    @Override public void destroyItem(ViewGroup container, int position, Object object) {
      // Releases the loader's hold on the page's image views, found by tag, before the page is
      // removed.
      ImageView lowResImage = (ImageView) StillPage.this.getView().findViewWithTag(activeMovie.extras.stills.get(position).thumburl);
      if (lowResImage != null) {
        app.imageLoader().cleanImageView(lowResImage);
      }
      ImageView hiResImage = (ImageView) StillPage.this.getView().findViewWithTag(activeMovie.extras.stills.get(position).url);
      if (hiResImage != null) {
        app.imageLoader().cleanImageView(hiResImage);
      }

      // This cast and the one in isViewFromObject need the root of still_pager_item to be a
      // LinearLayout; any other root type throws ClassCastException.
      container.removeView((LinearLayout) object);
    }
  }

  @Override protected Movie doQuery() throws Exception {
    // Runs as the fragment's query; its result is passed to onQuerySuccess.
    final Movie movie = stash().getMovieDetail(app.posture().activeMovie.get());
    return movie;
  }

  @Override protected void onQuerySuccess(Movie result) {
    activeMovie = result;
    // The listener is attached before the adapter and the current item are set, so it hears the
    // initial selection.
    stillContentPager.setOnPageChangeListener(onStillContentPageChange);
    stillContentPager.setAdapter(new StillsContentPagerAdapter());
    // indexOf needs the posture's active still to equal an entry in the detail's stills; with no
    // match it yields -1.
    stillContentPager.setCurrentItem(activeMovie.extras.stills.indexOf(app.posture().activeStill.get()));
    // Keeps one page on each side alive; pages two or more away are passed to destroyItem.
    stillContentPager.setOffscreenPageLimit(1);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    modalPage = (RelativeLayout) inflater.inflate(R.layout.modal_page, container, false);

    // The progress circle is inflated on its own and pinned to the bottom-right of the modal page.
    // It is added after the layout's own content, so it draws over the pager.
    progressLayout = (RelativeLayout) inflater.inflate(R.layout.progress_circle, null, false);
    RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
    rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    modalPage.addView(progressLayout, rlp);
    progressCircle = (ProgressBar) progressLayout.findViewById(R.id.progressCircle_progressBar);
    progressText = (TextView) progressLayout.findViewById(R.id.progressCircle_textView);

    stillContentPager = (ViewPager) modalPage.findViewById(R.id.stillPage_stillContentPager);

    return modalPage;
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Looks for a view tagged with the active still's full-size URL and resets its zoom if one is
    // found.
    final ZoomableImageView highResImageView = (ZoomableImageView)
      getView().findViewWithTag(app.posture().activeStill.get().url);
    if (highResImageView != null) {
      highResImageView.resetZoom();
    }
  }

}
