/*
 * Exercises MirrorActivity on the 60x40 picture named by EraseCropActivity.imagePath: background
 * choices, a mirror layout, dragging, blending, flipping, saving to FinalActivity, and its bitmap
 * helpers. start() sets the path and clears FinalActivity's shared bitmap before building the
 * activity, because setup reads both. tap opens a tab, idles, then clicks a child of that tab's
 * strip. pick answers a given picker intent with a newly written picture file.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MirrorActivityTest {
    private MirrorActivity a;

    @Before
    public void start() throws Exception {
        Host.prepare();
        EraseCropActivity.imagePath = Host.pictureFile("cut.png", 60, 40).getPath();
        FinalActivity.setSharedBitmap(null);
        a = Robolectric.buildActivity(MirrorActivity.class, new Intent()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int tab, int strip, int pos) {
        a.findViewById(tab).performClick();
        // Idling between the tab click and the child lookup lets the strip's posted updates run
        // before a child is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) a.findViewById(strip)).getChildAt(pos).performClick();
    }

    private static Bitmap shown(View v) {
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
    }

    private static void touch(View v, int action, float x) {
        // Every event has down and event time 0 and y = 10; only the action and x vary.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    private void pick(Intent picker, String name, int w, int h) throws Exception {
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Host.pictureFile(name, w, h))));
    }

    // Stock and gallery backgrounds, a layout, move, blend, flip, save -> Final.
    @Test
    public void mirrorFlow() throws Exception {
        View bg = a.findViewById(R.id.background), m = a.findViewById(R.id.moveImage);
        // Strip position 3 is a stock drawable; position 0 opens the gallery picker instead.
        tap(R.id.background_image, R.id.backgroundImageRecycle, 3);
        assertEquals(R.drawable.back9, shadowOf(((ImageView) bg).getDrawable()).getCreatedFromResId());
        tap(R.id.background_image, R.id.backgroundImageRecycle, 0);
        assertTrue(Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000));
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        pick(picker, "land.png", 90, 60);
        Bitmap land = shown(bg);
        assertEquals(90, land.getWidth());
        // A 60x90 portrait is refused: the background keeps the same bitmap object and a toast
        // explains why.
        pick(picker, "port.png", 60, 90);
        assertSame(land, shown(bg));
        assertEquals("Please Select Landscape Image", ShadowToast.getTextOfLatestToast());

        Bitmap before = shown(m);
        tap(R.id.frame, R.id.mirrorImageRecycle, 1);
        ViewGroup screen = a.findViewById(R.id.screen);
        // Layout 1 fills the screen with nine children, the last showing currentBitmap itself.
        assertEquals(9, screen.getChildCount());
        assertSame(a.currentBitmap, shown(screen.getChildAt(8)));
        // moveImage changes only after the posted work runs, which is why the old bitmap is
        // compared after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, shown(m));

        touch(m, MotionEvent.ACTION_DOWN, 10);
        // Moving from x 10 to 60 translates the view by 60 - 10 = 50.
        touch(m, MotionEvent.ACTION_MOVE, 60);
        touch(m, MotionEvent.ACTION_UP, 60);
        assertEquals(50, m.getTranslationX(), 0);
        SeekBar bar = a.findViewById(R.id.blendbar);
        assertEquals(View.GONE, bar.getVisibility());
        // A down and up at the same x with no move toggles the blend bar visible.
        touch(m, MotionEvent.ACTION_DOWN, 5);
        touch(m, MotionEvent.ACTION_UP, 5);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Progress 40 yields alpha 0.4.
        bar.setProgress(40);
        assertEquals(0.4f, m.getAlpha(), 0.001);

        Bitmap snap = shown(m);
        a.findViewById(R.id.flip).performClick();
        ShadowBitmap s = shadowOf(shown(m));
        float[] p = {1, 1};
        // The new bitmap is built from the previous one with a matrix that maps (1, 1) to (-1, 1),
        // a horizontal mirror.
        s.getCreatedFromMatrix().mapPoints(p);
        assertSame(snap, s.getCreatedFromBitmap());
        assertArrayEquals(new float[] {-1, 1}, p, 0);

        a.findViewById(R.id.move).performClick();
        // Saving finishes the activity asynchronously, so the test waits in real time before
        // checking its dialog and the started Final screen.
        assertTrue(Host.idleUntil(() -> a.isFinishing(), 15000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(FinalActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Bitmap fin = ReflectionHelpers.getStaticField(FinalActivity.class, "sharedBitmap");
        View c = a.findViewById(R.id.container);
        // The bitmap passed to FinalActivity has exactly the container's size.
        assertEquals(c.getWidth(), fin.getWidth());
        assertEquals(c.getHeight(), fin.getHeight());
    }

    // The Flip label highlights; cropTransparent keeps exactly the block; flipVertical flips its
    // argument; flipHorizontal keeps the density (so the shown size); no path, or a file that is gone, just finishes.
    @Test
    public void flipLabelCropAndFlipsAndMissingPicture() throws Exception {
        a.findViewById(R.id.flip).performClick();
        assertEquals(a.selectedTabColor, ((TextView) a.findViewById(R.id.fliptxt)).getCurrentTextColor());
        Bitmap b = Host.bitmap(40, 30, 0);
        int[] block = new int[200];
        Arrays.fill(block, 0xFF112233);
        // A 20x10 opaque block at (10, 5) inside a fully transparent 40x30 bitmap; stride 20
        // matches the block width.
        b.setPixels(block, 0, 20, 10, 5, 20, 10);
        Bitmap kept = a.cropTransparent(b);
        assertEquals(20, kept.getWidth());
        assertEquals(10, kept.getHeight());
        int[] px = new int[200];
        kept.getPixels(px, 0, 20, 0, 0, 20, 10);
        // The crop must keep just the block, with nothing from the transparent border.
        assertArrayEquals(block, px);
        assertSame(kept, shadowOf(a.flipVertical(kept)).getCreatedFromBitmap());
        kept.setDensity(320);
        // The density set on the input must survive the horizontal flip.
        assertEquals(320, a.flipHorizontal(kept).getDensity());
        EraseCropActivity.imagePath = null;
        // With no path, setup alone finishes the activity.
        assertTrue(Robolectric.buildActivity(MirrorActivity.class, new Intent()).setup().get().isFinishing());
        EraseCropActivity.imagePath = Host.pictureFile("gone.png", 60, 40).getPath();
        // The file is deleted before the build, so the path points to nothing.
        assertTrue(new java.io.File(EraseCropActivity.imagePath).delete());
        assertTrue(Robolectric.buildActivity(MirrorActivity.class, new Intent()).setup().get().isFinishing());
    }
}
