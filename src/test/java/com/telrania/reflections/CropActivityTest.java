/*
 * Drives CropActivity under Robolectric with a 200x150 bitmap passed in through its static setter,
 * and feeds touch events to the SomeView that records the crop path. Each test starts from a
 * freshly built activity and draws with trace(). It then checks the static hasDrawn flag and
 * SomeView.points, along with what each button does: reset, the crop hand-off, rotation steps and
 * a mirrored bitmap.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.telrania.reflections.view.SomeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {
    private CropActivity a;
    private SomeView v;
    private Bitmap src;

    @Before
    public void start() {
        Host.prepare();
        // The bitmap is set before the activity is built so that creation sees it; later
        // assertions compare against this exact instance.
        src = Host.bitmap(200, 150, 0xFFCC3300);
        CropActivity.setSharedBitmap(src);
        a = Robolectric.buildActivity(CropActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.help).performClick();
        v = a.findViewById(R.id.imagecrop);
    }

    private void trace() {
        // Four (x, y) pairs: down at (20,20), move to (180,20), move to (100,130), then up at
        // (100,130) again, so points.get(1) is (180,20).
        int[] xy = {20, 20, 180, 20, 100, 130, 100, 130};
        for (int i = 0; i < 4; i++) {
            // The first event is DOWN, the last is UP, and the two in between are MOVE.
            int act = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, act, xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    // A trace enables Crop, Reset clears it, Crop hands the cut-out to EraseCropActivity.
    @Test
    public void traceResetCrop() {
        trace();
        assertTrue(CropActivity.hasDrawn);
        assertEquals(new Point(180, 20), SomeView.points.get(1));
        click(R.id.resetbtn);
        assertFalse(CropActivity.hasDrawn);
        assertTrue(SomeView.points.isEmpty());
        click(R.id.cropButton);
        assertEquals("Please draw on image to crop", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        trace();
        click(R.id.cropButton);
        // The hand-off is only observed through polling, so the test waits up to 15 s for the
        // activity to finish instead of checking at once.
        assertTrue(Host.idleUntil(() -> a.isFinishing(), 15000));
        assertEquals(EraseCropActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap cut = ReflectionHelpers.getStaticField(EraseCropActivity.class, "sharedBitmap");
        // The cut-out is a new bitmap, not the source itself, with the source's 200x150 size and
        // an alpha channel.
        assertNotSame(src, cut);
        assertEquals(200, cut.getWidth());
        assertEquals(150, cut.getHeight());
        assertTrue(cut.hasAlpha());
    }

    // Rotate taps give 90/180/270/360 then wrap to 90; flip mirrors the bitmap; both drop the trace.
    @Test
    public void rotateStepsAndFlip() {
        trace();
        // Six taps: the angle grows by 90 each time, and after 360 the next tap gives 90 again,
        // not 450.
        for (float deg : new float[] {90, 180, 270, 360, 90, 180}) {
            click(R.id.rotatebtn);
            assertEquals(deg, v.getRotation(), 0);
        }
        // Rotating after a trace clears the drawn state.
        assertFalse(CropActivity.hasDrawn);
        trace();
        click(R.id.flipbtn);
        assertFalse(CropActivity.hasDrawn);
        Bitmap f = CropActivity.sharedBitmap;
        assertSame(f, ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
        assertEquals(200, f.getWidth());
        assertEquals(150, f.getHeight());
        ShadowBitmap s = shadowOf(f);
        float[] p = {1, 1};
        // The flipped bitmap records the matrix and the source it was built from; mapping (1,1) to
        // (-1,1) shows x negated and y kept, which is a horizontal mirror.
        s.getCreatedFromMatrix().mapPoints(p);
        assertSame(src, s.getCreatedFromBitmap());
        assertArrayEquals(new float[] {-1, 1}, p, 0);
    }
}
