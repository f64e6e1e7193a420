/*
 * Exercises FramesEffectActivity: effects shown on start, server packs downloaded to external
 * storage and applied as bokeh blends or template foregrounds, the reachability probe behind a
 * silent proxy, and how the photo container is sized for each screen. start() sets a static source
 * bitmap, builds the activity and keeps its controller for recreation. download() walks through
 * the tab, the server list, the download button and the frame list. Views are reached through the
 * activity's fields, and waits go through Host.idleUntil, mostly with a 15 s limit, so a step that
 * never completes fails instead of hanging.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FramesEffectActivityTest {
    private FramesEffectActivity act;
    private ActivityController<FramesEffectActivity> controller;

    @Before
    public void setUp() {
        Host.prepare();
    }

    private FramesEffectActivity start(int w, int h) {
        FramesEffectActivity.setSourceBitmap(Host.bitmap(w, h, 0xFF3366CC));
        controller = Robolectric.buildActivity(FramesEffectActivity.class, new Intent()).setup();
        return act = controller.get();
    }

    private void click(int id) {
        click(act.findViewById(id));
    }

    private static void click(View v) {
        v.performClick();
        // The condition never holds, so each click is followed by up to 100 ms of idling for
        // posted work.
        Host.idleUntil(() -> false, 100);
    }

    private View shown(int id) {
        View v = act.findViewById(id);
        assertTrue(Host.idleUntil(() -> v.getVisibility() == View.VISIBLE, 15000));
        return v;
    }

    private static View item(RecyclerView rv, int pos, int id) {
        assertTrue(Host.idleUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null, 15000));
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    private static Bitmap shownBitmap(ImageView v) {
        assertTrue(Host.idleUntil(() -> v.getDrawable() != null, 15000));
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /**
     * Waits for the server row at count-1 so that all count entries are listed before downloading,
     * then for the same row in the frame list; by then the server panel must be hidden.
     */
    private RecyclerView download(int tab, int count) {
        click(tab);
        RecyclerView server = shown(R.id.ll_server).findViewById(R.id.serverrecycler);
        item(server, count - 1, R.id.itemserver);
        click(R.id.downloadbtn);
        RecyclerView frames = (RecyclerView) shown(R.id.rv_frame);
        item(frames, count - 1, R.id.itemserver);
        assertEquals(View.GONE, act.findViewById(R.id.ll_server).getVisibility());
        return frames;
    }

    // In Frames, the effects panel is open on start; a row sets its filter; Done fills the photo.
    @Test
    public void effectsInFrames() {
        start(200, 300);
        Bitmap rendered = Host.bitmap(20, 30, 0xFF00FF00);
        // Swapping the GPUImage makes Done show this known 20x30 bitmap, which is compared by
        // identity below.
        act.gpuImage = new GPUImage(act) {
            @Override
            public Bitmap getBitmapWithFilterApplied() {
                return rendered;
            }
        };
        // No tap opens this panel: it must already be visible after start.
        RecyclerView rv = (RecyclerView) shown(R.id.ll_effect_layout).findViewById(R.id.effectsrecycler);
        assertEquals(25, rv.getAdapter().getItemCount());
        item(rv, 2, R.id.itemeffect).performClick();
        assertEquals(2, act.selectedEffect);
        assertTrue(act.filter instanceof GPUImageToneCurveFilter);
        click(R.id.done);
        assertEquals(View.GONE, act.findViewById(R.id.ll_effect_layout).getVisibility());
        assertSame(rendered, shownBitmap(act.resultView));
    }

    // Bokeh pack: server list, download, hide, reopen from storage, apply, blend, delete, save.
    @Test
    public void bokehFramesToFinal() throws Exception {
        start(200, 300);
        RecyclerView frames = download(R.id.ll_bokeh, 2);
        assertEquals("bokeh", ((Button) act.findViewById(R.id.categorybtn)).getText().toString());
        File dir = new File(Environment.getExternalStorageDirectory(), ".reflections/bokeh");
        assertTrue(new File(dir, "bokeh_one.png").exists() && new File(dir, "bokeh_two.png").exists());
        click(R.id.ib_hide);
        assertEquals(View.GONE, frames.getVisibility());
        click(R.id.ll_bokeh);
        shown(R.id.rv_frame);
        item(frames, 0, R.id.itemserver).performClick();
        // Applying a bokeh puts blendView in as the frame layer's first child, showing a bitmap.
        assertSame(act.blendView, act.frameLayer.getChildAt(0));
        shownBitmap(act.blendView);
        click(shown(R.id.ib_blend));
        shown(R.id.ll_seek_bar);
        ((SeekBar) act.findViewById(R.id.sb_blend)).setProgress(100);
        // Progress 100 becomes image alpha 100 directly, not a percentage of 255.
        assertEquals(100, act.blendView.getImageAlpha());
        click(R.id.ll_bokeh);
        click(shown(R.id.ib_delete));
        assertEquals(0, act.frameLayer.getChildCount());
        // Delete empties the frame layer and clears the blend bitmap.
        assertNull(((BitmapDrawable) act.blendView.getDrawable()).getBitmap());
        Field shared = FinalActivity.class.getDeclaredField("sharedBitmap");
        shared.setAccessible(true);
        // Nulling FinalActivity's static bitmap makes the later read prove that Save produced it.
        shared.set(null, null);
        click(R.id.ib_save_frames);
        assertTrue(Host.idleUntil(() -> act.isFinishing(), 15000));
        assertEquals(FinalActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        Bitmap out = (Bitmap) shared.get(null);
        // The saved image is a capture at the container's own size.
        assertEquals(act.container.getWidth(), out.getWidth());
        assertEquals(act.container.getHeight(), out.getHeight());
    }

    // Templates: thumbnail and foreground go to paired folders; applying shows the foreground; delete clears it.
    @Test
    public void templatesApplyForeground() {
        start(200, 300);
        RecyclerView frames = download(R.id.ll_templates, 2);
        File root = new File(Environment.getExternalStorageDirectory(), ".reflections");
        for (String n : new String[]{"templates/", "templatesforeground/"}) {
            assertTrue(new File(root, n + "templates_one.png").exists() && new File(root, n + "templates_two.png").exists());
        }
        // The foreground file has the same name as the first listed template.
        File fg = new File(root, "templatesforeground/" + act.templateFiles.get(0).getName());
        item(frames, 0, R.id.itemserver).performClick();
        int corner = BitmapFactory.decodeFile(fg.getPath()).getPixel(0, 0);
        // A non-zero corner pixel keeps the comparison from passing on a fully transparent image.
        assertNotEquals(0, corner);
        assertEquals(corner, shownBitmap(act.frameImage).getPixel(0, 0));
        click(R.id.ll_templates);
        click(shown(R.id.ib_delete));
        assertNull(((BitmapDrawable) act.frameImage.getDrawable()).getBitmap());
    }

    // The reachability probe gives up on a check endpoint that takes the request and never answers
    // (reached here through a proxy that does so), instead of holding the screen.
    @Test
    public void probeEndsOnSilentEndpoint() throws Exception {
        FramesEffectActivity fe = start(200, 300);
        boolean[] result = {true};
        // Port 0 picks a free port; the socket never accepts, so connections wait in its backlog
        // of 5 and no reply ever comes.
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            // An empty exclusion list keeps any host from bypassing the proxy.
            System.setProperty("http.nonProxyHosts", "");
            // result starts as true, so false afterwards shows that isOnline returned false rather
            // than never returning.
            Thread probe = new Thread(() -> result[0] = fe.isOnline());
            // A daemon thread cannot keep the JVM alive if the probe hangs.
            probe.setDaemon(true);
            probe.start();
            probe.join(6000);
            // The probe must have ended within 6 s.
            assertFalse(probe.isAlive());
        } finally {
            // The proxy settings apply to the whole JVM, so they are removed even when an
            // assertion fails, keeping them away from other tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
        assertFalse(result[0]);
    }

    // Landscape fits the screen width, portrait the height less the 120dp banner (at most the width), square the
    // width; a screen rebuilt (as on rotation) fits its picture again.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void frameFitting() {
        // Each row is source width, source height, expected width, expected height. 1000x500:
        // width 720, height 720*500/1000=360. 500x1000: height 1280-2*120=1040, width 520.
        // 1000x1010: fitting the height would make it about 1030 wide, over 720, so the width is
        // 720 and the height about 727. 300x300: scaled up to 720x720.
        int[][] cases = {{1000, 500, 720, 360}, {500, 1000, 520, 1040}, {1000, 1010, 720, 727}, {300, 300, 720, 720}};
        for (int[] c : cases) {
            start(c[0], c[1]);
            Host.idleUntil(() -> false, 100);
            // The container is the first child of mRlContainer, and the result view and frame view
            // both match its size.
            assertSame(act.container, act.mRlContainer.getChildAt(0));
            for (View v : new View[]{act.container, act.resultView, act.frameImage}) {
                assertEquals(c[2], v.getWidth());
                assertEquals(c[3], v.getHeight());
            }
        }
        act = controller.recreate().get();
        Host.idleUntil(() -> false, 100);
        // The last source was 300x300, so the rebuilt screen fits it again at 720 high.
        assertEquals(720, act.container.getHeight());
    }
}
