/*
 * One finger moves the view by the raw screen delta between events once it has gone past the touch
 * slop. A second finger switches to scaling by the ratio of finger distances, within limits.
 * Gesture state lives in the fields from ACTION_DOWN on, and returning true keeps the whole
 * gesture coming to this listener.
 */
package com.telrania.reflections.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Drags and pinch-zooms the view it is set on through its translation and scale. A tap without
 * movement opens the blend bar instead.
 */
public class MirrorTouchListener implements View.OnTouchListener {
    private final ToolSelectListener tool;
    private float downX, downY, lastX, lastY, startSpan, startScale, slop;
    private boolean moved;

    public MirrorTouchListener(ToolSelectListener tool) {
        this.tool = tool;
    }

    // Distance of the first two pointers in the parent's units.
    private static float span(View v, MotionEvent e) {
        // Pointer coordinates are in the view's own scaled space. Without the factor, local
        // distances shrink as the view grows, and the ratio in ACTION_MOVE would lag behind the
        // fingers.
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) * v.getScaleX();
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Dragging uses raw screen coordinates because the view's own coordinates shift as it
        // moves.
        float x = e.getRawX(), y = e.getRawY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means the gesture can no longer count as a tap.
                moved = true;
                startSpan = span(v, e);
                startScale = v.getScaleX();
                // NaN tells ACTION_MOVE to re-anchor without moving, so the view does not jump
                // when the finger count changes.
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                lastX = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() > 1) {
                    if (startSpan > 0) {
                        // Scale follows the change in span since the pinch began, e.g. start scale
                        // 1 with the span growing from 200 to 300 gives 1.5. The result is kept
                        // between 0.3 and 5, and a zero start span is skipped to avoid dividing by
                        // it.
                        float s = Math.max(0.3f, Math.min(5f, startScale * span(v, e) / startSpan));
                        v.setScaleX(s);
                        v.setScaleY(s);
                    }
                    break;
                }
                if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                    moved = true;
                }
                if (moved && !Float.isNaN(lastX)) {
                    v.setTranslationX(v.getTranslationX() + x - lastX);
                    v.setTranslationY(v.getTranslationY() + y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Only a gesture that never passed the slop and never had a second finger opens
                // the blend bar.
                if (!moved && tool != null) {
                    tool.selectBlendPanel();
                }
                break;
        }
        return true;
    }
}
