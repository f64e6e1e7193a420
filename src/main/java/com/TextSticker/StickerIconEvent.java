/*
 * Callbacks that TextStickerView forwards, in down, move, up order, for a gesture that began on an
 * icon.
 */
package com.TextSticker;

import android.view.MotionEvent;

/** What a StickerIcon does while it is touched. */
public interface StickerIconEvent {

    void onActionDown(TextStickerView view, MotionEvent event);

    void onActionMove(TextStickerView view, MotionEvent event);

    void onActionUp(TextStickerView view, MotionEvent event);
}
