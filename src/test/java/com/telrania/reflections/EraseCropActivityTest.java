/*
 * Checks EraseCropActivity end to end. A 200x200 bitmap of one colour goes in through the static
 * setter, a horizontal finger stroke is mapped from bitmap coordinates to view coordinates, and
 * the erased pixels are read back from the shown bitmap. Next is then expected to write a PNG to
 * imagePath and start MirrorActivity.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EraseCropActivityTest {

    // A finger stroke clears the pixels it crosses; Next saves the PNG and opens Mirror.
    @Test
    public void eraseAndNext() {
        Host.prepare();
        int c = 0xFF2266AA;
        EraseCropActivity.setSharedBitmap(Host.bitmap(200, 200, c));
        // Resetting imagePath makes the later decode prove that Next wrote the file.
        EraseCropActivity.imagePath = null;
        EraseCropActivity a = Robolectric.buildActivity(EraseCropActivity.class, new Intent()).setup().get();
        // Idling the main looper lets layout finish, so the image matrix is final before points
        // are mapped.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView iv = a.findViewById(R.id.iv_erase);
        float[] p = {60, 100, 140, 100};
        // The bitmap points (60,100) and (140,100) become view coordinates through the ImageView's
        // matrix; DOWN uses the first point, MOVE and UP the second, and all three use the same
        // mapped y.
        iv.getImageMatrix().mapPoints(p);
        int[] acts = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            iv.dispatchTouchEvent(MotionEvent.obtain(0, 0, acts[i], p[i == 0 ? 0 : 2], p[1], 0));
        }
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        for (int x : new int[] {60, 100, 140}) {
            assertEquals(0, Color.alpha(b.getPixel(x, 100)));
        }
        // A pixel 60 px below the stroke and the corner pixel keep colour c, so erasing stays
        // close to the path.
        assertEquals(c, b.getPixel(100, 160));
        assertEquals(c, b.getPixel(0, 0));
        a.findViewById(R.id.btn_next_erase).performClick();
        Bitmap saved = BitmapFactory.decodeFile(EraseCropActivity.imagePath);
        assertEquals(200, saved.getWidth());
        // The saved PNG keeps the erased transparency.
        assertEquals(0, Color.alpha(saved.getPixel(100, 100)));
        assertEquals(c, saved.getPixel(0, 0));
        assertEquals(MirrorActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
