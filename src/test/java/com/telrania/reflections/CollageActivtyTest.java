/*
 * Drives CollageActivty through its views and fields: photo stickers, backgrounds and sticker
 * packs that load in the background, text stickers, and saving into FramesEffectActivity. Touch
 * events are dispatched to the collage container, so they pass through the real sticker hit tests.
 * Waits use Host.idleUntil with a 15 second limit. Private fields are read by reflection. Each
 * test puts its photos in PreviewActivity.collageImages before the activity starts.
 */
package com.telrania.reflections;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.TextSticker.TextSticker;
import com.flask.colorpicker.ColorPickerView;
import com.telrania.reflections.view.StickerView;
import com.telrania.reflections.view.StickerViewNew;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class CollageActivtyTest {

    private CollageActivty a;

    @Before
    public void setUp() {
        Host.prepare();
        // Cleared so that the bitmap checked after saving can only come from this test.
        FramesEffectActivity.sourceBitmap = null;
    }

    private void start(Bitmap... photos) {
        // Wrapping the array in a new ArrayList gives a modifiable list even when start() gets no
        // photos.
        PreviewActivity.collageImages = new ArrayList<>(Arrays.asList(photos));
        a = Robolectric.buildActivity(CollageActivty.class, new Intent()).setup().get();
    }

    /**
     * Fails the test if the condition still does not hold after 15 seconds.
     */
    private void until(Host.Condition c) {
        assertTrue(Host.idleUntil(c, 15000));
    }

    private void click(View v) {
        assertTrue(v.performClick());
        // The condition never holds, so this idles for the full 100 ms and gives work posted by
        // the click time to run.
        Host.idleUntil(new Host.Condition() {
            public boolean met() {
                return false;
            }
        }, 100);
    }

    private boolean touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now; the trailing 0 is the meta state.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        return a.mFlContainerCollage.dispatchTouchEvent(e);
    }

    private void drag(float x, float y, float dx, float dy) {
        // Only the down must be accepted; the results of the move and the up are ignored.
        assertTrue(touch(ACTION_DOWN, x, y));
        touch(ACTION_MOVE, x + dx, y + dy);
        touch(ACTION_UP, x + dx, y + dy);
    }

    private void tap(float x, float y) {
        // A zero-length drag leaves moved false in StickerView, so a down on a handle is reported
        // as a tap.
        drag(x, y, 0, 0);
    }

    private void listShows(final RecyclerView rv, final int n) {
        until(new Host.Condition() {
            public boolean met() {
                // Counts laid-out children, so this also waits for the RecyclerView to bind
                // exactly n items.
                return rv.getVisibility() == View.VISIBLE && rv.getChildCount() == n;
            }
        });
    }

    private View item(RecyclerView rv, int i, int id) {
        return rv.findViewHolderForAdapterPosition(i).itemView.findViewById(id);
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads a field declared in c itself, which is how a private superclass field such as
     * StickerView.inEdit is reached.
     */
    private Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private void openBackgrounds() {
        until(new Host.Condition() {
            public boolean met() {
                // All three background items must be loaded before the menu is opened.
                return a.bgItems.size() == 3;
            }
        });
        click(a.findViewById(R.id.ll_backgrounds));
        listShows(a.mRvBgMain, 2);
        listShows(a.mRvBgSub, 3);
    }

    private void saveToFrames() {
        click(a.findViewById(R.id.ll_save));
        // Saving finishes by starting the next activity, so the wait ends when one is queued.
        until(new Host.Condition() {
            public boolean met() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        assertEquals(FramesEffectActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Photos as movable items with opacity, server backgrounds (an untyped one keeps the size), save -> Frames.
    @Test
    public void collagePhotosBackgroundSave() {
        start(Host.bitmap(200, 200, 0xFF00FF00), Host.bitmap(200, 200, 0xFF0000FF));
        // There is one StickerViewNew per photo, in order, so the second photo is on top.
        assertEquals(2, a.mFlStickers.getChildCount());
        StickerViewNew top = (StickerViewNew) a.mFlStickers.getChildAt(1);
        float cx = a.mFlStickers.getWidth() / 2f, cy = a.mFlStickers.getHeight() / 2f;
        // At first cx + 130 misses both photos and the down is refused. After the top photo is
        // dragged 60 to the right, the same point lands on it.
        assertFalse(touch(ACTION_DOWN, cx + 130, cy));
        drag(cx, cy, 60, 0);
        assertSame(top, a.selectedSticker);
        assertEquals(View.VISIBLE, a.mLlStkSeekbar.getVisibility());
        // The progress becomes the opacity directly: 128 gives 128.
        a.mSbSticker.setProgress(128);
        assertEquals(128, top.getOpacity());
        assertTrue(touch(ACTION_DOWN, cx + 130, cy));
        touch(ACTION_UP, cx + 130, cy);

        openBackgrounds();
        // Choosing the second main category empties the sub list until its items arrive.
        assertTrue(item(a.mRvBgMain, 1, R.id.bg_main_text).performClick());
        View sub = a.mRvBgSub;
        // Measuring and laying out by hand makes the list drop its old children now, before the
        // count is checked.
        sub.measure(View.MeasureSpec.makeMeasureSpec(sub.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(sub.getHeight(), View.MeasureSpec.EXACTLY));
        sub.layout(sub.getLeft(), sub.getTop(), sub.getRight(), sub.getBottom());
        assertEquals(0, a.mRvBgSub.getChildCount());
        listShows(a.mRvBgSub, 2);
        // With no type, the chosen background leaves the container height at MATCH_PARENT, which
        // is -1.
        a.bgItems.get(0).setType(null);
        click(item(a.mRvBgSub, 0, R.id.iv_bg_item));
        until(new Host.Condition() {
            public boolean met() {
                return a.mMainImage.getDrawable() != null;
            }
        });
        assertEquals(-1, a.mFlContainerCollage.getLayoutParams().height);
        // Clearing the image lets the next wait detect the new background.
        a.mMainImage.setImageDrawable(null);
        click(item(a.mRvBgSub, 1, R.id.iv_bg_item));
        until(new Host.Condition() {
            public boolean met() {
                return a.mMainImage.getDrawable() != null;
            }
        });
        assertEquals(View.GONE, a.mLlBgServer.getVisibility());
        Bitmap bg = ((BitmapDrawable) a.mMainImage.getDrawable()).getBitmap();
        assertEquals(85, bg.getWidth());
        // 61 is 85 * 612 / 850 = 61.2 truncated, the landscape ratio.
        assertEquals(61, a.mFlContainerCollage.getLayoutParams().height);

        saveToFrames();
        Bitmap saved = FramesEffectActivity.sourceBitmap;
        // The saved bitmap has the container's laid-out size.
        assertEquals(a.mFlContainerCollage.getWidth(), saved.getWidth());
        assertEquals(a.mFlContainerCollage.getHeight(), saved.getHeight());
    }

    // Background type sizes: 1 square, 2 portrait 612:850, 3 landscape 850:612 (half the list width).
    @Test
    public void backgroundTypeSizes() {
        start();
        openBackgrounds();
        // Each item is half the list wide. With w = 306, a portrait item is 306 * 850 / 612 = 425
        // high and a landscape one 220.
        int w = a.mRvBgSub.getMeasuredWidth() / 2;
        int[] heights = {w, (int) (w * 850.0 / 612), (int) (w * 612.0 / 850)};
        for (int i = 0; i < 3; i++) {
            ViewGroup.LayoutParams p = item(a.mRvBgSub, i, R.id.rl_item_bg).getLayoutParams();
            assertEquals(w, p.width);
            assertEquals(heights[i], p.height);
        }
    }

    // Deleting the selected photo hands the selection to the remaining one.
    @Test
    public void deletePhotoPassesSelection() throws Exception {
        start(Host.bitmap(200, 200, 0xFF00FF00), Host.bitmap(200, 200, 0xFF0000FF));
        StickerViewNew first = (StickerViewNew) a.mFlStickers.getChildAt(0);
        // This point is aimed at the top-left delete handle of the top photo, so the tap removes
        // it.
        tap(a.mFlStickers.getWidth() / 2f - 100, a.mFlStickers.getHeight() / 2f - 100);
        assertEquals(1, a.mFlStickers.getChildCount());
        assertSame(first, a.selectedSticker);
        a.mSbSticker.setProgress(77);
        assertEquals(77, first.getOpacity());
        // inEdit is private in StickerView, so it is read through that class.
        assertTrue((Boolean) field(StickerView.class, first, "inEdit"));
        saveToFrames();
        // Saving must have turned edit mode off on the remaining photo.
        assertFalse((Boolean) field(StickerView.class, first, "inEdit"));
    }

    // Overlay pack unlocked to storage, items added, selected, brought to front, deleted.
    @Test
    public void stickersFromServerPacks() throws Exception {
        start();
        until(new Host.Condition() {
            public boolean met() {
                // Two sticker categories and two overlay categories must load first.
                return a.stickerCategories.size() == 2 && a.overlayCategories.size() == 2;
            }
        });
        click(a.findViewById(R.id.ll_stickers));
        listShows(a.mRvMainSticker, 2);
        assertEquals("Stars", ((TextView) item(a.mRvMainSticker, 1, R.id.item_text)).getText().toString());
        click(a.findViewById(R.id.ll_overlays));
        listShows(a.mRvMainSticker, 2);
        assertEquals("Glow", ((TextView) item(a.mRvMainSticker, 0, R.id.item_text)).getText().toString());
        click(item(a.mRvMainSticker, 0, R.id.item_img));
        listShows(a.mRVSubSticker, 2);
        click(item(a.mRVSubSticker, 0, R.id.item_simg));
        // Confirming the dialog stores the pack, after which the list switches to local bitmaps.
        click(((android.support.v7.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        until(new Host.Condition() {
            public boolean met() {
                return !a.isOnlineList && a.localStickerBitmaps.size() == 2;
            }
        });
        // Files go in a hidden folder on external storage, one subfolder per pack.
        File dir = new File(Environment.getExternalStorageDirectory(), ".ReflectionsStickers/glow");
        assertTrue(new File(dir, "glow_one.png").isFile());
        assertTrue(new File(dir, "glow_two.png").isFile());

        listShows(a.mRVSubSticker, 2);
        click(item(a.mRVSubSticker, 0, R.id.item_simg));
        assertEquals(1, a.mTextStickerView.getChildCount());
        StickerView s1 = (StickerView) a.mTextStickerView.getChildAt(0);
        float cx = a.mTextStickerView.getWidth() / 2f, cy = a.mTextStickerView.getHeight() / 2f;
        float m = Math.min(cx, cy);
        // A fitted sticker's longer side is m, so after the drag s1 is centred at cx + m. cx +
        // 3m/4 then lies on s1 and past the right edge of s2, which is added at the centre.
        drag(cx, cy, m, 0);
        click(a.findViewById(R.id.ll_overlays));
        click(item(a.mRvMainSticker, 0, R.id.item_img));
        listShows(a.mRVSubSticker, 2);
        click(item(a.mRVSubSticker, 1, R.id.item_simg));
        StickerView s2 = (StickerView) a.mTextStickerView.getChildAt(1);
        List<?> order = (List<?>) field(CollageActivty.class, a, "stickerViews");
        assertEquals(Arrays.asList(s1, s2), order);
        // Tapping s1 brings it to the front, which moves it to the end of stickerViews.
        tap(cx + m * 3 / 4, cy);
        assertEquals(Arrays.asList(s2, s1), order);
        // Aimed at the top-left delete handle of s1; the tap removes s1 from both the list and the
        // view.
        tap(cx + m / 2, cy - m / 2);
        assertEquals(Arrays.asList(s2), order);
        assertEquals(1, a.mTextStickerView.getChildCount());
        assertSame(s2, a.mTextStickerView.getChildAt(0));
    }

    // Text sticker added, edited by double tap, font, italic, underline, colour, opacity, shadow, size.
    @Test
    public void textStickers() throws Exception {
        start();
        click(a.findViewById(R.id.ll_text));
        assertEquals(View.VISIBLE, a.mScrollText.getVisibility());
        click(a.findViewById(R.id.btn_add_text));
        TextSticker t = (TextSticker) a.mTextStickerView.getCurrentSticker();
        assertEquals("Hello, world!", t.getText());
        float cx = a.mTextStickerView.getWidth() / 2f, cy = a.mTextStickerView.getHeight() / 2f;
        // Two taps in a row open the edit dialog for the current text.
        tap(cx, cy);
        tap(cx, cy);
        android.support.v7.app.AlertDialog edit = (android.support.v7.app.AlertDialog) dialog();
        ((TextView) edit.findViewById(R.id.dialogEditText)).setText("Hi");
        click(edit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Hi", t.getText());

        Paint p = (Paint) field(TextSticker.class, t, "paint");
        click(a.findViewById(R.id.btn_font_text));
        ((android.support.v7.app.AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(((ShadowTypeface) Shadow.extract(p.getTypeface())).getFontDescription().getFamilyName().contains("KoolBean"));
        click(a.findViewById(R.id.btn_bold_text));
        click(a.findViewById(R.id.btn_italic_text));
        click(a.findViewById(R.id.btn_underline_text));
        // The italic slant appears as a skew of -0.25.
        assertEquals(-0.25f, p.getTextSkewX(), 0);
        assertTrue(p.isUnderlineText());

        click(a.findViewById(R.id.btn_color_text));
        android.app.AlertDialog picker = (android.app.AlertDialog) dialog();
        ColorPickerView cp = find(picker.getWindow().getDecorView());
        // Whatever colour this click selects must end up on the text paint.
        click(((ViewGroup) cp.getChildAt(0)).getChildAt(2));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(cp.getSelectedColor(), p.getColor());

        float d = a.getResources().getDisplayMetrics().density;
        click(a.findViewById(R.id.btn_opacity_text));
        assertEquals(View.VISIBLE, a.mLlOpacityText.getVisibility());
        a.mSbOpacityText.setProgress(120);
        // The bar value is not used as the alpha directly: 120 must give 100.
        assertEquals(100, p.getAlpha());
        click(a.findViewById(R.id.btn_shadow_text));
        assertEquals(View.VISIBLE, a.mLlShadowText.getVisibility());
        a.mSbShadowText.setProgress(40);
        // Progress 40 must give a shadow radius of 5 dp.
        assertEquals(5 * d, shadowOf(p).getShadowRadius(), 0.01);
        click(a.findViewById(R.id.btn_size_text));
        assertEquals(View.VISIBLE, a.mLlSizeText.getVisibility());
        a.mSbSizeText.setProgress(50);
        float size = 50 * a.getResources().getDisplayMetrics().scaledDensity;
        assertEquals(size, p.getTextSize(), 0.01);
        a.mSbSizeText.setProgress(95);
        // Moving the bar to 95 must leave the size at 50 sp.
        assertEquals(size, p.getTextSize(), 0.01);
    }

    /**
     * Depth-first search for the first ColorPickerView under v; returns null when there is none.
     */
    private static ColorPickerView find(View v) {
        if (v instanceof ColorPickerView) {
            return (ColorPickerView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ColorPickerView c = find(((ViewGroup) v).getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }
}
