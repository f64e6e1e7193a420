/*
 * Sets up the Robolectric application the way a device would present it, and gives tests helpers
 * to wait on the main looper and to make pictures. prepare() must run before an activity is built.
 * It clears FileProvider's static root cache, grants the storage and camera permissions, and puts
 * GL ES 2 into the device configuration. idleUntil alternates 50 ms steps of looper time with
 * real-time sleeps until a condition holds. pictureFile writes a bitmap() fill as a PNG into the
 * cache dir, for tests to hand back as a picked or captured image.
 */
package com.telrania.reflections;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in tests: what a device and its user supply (granted permissions, GL ES 2 in
 * the device configuration, picture files), and a bounded wait on the main looper.
 */
public final class Host {

    public interface Condition {
        boolean met();
    }

    private Host() {
    }

    public static Application prepare() {
        Application app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots in a static cache, while each test gets new storage dirs.
        try {
            // The field is private and static, so it is reached by reflection; a missing field or
            // refused access becomes an unchecked exception, failing the test at setup.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower
        // 16, so 0x20000 reads as 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        return app;
    }

    /** Runs the main looper until the condition holds, for at most timeoutMillis of real time. */
    public static boolean idleUntil(Condition condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Each round advances the looper's virtual clock by 50 ms and sleeps at least 20 ms of
            // real time, so a 15000 ms timeout allows at most about 750 rounds, roughly 37 s of
            // looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The condition is checked only after idling, so even a condition that already holds
            // costs one 50 ms step.
            if (condition.met()) {
                return true;
            }
            // The deadline is checked only after a failed condition, so a zero or negative timeout
            // still runs one round.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure, the same result as a timeout.
                return false;
            }
        }
    }

    /** A bitmap filled with one colour (set through pixels, so it holds under LEGACY graphics). */
    public static Bitmap bitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, color);
        // The stride equals the width, so row y starts at index y * width of the filled array.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** A picture file as a camera or gallery would leave it. */
    public static File pictureFile(String name, int width, int height) throws Exception {
        // The same name always gives the same path, so a later call with that name replaces the
        // earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap(width, height, 0xFF3366CC).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
