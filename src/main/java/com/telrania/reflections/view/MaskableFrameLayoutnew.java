/*
 * Draws the children into an offscreen layer, then draws the mask into a second layer that is
 * merged with DST_IN when it is popped. With no mask set, it draws the children normally.
 */
package com.telrania.reflections.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;

/**
 * Shows its children only where the mask drawable, stretched over the layout, is opaque.
 */
public class MaskableFrameLayoutnew extends FrameLayout {
    private final Paint maskPaint = new Paint();
    private Drawable mask;

    public MaskableFrameLayoutnew(Context context) {
        super(context);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(@DrawableRes int drawableRes) {
        mask = ContextCompat.getDrawable(getContext(), drawableRes);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mask == null) {
            super.dispatchDraw(canvas);
            return;
        }
        int w = getWidth(), h = getHeight();
        // The returned count lets the single restoreToCount call below pop both layers: first the
        // mask layer is merged into the children's layer, then that layer onto the canvas.
        int count = canvas.saveLayer(0, 0, w, h, null);
        super.dispatchDraw(canvas);
        // The mask goes into its own layer that is merged with DST_IN, keeping the children's
        // pixels only where the mask has alpha.
        canvas.saveLayer(0, 0, w, h, maskPaint);
        // The bounds are set again on every draw, so the mask follows size changes without a
        // separate hook.
        mask.setBounds(0, 0, w, h);
        mask.draw(canvas);
        canvas.restoreToCount(count);
    }
}
