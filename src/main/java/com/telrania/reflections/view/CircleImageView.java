/*
 * Clips the normal ImageView drawing to a circle rebuilt from the current size on every draw. The
 * canvas is restored afterwards, so later drawing on it is not clipped.
 */
package com.telrania.reflections.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose content is clipped to the largest centred circle.
 */
public class CircleImageView extends ImageView {
    private final Path circle = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        circle.reset();
        // For a 200x100 view the circle is centred at (100, 50) with radius 50, so the left and
        // right ends are cut off.
        circle.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        super.onDraw(canvas);
        canvas.restore();
    }
}
