/*
 * Draws its image through an image matrix that applyMatrix rebuilds whenever the drawable, the
 * view size, the zoom or the pan changes. While zoom is enabled, touches feed a
 * ScaleGestureDetector for pinch zoom and a drag tracker for panning. The pan is clamped inside
 * applyMatrix, so the image never moves past its edges.
 */
package com.norrivan.epix.core.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image in the view and, when zoom is enabled, lets it be pinched
 * (1x to 4x) and dragged.
 */
public class ZoomableImageView extends ImageView {
    private static final float MAX_ZOOM = 4f;

    private boolean zoomEnabled = false;
    private float zoom = 1f;
    /**
     * panX and panY offset the image from its centred position and are clamped on every
     * applyMatrix; lastX and lastY hold the previous touch point for the next drag delta.
     */
    private float panX, panY, lastX, lastY;
    private final ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom is clamped to 1 through MAX_ZOOM; e.g. 3.5 times a factor of 1.5 gives
                // 5.25, which is held at 4.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                applyMatrix();
                return true;
            }
        });
    }

    public void enableZoom(boolean enable) {
        zoomEnabled = enable;
        if (!enable) {
            resetZoom();
        }
    }

    public void resetZoom() {
        zoom = 1f;
        panX = panY = 0f;
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the drag restarts from a finger that stays down, so the
                // image does not jump: lifting index 0 keeps index 1, and lifting any other keeps
                // index 0.
                int keep = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(keep);
                lastY = event.getY(keep);
                break;
            case MotionEvent.ACTION_MOVE:
                // No drag while pinching or at 1x, but the last point is still updated so the next
                // drag starts from here.
                if (!scaleDetector.isInProgress() && zoom > 1f) {
                    panX += event.getX() - lastX;
                    panY += event.getY() - lastY;
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // A zoomed image keeps the gesture from a parent pager.
        getParent().requestDisallowInterceptTouchEvent(zoom > 1f);
        // All events are consumed while zoom is enabled.
        return true;
    }

    /**
     * Fits the image centred in the view, zooms it around the centre, then pans it no further
     * than its edges allow.
     */
    private void applyMatrix() {
        Drawable d = getDrawable();
        // There is nothing to fit before layout or for a drawable without an intrinsic size; the
        // matrix is built again when either arrives.
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix m = new Matrix();
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        m.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        RectF shown = new RectF(src);
        m.mapRect(shown);
        // The pan limit is half the overflow on each axis. E.g. a 2000x2000 image in a 1000x500
        // view fits at 500x500, zoom 2 shows it at 1000x1000, so maxX is 0 and maxY is 250.
        float maxX = Math.max(0f, (shown.width() - getWidth()) / 2f);
        float maxY = Math.max(0f, (shown.height() - getHeight()) / 2f);
        panX = Math.max(-maxX, Math.min(maxX, panX));
        panY = Math.max(-maxY, Math.min(maxY, panY));
        m.postTranslate(panX, panY);
        setImageMatrix(m);
    }
}
