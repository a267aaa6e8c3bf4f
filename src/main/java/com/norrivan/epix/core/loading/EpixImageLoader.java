/*
 * Configures the Universal Image Loader singleton in its constructor and wraps it for views.
 * setImage records the URL in the view's tag so that repeating the same URL skips the load, and it
 * clears the tag on failure or cancellation so a retry can start. Other methods load from local
 * files, resolve movie posters asynchronously before displaying them, load bitmaps without a view,
 * and stop, resume or cancel work.
 */
package com.norrivan.epix.core.loading;

import android.app.Application;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.norrivan.epix.EpixApp;
import com.norrivan.epix.R;
import com.norrivan.epix.model.IMedia;
import com.norrivan.epix.model.MediaItemPointer;
import com.norrivan.epix.support.FileImageLoader;
import com.norrivan.epix.support.ObjectUtils;
import com.norrivan.epix.support.RecyclingImageView;
import com.norrivan.epix.support.Tracer;
import com.norrivan.epix.support.Tracer.TT;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class EpixImageLoader {

	public EpixImageLoader(Application context) {
		// Three loader threads run two steps below normal priority with a 100 MB disk cache (100 ×
		// 1024 × 1024 = 104,857,600 bytes); LIFO processing starts the most recently requested
		// image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
		.threadPoolSize(3)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.defaultDisplayImageOptions(defaultDisplayOptions)
		.discCacheSize(100 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Field initializers run before the constructor body, so this is already built when the
	 * constructor hands it to the configuration.
	 */
	public DisplayImageOptions defaultDisplayOptions = defaultImageOptionsBuilder().build();
	/**
	 * Same as the defaults, but shows a grey fill while loading.
	 */
	public DisplayImageOptions greyFillDisplayOptions = defaultImageOptionsBuilder().showImageOnLoading(R.drawable.grey_fill).build();

	private DisplayImageOptions.Builder defaultImageOptionsBuilder() {
		// No memory cache, disk cache on, RGB_565 bitmaps at 2 bytes per pixel instead of 4, and
		// decoding subsampled by powers of two.
		return new DisplayImageOptions.Builder()
		.cacheInMemory(false)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
	}

	public boolean setImage(ImageView imageView, String url) {
		return setImage(imageView, url, defaultDisplayOptions);
	}

	public boolean setImage(ImageView imageView, String url, DisplayImageOptions displayImageOptions) {
		return setImage(imageView, url, displayImageOptions, null);
	}
	public boolean setImage(ImageView imageView, String url, final ImageLoadingListener listener) {
		return setImage(imageView, url, defaultDisplayOptions, listener);
	}
	
	/**
	 * sets images so that setting the same url again does nothing
	 * @return true if loading was started
	 */
	public boolean setImage(final ImageView imageView, String url, DisplayImageOptions displayImageOptions, final ImageLoadingListener listener) {
		boolean started = false;
		// The view's tag holds the last URL requested for it: two calls with the same URL start
		// one load, and the second call returns false.
		if (!ObjectUtils.equals(url, imageView.getTag())) {
			started = true;
			// The tag is set before the load starts, so a repeat call made while the image is
			// still loading is also skipped.
			imageView.setTag(url);
			ImageLoader.getInstance().displayImage(url, imageView, displayImageOptions, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					Tracer.v("onLoadingStarted(): onDisk=" + isImageFromDiskCache(imageUri) + ", " + imageUri , TT.IMAGE_LOADER);
					if (listener != null) listener.onLoadingStarted(imageUri, view);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					Tracer.d("onLoadingComplete(): " + imageUri, TT.IMAGE_LOADER);
					if (listener != null) listener.onLoadingComplete(imageUri, view, loadedImage);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					Tracer.e("onLoadingFailed(): " + imageUri + "\n  >>reason: " + (failReason != null ? failReason.getType() : ""), TT.IMAGE_LOADER);
					// Clearing the tag after a failure or cancellation lets a later call with the
					// same URL try again.
					if (view != null) view.setTag(null);
					if (listener != null) listener.onLoadingFailed(imageUri, view, failReason);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					Tracer.w("onLoadingCancelled(): "  + (view != null ? view.getTag() + ": " : "") + imageUri, TT.IMAGE_LOADER);
					if (view != null) view.setTag(null);
					if (listener != null) listener.onLoadingCancelled(imageUri, view);
				}
			});
		}
		return started;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	// Helpers
	//////////////////////////////////////////////////////////////////////////////
	public void setImage(ImageView imageView, File file) {
		// Any pending URL load on the view is cancelled and its tag cleared, so a later URL call
		// is not skipped as a repeat.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		imageView.setTag(null);
		FileImageLoader task = new FileImageLoader(imageView, file.getAbsolutePath());
		task.execute();
	}

	public void setMovieImage(final ImageView imageView, final MediaItemPointer mp, final IMedia.PosterSize size) {
		// The poster URL is fetched on a background action and shown with default options; a
		// failure goes through the action's default error handling.
		EpixApp.instance().loader().doAsync(new EpixLoaderManager.AsyncAction<String>() {
			@Override
			public String doAction() throws Exception {
				return mp.getPoster(size);
			}

			@Override
			public void onActionSuccess(String result) {
				setImage(imageView, result);
			}
		});
	}
	
	public void loadImage(String imageUrl, final ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		// A null or empty URL only logs a warning, and the listener receives no callback.
		if (imageUrl == null || imageUrl.length() == 0) {
			Tracer.w("EpixImageLoader.loadImage(): " + "imageUrl=" + imageUrl
					+ ", is empty", TT.IMAGE_LOADER);
			return;
		}
		// No target view is given, so the bitmap arrives only through the listener, which must be
		// non-null because every callback calls it.
		ImageLoader.getInstance().loadImage(imageUrl, null, defaultDisplayOptions, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.onLoadingStarted(imageUri, view);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadingComplete(imageUri, view, loadedImage);
				Tracer.v("onLoadingComplete(): " + imageUri, TT.IMAGE_LOADER);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.onLoadingFailed(imageUri, view, failReason);
				Tracer.e("onLoadingFailed(): " + imageUri + "\n" + (failReason != null ? failReason.getType() : ""), TT.IMAGE_LOADER);
				// A failed or cancelled load has its disk cache entry removed, so the next request
				// fetches the image again.
				removeFromDiskCache(imageUri);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.onLoadingCancelled(imageUri, view);
				Tracer.w("onLoadingCancelled(): " + imageUri, TT.IMAGE_LOADER);
				removeFromDiskCache(imageUri);
			}
		}, progressListener);
	}
	//////////////////////////////////////////////////////////////////////////////

	public void removeFromDiskCache(String imageUrl) {
		DiskCacheUtils.removeFromCache(imageUrl, ImageLoader.getInstance().getDiskCache());
	}

	public boolean isImageFromDiskCache(String imageUri) {
		// True when the disk cache has a file for this URI.
		return DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache()) != null;
	}

	public void stopImageLoader() {
		ImageLoader.getInstance().stop();
	}

	public void resumeImageLoader() {
		ImageLoader.getInstance().resume();
	}

	public void cleanImageView(ImageView imageView) {
		// The pending display task is cancelled before the view is recycled.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		RecyclingImageView.recycle(imageView);
	}
}
