/*
 * Base for drawable stickers: subclasses supply a size and the content, and this class applies the
 * placement matrix and the flips when drawing, and maps the local box to and from view coordinates
 * for the corners, the centre and hit tests.
 */
package com.TextSticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * Something drawn by TextStickerView: its content is drawn in a width x height box placed on the
 * view by its matrix, mirrored inside that box by the flip flags.
 */
public abstract class Sticker {

    final Matrix matrix = new Matrix();
    boolean flippedHorizontally;
    boolean flippedVertically;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void drawContent(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        // Flipping scales by -1 about the box centre, so a flipped sticker stays in the same
        // place.
        canvas.scale(flippedHorizontally ? -1 : 1, flippedVertically ? -1 : 1, getWidth() / 2f, getHeight() / 2f);
        drawContent(canvas);
        canvas.restore();
    }

    /** The four corners in view coordinates: left-top, right-top, left-bottom, right-bottom. */
    float[] getCorners() {
        float[] p = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(p);
        return p;
    }

    PointF getCenter() {
        float[] p = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(p);
        return new PointF(p[0], p[1]);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix, such as one with a zero scale, cannot map the touch back, so the
        // point counts as outside.
        if (!matrix.invert(inverse)) return false;
        float[] p = {x, y};
        inverse.mapPoints(p);
        return p[0] >= 0 && p[0] <= getWidth() && p[1] >= 0 && p[1] <= getHeight();
    }
}
