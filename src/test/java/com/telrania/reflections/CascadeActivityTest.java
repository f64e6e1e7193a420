/*
 * Runs CascadeActivity on a solid red 200x100 picture and reads pixels of the shown bitmap to
 * check the stacked copies. It then clicks Next and waits up to 15 seconds for the next activity
 * to start.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CascadeActivityTest {

    // The picture with fainter copies stepping down to the right; Next -> ad dialog -> Edit2 with it.
    @Test
    public void showsCascadeAndNextOpensEdit2() {
        Host.prepare();
        CascadeActivity.setSourceBitmap(Host.bitmap(200, 100, 0xFFFF0000));
        CascadeActivity a = Robolectric.buildActivity(CascadeActivity.class, new Intent()).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_cascade)).getDrawable()).getBitmap();
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());
        assertEquals(0xFFFF0000, shown.getPixel(0, 0)); // the picture, on top
        // Red at 3/4 alpha over white leaves 255 / 4 ≈ 0x40 in green and blue; at 1/4 it leaves
        // about 0xBF.
        assertEquals(0xFFFF4040, shown.getPixel(120, 30)); // first copy at 3/4 opacity
        assertEquals(0xFFFFBFBF, shown.getPixel(199, 99)); // last copy at 1/4, in the corner
        assertEquals(0xFFFFFFFF, shown.getPixel(199, 0)); // background
        a.findViewById(R.id.btn_next_cascade).performClick();
        // The same bitmap object is handed to Edit2Activity, checked by identity.
        assertSame(shown, Edit2Activity.sourceBitmap);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad instanceof com.telrania.reflections.dialogs.AdDialog);
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
        // By the time the next activity has started, the ad dialog must be gone.
        assertFalse(ad.isShowing());
        assertEquals(Edit2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
