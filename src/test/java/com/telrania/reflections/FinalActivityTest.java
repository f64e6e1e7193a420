/*
 * Tests FinalActivity, which receives a 120x80 picture through a static setter, saves it under
 * Pictures/Reflections, shows it, and offers sharing, store links and a banner list. setUp seeds
 * JsonCache under the "appbanners" key from a stub JSON file before the build, so the banner
 * RecyclerView has two entries to render. click() presses a button, drains the main looper and
 * returns the next started intent, or null when nothing was started.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrania.reflections.utils.JsonCache;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FinalActivityTest {
    private Application app;
    private Bitmap picture;
    private FinalActivity a;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        // The seed file path is resolved relative to the test's working directory.
        String banners = new String(Files.readAllBytes(Paths.get("stubs/parse-server/seed/1192.json")), "UTF-8");
        new JsonCache().saveToCache("appbanners", "t", new JSONObject(banners), app);
        FinalActivity.setSharedBitmap(picture = Host.bitmap(120, 80, 0xFF3366CC));
        // The picture and the cache entry are set before the build, because the saved file already
        // exists right after setup.
        a = Robolectric.buildActivity(FinalActivity.class, new Intent()).setup().get();
    }

    private Intent click(int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This returns and consumes the next started intent, so each call sees only what its own
        // click started.
        return shadowOf(a).getNextStartedActivity();
    }

    // The picture saved and shown, the shaking Play Store link, the cached banner list.
    @Test
    public void savesAndShowsPictureWithShakeAndBanners() throws Exception {
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Reflections").listFiles();
        // Exactly one file shows that creation saved the picture once.
        assertEquals(1, saved.length);
        Bitmap read = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(120, read.getWidth());
        assertEquals(80, read.getHeight());
        assertSame(picture, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_final)).getDrawable()).getBitmap());
        Animation shake = a.findViewById(R.id.ll_playStore).getAnimation();
        assertTrue(shake instanceof TranslateAnimation);
        assertEquals(Animation.INFINITE, shake.getRepeatCount());
        RecyclerView rv = a.findViewById(R.id.rv_banner_final);
        // Banners may bind after setup; the result of the wait is not asserted, and the count
        // check below fails instead.
        Host.idleUntil(() -> rv.getChildCount() == 2, 3000);
        assertEquals(2, rv.getChildCount());
        assertEquals("Sunny Frames", ((TextView) rv.getChildAt(0).findViewById(R.id.packageDesc)).getText().toString());
        assertEquals("Quick Notes", ((TextView) rv.getChildAt(1).findViewById(R.id.packageDesc)).getText().toString());
    }

    // Share chooser with the saved picture; Facebook/Instagram: toast when missing, ACTION_SEND to them when
    // installed; Play Store link and a promoted banner open store pages, a banner with promoApp "0" nothing.
    @Test
    public void shareButtonsAndStoreLinks() throws Exception {
        Intent chooser = click(R.id.ll_Share_final);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real ACTION_SEND, whose stream URI must open through the content
        // resolver to the 120 px wide picture.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(120, BitmapFactory.decodeStream(app.getContentResolver().openInputStream(stream)).getWidth());
        int[] ids = {R.id.ll_fb_final, R.id.ll_insta_final};
        String[] pkgs = {"com.facebook.katana", "com.instagram.android"};
        String[] names = {"Facebook", "Instagram"};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        for (int i = 0; i < 2; i++) {
            // Before registration no package answers, so no activity starts and a toast names the
            // missing app.
            assertNull(click(ids[i]));
            assertEquals(names[i] + " is not installed", ShadowToast.getTextOfLatestToast());
            ComponentName share = new ComponentName(pkgs[i], pkgs[i] + ".Share");
            pm.addActivityIfNotPresent(share);
            // Implicit resolution needs the SEND action with the image type and also the default
            // category.
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            pm.addIntentFilterForActivity(share, filter);
            send = click(ids[i]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // Once the app is installed, the send intent is addressed to that package.
            assertEquals(pkgs[i], send.getPackage());
            assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        assertEquals("https://play.google.com/store/apps/details?id=com.telrania.reflections&hl=en",
                click(R.id.ll_playStore).getDataString());
        RecyclerView rv = a.findViewById(R.id.rv_banner_final);
        Host.idleUntil(() -> rv.getChildCount() == 2, 3000);
        rv.getChildAt(0).findViewById(R.id.cta).performClick();
        // peek leaves the intent queued, so the get on the next line reads the same intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(a).peekNextStartedActivity().getAction());
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().contains("id=com.example.sunnyframes"));
        rv.getChildAt(1).findViewById(R.id.banner_layout).performClick();
        // Clicking the second banner starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
