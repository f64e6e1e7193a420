/*
 * Draws a bitmap through one Matrix and edits that matrix from touches. place() fits the bitmap
 * the first time it is called once there is a bitmap and a size, then maps the corners and centre
 * into pts, which hit testing, the frame and the handle gestures all read. A down event picks a
 * mode from hit(): a handle corner, BODY, or -1 to refuse the gesture. Moves then translate, or
 * scale and rotate about the centre, and an up with no movement past the slop counts as a handle
 * tap. Subclasses change what is reported by overriding onTouched and onHandleTapped.
 */
package com.telrania.reflections.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telrania.reflections.R;

/**
 * An image sticker filling its parent. Only touches on the bitmap or on its handles are taken,
 * so views underneath still get the others. In edit mode it shows a frame, a delete handle at the
 * top-left corner and a scale and rotate handle at the bottom-right corner.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDelete();

        void onSelect(StickerView view);

        void onBringToFront(StickerView view);
    }

    /**
     * Mode for a drag on the bitmap itself. Modes 0 to 3 are handle corners and -1 means no
     * gesture is active.
     */
    static final int BODY = 4;
    // Handle icons by bitmap corner: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left.
    final Drawable[] icons = new Drawable[4];
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    // The four mapped corners, then the centre.
    private final float[] pts = new float[10];
    private Bitmap bitmap;
    private int boxWidth, boxHeight;
    /**
     * placed stays false until the fit matrix is set, so a new bitmap is fitted again. moved
     * records whether the finger has left the touch slop since the down event.
     */
    private boolean placed, inEdit, moved;
    private int mode = -1;
    private float downX, downY, lastX, lastY, lastDist, lastAngle;
    private OperationListener listener;

    public StickerView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        icons[0] = ContextCompat.getDrawable(context, R.drawable.icon_delete);
        icons[2] = ContextCompat.getDrawable(context, R.drawable.icon_resize);
    }

    public void setImageBitmap(Bitmap bitmap) {
        setBitmapBox(bitmap, 0, 0);
    }

    // A box of 0x0 fits the bitmap in half the view.
    void setBitmapBox(Bitmap bitmap, int width, int height) {
        this.bitmap = bitmap;
        boxWidth = width;
        boxHeight = height;
        placed = false;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    // Called when a touch goes down on the sticker or a handle.
    void onTouched() {
        bringToFront();
        if (listener != null) {
            listener.onBringToFront(this);
            listener.onSelect(this);
        }
    }

    // Called when a handle icon at the given corner is tapped.
    void onHandleTapped(int corner) {
        if (corner == 0 && listener != null) {
            listener.onDelete();
        }
    }

    private boolean place() {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        if (!placed) {
            placed = true;
            float bw = bitmap.getWidth(), bh = bitmap.getHeight();
            // With a box, the bitmap fits inside that box. Otherwise its longer side becomes half
            // the view's shorter side. For example, a 400x200 bitmap in a 1000x800 view gives s =
            // 800 / 2 / 400 = 1 and a translation of (300, 300), which centres it.
            float s = boxWidth > 0 ? Math.min(boxWidth / bw, boxHeight / bh)
                    : Math.min(getWidth(), getHeight()) / 2f / Math.max(bw, bh);
            matrix.setScale(s, s);
            matrix.postTranslate((getWidth() - bw * s) / 2, (getHeight() - bh * s) / 2);
        }
        // The corners are mapped again on every call, because moves change the matrix after
        // placement.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h, w / 2, h / 2};
        matrix.mapPoints(pts, src);
        return true;
    }

    private int hit(float x, float y) {
        // Handles are tested first and only in edit mode, so a handle overlapping the bitmap wins
        // over BODY. Each test is a box the size of the icon, centred on the corner.
        if (inEdit) {
            for (int i = 0; i < 4; i++) {
                if (icons[i] != null && Math.abs(x - pts[2 * i]) <= icons[i].getIntrinsicWidth() / 2
                        && Math.abs(y - pts[2 * i + 1]) <= icons[i].getIntrinsicHeight() / 2) {
                    return i;
                }
            }
        }
        float[] p = {x, y};
        // Mapping the touch back into bitmap pixels makes the body test follow the rotation and
        // scale.
        matrix.invert(inverse);
        inverse.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight()
                ? BODY : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!place()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, paint);
        if (!inEdit) {
            return;
        }
        for (int i = 0; i < 8; i += 2) {
            // The modulo joins the last corner back to the first, which closes the frame.
            canvas.drawLine(pts[i], pts[i + 1], pts[(i + 2) % 8], pts[(i + 3) % 8], framePaint);
        }
        for (int i = 0; i < 4; i++) {
            Drawable d = icons[i];
            if (d != null) {
                int x = (int) pts[2 * i] - d.getIntrinsicWidth() / 2;
                int y = (int) pts[2 * i + 1] - d.getIntrinsicHeight() / 2;
                d.setBounds(x, y, x + d.getIntrinsicWidth(), y + d.getIntrinsicHeight());
                d.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false leaves the rest of this gesture to the views underneath.
                mode = place() ? hit(x, y) : -1;
                if (mode < 0) {
                    return false;
                }
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // These starting distance and angle from the centre are what the first move
                // compares against.
                lastDist = (float) Math.hypot(x - pts[8], y - pts[9]);
                lastAngle = (float) Math.toDegrees(Math.atan2(y - pts[9], x - pts[8]));
                onTouched();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode < 0) {
                    return false;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once set, moved stays true for the whole gesture, so a drag that returns near
                // its start is still not a tap.
                moved |= Math.abs(x - downX) > slop || Math.abs(y - downY) > slop;
                if (mode == BODY) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == 2) {
                    float dist = (float) Math.hypot(x - pts[8], y - pts[9]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - pts[9], x - pts[8]));
                    // Stops shrinking once the corner would reach the handle's size.
                    if (dist > icons[2].getIntrinsicWidth() / 2) {
                        // Each step scales by the ratio to the last distance. Moving from 100 to
                        // 120 pixels from the centre scales by 1.2.
                        matrix.postScale(dist / lastDist, dist / lastDist, pts[8], pts[9]);
                        lastDist = dist;
                    }
                    // Rotation is applied even when the scaling step is skipped.
                    matrix.postRotate(angle - lastAngle, pts[8], pts[9]);
                    lastAngle = angle;
                }
                lastX = x;
                lastY = y;
                // Refreshes pts, so the next step pivots about the moved centre.
                place();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Only handle modes count as taps; a tap on the body has already selected the
                // sticker at the down event.
                if (mode >= 0 && mode < BODY && !moved) {
                    onHandleTapped(mode);
                }
                mode = -1;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = -1;
                return true;
        }
        // Other actions, such as extra pointers, stay claimed only while a gesture is active.
        return mode >= 0;
    }
}
