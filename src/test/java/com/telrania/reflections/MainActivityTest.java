/*
 * Drives MainActivity under Robolectric against the backend it contacts, checking the banner list,
 * the promo icon slideshow, the exit dialog, the start buttons and the JSON cache. start() builds
 * whatever activity the launcher intent names and casts it, so it also checks that MainActivity is
 * the launcher entry. controller keeps the last built activity for lifecycle calls. await and
 * Host.idleUntil poll views or public fields while advancing the main looper. offline marks the
 * active network as disconnected before the next action reads it.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrania.reflections.utils.JsonCache;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Store page prefix; the expected URLs append a package id and, for banners, a language query.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";
    /**
     * The order matches the flags array in startButtonsOpenPreview, so button i pairs with
     * flags[i].
     */
    private static final int[] STARTS = {R.id.btn_reflect_start, R.id.btn_ripple_start, R.id.btn_cascade_start,
            R.id.btn_echo_start, R.id.btn_shape_start, R.id.btn_collage_start};

    private ActivityController<? extends Activity> controller;

    private MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // forName fails if the launcher names a class that cannot be loaded, and asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> c = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        controller = Robolectric.buildActivity(c, launch).setup();
        // The cast fails if the launcher activity is not MainActivity.
        return (MainActivity) controller.get();
    }

    // Idles the main looper in 10 ms steps while the backend answers, at most 10 s of real time.
    private static void await(Host.Condition c) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // A condition that already holds returns at once, without checking the deadline or idling.
        while (!c.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round adds 10 ms of looper time per at least 20 ms of real sleep, so the 10 s
            // limit covers at most about 5 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    private static String texts(ViewGroup list, int id) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every child must hold a TextView with that id. The ';' after each entry gives "A;B;"
            // for two rows and "" for an empty list.
            s.append(((TextView) list.getChildAt(i).findViewById(id)).getText()).append(';');
        }
        return s.toString();
    }

    private static void offline(Activity a) {
        // This needs an active NetworkInfo; setting its state through the shadow changes what the
        // activity's next connectivity check sees.
        shadowOf(((ConnectivityManager) a.getSystemService(Activity.CONNECTIVITY_SERVICE)).getActiveNetworkInfo())
                .setConnectionStatus(NetworkInfo.State.DISCONNECTED);
    }

    private static String viewed(Activity a) {
        // The started intent is consumed here, so a second call sees the following start, or null.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        return i.getDataString();
    }

    // Launcher start, animated start buttons, Montserrat, permission request when not granted.
    @Test
    public void startsFromLauncher() throws Exception {
        MainActivity a = start();
        for (int id : STARTS) {
            // Every start button must have an animation attached by the end of setup.
            assertNotNull(a.findViewById(id).getAnimation());
        }
        TextView more = a.findViewById(R.id.txt_moreapps_main);
        // The typeface is checked through its shadow's font description, since Robolectric
        // typefaces carry no real font data.
        assertTrue(((ShadowTypeface) Shadow.extract(more.getTypeface())).getFontDescription().familyName.contains("Montserrat"));
        // Host.prepare is not called here, so no permission is granted and all three must be among
        // those requested.
        assertTrue(Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
    }

    // Banners from refCode 1192 without the own package; promoApp "1" opens the store, "0" nothing.
    @Test
    public void bannersFromBackend() throws Exception {
        Host.prepare();
        final MainActivity a = start();
        // prepare granted the permissions, so no request is recorded.
        assertNull(shadowOf(a).getLastRequestedPermission());
        final ViewGroup rv = a.findViewById(R.id.rv_banner_main);
        await(() -> rv.getChildCount() == 2);
        assertEquals("Sunny Frames;Quick Notes;", texts(rv, R.id.packageDesc));
        // The first banner has promoApp "1", so a tap opens its store page with the language
        // query.
        rv.getChildAt(0).performClick();
        assertEquals(STORE + "com.example.sunnyframes&hl=en", viewed(a));
        rv.getChildAt(1).performClick();
        // The second banner has promoApp "0", so a tap starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    // Promo icon after 3 s; a tap opens the installed app, the next icon's tap its store URL; destroy stops it.
    @Test
    public void promoSlideshow() throws Exception {
        Application app = Host.prepare();
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = "com.example.sunnyframes";
        ri.activityInfo.name = "com.example.sunnyframes.Start";
        // The resolve entry makes the launcher query for this package succeed, so the app counts
        // as installed and a tap launches it instead of the store.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.sunnyframes"), ri);
        final MainActivity a = start();
        final ImageView btn = a.findViewById(R.id.btn_promo_main);
        final Drawable initial = btn.getDrawable();
        await(() -> a.playStoreItems.size() == 3);
        // Compared by identity, so any new drawable counts; 15 s of real time leaves ample looper
        // time for the 3 s delay.
        assertTrue(Host.idleUntil(() -> btn.getDrawable() != null && btn.getDrawable() != initial, 15000));
        final Drawable first = btn.getDrawable();
        btn.performClick();
        assertEquals("com.example.sunnyframes", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        // The next icon belongs to a package with no resolve entry, so its tap opens the store
        // page.
        assertTrue(Host.idleUntil(() -> btn.getDrawable() != null && btn.getDrawable() != first, 15000));
        btn.performClick();
        assertEquals(STORE + "com.example.quicknotes", viewed(a));
        // After destroy, promoIndex must not move through 7 s of looper time, which shows the
        // slideshow no longer advances.
        controller.pause().stop().destroy();
        int shown = a.promoIndex;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(shown, a.promoIndex);
    }

    // Back shows the more-apps grid (refCode 535) when online; offline a Yes/No dialog, Yes finishes.
    @Test
    public void backShowsExitDialog() throws Exception {
        Host.prepare();
        final MainActivity a = start();
        // Back is pressed only once both more-apps entries are loaded.
        await(() -> a.promoAds.size() == 2);
        a.onBackPressed();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        final ViewGroup grid = d.findViewById(R.id.rv_exit);
        // The grid in the dialog fills asynchronously, so it is awaited separately.
        await(() -> grid.getChildCount() == 2);
        assertEquals("Sunny Frames;Quick Notes;", texts(grid, R.id.tv_exit));
        grid.getChildAt(1).performClick();
        assertEquals(STORE + "com.example.quicknotes", viewed(a));
        // Cancel closes the dialog without finishing the activity.
        d.findViewById(R.id.bt_cancel).performClick();
        assertFalse(d.isShowing());

        // Offline, back shows the Yes/No AlertDialog instead of the grid dialog.
        offline(a);
        a.onBackPressed();
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work is posted, so the looper must run before the activity reports
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }

    // Each start button sets only its flag; the ad fails, its dialog dismisses, Preview opens; offline directly.
    @Test
    public void startButtonsOpenPreview() throws Exception {
        Host.prepare();
        final MainActivity a = start();
        // The loop runs STARTS.length + 1 times; the last round goes offline and reuses button 0
        // through i % STARTS.length.
        for (int i = 0; i <= STARTS.length; i++) {
            if (i == STARTS.length) {
                offline(a);
            }
            // All six static flags are set before each click, so the check below shows the click
            // cleared the other five.
            MainActivity.reflectStartFlag = MainActivity.rippleStartFlag = MainActivity.cascadeStartFlag = true;
            MainActivity.echoStartFlag = MainActivity.shapeStartFlag = MainActivity.collageStartFlag = true;
            a.findViewById(STARTS[i % STARTS.length]).performClick();
            // Online, the ad dialog shows; in the offline round it never shows.
            assertEquals(i < STARTS.length, a.exitAdDialog.isShowing());
            await(() -> shadowOf(a).peekNextStartedActivity() != null);
            assertFalse(a.exitAdDialog.isShowing());
            assertEquals(PreviewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            Boolean[] flags = {MainActivity.reflectStartFlag, MainActivity.rippleStartFlag, MainActivity.cascadeStartFlag,
                    MainActivity.echoStartFlag, MainActivity.shapeStartFlag, MainActivity.collageStartFlag};
            for (int j = 0; j < flags.length; j++) {
                // Only flag j == i % 6 may stay true; for example, round 6 maps to index 0, so
                // only reflectStartFlag is true.
                assertEquals(j == i % STARTS.length, flags[j]);
            }
        }
    }

    // Second visit under unchanged tags reads the cache; parsers skip own package / ids missing, stop at a missing key.
    @Test
    public void cachedJsonAndParserRules() throws Exception {
        Application app = Host.prepare();
        final MainActivity first = start();
        // The first visit fetches all three feeds, so their change tags are known to store the
        // payloads under.
        await(() -> first.bannerItems.size() > 0 && first.promoAds.size() > 0 && first.playStoreItems.size() > 0);
        JsonCache cache = new JsonCache();
        // The payload is saved under the current tag, so the second start treats the cache as
        // valid and parses this JSON instead of the backend's.
        cache.saveToCache("appbanners", first.bannersChangeTag, new JSONObject("{imageUrl:'u/',promoPackages:{packages:["
                + "{packageId:'p.a',packageDesc:'A',promoApp:'1'},{packageDesc:'NoId'},"
                + "{packageId:'com.telrania.reflections',packageDesc:'Own'},{packageId:'p.b',packageDesc:'B'}]}}"), app);
        // Of the banner entries, the one without an id and the own package are skipped, so the
        // list reads "A;B;".
        cache.saveToCache("moreapps", first.moreAppsChangeTag, new JSONObject("{iconUrl:'u/',appUrl:'s=',promoAds:["
                + "{name:'A',icon:'a',appId:'p.a'},{name:'Own',icon:'o',appId:'com.telrania.reflections'},"
                + "{name:'NoId',icon:'n'},{name:'C',icon:'c',appId:'p.c'}]}"), app);
        // The more-apps grid shows only "A;": the own package is left out and the entry without
        // appId ends parsing, so C never appears.
        cache.saveToCache("playstoreitems", first.playStoreChangeTag, new JSONObject("{iconUrl:'u/',appUrl:'s=',promoAds2:["
                + "{name:'Own',icon:'o',appId:'com.telrania.reflections'},{name:'NoId',icon:'n'},{name:'C',icon:'c',appId:'p.c'}]}"), app);

        final MainActivity a = start();
        final ViewGroup rv = a.findViewById(R.id.rv_banner_main);
        await(() -> rv.getChildCount() == 2 && a.promoAds.size() > 0 && a.playStoreItems.size() > 0);
        assertEquals("A;B;", texts(rv, R.id.packageDesc));
        a.onBackPressed();
        final ViewGroup grid = ShadowDialog.getLatestDialog().findViewById(R.id.rv_exit);
        await(() -> grid.getChildCount() > 0);
        assertEquals("A;", texts(grid, R.id.tv_exit));
        // The play-store list keeps the own package, with its URL built from appUrl plus appId,
        // and stops at the entry without an id, so it holds one item.
        assertEquals(1, a.playStoreItems.size());
        assertEquals("s=com.telrania.reflections", a.playStoreItems.get(0).getAppUrl());
    }
}
