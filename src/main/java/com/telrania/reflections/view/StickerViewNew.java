/*
 * Reuses the matrix gestures of StickerView, adds the top-right icon and starts in edit mode. Its
 * two hooks replace the parent's, so only this class's listener is told about touches and taps.
 * The opacity is the alpha of the shared paint that draws the bitmap.
 */
package com.telrania.reflections.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;

import com.telrania.reflections.R;

/**
 * A collage photo: moves, scales and rotates like StickerView, with an edit handle at the
 * top-right corner and an opacity.
 */
public class StickerViewNew extends StickerView {

    public interface OperationListener {
        void onDelete(StickerViewNew sticker);

        void onSelect(StickerViewNew sticker);

        void onEdit(StickerViewNew sticker);
    }

    /**
     * This is separate from the parent's listener; setting one does not set the other.
     */
    private OperationListener listener;

    public StickerViewNew(Context context) {
        super(context);
        icons[1] = ContextCompat.getDrawable(context, R.drawable.icon_flip);
        setInEdit(true);
    }

    /** Shows the bitmap fitted in a width x height box at the centre; null shows nothing. */
    public void setBitmap(Bitmap bitmap, int width, int height) {
        setBitmapBox(bitmap, width, height);
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    public void setSelectedState(boolean selected) {
        setInEdit(selected);
    }

    public void setOpacity(int opacity) {
        paint.setAlpha(opacity);
        invalidate();
    }

    public int getOpacity() {
        return paint.getAlpha();
    }

    @Override
    void onTouched() {
        bringToFront();
        if (listener != null) {
            listener.onSelect(this);
        }
    }

    @Override
    void onHandleTapped(int corner) {
        if (listener == null) {
            return;
        }
        // Corner 2 is the scale handle, so taps on it report nothing.
        if (corner == 0) {
            listener.onDelete(this);
        } else if (corner == 1) {
            listener.onEdit(this);
        }
    }
}
