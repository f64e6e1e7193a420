/*
 * Tests RippleActivity's mirrored, rippled preview on a 40x30 source in which every pixel is
 * distinct. setUp hands the bitmap over through the static setSourceBitmap before building the
 * activity, because setup reads it. assertShown compares the rendered bitmap's size and the
 * container's layout size. The private mirror methods are also called directly with strength 0 to
 * check the plain mirror geometry pixel by pixel.
 */
package com.telrania.reflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h535dp")
public class RippleActivityTest {
    static final int W = 40, H = 30;
    Bitmap src;
    RippleActivity a;

    @Before
    public void setUp() {
        Host.prepare();
        // Every pixel distinct: row in green, column in blue.
        int[] px = new int[W * H];
        // Row index goes in the green byte and column in the blue byte; W and H are under 256, so
        // no value spills into another channel.
        for (int i = 0; i < px.length; i++) px[i] = 0xFF000000 | (i / W) << 8 | (i % W);
        src = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        src.setPixels(px, 0, W, 0, 0, W, H);
        RippleActivity.setSourceBitmap(src);
        // The second prepare call returns the same application, used here as the intent's context.
        a = Robolectric.buildActivity(RippleActivity.class, new Intent(Host.prepare(), RippleActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) a.rippleView.getDrawable()).getBitmap();
    }

    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private void assertShown(int w, int h, int cw, int ch) {
        assertEquals(w, shown().getWidth());
        assertEquals(h, shown().getHeight());
        assertEquals(cw, a.container.getLayoutParams().width);
        assertEquals(ch, a.container.getLayoutParams().height);
    }

    // Rippled mirror below, strength seek bar re-renders, horizontal/vertical switch, Next -> Edit2 after the ad dialog.
    @Test
    public void rippleScreen() {
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        // Vertical mode renders 40x60; scaled to width 320, the height is 320 * 60 / 40 = 480.
        assertShown(W, 2 * H, 320, 480);
        // The top half keeps the source, so an upper pixel matches it exactly.
        assertEquals(src.getPixel(7, 9), shown().getPixel(7, 9));
        int[] before = pixels(shown());
        a.seekBar.setProgress(30);
        assertShown(W, 2 * H, 320, 480);
        // Strength 30 must change pixels while the size stays the same.
        assertFalse(Arrays.equals(before, pixels(shown())));

        a.horizontalButton.performClick();
        // Horizontal mode renders 80x30, so the container becomes 320 by 320 * 30 / 80 = 120.
        assertShown(2 * W, H, 320, 120);
        a.seekBar.setProgress(60);
        assertShown(2 * W, H, 320, 120);
        a.verticalButton.performClick();
        assertShown(W, 2 * H, 320, 480);

        // Cleared first, so the size checks below can only pass on the bitmap this Next click
        // hands over.
        Edit2Activity.setSourceBitmap(null);
        shadowOf(Looper.getMainLooper()).idle();
        a.nextButton.performClick();
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
        assertEquals(Edit2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The ad dialog must be the last one shown and be dismissed by the time Edit2 starts.
        assertTrue(ShadowDialog.getLatestDialog() == a.adDialog && !a.adDialog.isShowing());
        // Edit2 receives the container-sized 320x480 picture, not the 40x60 render.
        assertEquals(320, Edit2Activity.sourceBitmap.getWidth());
        assertEquals(480, Edit2Activity.sourceBitmap.getHeight());
        assertTrue(a.isFinishing());
    }

    // Mirror rule at strength 0: source copied, then a plain mirror (row y = source row h-1-y; column x = w-1-x), size doubled.
    @Test
    public void mirrorsAtStrengthZero() throws Exception {
        // The methods are private, so they are looked up by their exact (Bitmap, double)
        // signature.
        Method mv = RippleActivity.class.getDeclaredMethod("mirrorVertical", Bitmap.class, double.class);
        Method mh = RippleActivity.class.getDeclaredMethod("mirrorHorizontal", Bitmap.class, double.class);
        mv.setAccessible(true);
        mh.setAccessible(true);
        Bitmap v = (Bitmap) mv.invoke(a, src, 0.0), h = (Bitmap) mh.invoke(a, src, 0.0);
        assertEquals(W, v.getWidth());
        assertEquals(2 * H, v.getHeight());
        assertEquals(2 * W, h.getWidth());
        assertEquals(H, h.getHeight());
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                int p = src.getPixel(x, y);
                assertEquals(p, v.getPixel(x, y));
                // Row y appears again at 2H - 1 - y, for example row 0 at row 59; the horizontal
                // check mirrors columns the same way.
                assertEquals(p, v.getPixel(x, 2 * H - 1 - y));
                assertEquals(p, h.getPixel(x, y));
                assertEquals(p, h.getPixel(2 * W - 1 - x, y));
            }
        }
    }
}
