/*
 * Unit-tests two helpers on the Robolectric application context: JsonCache's tag-bound validity
 * and replacement, and BitmapLoader's two scaling paths, one from a file with a bound on the
 * longer side and one from a bitmap into a box.
 */
package com.telrania.reflections;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrania.reflections.utils.BitmapLoader;
import com.telrania.reflections.utils.JsonCache;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    // The cache holds only for the tag it was saved under ("null" included); a new tag replaces it.
    @Test
    public void jsonCacheValidOnlyForItsTag() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        JsonCache cache = new JsonCache();
        assertFalse(cache.isCacheValid("k", "null", c));
        cache.saveToCache("k", "null", new JSONObject("{v:1}"), c);
        assertTrue(cache.isCacheValid("k", "null", c));
        // A different tag and a different key both read as invalid.
        assertFalse(cache.isCacheValid("k", "t1", c));
        assertFalse(cache.isCacheValid("other", "null", c));
        cache.saveToCache("k", "t1", new JSONObject("{v:2}"), c);
        assertTrue(cache.isCacheValid("k", "t1", c));
        // Saving under t1 replaced the entry, so the old tag no longer matches and the load
        // returns the new value, 2.
        assertFalse(cache.isCacheValid("k", "null", c));
        assertEquals(2, cache.loadFromCache("k", c).getInt("v"));
    }

    // The longer side is bounded and the aspect ratio kept; a missing or unreadable file gives null.
    @Test
    public void loadScaledBitmap() throws Exception {
        BitmapLoader loader = new BitmapLoader();
        Bitmap b = loader.loadScaledBitmap(Host.pictureFile("p.png", 300, 200).getPath(), 100);
        assertEquals(100, b.getWidth());
        // 300 x 200 bounded to 100 gives 200 × 100 / 300 = 66.7, which rounds to 67 rather than
        // truncating to 66.
        assertEquals(67, b.getHeight());
        b = loader.loadScaledBitmap(Host.pictureFile("q.png", 60, 90).getPath(), 100);
        // 60 x 90 already fits within 100, so it is not enlarged.
        assertEquals(60, b.getWidth());
        assertEquals(90, b.getHeight());

        // With this off, decoding bytes that are not an image returns null instead of a
        // placeholder bitmap, so the loader's null path is reached.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File bad = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bad.png");
        FileOutputStream out = new FileOutputStream(bad);
        out.write("not an image".getBytes());
        out.close();
        assertNull(loader.loadScaledBitmap(bad.getPath(), 100));
        assertNull(loader.loadScaledBitmap(bad.getPath() + ".missing", 100));
    }

    // scaleBitmap fits inside the box: a wide source is bounded by width, a tall one by height.
    @Test
    public void scaleBitmapFitsInside() {
        BitmapLoader loader = new BitmapLoader();
        // 400 x 100 into 200 x 200 uses the factor min(0.5, 2) = 0.5, which gives 200 x 50.
        Bitmap wide = loader.scaleBitmap(Host.bitmap(400, 100, 0xFF000000), 200, 200);
        assertEquals(200, wide.getWidth());
        assertEquals(50, wide.getHeight());
        // 100 x 400 into 300 x 200 uses the factor min(3, 0.5) = 0.5, which gives 50 x 200 and
        // leaves width unused.
        Bitmap tall = loader.scaleBitmap(Host.bitmap(100, 400, 0xFF000000), 300, 200);
        assertEquals(50, tall.getWidth());
        assertEquals(200, tall.getHeight());
    }
}
