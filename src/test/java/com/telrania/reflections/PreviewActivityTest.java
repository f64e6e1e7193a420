/*
 * Checks how PreviewActivity gets a picture (camera, single or multiple gallery picks, uCrop
 * results) and which effect screen it opens, along with its cached more-apps grid. The static
 * start flags on MainActivity choose the target screen; setUp clears all of them and each test
 * sets its own before start(). next() and nextForResult wait in real time for the activity's next
 * start and consume it. shoot plays the camera app by writing into the Uri it was given, then
 * delivers the result. cropResult stands in for uCrop's output, with size hints for decoding.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.telrania.reflections.utils.JsonCache;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {
    /**
     * The first five entries pair by index with the screens in startFlagsPickScreenInOrder, and
     * each name plus "StartFlag" names a public static field.
     */
    private static final String[] FLAGS = {"reflect", "ripple", "shape", "cascade", "echo", "collage"};
    private Application app;
    private PreviewActivity a;

    @Before
    public void setUp() throws Exception {
        app = Host.prepare();
        // The flags are static, so every test starts with all of them false.
        for (String f : FLAGS) flag(f, false);
    }

    private static void flag(String name, boolean on) throws Exception {
        // getField finds only public fields; passing null as the target works because the field is
        // static.
        MainActivity.class.getField(name + "StartFlag").set(null, on);
    }

    private ActivityController<PreviewActivity> controller;

    private void start() {
        // controller is kept so shoot can recreate the same activity.
        controller = Robolectric.buildActivity(PreviewActivity.class, new Intent()).setup();
        a = controller.get();
    }

    private Intent next() {
        // The wait's result is ignored; if nothing started, null comes back and the caller's
        // assertion fails.
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
        return shadowOf(a).getNextStartedActivity();
    }

    private IntentForResult nextForResult(int requestCode) {
        Host.idleUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 15000);
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The request code is 1 for the camera and 4707 for the gallery.
        assertEquals(requestCode, r.requestCode);
        // The host lists the same intent among the started ones too; taken there as well, next() waits for the next start.
        assertSame(r.intent, shadowOf(a).getNextStartedActivity());
        return r;
    }

    // uCrop's output file; LEGACY MediaStore.getBitmap decodes only the size hinted for the Uri.
    private static Intent cropResult(int w, int h) throws Exception {
        Uri out = Uri.fromFile(Host.pictureFile("crop.png", w, h));
        // Without the hint, the LEGACY decoder would not give the picture its real size.
        ShadowBitmapFactory.provideWidthAndHeightHints(out, w, h);
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out);
    }

    private static void assertSize(Bitmap b, int w, int h) {
        assertEquals(w + "x" + h, b.getWidth() + "x" + b.getHeight());
    }

    private static void assertPicture(Bitmap b, int w, int h) {
        assertSize(b, w, h);
        // The centre pixel must hold the colour pictureFile paints, so the bitmap came from the
        // file and not from a blank.
        assertEquals(0xFF3366CC, b.getPixel(w / 2, h / 2));
    }

    // A camera app writes a 300x200 photo to the Uri it was handed (the system may rebuild the
    // screen meanwhile); returns what the screen starts next.
    private Intent shoot(boolean recreated) throws Exception {
        a.findViewById(R.id.btn_camera_preview).performClick();
        IntentForResult cam = nextForResult(1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri comes from the activity's capture intent; try-with-resources closes the stream
        // before the result is delivered.
        try (OutputStream os = app.getContentResolver().openOutputStream(out)) {
            Host.bitmap(300, 200, 0xFF3366CC).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        if (recreated) {
            // After recreate, only the new instance gets the result, so it must still know the
            // output Uri.
            a = controller.recreate().get();
        }
        // Data is null, as when a camera app writes only to EXTRA_OUTPUT.
        a.onActivityResult(1, Activity.RESULT_OK, null);
        return next();
    }

    private void addCamera() {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.example.camera";
        ri.activityInfo.name = "Camera";
        // Without this entry, no activity handles ACTION_IMAGE_CAPTURE, which is the case the echo
        // test covers first.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), ri);
    }

    // Camera photo -> uCrop -> the flag's screen with the cropped picture.
    @Test
    public void cameraPhotoGoesThroughUCropToEffectScreen() throws Exception {
        flag("ripple", true);
        addCamera();
        start();
        Intent ucrop = shoot(false);
        assertEquals(UCropActivity.class.getName(), ucrop.getComponent().getClassName());
        assertNotNull(ucrop.getParcelableExtra(UCrop.EXTRA_INPUT_URI));
        assertTrue(ucrop.<Uri>getParcelableExtra(UCrop.EXTRA_OUTPUT_URI).getPath().endsWith("CropPic.jpg"));
        shadowOf(a).receiveResult(ucrop, Activity.RESULT_OK, cropResult(400, 100));
        assertEquals(RippleActivity.class.getName(), next().getComponent().getClassName());
        // The 400x100 crop arrives at 500x125: both sides are multiplied by 1.25 and the 4:1 shape
        // is kept.
        assertSize(RippleActivity.sourceBitmap, 500, 125);
        assertTrue(a.isFinishing());
    }

    // No camera app: nothing starts; echo mode: the photo goes straight to CropActivity, no uCrop,
    // also when the screen was rebuilt while the camera was in front.
    @Test
    public void cameraWithoutAppAndEchoSkippingUCrop() throws Exception {
        flag("echo", true);
        start();
        a.findViewById(R.id.btn_camera_preview).performClick();
        // The condition never holds, so this is a 300 ms wait that lets any asynchronous start
        // show up.
        Host.idleUntil(() -> false, 300);
        assertNull(shadowOf(a).getNextStartedActivity());
        addCamera();
        Intent crop = shoot(true);
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertPicture(CropActivity.sharedBitmap, 300, 200);
    }

    // openNextActivity: no flag starts nothing; of several flags echo > cascade > shape > ripple > reflect wins.
    @Test
    public void startFlagsPickScreenInOrder() throws Exception {
        start();
        Intent crop = cropResult(40, 30);
        a.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, crop);
        Host.idleUntil(() -> false, 500);
        // With every flag false, a crop result starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        Class<?>[] screens = {WaterEffectsActivity.class, RippleActivity.class, ShapeActivity.class,
                CascadeActivity.class, CropActivity.class};
        String[] fields = {"sourceBitmap", "sourceBitmap", "sourceImage", "sourceBitmap", "sharedBitmap"};
        for (int i = 0; i < screens.length; i++) {
            // Flags accumulate, so in round i the newest flag has the highest priority; echo, set
            // last, leads to CropActivity.
            flag(FLAGS[i], true);
            a.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, crop);
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
            Field f = screens[i].getDeclaredField(fields[i]);
            f.setAccessible(true);
            // Each screen must get the very bitmap PreviewActivity captured, not a copy.
            assertSame(PreviewActivity.capturedBitmap, f.get(null));
        }
    }

    // Single gallery pick (request 4707) -> uCrop -> effect screen.
    @Test
    public void galleryPickGoesThroughUCropToEffectScreen() throws Exception {
        flag("reflect", true);
        start();
        a.findViewById(R.id.btn_gallery_preview).performClick();
        IntentForResult pick = nextForResult(4707);
        // The default is true, so this shows the extra is explicitly false outside collage mode.
        assertFalse(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, true));
        Uri picked = Uri.fromFile(Host.pictureFile("pick.png", 200, 300));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent ucrop = next();
        assertEquals(UCropActivity.class.getName(), ucrop.getComponent().getClassName());
        shadowOf(a).receiveResult(ucrop, Activity.RESULT_OK, cropResult(100, 400));
        assertEquals(WaterEffectsActivity.class.getName(), next().getComponent().getClassName());
        // A 100x400 crop arrives at 125x500, the same 1.25 factor as the camera path.
        assertSize(WaterEffectsActivity.sourceBitmap, 125, 500);
    }

    // Collage mode: no camera button; a multi pick of three images opens CollageActivty with them.
    @Test
    public void collageMultiPickOpensCollage() throws Exception {
        flag("collage", true);
        start();
        assertEquals(View.GONE, a.findViewById(R.id.btn_camera_preview).getVisibility());
        a.findViewById(R.id.btn_gallery_preview).performClick();
        IntentForResult pick = nextForResult(4707);
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // The first item comes from newRawUri with an empty label; the other two are added in
        // order, and the three bitmaps must come back in that order.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(Host.pictureFile("p0.png", 100, 50)));
        clip.addItem(new ClipData.Item(Uri.fromFile(Host.pictureFile("p1.png", 60, 80))));
        clip.addItem(new ClipData.Item(Uri.fromFile(Host.pictureFile("p2.png", 40, 40))));
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, data);
        assertEquals(CollageActivty.class.getName(), next().getComponent().getClassName());
        assertEquals(3, PreviewActivity.collageImages.size());
        assertPicture(PreviewActivity.collageImages.get(0), 100, 50);
        assertPicture(PreviewActivity.collageImages.get(1), 60, 80);
        assertPicture(PreviewActivity.collageImages.get(2), 40, 40);
    }

    private void assertApps(String... names) {
        RecyclerView rv = a.findViewById(R.id.rv_moreapps_preview);
        // The wait's result is ignored; the count assertion below gives the failure message.
        Host.idleUntil(() -> rv.getChildCount() == names.length, 15000);
        assertEquals(names.length, rv.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) rv.getChildAt(i).findViewById(R.id.apptext)).getText().toString());
        }
    }

    // More-apps grid from refCode 535 (own app left out); the cache is used while its tag matches.
    @Test
    public void moreAppsGridFromBackendCachedByTag() throws Exception {
        JsonCache cache = new JsonCache();
        start();
        assertApps("Sunny Frames", "Quick Notes");
        String tag = a.jsonChangeTag;
        // The first start fetched the grid and cached it under the current tag.
        assertTrue(cache.isCacheValid("moreapps", tag, app));
        JSONObject cached = new JSONObject("{iconUrl:'http://127.0.0.1:1337/',appUrl:'',"
                + "promoAds:[{name:'Cached',icon:'c.png',appId:'com.example.c'}]}");
        // The same tag makes the next start read this payload instead of the backend.
        cache.saveToCache("moreapps", tag, cached, app);
        start();
        assertApps("Cached");
        // A mismatched tag makes the cache invalid, so the next start fetches again and caches
        // under the current tag.
        cache.saveToCache("moreapps", "old", cached, app);
        start();
        assertApps("Sunny Frames", "Quick Notes");
        assertTrue(cache.isCacheValid("moreapps", tag, app));
    }
}
