/*
 * Exercises Edit2Activity's sticker, text, colour-effect and save paths on a 200x300 source bitmap
 * that is set statically before each build. Helpers poll with Host.idleUntil for RecyclerView
 * rows, visible views and server work, send raw touch events to the TextStickerView, and read
 * private fields by reflection where no getter exists. The ActivityController is kept so a test
 * can rebuild the screen. The effects test swaps in a GPUImage whose render returns a known
 * bitmap, so Done's result can be checked by identity.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.text.TextPaint;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.TextSticker.TextSticker;
import com.TextSticker.TextStickerView;
import com.telrania.reflections.utils.GPUImageFilterTools;
import com.telrania.reflections.utils.GPUImageFilterTools.FilterType;
import com.telrania.reflections.view.StickerView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class Edit2ActivityTest {
    private Edit2Activity act;
    private ActivityController<Edit2Activity> controller;

    @Before
    public void setUp() {
        Host.prepare();
        Edit2Activity.setSourceBitmap(Host.bitmap(200, 300, 0xFF3366CC));
        controller = Robolectric.buildActivity(Edit2Activity.class, new Intent()).setup();
        act = controller.get();
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        // The condition never holds, so this only lets posted work run for up to 100 ms after each
        // click.
        Host.idleUntil(() -> false, 100);
    }

    /**
     * Rows are bound lazily, so this waits up to 15 s for the holder at pos before reaching into
     * its item view; a row that never appears fails the assertion instead of causing a null
     * dereference.
     */
    private static View item(RecyclerView rv, int pos, int id) {
        assertTrue(Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null, 15000));
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time both use the current uptime; tap() sends DOWN and then UP at
        // the same spot.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
    }

    /**
     * getDeclaredField searches only c itself, so c must be the class that declares the field, not
     * a subclass of it.
     */
    private static Object field(Object o, Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // Server sticker packs: categories fill, unlock downloads, tap adds, select/front/delete.
    @Test
    public void stickersFromServerPacks() throws Exception {
        RecyclerView main = act.findViewById(R.id.rv_main_sticker), sub = act.findViewById(R.id.rv_sub_sticker);
        // Both category lists fill asynchronously from the server, and each is expected to hold
        // two entries.
        assertTrue(Host.idleUntil(() -> act.stickerCategories.size() == 2 && act.overlayCategories.size() == 2, 15000));
        click(R.id.ll_overlays);
        assertEquals("Glow", ((TextView) item(main, 0, R.id.item_text)).getText().toString());
        click(R.id.ll_stickers);
        assertEquals("Stars", ((TextView) item(main, 1, R.id.item_text)).getText().toString());
        item(main, 0, R.id.item_img).performClick();
        assertTrue(Host.idleUntil(() -> sub.getAdapter().getItemCount() == 2, 15000));
        // The first tap on a pack item asks to unlock it; confirming starts the download, and
        // showingOnlineSubs turns false when the download ends.
        item(sub, 0, R.id.item_simg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Host.idleUntil(() -> !act.showingOnlineSubs, 15000));
        File dir = new File(Environment.getExternalStorageDirectory(), ".ReflectionsStickers/hearts");
        // Both images of the pack land in the hidden hearts folder on external storage, and the
        // list still shows two items.
        assertEquals(new HashSet<>(Arrays.asList("heart_one.png", "heart_two.png")), new HashSet<>(Arrays.asList(dir.list())));
        assertEquals(2, sub.getAdapter().getItemCount());
        TextStickerView tsv = act.findViewById(R.id.tsv_edit2);
        // This tap adds the first sticker; the sub list is then reopened and waited on until it is
        // visible before the second pick.
        item(sub, 0, R.id.item_simg).performClick();
        click(R.id.ll_stickers);
        item(main, 0, R.id.item_img).performClick();
        assertTrue(Host.idleUntil(() -> sub.getVisibility() == View.VISIBLE, 15000));
        item(sub, 1, R.id.item_simg).performClick();
        Host.idleUntil(() -> false, 200);
        assertEquals(2, tsv.getChildCount());
        StickerView first = (StickerView) tsv.getChildAt(0), second = (StickerView) tsv.getChildAt(1);
        // 200x300 view: each 64 px sticker is scaled to a centred 100x100 box (50,100)-(150,200).
        touch(tsv, MotionEvent.ACTION_DOWN, 100, 150);
        // Dragging 100 px down moves the topmost sticker, the second, to (50,200)-(150,300), so
        // only the first sticker stays under (100,150).
        touch(tsv, MotionEvent.ACTION_MOVE, 100, 250);
        touch(tsv, MotionEvent.ACTION_UP, 100, 250);
        // Tapping the first sticker selects it and brings it to the front: it becomes the last
        // child, and addedStickers is reordered to match.
        tap(tsv, 100, 150);
        assertSame(first, tsv.getChildAt(1));
        assertEquals(Arrays.asList(second, first), field(act, Edit2Activity.class, "addedStickers"));
        // (50,100) is the top-left corner of the selected first sticker's box; a tap there removes
        // that sticker and leaves the second.
        tap(tsv, 50, 100);
        assertEquals(1, tsv.getChildCount());
        assertSame(second, tsv.getChildAt(0));
    }

    // Add a text sticker, edit it by double tap, change its size.
    @Test
    public void textSticker() throws Exception {
        click(R.id.ll_text);
        assertEquals(View.VISIBLE, act.findViewById(R.id.hscroll_text).getVisibility());
        click(R.id.btn_add_text);
        TextStickerView tsv = act.findViewById(R.id.tsv_edit2);
        TextSticker sticker = (TextSticker) tsv.getCurrentSticker();
        // Two taps at the centre count as a double tap, which opens the edit dialog showing the
        // default text.
        tap(tsv, 100, 150);
        tap(tsv, 100, 150);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.dialogEditText);
        assertEquals("Hello, world!", text.getText().toString());
        text.setText("Hi");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The text change is polled for up to 2 s rather than read at once.
        assertTrue(Host.idleUntil(() -> "Hi".equals(sticker.getText()), 2000));
        click(R.id.btn_size_text);
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_size_text).getVisibility());
        ((SeekBar) act.findViewById(R.id.sb_size_text)).setProgress(60);
        // Seek bar progress maps one to one onto the text size of the sticker's paint: progress 60
        // gives 60.
        assertEquals(60f, ((TextPaint) field(sticker, TextSticker.class, "paint")).getTextSize(), 0.01f);
    }

    // 25 effect rows; a row sets its tone-curve filter on the preview; Done shows the render.
    @Test
    public void colourEffects() throws Exception {
        Bitmap rendered = Host.bitmap(20, 30, 0xFF00FF00);
        // Replacing gpuImage before the effects panel opens makes Done show this 20x30 bitmap, so
        // the result can be checked by identity without a real render.
        act.gpuImage = new GPUImage(act) {
            @Override
            public Bitmap getBitmapWithFilterApplied() {
                return rendered;
            }
        };
        click(R.id.ll_effects);
        View panel = act.findViewById(R.id.ll_effect_layout_edit2);
        assertTrue(Host.idleUntil(() -> panel.getVisibility() == View.VISIBLE, 15000));
        RecyclerView rv = act.findViewById(R.id.effectsrecycler);
        // 25 rows: a no-filter entry plus the 24 filter types checked in filterList.
        assertEquals(25, rv.getAdapter().getItemCount());
        item(rv, 3, R.id.itemeffect).performClick();
        assertEquals(3, act.selectedEffectIndex);
        assertTrue(act.currentFilter instanceof GPUImageToneCurveFilter);
        // The row's filter is the very object set on the GPUImage, read from its private filter
        // field.
        assertSame(act.currentFilter, field(act.gpuImage, GPUImage.class, "filter"));
        click(R.id.done);
        assertEquals(View.GONE, panel.getVisibility());
        assertSame(rendered, ((BitmapDrawable) ((ImageView) act.findViewById(R.id.image_main_bg)).getDrawable()).getBitmap());
    }

    // Save captures the container (also after the screen is rebuilt, as on rotation), and after
    // the ad dialog Frames opens with it.
    @Test
    public void saveOpensFrames() {
        // Rebuilding first checks that Save still works on a recreated activity that uses the same
        // static source.
        act = controller.recreate().get();
        // Clearing the target's static source makes the size checks below prove that Save set it.
        FramesEffectActivity.setSourceBitmap(null);
        click(R.id.ll_save);
        assertTrue(Host.idleUntil(() -> act.isFinishing(), 15000));
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(FramesEffectActivity.class.getName(), next.getComponent().getClassName());
        // The captured container has the 200x300 size of the source.
        assertEquals(200, FramesEffectActivity.sourceBitmap.getWidth());
        assertEquals(300, FramesEffectActivity.sourceBitmap.getHeight());
    }

    // Both screens list the same 24 types after "none", each a distinct tone curve.
    @Test
    public void filterList() throws Exception {
        FilterType[] types = act.filterTypes;
        // There is one more thumbnail than there are types; the extra row is the no-filter entry.
        assertEquals(act.effectThumbnails.length - 1, types.length);
        // A directly constructed FramesEffectActivity is enough here, because only its filterTypes
        // field is compared.
        assertArrayEquals(types, new FramesEffectActivity().filterTypes);
        Set<String> curves = new HashSet<>();
        for (FilterType t : types) {
            GPUImageFilter f = GPUImageFilterTools.createFilterForType(act, t);
            assertTrue(f instanceof GPUImageToneCurveFilter);
            Object[] points = new Object[4];
            for (int i = 0; i < 4; i++) {
                // Each tone curve's four control-point arrays (composite, red, green, blue) are
                // read by reflection and flattened with deepToString into one key.
                points[i] = field(f, GPUImageToneCurveFilter.class, new String[]{"rgbComposite", "red", "green", "blue"}[i] + "ControlPoints");
            }
            curves.add(Arrays.deepToString(points));
        }
        // 24 distinct keys means no two types share a curve.
        assertEquals(24, curves.size());
    }
}
