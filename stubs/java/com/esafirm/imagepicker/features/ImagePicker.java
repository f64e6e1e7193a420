// Stand-in for the esafirm image picker (not served here), own code written from the app's calls.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.esafirm.imagepicker.model.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Hands the pick to the system's image picker and turns its result into Image file paths.
public class ImagePicker {
    public static final int RC_IMAGE_PICKER = 4707;

    /**
     * Static and set only by create, so getImages needs some earlier create call; while it is
     * null, copying a content Uri throws, the exception is caught, and that image is left out.
     */
    private static Context appContext;
    private final Activity activity;
    private boolean multi;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new ImagePicker(activity);
    }

    // The system picker offers no camera item.
    public ImagePicker showCamera(boolean show) {
        return this;
    }

    // The system picker browses folders its own way.
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker single() {
        multi = false;
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public void start() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multi);
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    // Images that can't be read are left out.
    public static List<Image> getImages(Intent data) {
        ArrayList<Image> images = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) add(images, clip.getItemAt(i).getUri());
        } else {
            add(images, data.getData());
        }
        return images;
    }

    private static void add(List<Image> images, Uri uri) {
        if (uri == null) return;
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            images.add(new Image(uri.getPath()));
            return;
        }
        // A content Uri is copied into the cache dir so the app gets a file path.
        File file = null;
        try {
            // Each copy gets a new cache file with a .jpg name, whatever the picked format.
            file = new File(appContext.getCacheDir(), "picked_" + System.nanoTime() + ".jpg");
            try (InputStream in = appContext.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            images.add(new Image(file.getPath()));
        } catch (Exception e) {
            if (file != null) file.delete();
        }
    }
}
