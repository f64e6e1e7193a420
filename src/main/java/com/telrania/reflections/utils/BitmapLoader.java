/*
 * Decodes image files at a bounded size to limit memory and scales bitmaps to fit a box. The
 * Context constructor ignores its argument.
 */
package com.telrania.reflections.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapLoader {

    public BitmapLoader() {
    }

    public BitmapLoader(Context context) {
    }

    /** Decodes the file with its longer side at most size, keeping the aspect ratio; null when unreadable. */
    public Bitmap loadScaledBitmap(String path, int size) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels;
        // non-positive values mean the file is not a decodable image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Picks the largest power-of-two sample that keeps the longer side at least size. For
        // example, 3000 px with size 1000 gives sample 2 (1500 px), and scaleBitmap then brings it
        // to 1000.
        while (longer / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || Math.max(bitmap.getWidth(), bitmap.getHeight()) <= size) {
            return bitmap;
        }
        return scaleBitmap(bitmap, size, size);
    }

    /** Scales the bitmap to fit inside width x height, keeping the aspect ratio. */
    public Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The smaller ratio makes the bitmap fit both sides, e.g. 1500x1000 into 1000x1000 gives
        // 0.667 and 1000x667. Bitmaps smaller than the box are enlarged.
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int h = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        // The input comes back as is when no scaling is needed; otherwise a new bitmap is made and
        // the input is left untouched.
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
