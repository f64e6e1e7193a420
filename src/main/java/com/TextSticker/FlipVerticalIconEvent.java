/*
 * Icon action that mirrors the current sticker top to bottom on release; passing false to
 * flipCurrentSticker toggles the vertical flag.
 */
package com.TextSticker;

import android.view.MotionEvent;

public class FlipVerticalIconEvent implements StickerIconEvent {

    @Override
    public void onActionDown(TextStickerView view, MotionEvent event) {
    }

    @Override
    public void onActionMove(TextStickerView view, MotionEvent event) {
    }

    @Override
    public void onActionUp(TextStickerView view, MotionEvent event) {
        view.flipCurrentSticker(false);
    }
}
