/*
 * Exercises WaterEffectsActivity on a 320 x 535 dp screen. Each test sets the static source
 * bitmap, builds the activity and idles the looper. It then checks the overlay list, the opacity
 * bar, the vertical and horizontal mirrored layouts, the hand-off to Edit2Activity, and how the
 * container is sized for pictures of several shapes. Vertical mode is the default, and each mode
 * keeps its own overlay alpha.
 */
package com.telrania.reflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h535dp")
public class WaterEffectsActivityTest {
    static final int BLUE = 0xFF0000FF;

    @Before
    public void setUp() {
        // Runs before each test; start calls it again only to get the Context for the Intent.
        Host.prepare();
    }

    private WaterEffectsActivity start(Bitmap source) {
        WaterEffectsActivity.setSourceBitmap(source);
        WaterEffectsActivity a = Robolectric.buildActivity(WaterEffectsActivity.class,
                new Intent(Host.prepare(), WaterEffectsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Returns the resource id Robolectric recorded for the view's drawable, which tells water1
     * from water3.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    // LEGACY graphics draws no matrix copy: the flip is read from the bitmap's recorded origin; blurred at a tenth.
    private static void assertMirror(Bitmap b, String flip) {
        // The whole 40 x 60 source must be drawn with the given pre-scale (1.0 -1.0 flips
        // vertically, -1.0 1.0 horizontally), and the result is a tenth of it, 4 x 6.
        assertTrue(shadowOf(b).getDescription().contains("Bitmap (40 x 60) at (0,0) with width 40 and height 60 using matrix Matrix[pre=[" + flip + "]"));
        assertEquals(4, b.getWidth());
        assertEquals(6, b.getHeight());
    }

    private static void assertSize(View v, int w, int h) {
        assertEquals(w, v.getLayoutParams().width);
        assertEquals(h, v.getLayoutParams().height);
    }

    // Overlays list, opacity, vertical/horizontal mirrored copy, Next -> Edit2 after the ad dialog.
    @Test
    public void reflectScreen() {
        Bitmap src = Host.bitmap(40, 60, BLUE);
        final WaterEffectsActivity a = start(src);
        assertEquals(R.drawable.water1, resId(a.verticalWaterImage));
        // Tapping the third overlay sets water3 on both the vertical and the horizontal overlay
        // views.
        a.effectsList.getChildAt(2).findViewById(R.id.mainimage).performClick();
        assertEquals(R.drawable.water3, resId(a.verticalWaterImage));
        assertEquals(R.drawable.water3, resId(a.horizontalWaterImage));

        a.opacityButton.performClick();
        assertEquals(View.VISIBLE, a.seekBar.getVisibility());
        a.seekBar.setProgress(60);
        // Progress maps to alpha as progress / 100, so 60 gives 0.6.
        assertEquals(0.6f, a.verticalWaterImage.getAlpha(), 1e-6);

        assertEquals(View.VISIBLE, a.verticalLayout.getVisibility());
        assertTrue(shown(a.topImage) == src);
        assertMirror(shown(a.bottomImage), "scale 1.0 -1.0");

        a.horizontalButton.performClick();
        assertEquals(View.GONE, a.verticalLayout.getVisibility());
        assertEquals(View.VISIBLE, a.horizontalLayout.getVisibility());
        assertTrue(shown(a.leftImage) == src);
        assertMirror(shown(a.rightImage), "scale -1.0 1.0");
        a.seekBar.setProgress(95);
        // 95 gives 0.85, not 0.95, so high values are held down; the vertical overlay keeps its
        // 0.6 because each mode has its own alpha.
        assertEquals(0.85f, a.horizontalWaterImage.getAlpha(), 1e-6);
        assertEquals(0.6f, a.verticalWaterImage.getAlpha(), 1e-6);

        Edit2Activity.setSourceBitmap(null);
        shadowOf(Looper.getMainLooper()).idle();
        a.nextButton.performClick();
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
        assertEquals(Edit2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog() == a.interstitialAd && !a.interstitialAd.isShowing());
        // The capture is taken in horizontal mode: picture plus mirror is 80 x 60, which is wider,
        // so it is fitted to width 320 and height 320 × 60 / 80 = 240.
        assertEquals(320, Edit2Activity.sourceBitmap.getWidth());
        assertEquals(240, Edit2Activity.sourceBitmap.getHeight());
        assertTrue(a.isFinishing());
    }

    // Container fit: picture and its mirror fitted by width when wider, by height (less the 55 dp bar) when taller
    // unless the width then passes the screen's, square to the width.
    @Test
    public void containerFitsPicture() {
        WaterEffectsActivity a = start(Host.bitmap(30, 60, BLUE));
        // 30 x 60 stacked with its mirror is 30 x 120, which is taller, so the height is 480 and
        // the width 480 × 30 / 120 = 120; side by side it is 60 x 60, which is square, so 320 x
        // 320.
        assertSize(a.waterContainer, 120, 480);
        a.horizontalButton.performClick();
        assertSize(a.waterContainer, 320, 320);
        a = start(Host.bitmap(200, 40, BLUE));
        // 200 x 40 stacked is 200 x 80, which is wider, so 320 x 128; side by side it is 400 x 40,
        // which gives 320 x 32.
        assertSize(a.waterContainer, 320, 128);
        a.horizontalButton.performClick();
        assertSize(a.waterContainer, 320, 32);
        a.verticalButton.performClick();
        assertSize(a.waterContainer, 320, 128);
        a = start(Host.bitmap(90, 60, BLUE));
        // 90 x 120 fitted by height would be 360 wide, past 320, so it falls back to width: 320 ×
        // 120 / 90 = 426.7, truncated to 426.
        assertSize(a.waterContainer, 320, 426);
        a = start(Host.bitmap(25, 60, BLUE));
        a.horizontalButton.performClick();
        // Side by side the picture is 50 x 60; fitted by height it would be 400 wide, so the width
        // is 320 and the height 320 × 60 / 50 = 384.
        assertSize(a.waterContainer, 320, 384);
    }
}
