/*
 * Draws camera frames onto a SurfaceView from whatever thread calls drawBitmap. hasSurface is set
 * and cleared by the holder callbacks and gates drawing, so no canvas is requested while the
 * surface is gone. Each call locks the canvas, draws at most one frame and posts it.
 */
package com.belrivo.beacenov.util.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Preview surface for the camera frames. Each frame is fitted into the view, multiplied by the
 * scale ratio and centred; the previous frame is cleared first, so a frame that can't be drawn
 * leaves the surface black.
 */
public class WiFiCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Volatile because the surface callbacks run on the main thread, while drawBitmap may be
     * called from a camera worker thread.
     */
    private volatile boolean hasSurface = false;
    /**
     * At 1, the frame fills the view as far as its aspect ratio allows. Above 1, it grows past the
     * view's edges and is cropped; below 1, it shrinks and leaves a black border.
     */
    private float scaleRatio = 1.0f;

    public WiFiCameraSurfaceView(Context context) {
        this(context, null);
    }

    public WiFiCameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setScaleRatio(float scaleRatio) {
        this.scaleRatio = scaleRatio;
    }

    public void drawBitmap(Bitmap bitmap) {
        if (!hasSurface) {
            return;
        }
        SurfaceHolder holder = getHolder();
        Canvas canvas = holder.lockCanvas();
        // lockCanvas can still return null while hasSurface is true, for instance as the surface
        // is being torn down, and then the frame is skipped.
        if (canvas == null) {
            return;
        }
        try {
            canvas.drawColor(Color.BLACK);
            // An unusable frame returns after the black fill, and the finally block still posts
            // the black canvas.
            if (bitmap == null || bitmap.isRecycled() || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                return;
            }
            // Example: a 640x480 frame on a 1080x1920 canvas gives fit = min(1.6875, 4.0) =
            // 1.6875, so at scale 1 it is drawn 1080x810 at left 0, top 555.
            float fit = Math.min((float) canvas.getWidth() / bitmap.getWidth(),
                    (float) canvas.getHeight() / bitmap.getHeight());
            float w = bitmap.getWidth() * fit * scaleRatio;
            float h = bitmap.getHeight() * fit * scaleRatio;
            float left = (canvas.getWidth() - w) / 2;
            float top = (canvas.getHeight() - h) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
        } finally {
            // Every canvas locked here must be unlocked and posted, so this sits in finally and
            // also covers the early return for an unusable frame.
            holder.unlockCanvasAndPost(canvas);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
