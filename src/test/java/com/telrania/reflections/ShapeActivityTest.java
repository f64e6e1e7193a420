/*
 * Drives ShapeActivity under Robolectric from launch to hand-off. The static source bitmap is set
 * before the activity is built. The test then checks the zoomed picture, its blurred copy inside
 * the mask layout, the default and tapped masks, a gallery pick that replaces both bitmaps, and
 * Next starting Edit2Activity. The main looper is idled between steps so that work the activity
 * posts has run before each check.
 */
package com.telrania.reflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.telrania.reflections.view.MaskableFrameLayoutnew;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShapeActivityTest {

    /**
     * Reads the layout's private mask drawable by reflection and returns the resource id
     * Robolectric recorded for it, so renaming that field breaks every mask check.
     */
    private static int mask(MaskableFrameLayoutnew m) throws Exception {
        Field f = MaskableFrameLayoutnew.class.getDeclaredField("mask");
        f.setAccessible(true);
        return shadowOf((Drawable) f.get(m)).getCreatedFromResId();
    }

    private static Bitmap shown(ImageView v) {
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    private static void assertSize(Bitmap b, int w, int h) {
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
    }

    // Blurred copy through the sh24 mask over the zoomed picture, shape grid, gallery pick, Next -> Edit2 after the ad dialog.
    @Test
    public void shapeScreen() throws Exception {
        Host.prepare();
        Bitmap src = Host.bitmap(200, 100, 0xFF0000FF);
        ShapeActivity.setSourceBitmap(src);
        final ShapeActivity a = Robolectric.buildActivity(ShapeActivity.class, new Intent(Host.prepare(), ShapeActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shown(a.sourceView) == src);
        assertTrue(a.blurredView.getParent() == a.maskLayout);
        // The blurred copy is a tenth of the source: 200 x 100 gives 20 x 10.
        assertSize(shown(a.blurredView), 20, 10);
        assertEquals(R.drawable.sh24, mask(a.maskLayout));
        float[] m = new float[9];
        a.sourceView.getImageMatrix().getValues(m);
        // The picture is zoomed to twice the fit-centre scale: in a 400 x 300 view, min(2, 3) = 2,
        // so MSCALE_X must be 4.
        assertEquals(2 * Math.min(a.sourceView.getWidth() / 200f, a.sourceView.getHeight() / 100f), m[Matrix.MSCALE_X], 1e-4);

        a.shapeList.getChildAt(0).performClick();
        assertEquals(R.drawable.sh18, mask(a.maskLayout));

        a.galleryButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // 4707 is the request code that ImagePicker.start uses.
        assertEquals(4707, pick.requestCode);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Host.pictureFile("shape.png", 300, 150))));
        assertSize(shown(a.sourceView), 300, 150);
        assertSize(shown(a.blurredView), 30, 15);

        // Clears the static hand-off so that the size check below can pass only on a bitmap this
        // Next click produced.
        Edit2Activity.setSourceBitmap(null);
        shadowOf(Looper.getMainLooper()).idle();
        a.nextButton.performClick();
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
        assertEquals(Edit2Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The ad dialog was the last dialog shown, and it is closed by the time Edit2Activity
        // starts.
        assertTrue(ShadowDialog.getLatestDialog() == a.adDialog && !a.adDialog.isShowing());
        assertSize(Edit2Activity.sourceBitmap, a.captureLayout.getWidth(), a.captureLayout.getHeight());
        assertTrue(a.isFinishing());
    }
}
