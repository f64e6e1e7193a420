/*
 * Icon action for resizing and rotating: touchDown has already recorded the centre and the start
 * distance, so down needs nothing, each move calls zoomTo, and release reports the zoom as
 * finished.
 */
package com.TextSticker;

import android.view.MotionEvent;

/** Scales and rotates the current sticker around its centre as the icon is dragged. */
public class ZoomIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(TextStickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(TextStickerView view, MotionEvent event) {
        view.zoomTo(event.getX(), event.getY());
    }

    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        view.zoomFinished();
    }
}
