/*
 * Keeps zoom and pan as plain values and rebuilds the image matrix from them in update(): fit and
 * centre, then zoom about the view centre, then pan. The scale detector changes zoom and pan
 * together, and onTouchEvent pans by the centre of the pointers. So one finger drags, and two
 * fingers pinch and drag at once. update runs after a new drawable, a new size and every change,
 * and does nothing unless the scale type is MATRIX and both the drawable and the view have a size.
 */
package com.telrania.reflections.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that fits its picture and lets the user pinch to zoom and drag it. Another scale
 * type set by the caller turns it into a plain ImageView.
 */
public class TouchImageView extends ImageView {
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    /**
     * zoom multiplies the fit scale; transX and transY are pixel offsets applied after zooming.
     */
    private float zoom = 1, transX, transY, lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Zoom is clamped to 0.5 through 8, and s is the ratio actually applied.
                        // At a limit s is 1, so the pan is unchanged.
                        float newZoom = Math.max(0.5f, Math.min(8f, zoom * detector.getScaleFactor()));
                        float s = newZoom / zoom;
                        // Keeps the picture point under the focus in place.
                        transX = (detector.getFocusX() - getWidth() / 2f) * (1 - s) + s * transX;
                        transY = (detector.getFocusY() - getHeight() / 2f) * (1 - s) + s * transY;
                        zoom = newZoom;
                        update();
                        return true;
                    }
                });
    }

    /**
     * Also clears the pan, which centres the picture again.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        transX = 0;
        transY = 0;
        update();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        update();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    // Fits the picture in the view, then zooms about the view centre and pans.
    private void update() {
        Drawable d = getDrawable();
        // matrix can be null only when update is reached from the superclass constructor, before
        // field initialisers have run.
        if (matrix == null || d == null || d.getIntrinsicWidth() <= 0 || getWidth() == 0
                || getScaleType() != ScaleType.MATRIX) {
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        // At zoom 2 in a 400x400 view, the centre (200, 200) stays in place and (300, 200) moves
        // to (400, 200).
        matrix.postScale(zoom, zoom, getWidth() / 2f, getHeight() / 2f);
        matrix.postTranslate(transX, transY);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getScaleType() != ScaleType.MATRIX) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // Pans by the movement of the pointers' centre; a lifting pointer is left out.
        int action = event.getActionMasked();
        // Leaving the lifting pointer out keeps the centre on the remaining fingers, so the next
        // move does not jump.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                n++;
            }
        }
        // n is never zero, because a pointer is skipped only on POINTER_UP, when at least two are
        // down.
        x /= n;
        y /= n;
        // Only moves pan. Downs and pointer changes just reset the baseline through lastX and
        // lastY.
        if (action == MotionEvent.ACTION_MOVE) {
            transX += x - lastX;
            transY += y - lastY;
            update();
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
