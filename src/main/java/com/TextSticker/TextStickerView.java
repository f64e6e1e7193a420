/*
 * Keeps an ordered list of stickers painted over the children, the last on top, plus a current
 * sticker that gets a frame and corner icons. touchDown claims each gesture on ACTION_DOWN and
 * records the down matrix, centre, distance and angle; handleTouch then drags, pinches or forwards
 * to the touched icon until UP or CANCEL. Icon events call back into removeCurrentSticker,
 * flipCurrentSticker, zoomTo and zoomFinished, which share that recorded state.
 */
package com.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds child views and draws its own stickers above them. A touch that starts on a sticker or on
 * an icon of the current sticker is handled here; any other touch goes to the children.
 */
public class TextStickerView extends FrameLayout {

    /**
     * Notified of sticker changes; every call is skipped while no listener is set.
     */
    public interface OnStickerOperationListener {
        void onStickerNotClicked();

        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    /**
     * Gesture modes: DRAG moves the sticker with one finger, ZOOM pinches with two, ICON forwards
     * to an icon's event, and NONE ignores the rest of the gesture.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final int ICON = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private final List<StickerIcon> icons = new ArrayList<>();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * downMatrix, mid, oldDistance and oldRotation record the start of the gesture; drag and zoom
     * rebuild the matrix from them on each event, so errors do not build up.
     */
    private final Matrix downMatrix = new Matrix();
    private final PointF mid = new PointF();
    private final int touchSlop;
    private OnStickerOperationListener listener;
    private Sticker currentSticker;
    /**
     * lastTapped and lastTapTime remember a tap that did not move, for double-tap detection; a
     * drag or a completed double tap clears it.
     */
    private Sticker lastTapped;
    private StickerIcon currentIcon;
    private boolean locked;
    private boolean constrained;
    /**
     * True from a claimed ACTION_DOWN until UP or CANCEL; it decides whether the later events of
     * the gesture come here or go to the children.
     */
    private boolean handling;
    private boolean moved;
    private boolean doubleTap;
    private int mode = NONE;
    private float downX;
    private float downY;
    private float oldDistance;
    private float oldRotation;
    private long lastTapTime;

    public TextStickerView(Context context) {
        this(context, null);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setIcons(List<StickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    /** A locked view draws no frame or icons and passes every touch to its children. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        // Clearing handling and mode drops any gesture in progress, so unlocking in the middle of
        // a touch does not resume it.
        handling = false;
        mode = NONE;
        invalidate();
    }

    /** Keeps the centre of every moved sticker inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Centres the sticker, shrunk to fit the view if larger, and makes it the current one. */
    public void addSticker(final Sticker sticker) {
        stickers.add(sticker);
        currentSticker = sticker;
        // Before layout the size is 0, so placing is posted to run later on the view's message
        // queue; the sticker is already listed and current in the meantime.
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    place(sticker);
                }
            });
        }
        if (listener != null) listener.onStickerAdded(sticker);
        invalidate();
    }

    private void place(Sticker sticker) {
        float w = sticker.getWidth(), h = sticker.getHeight();
        float scale = 1;
        if (getWidth() > 0 && getHeight() > 0 && w > 0 && h > 0) {
            // This only shrinks, never enlarges: a 1500x300 sticker in a 1080x1920 view gets scale
            // 0.72 and lands at (0, 852).
            scale = Math.min(1, Math.min(getWidth() / w, getHeight() / h));
        }
        // setScale replaces the whole matrix, so any earlier placement, rotation or zoom is
        // discarded.
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - w * scale) / 2, (getHeight() - h * scale) / 2);
        invalidate();
    }

    void removeCurrentSticker() {
        Sticker sticker = currentSticker;
        if (sticker == null) return;
        stickers.remove(sticker);
        currentSticker = null;
        if (listener != null) listener.onStickerDeleted(sticker);
        invalidate();
    }

    void flipCurrentSticker(boolean horizontally) {
        if (currentSticker == null) return;
        if (horizontally) {
            currentSticker.flippedHorizontally = !currentSticker.flippedHorizontally;
        } else {
            currentSticker.flippedVertically = !currentSticker.flippedVertically;
        }
        if (listener != null) listener.onStickerFlipped(currentSticker);
        invalidate();
    }

    /** Scales and rotates the current sticker around its centre, following a point dragged from the down point. */
    void zoomTo(float x, float y) {
        // mid and oldDistance come from touchDown, where mid is the sticker centre; a point that
        // starts 100 px from the centre and is dragged to 150 px and a quarter turn round scales
        // the sticker by 1.5 and rotates it 90 degrees.
        zoom(distance(mid.x, mid.y, x, y), rotation(mid.x, mid.y, x, y));
    }

    void zoomFinished() {
        if (currentSticker != null && listener != null) listener.onStickerZoomFinished(currentSticker);
    }

    private void zoom(float distance, float rotation) {
        // A down point exactly on the centre gives oldDistance 0, which would divide by zero; a
        // zero distance would scale to a singular matrix that contains() cannot invert.
        if (currentSticker == null || oldDistance == 0 || distance == 0) return;
        float scale = distance / oldDistance;
        Matrix m = currentSticker.matrix;
        // Starting again from downMatrix on each event applies the total change since the gesture
        // began, instead of multiplying per-event ratios together.
        m.set(downMatrix);
        m.postScale(scale, scale, mid.x, mid.y);
        m.postRotate(rotation - oldRotation, mid.x, mid.y);
        constrain(currentSticker);
        invalidate();
    }

    private void constrain(Sticker sticker) {
        if (!constrained) return;
        PointF c = sticker.getCenter();
        // Only the centre is pulled back, by the amount it is out: a centre at x = -30 moves right
        // by 30, and the rest of the sticker may still hang over the edge.
        float dx = c.x < 0 ? -c.x : c.x > getWidth() ? getWidth() - c.x : 0;
        float dy = c.y < 0 ? -c.y : c.y > getHeight() ? getHeight() - c.y : 0;
        sticker.matrix.postTranslate(dx, dy);
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float rotation(float x0, float y0, float x1, float y1) {
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (locked) return super.dispatchTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only ACTION_DOWN decides ownership; a miss deselects the current sticker, notifies
            // the listener and lets the children have the whole gesture.
            handling = touchDown(event);
            if (!handling) {
                currentSticker = null;
                if (listener != null) listener.onStickerNotClicked();
                invalidate();
            }
        }
        if (!handling) return super.dispatchTouchEvent(event);
        handleTouch(event);
        // Returning true keeps the rest of the gesture coming here, and the children never see it.
        return true;
    }

    /** Starts handling a touch that hits an icon of the current sticker or a sticker. */
    private boolean touchDown(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        downX = x;
        downY = y;
        moved = false;
        mode = NONE;
        currentIcon = null;
        // Icons are tested first and only around the current sticker, so an icon that overlaps
        // another sticker wins; their positions are refreshed from the current corners because
        // they were last set while drawing.
        if (currentSticker != null) {
            float[] corners = currentSticker.getCorners();
            for (StickerIcon icon : icons) {
                icon.setPosition(corners);
                if (icon.contains(x, y)) {
                    currentIcon = icon;
                    mode = ICON;
                    break;
                }
            }
        }
        if (mode == NONE) {
            Sticker hit = null;
            // The search runs from the end of the list, where the topmost drawn sticker is, so
            // overlapping stickers yield the one on top.
            for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                if (stickers.get(i).contains(x, y)) hit = stickers.get(i);
            }
            if (hit == null) return false;
            // This is computed before the list is reordered; a double tap needs the same sticker
            // hit again within the system double-tap timeout after a release that did not move.
            doubleTap = hit == lastTapped && event.getEventTime() - lastTapTime <= ViewConfiguration.getDoubleTapTimeout();
            // Moving the hit to the end of the list draws it above the others from now on.
            stickers.remove(hit);
            stickers.add(hit);
            currentSticker = hit;
            mode = DRAG;
            if (listener != null) listener.onStickerTouchedDown(hit);
        }
        // currentSticker is non-null here: ICON mode needs it, and DRAG has just set it.
        downMatrix.set(currentSticker.matrix);
        PointF c = currentSticker.getCenter();
        mid.set(c.x, c.y);
        // The touch's distance and angle from the centre are what zoomTo compares against when an
        // icon is dragged.
        oldDistance = distance(c.x, c.y, x, y);
        oldRotation = rotation(c.x, c.y, x, y);
        if (mode == ICON && currentIcon.iconEvent != null) currentIcon.iconEvent.onActionDown(this, event);
        invalidate();
        return true;
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger during a drag turns it into a pinch around the midpoint of the
                // first two pointers; moved is set so that the release is never taken as a tap.
                if (mode == DRAG && event.getPointerCount() >= 2) {
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    downMatrix.set(currentSticker.matrix);
                    mid.set((x0 + x1) / 2, (y0 + y1) / 2);
                    oldDistance = distance(x0, y0, x1, y1);
                    oldRotation = rotation(x0, y0, x1, y1);
                    mode = ZOOM;
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - downX, dy = event.getY() - downY;
                    // Once past the slop, the drag stays active even if the finger returns near
                    // the down point; the offset is always measured from the down position.
                    if (moved || Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                        currentSticker.matrix.set(downMatrix);
                        currentSticker.matrix.postTranslate(dx, dy);
                        constrain(currentSticker);
                        invalidate();
                    }
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    zoom(distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)),
                            rotation(event.getX(0), event.getY(0), event.getX(1), event.getY(1)));
                } else if (mode == ICON && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionMove(this, event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    // Lifting one finger of a pinch ends the zoom and leaves the rest of the
                    // gesture inert, with no drag or tap.
                    mode = NONE;
                    zoomFinished();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == ICON && currentIcon.iconEvent != null) {
                    currentIcon.iconEvent.onActionUp(this, event);
                } else if (mode == DRAG) {
                    Sticker sticker = currentSticker;
                    // A tap always reports a click; only the second of two quick taps also reports
                    // a double tap, and it resets the state so a third tap starts a new pair.
                    if (moved) {
                        lastTapped = null;
                        if (listener != null) listener.onStickerDragFinished(sticker);
                    } else {
                        if (listener != null) listener.onStickerClicked(sticker);
                        if (doubleTap) {
                            lastTapped = null;
                            if (listener != null) listener.onStickerDoubleTapped(sticker);
                        } else {
                            lastTapped = sticker;
                            lastTapTime = event.getEventTime();
                        }
                    }
                }
                mode = NONE;
                handling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                handling = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (locked || currentSticker == null) return;
        float[] p = currentSticker.getCorners();
        canvas.drawLines(new float[]{p[0], p[1], p[2], p[3], p[2], p[3], p[6], p[7],
                p[6], p[7], p[4], p[5], p[4], p[5], p[0], p[1]}, framePaint);
        for (StickerIcon icon : icons) {
            icon.setPosition(p);
            icon.draw(canvas);
        }
    }
}
