/*
 * One-shot AsyncTask that decodes the file at path with BitmapFactory in the background.
 * onPostExecute then sets the bitmap on the ImageView if the view still exists, or logs when
 * decoding returned nothing.
 */
package com.norrivan.epix.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes an image file off the UI thread and shows it in an ImageView. A file that is missing or
 * cannot be decoded leaves the view as it is.
 */
public class FileImageLoader extends AsyncTask<Void, Void, Bitmap> {
    /**
     * Held weakly, so a view that is dropped while decoding runs can be collected and is then
     * skipped.
     */
    private final WeakReference<ImageView> imageViewRef;
    private final String path;

    public FileImageLoader(ImageView imageView, String path) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.path = path;
    }

    public void execute() {
        // Runs on the shared thread pool, so several images decode in parallel instead of queuing
        // on the serial executor; like any AsyncTask, an instance can be executed only once.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return BitmapFactory.decodeFile(path);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        } else if (bitmap == null) {
            Tracer.w("FileImageLoader: cannot decode " + path, Tracer.TT.IMAGE_LOADER);
        }
    }
}
