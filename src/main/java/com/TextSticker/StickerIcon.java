/*
 * A circular touch target pinned to one corner of the current sticker: TextStickerView gives it
 * the corner array before hit-testing and drawing it, and calls its StickerIconEvent.
 */
package com.TextSticker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/** A handle drawn on a corner of the current sticker: 0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom. */
public class StickerIcon {

    final int position;
    StickerIconEvent iconEvent;
    private final Drawable drawable;
    private final float radius;
    private float x;
    private float y;

    public StickerIcon(Drawable drawable, int position) {
        this.drawable = drawable;
        this.position = position;
        int w = drawable == null ? -1 : drawable.getIntrinsicWidth();
        // The radius is half the drawable's intrinsic width, so 48 px gives 24; without a usable
        // width it is 12 dp at the system density.
        radius = w > 0 ? w / 2f : 12 * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        this.iconEvent = iconEvent;
    }

    void setPosition(float[] corners) {
        // The position must be 0 to 3 so that both indexes fall inside the eight-value corner
        // array.
        x = corners[2 * position];
        y = corners[2 * position + 1];
    }

    boolean contains(float px, float py) {
        return (px - x) * (px - x) + (py - y) * (py - y) <= radius * radius;
    }

    void draw(Canvas canvas) {
        if (drawable == null) return;
        drawable.setBounds(Math.round(x - radius), Math.round(y - radius), Math.round(x + radius), Math.round(y + radius));
        drawable.draw(canvas);
    }
}
