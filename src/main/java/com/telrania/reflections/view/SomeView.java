/*
 * Each down or move event extends one on-screen Path. The same point, mapped through the inverse
 * of the image matrix, goes into the static points list in bitmap pixels. clearPath resets both
 * and clears CropActivity.hasDrawn, which is set again on lift only once more than two points
 * exist. Because the list is static, every instance and CropActivity share it.
 */
package com.telrania.reflections.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telrania.reflections.CropActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture and lets the user trace a freehand path over it. The trace is drawn on
 * screen and kept in points, in the bitmap's pixel coordinates.
 */
public class SomeView extends ImageView {
    /**
     * Static and shared: creating another SomeView clears it through clearPath in the constructor.
     */
    public static List<Point> points = new ArrayList<Point>();
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix inverse = new Matrix();
    private final float[] pt = new float[2];

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.CYAN);
        clearPath();
    }

    public void clearPath() {
        path.reset();
        points.clear();
        CropActivity.hasDrawn = false;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A new stroke continues the same outline, as the crop joins all points.
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                // The inverse is taken again on every event because the image matrix can change
                // with the drawable or the size. For example, if the matrix scales by 2, a touch
                // at (100, 40) is stored as (50, 20).
                getImageMatrix().invert(inverse);
                pt[0] = x;
                pt[1] = y;
                inverse.mapPoints(pt);
                points.add(new Point(Math.round(pt[0]), Math.round(pt[1])));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Two points or fewer cannot outline an area, so hasDrawn stays false for them.
                if (points.size() > 2) {
                    CropActivity.hasDrawn = true;
                }
                return true;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
