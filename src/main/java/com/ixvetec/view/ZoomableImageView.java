/*
 * Draws a bitmap scaled to fit the padded area and centred, with pinch zoom between 1x and 4x. The
 * scale listener updates the zoom and focus and invalidates. onDraw rebuilds the whole matrix from
 * these values on every frame, so transforms never pile up.
 */
package com.ixvetec.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Draws a bitmap fitted into the view and centred; a pinch zooms it (1x to 4x) around the pinch
 * point.
 */
public class ZoomableImageView extends View {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;

    private Bitmap bitmap;
    private float zoom = MIN_ZOOM;
    private float focusX;
    private float focusY;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ScaleGestureDetector scaleDetector;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The gesture factor multiplies the current zoom and the result is clamped; for
                // example, zoom 3.5 times 1.5 gives 5.25, held at 4.
                zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // A new bitmap starts unzoomed. The old focus values stay but are unused until the zoom
        // exceeds 1.
        this.zoom = MIN_ZOOM;
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches get the default handling; with one, every event is consumed.
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The smaller ratio keeps the whole bitmap visible. For example, a 200x100 bitmap in a
        // 400x400 area gives min(2, 4) = 2, so it is drawn 400x200 and offset 100 down.
        float fit = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.reset();
        matrix.postScale(fit, fit);
        matrix.postTranslate(getPaddingLeft() + (width - bitmap.getWidth() * fit) / 2f,
                getPaddingTop() + (height - bitmap.getHeight() * fit) / 2f);
        // The zoom is applied last, around the pinch focus in view coordinates, so the fitted
        // image grows about that point.
        if (zoom > MIN_ZOOM) {
            matrix.postScale(zoom, zoom, focusX, focusY);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
