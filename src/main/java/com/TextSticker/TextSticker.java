/*
 * A sticker that lays out text in a StaticLayout drawn over an optional background drawable. Every
 * setter that can change the measured size of the text calls resizeText, which rebuilds the
 * layout, recomputes the box and shifts the matrix so the centre stays put. Colour, alpha,
 * underline and shadow change only the paint, which the layout draws with directly.
 */
package com.TextSticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/** Text drawn inside a background drawable; the text size is in sp. */
public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float scaledDensity;
    private final int padding;
    private final int maxWidth;
    private Drawable drawable;
    private String text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    private int color = Color.BLACK;
    private int alpha = 255;
    private int width;
    private int height;

    public TextSticker(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        padding = Math.round(8 * density);
        // maxWidth is the screen width but never less than twice the padding plus one, so the
        // layout width is always positive.
        maxWidth = Math.max(metrics.widthPixels, 2 * padding + 1);
        paint.setTextSize(24 * scaledDensity);
        applyColor();
        resizeText();
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        resizeText();
    }

    public String getText() {
        return text;
    }

    public void setTextColor(int color) {
        this.color = color;
        applyColor();
    }

    /** 0 (invisible) to 255 (the colour's own opacity). */
    public void setTextAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        applyColor();
    }

    private void applyColor() {
        paint.setColor(color);
        // setColor also sets the paint's alpha, so this line must come after it; it scales the
        // colour's own alpha, so a colour alpha of 128 with alpha 128 gives 64.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment == null ? Layout.Alignment.ALIGN_NORMAL : alignment;
        resizeText();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size * scaledDensity);
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        resizeText();
    }

    public void setBold(boolean bold) {
        paint.setFakeBoldText(bold);
        resizeText();
    }

    public void setUnderline(boolean underline) {
        paint.setUnderlineText(underline);
    }

    public void setTextSkew(float skew) {
        paint.setTextSkewX(skew);
        resizeText();
    }

    /** Shadow blur radius in dp, 0 for none. */
    public void setTextShadow(int radius) {
        if (radius > 0) {
            float r = radius * density;
            paint.setShadowLayer(r, r / 2, r / 2, Color.GRAY);
        } else {
            paint.clearShadowLayer();
        }
    }

    /**
     * Lays the text out again and sets the drawable's bounds so the text fits inside them: at least
     * the drawable's own size, as wide as the text (up to the screen width, wrapping beyond it) and
     * as tall as its lines. The sticker keeps its centre.
     */
    public void resizeText() {
        int dw = drawable == null ? 0 : drawable.getIntrinsicWidth();
        int dh = drawable == null ? 0 : drawable.getIntrinsicHeight();
        float textWidth = 0;
        // The width is that of the widest explicit line; empty text measures 0, so the box falls
        // back to 2 * padding + 1 or to the drawable's size.
        for (String line : text.split("\n")) {
            textWidth = Math.max(textWidth, paint.measureText(line));
        }
        // Example with 8 dp padding at density 2 (16 px): text 100.3 px wide gives ceil 101 + 32 =
        // 133, and the layout wraps at 101 px; longer text is capped at maxWidth and wraps.
        int w = Math.max(dw, Math.min((int) Math.ceil(textWidth) + 2 * padding, maxWidth));
        w = Math.max(w, 2 * padding + 1);
        layout = new StaticLayout(text, paint, w - 2 * padding, alignment, 1f, 0f, false);
        int h = Math.max(dh, layout.getHeight() + 2 * padding);
        // preTranslate works in the sticker's own box, so shifting by half the size change keeps
        // the centre fixed under any scale or rotation: going from 200 to 133 wide moves it by
        // 33.5. This is skipped on the first call, while width is still 0.
        if (width > 0) matrix.preTranslate((width - w) / 2f, (height - h) / 2f);
        width = w;
        height = h;
        if (drawable != null) drawable.setBounds(0, 0, w, h);
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (drawable != null) drawable.draw(canvas);
        canvas.save();
        // The text is inset by the padding and centred vertically, which matters when the drawable
        // is taller than the text.
        canvas.translate(padding, (height - layout.getHeight()) / 2f);
        layout.draw(canvas);
        canvas.restore();
    }
}
