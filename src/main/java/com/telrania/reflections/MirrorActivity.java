/*
 * Builds a landscape editor in which a cut-out image is repeated as overlapping, rotated, partly
 * transparent tiles, flattened into one bitmap and shown over a chosen background. onCreate loads
 * the image at EraseCropActivity.imagePath through readExifRotation, computeTargetSize and
 * loadScaledBitmap, which hand results on through the static fields exifRotation, targetWidth and
 * targetHeight. It then trims the image with cropTransparent and sizes imageWidth and imageHeight
 * from it. applyMirrorLayout and buildDefaultMirror fill screenLayout with tiles and start
 * MirrorCaptureTask, which snapshots screenLayout into mirrorBitmap and mirrorImageView. The tab
 * listeners switch panels, set the snapshot's alpha, flip it, or capture containerLayout for
 * FinalActivity behind an optional interstitial.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.utils.BitmapLoader;
import com.telrania.reflections.utils.MirrorTouchListener;
import com.telrania.reflections.utils.NetworkUtils;
import com.telrania.reflections.utils.ThumbnailAdapter;
import com.telrania.reflections.utils.ToolSelectListener;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements ToolSelectListener through selectBlendPanel, which repeats the blend tab's steps. All
 * tile building and capturing runs on the main thread, because MirrorCaptureTask's background step
 * is empty. The fields below are therefore shared without locking.
 */
public class MirrorActivity extends Activity implements ToolSelectListener {
    /**
     * Loaded in onCreate from the bottom_up2 and bottom_down animations. showView and hideView
     * start them only when a view really changes visibility, so a repeated call does not replay
     * the slide.
     */
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    /**
     * Strips holding the close buttons for the background and layout pickers. The tab listeners
     * show and hide them together with backgroundLayout and mirrorLayout.
     */
    LinearLayout backgroundPanel;
    LinearLayout mirrorPanel;
    /**
     * Tab icons. highlightTab tints them, and it pairs moveIcon with saveLabel as tab 5.
     */
    ImageView backgroundIcon;
    ImageView frameIcon;
    ImageView blendIcon;
    ImageView flipIcon;
    ImageView moveIcon;
    /**
     * Panels that the frame and background tabs slide in and out.
     */
    LinearLayout mirrorLayout;
    /**
     * Root view captured by the save tab. Its drawing cache is copied and handed to FinalActivity.
     */
    RelativeLayout containerLayout;
    LinearLayout backgroundLayout;
    /**
     * Shows one of the built-in backgrounds from setBackgroundImage or a landscape gallery pick
     * from onActivityResult.
     */
    ImageView backgroundView;
    /**
     * Shows the flattened tile snapshot. blendBar drives its alpha and MirrorTouchListener
     * receives its touches.
     */
    ImageView mirrorImageView;
    /**
     * Set to 1 by the background tab and to 2 by the frame tab. It is public and static, so the
     * value outlives this instance and other classes can read it.
     */
    public static int selectedCategory = 0;
    ImageButton removeBackButton;
    ImageButton removeMirrorButton;
    /**
     * Boxed Boolean that starts as null. setBackgroundImage sets it to false on every call.
     */
    static Boolean isChanging;
    /**
     * Tint for the highlighted tab, read from R.color.cyan in onCreate. notSelectedTabColor comes
     * from R.color.white.
     */
    int selectedTabColor;
    int notSelectedTabColor;
    //seekbar and its view
    SeekBar blendBar;
    //ad variables
    AdDialog interstitialAd;
    /**
     * Second ad dialog, built in onCreate with the flag true and two ad unit ids, and made
     * non-cancelable there.
     */
    AdDialog shareAd;
    //thumbs
    RecyclerView mirrorRecycler;
    /**
     * Adapter for the layout thumbnails. It receives this activity as its Context.
     */
    ThumbnailAdapter mirrorAdapter;
    /**
     * Resource ids copied in array order from mirrorResIds, one per thumbnail.
     */
    ArrayList<Integer> mirrorThumbs;
    /**
     * Horizontal strip for the background thumbnails, filled from backgroundResIds in onCreate.
     */
    RecyclerView backgroundRecycler;
    /**
     * Adapter for the background thumbnails. It also receives this activity.
     */
    ThumbnailAdapter backgroundAdapter;
    /**
     * Copy of backgroundResIds as a list, in the same order.
     */
    ArrayList<Integer> backgroundThumbs;
    /**
     * Taken in onCreate from this activity.
     */
    LayoutInflater inflater;
    /**
     * Latest snapshot written by MirrorCaptureTask. It stays null until the first onPostExecute
     * runs, which is why the flip tab checks it. Each flip replaces it with a new mirrored copy,
     * and the next capture replaces it again, unflipped.
     */
    Bitmap mirrorBitmap = null;
    /**
     * Display size in pixels, read in onCreate. screenWidth plus 200 is the size hint used to load
     * a gallery background.
     */
    int screenWidth;
    int screenHeight;
    /**
     * Scratch params shared by every tile placement. A new instance is created before each
     * addView, so tiles already added keep their own size and margins.
     */
    RelativeLayout.LayoutParams layoutParams;
    //mirror variables
    ImageView mirrorTile1;
    /**
     * Tile views. Each layout call creates new ImageViews for the tiles it uses, so views from the
     * previous layout, already detached by removeAllViews, are not reused.
     */
    ImageView mirrorTile2;
    ImageView mirrorTile3;
    ImageView mirrorTile4;
    ImageView mirrorTile5;
    ImageView mirrorTile6;
    ImageView mirrorTile7;
    ImageView mirrorTile8;
    ImageView mirrorTile9;
    /**
     * Staging layout for the tiles. It is made visible around each capture so it can be measured,
     * laid out and drawn into its cache.
     */
    RelativeLayout screenLayout;
    /**
     * The scaled, rotated and trimmed image shown by most tiles.
     */
    Bitmap currentBitmap;
    /**
     * Degrees from readExifRotation: 0, 90, 180 or 270. loadScaledBitmap reads it, so it must be
     * set before that call.
     */
    public static float exifRotation;
    /**
     * Working value that readExifRotation writes and then returns.
     */
    float exifAngle;
    /**
     * Untrimmed result of loadScaledBitmap. Layout 23 draws from it instead of currentBitmap, so
     * its rotated tiles include the transparent margins that cropTransparent removes.
     */
    static Bitmap sourceBitmap;
    /**
     * Rebuilt by layouts 22, 23 and 26 before each use, so no rotation carries over between calls.
     */
    Matrix rotateMatrix;
    Matrix reverseMatrix;
    /**
     * Base tile size. On phones it is the trimmed bitmap's size; on large or extra-large screens
     * it is three quarters of that.
     */
    int imageWidth;
    int imageHeight;
    /**
     * Bounding size that loadScaledBitmap scales to, set by computeTargetSize. Being static, the
     * values stay in place from one instance to the next.
     */
    static int targetWidth;
    static int targetHeight;
    /**
     * Copies of imageWidth and imageHeight taken by layouts 3, 5, 8, 9 and 11.
     */
    int savedWidth;
    int savedHeight;
    /**
     * isMirrored becomes true only in layout 24 and isRotated only in layout 23. Every other
     * layout, and buildDefaultMirror, sets both to false.
     */
    boolean isMirrored;
    boolean isRotated;
    int layoutCount;
    /**
     * Set by loadScaledBitmap to the same bitmap it returns. Inside that method a local variable
     * of the same name holds the subsampled decode, so the field is written through the class
     * name.
     */
    public static Bitmap scaledBitmap;
    /**
     * Reads the JPEG orientation tag and maps the three pure rotations to 90, 180 or 270 degrees.
     * Every other value gives 0: the mirrored orientations, a missing tag (read as
     * ORIENTATION_NORMAL), and an IOException, which is only printed.
     */
    private float readExifRotation(String path) {
        // Reset first so that an unreadable file returns 0 instead of the angle left from the
        // previous image.
        exifAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                exifAngle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                exifAngle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                exifAngle = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return exifAngle;
    }


    /**
     * Reads only the image header and picks a target box. Landscape images get width 350 with
     * proportional height; all others get height 500 with proportional width. For example,
     * 4000×3000 has ratio 1.333 and gives 350×262, while 3000×4000 has ratio 0.75 and gives
     * 375×500. The results go to the static targetWidth and targetHeight and to the isLandscape
     * and isPortrait flags.
     */
    private void computeTargetSize(String path) {
        // Both flags are cleared so that exactly one ends up as 1 after the branch below.
        isLandscape = 0;
        isPortrait = 0;
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // Bounds-only decode: BitmapFactory fills outWidth and outHeight without allocating
        // pixels.
        bitmapOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bitmapOptions);
        // Float division of width by height. A 4000×3000 header gives 1.333.
        float aspectRatio = (float) bitmapOptions.outWidth
                / (float) bitmapOptions.outHeight;
        float height;
        float width;

        // The test is strictly greater than 1, so a square image takes the portrait branch and
        // gets a 500×500 box.
        if (aspectRatio > 1) {
            isLandscape = 1;
            height = 350 / aspectRatio;
            width = 350;
        } else {
            isPortrait = 1;
            width = 500 * aspectRatio;
            height = 500;
        }

        // The int cast truncates, so 262.5 becomes 262.
        targetWidth = (int) width;
        targetHeight = (int) height;

    }

    /**
     * Decodes the file with a power-of-two subsample close to the target width. It then scales to
     * targetWidth×targetHeight and rotates by exifRotation in a single createBitmap.
     * computeTargetSize and readExifRotation must run first, because both inputs come from static
     * fields. Returns null if opening or reading the file throws IOException; on success the
     * result is also stored in the static scaledBitmap.
     */
    private Bitmap loadScaledBitmap(String loadPath) {

        try {
			/* Decode exact size */
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            // The first pass opens its own stream and reads only the header.
            FileInputStream boundsStream = new FileInputStream(loadPath);
            BitmapFactory.decodeStream(boundsStream, null, o);
            boundsStream.close();
            // Full header size, before any subsampling.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            // Halves while half the width would still be wider than targetWidth. For width 4000
            // and target 350 it steps to 2000, 1000 and 500 (scale 8), then stops because 250 ≤
            // 350. An image no wider than twice the target keeps scale 1, and one narrower than
            // the target is enlarged by the matrix below.
            while (true) {
                if (width_tmp / 2 <= targetWidth)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

			/* decode with inSampleSize */
            o.inJustDecodeBounds = false;
            o.inDither = false;
            // A sample size of 8 decodes about one pixel in eight along each axis, so roughly
            // 4000×3000 becomes 500×375.
            o.inSampleSize = scale;
            // With inScaled false, screen density cannot change the decoded size on top of the
            // subsample.
            o.inScaled = false;
            // ARGB_8888 keeps an alpha channel, which cropTransparent relies on to find the
            // image's edges.
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // A second stream is opened because the header pass has already read and closed the
            // first.
            FileInputStream pixelStream = new FileInputStream(loadPath);
            Bitmap scaledBitmap = BitmapFactory.decodeStream(pixelStream, null, o);
            pixelStream.close();
            Matrix matrix = new Matrix();
            // These factors map the expected subsampled size onto the target box. With width_tmp
            // 500 and height_tmp 375 against 350×262, they are 0.7 and about 0.699.
            float widthfactor = (float) targetWidth / (float) width_tmp;
            float heightfactor = (float) targetHeight / (float) height_tmp;

            matrix.postScale(widthfactor, heightfactor);
            // postRotate applies after the scale, so the already-sized image is rotated. At 90 or
            // 270 degrees the output's sides swap, so 350×262 becomes 262×350.
            matrix.postRotate(exifRotation);
            // Filtering is on so the downscale is smoothed. The transformed copy is the bitmap the
            // method returns.
            MirrorActivity.scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix,
                    true);

            return MirrorActivity.scaledBitmap;
        } catch (IOException ex) {
        }
        return null;
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel whose color int is not 0. It runs
     * four scans, each stopping at its first hit: columns from the left and from the right, rows
     * from the top and from the bottom. If no pixel qualifies, every bound stays 0 and the result
     * is the single top-left pixel. For a 10×8 image whose non-zero pixels span columns 2–6 and
     * rows 1–5, the crop is 5×5 starting at (2,1).
     */
    public Bitmap cropTransparent(Bitmap sourceBitmap) {
        int minx = 0, miny = 0, maxx = 0, maxy = 0;
        int h = sourceBitmap.getHeight();
        int w = sourceBitmap.getWidth();
        boolean foundpixel = false;

        // The outer condition stops at the first column holding any non-zero pixel. The inner
        // break only ends the scan down that column.
        for (int x = 0; x < w && foundpixel == false; x++) {
            for (int y = 0; y < h; y++) {
                // getPixel returns packed ARGB, so only a pixel with all four channels at zero
                // counts as empty. A transparent pixel with leftover color bits is kept.
                if (sourceBitmap.getPixel(x, y) != 0) {
                    minx = x;
                    foundpixel = true;
                    break;
                }
            }
        }

        foundpixel = false;
        // The same scan from the right edge finds the last non-empty column.
        for (int x = w - 1; x >= 0 && foundpixel == false; x--) {
            for (int y = 0; y < h; y++) {
                if (sourceBitmap.getPixel(x, y) != 0) {
                    maxx = x;
                    foundpixel = true;
                    break;
                }
            }
        }

        foundpixel = false;
        // The top and bottom scans run row by row, finding the first and last rows with content.
        for (int y = 0; y < h && foundpixel == false; y++) {
            for (int x = 0; x < w; x++) {
                if (sourceBitmap.getPixel(x, y) != 0) {
                    miny = y;
                    foundpixel = true;
                    break;
                }
            }
        }
        foundpixel = false;
        for (int y = h - 1; y >= 0 && foundpixel == false; y--) {
            for (int x = 0; x < w; x++) {
                if (sourceBitmap.getPixel(x, y) != 0) {
                    maxy = y;
                    foundpixel = true;
                    break;
                }
            }
        }

        // One is added because the bounds are inclusive: columns 2 to 6 give width 5.
        return Bitmap.createBitmap(sourceBitmap, minx, miny, (maxx - minx + 1),
                (maxy - miny + 1));

    }

    /**
     * Starts FinalActivity and finishes this activity, showing the interstitial in between when a
     * network is available. interstitialAd's dismiss listener is shared with pickImageWithAd, so
     * whichever method ran last decides what closing the ad does.
     */
    public void openFinalAfterAd() {
        // The listener is set before show, so dismissing the ad is what starts the switch.
        interstitialAd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Intent intent = new Intent(MirrorActivity.this, FinalActivity.class);
                startActivity(intent);
                // finish follows startActivity, so pressing back in FinalActivity does not return
                // to this screen.
                finish();
            }
        });
        // Offline, the ad is skipped and the switch happens at once.
        if (NetworkUtils.isNetworkAvailable(this)) {
            interstitialAd.show();
        } else {
            Intent intent = new Intent(MirrorActivity.this, FinalActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Resets all five icons and labels to the unselected tint, then tints the pair for tabNumber 1
     * to 5. Any other number matches no case and leaves every tab unselected.
     */
    void highlightTab(int tabNumber) {
        backgroundIcon.setColorFilter(notSelectedTabColor);
        frameIcon.setColorFilter(notSelectedTabColor);
        blendIcon.setColorFilter(notSelectedTabColor);
        flipIcon.setColorFilter(notSelectedTabColor);
        moveIcon.setColorFilter(notSelectedTabColor);

        backgroundLabel.setTextColor(notSelectedTabColor);
        frameLabel.setTextColor(notSelectedTabColor);
        blendLabel.setTextColor(notSelectedTabColor);
        flipLabel.setTextColor(notSelectedTabColor);
        saveLabel.setTextColor(notSelectedTabColor);

        switch (tabNumber) {
            case 1:
                backgroundIcon.setColorFilter(selectedTabColor);
                backgroundLabel.setTextColor(selectedTabColor);
                break;
            case 2:
                frameIcon.setColorFilter(selectedTabColor);
                frameLabel.setTextColor(selectedTabColor);
                break;
            case 3:
                blendIcon.setColorFilter(selectedTabColor);
                blendLabel.setTextColor(selectedTabColor);
                break;
            case 4:
                flipIcon.setColorFilter(selectedTabColor);
                flipLabel.setTextColor(selectedTabColor);
                break;
            // Tab 5 tints moveIcon together with saveLabel.
            case 5:
                moveIcon.setColorFilter(selectedTabColor);
                saveLabel.setTextColor(selectedTabColor);
                break;
        }
    }

    /**
     * Changes only a VISIBLE view, so repeated calls do not replay the slide-out. An INVISIBLE
     * view is left as it is.
     */
    void hideView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
            v.startAnimation(slideOutAnimation);
        }
    }
    /**
     * Flattens screenLayout's tiles into one bitmap. onPreExecute runs synchronously inside
     * execute() on the calling thread, and onPostExecute runs later on the main thread, after the
     * current message has finished. That is why applyMirrorLayout can set screenLayout INVISIBLE
     * right after execute: onPostExecute makes it visible again itself before it captures.
     */
    public class MirrorCaptureTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... param) {
            // Nothing is done off the main thread; the task exists only to defer the capture.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Made visible again before capturing, because applyMirrorLayout may have set it
            // INVISIBLE after execute returned.
            screenLayout.setVisibility(View.VISIBLE);
            screenLayout.setDrawingCacheEnabled(true);//enable drawing cache
            // UNSPECIFIED lets screenLayout measure to whatever its tile margins and sizes need,
            // so the capture can be wider than the screen. Rotation is not part of layout, so a
            // rotated tile's corners can still fall outside the measured area.
            screenLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Lays the view out at the origin with the measured size, so the drawing cache covers
            // exactly the content.
            screenLayout.layout(0, 0, screenLayout.getMeasuredWidth(), screenLayout.getMeasuredHeight());
            screenLayout.buildDrawingCache(true);
            // Copies the cache, because the cache bitmap belongs to the view and is released when
            // caching is turned off on the next line.
            Bitmap b = Bitmap.createBitmap(screenLayout.getDrawingCache());
            screenLayout.setDrawingCacheEnabled(false); // clear drawing cache
            // Replaces any earlier snapshot, including one the flip tab has mirrored.
            mirrorBitmap = b;
            mirrorImageView.setImageBitmap(b);
            // GONE rather than INVISIBLE, so the stage takes no space until the next capture shows
            // it again.
            screenLayout.setVisibility(View.GONE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs inside execute(), before applyMirrorLayout's next line hides the stage again.
            screenLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * True for screens whose size class is LARGE or XLARGE. onCreate uses it to shrink tiles to
     * three quarters.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Returns a top-to-bottom mirrored copy of src at the same size. Layout 23 applies it after a
     * 180-degree turn, and the two together amount to a left-right mirror.
     */
    public Bitmap flipVertical(Bitmap src) {
        // create new matrix object
        int width = src.getWidth();
        int height = src.getHeight();
        Matrix matrix = new Matrix();

        // preScale(1, -1) negates y. createBitmap moves the mapped bounds back to the origin, so
        // width and height are unchanged.
        matrix.preScale(1.0f, -1.0f);

        return Bitmap.createBitmap(src, 0, 0, width, height, matrix, true);
    }

    /**
     * Builds the same five-tile fan as layout 0 and starts a capture. It differs in that it makes
     * screenLayout VISIBLE before adding the tiles and does not hide it afterwards. Tiles added
     * later draw on top, so the opaque, unrotated tile5 covers the four fainter tilted tiles
     * behind it.
     */
    public void buildDefaultMirror() {
        // Cleared only when screenLayout has a parent.
        if (screenLayout.getParent() != null) {
            screenLayout.removeAllViews();//remove all views in screenLayout
        }
        screenLayout.setVisibility(View.VISIBLE);
        mirrorTile1 = new ImageView(this);
        mirrorTile2 = new ImageView(this);
        mirrorTile3 = new ImageView(this);
        mirrorTile4 = new ImageView(this);
        mirrorTile5 = new ImageView(this);
        layoutCount = 5;
        isMirrored = false;
        isRotated = false;
        // Example with imageWidth 350: tile1 starts at 175 (350−175), tile2 at 263 (350−87), tile3
        // at 475 and is 420 wide, tile4 at 437 and tile5 at 350. The tilted tiles therefore
        // straddle the centre tile on both sides.
        layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.leftMargin = imageWidth - (imageWidth / 2);
        layoutParams.topMargin = 40;
        mirrorTile1.setImageBitmap(currentBitmap);
        // setImageAlpha uses 0–255: 110 is about 43% opaque, 150 about 59%, and 255 fully opaque.
        mirrorTile1.setImageAlpha(110);
        // setRotation turns the view about its centre by default, with positive angles clockwise,
        // so 340 is a 20-degree tilt counter-clockwise.
        mirrorTile1.setRotation(340);
        screenLayout.addView(mirrorTile1, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.leftMargin = imageWidth - (imageWidth / 4);
        layoutParams.topMargin = 20;
        mirrorTile2.setImageBitmap(currentBitmap);
        mirrorTile2.setImageAlpha(150);
        mirrorTile2.setRotation(350);
        screenLayout.addView(mirrorTile2, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(imageWidth + 70, imageHeight);
        layoutParams.leftMargin = imageWidth + (imageWidth / 2) - 50;
        layoutParams.topMargin = 40;
        mirrorTile3.setImageBitmap(currentBitmap);
        mirrorTile3.setImageAlpha(110);
        mirrorTile3.setRotation(20);
        screenLayout.addView(mirrorTile3, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.leftMargin = imageWidth + (imageWidth / 4);
        layoutParams.topMargin = 20;
        mirrorTile4.setImageBitmap(currentBitmap);
        mirrorTile4.setImageAlpha(150);
        mirrorTile4.setRotation(10);
        screenLayout.addView(mirrorTile4, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
        layoutParams.leftMargin = imageWidth;
        layoutParams.topMargin = 0;
        mirrorTile5.setImageBitmap(currentBitmap);
        mirrorTile5.setImageAlpha(255);
        mirrorTile5.setRotation(0);
        screenLayout.addView(mirrorTile5, layoutParams);
        // The task captures whatever screenLayout holds when its onPostExecute runs. If another
        // layout is applied before then, the snapshot shows that layout instead of these tiles.
        new MirrorCaptureTask().execute();
    }

    /**
     * 0 opens the gallery through pickImageWithAd. 1 to 14 load back7 to back20, the same
     * numbering as thumb7 to thumb20 in backgroundResIds. Any other value, including 15 (the index
     * of image_trans), changes nothing. isChanging is reset on every call.
     */
    public void setBackgroundImage(int backgroundNumber) {
        isChanging = false;
        switch (backgroundNumber) {
            case 0:
                // The background does not change here; the picked image arrives later in
                // onActivityResult.
                pickImageWithAd();
                break;
            case 1:
                backgroundView.setImageResource(R.drawable.back7);
                break;
            case 2:
                backgroundView.setImageResource(R.drawable.back8);
                break;
            case 3:
                backgroundView.setImageResource(R.drawable.back9);
                break;
            case 4:
                backgroundView.setImageResource(R.drawable.back10);
                break;
            case 5:
                backgroundView.setImageResource(R.drawable.back11);
                break;
            case 6:
                backgroundView.setImageResource(R.drawable.back12);
                break;
            case 7:
                backgroundView.setImageResource(R.drawable.back13);
                break;
            case 8:
                backgroundView.setImageResource(R.drawable.back14);
                break;
            case 9:
                backgroundView.setImageResource(R.drawable.back15);
                break;
            case 10:
                backgroundView.setImageResource(R.drawable.back16);
                break;
            case 11:
                backgroundView.setImageResource(R.drawable.back17);
                break;
            case 12:
                backgroundView.setImageResource(R.drawable.back18);
                break;
            case 13:
                backgroundView.setImageResource(R.drawable.back19);
                break;
            case 14:
                backgroundView.setImageResource(R.drawable.back20);
                break;

        }
    }

    /**
     * Counterpart of hideView: only a GONE view is shown and animated, so an INVISIBLE view is not
     * touched.
     */
    void showView(View v) {
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
            v.startAnimation(slideInAnimation);
        }
    }

    /**
     * Returns a left-right mirrored copy and leaves src unchanged. Filtering is off because a
     * plain -1 scale maps pixels one to one. The copy keeps src's density, so a BitmapDrawable
     * built from it reports the same size as one built from src.
     */
    public Bitmap flipHorizontal(Bitmap src) {
        // create new matrix transformation
        Matrix matrix_x = new Matrix();
        // set transformation
        matrix_x.preScale(-1.0f, 1.0f);

        Bitmap output = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix_x, false);
        output.setDensity(src.getDensity());
        return output;
    }
    
    /**
     * Starts loading the interstitial. Online, it shows the ad and opens the picker when the ad is
     * dismissed; offline, it opens the picker at once. The dismiss listener replaces whatever
     * openFinalAfterAd set.
     */
    void pickImageWithAd(){
        // loadAd is called before the network check, so it runs even when the ad will not be
        // shown.
        interstitialAd.loadAd();
        interstitialAd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                openImagePicker();
            }
        });
        if (NetworkUtils.isNetworkAvailable(this)) {
            interstitialAd.show();
        }else {
            openImagePicker();
        }
    }
    /**
     * Rebuilds screenLayout with one of 29 tile arrangements numbered 0 to 28. Any other number
     * matches no case, so nothing is cleared and no capture starts. Each case clears the stage,
     * creates new ImageViews, sets layoutCount and the flags, adds tiles sized from imageWidth and
     * imageHeight, starts MirrorCaptureTask and hides the stage. Later views draw on top, and each
     * ImageView fits its bitmap into its box with the default FIT_CENTER scaling. Integer division
     * truncates: 350/4 is 87.
     */
    public void applyMirrorLayout(int layoutNumber) {
        switch (layoutNumber) {
            // Layout 0 is the same five-tile fan as buildDefaultMirror: two tilted tiles on each
            // side at alpha 110 and 150, with the opaque, unrotated tile5 added last so it lies on
            // top.
            case 0:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                layoutCount = 5;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth - (imageWidth / 2);
                layoutParams.topMargin = 40;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(110);
                mirrorTile1.setRotation(340);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth - (imageWidth / 4);
                layoutParams.topMargin = 20;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(150);
                mirrorTile2.setRotation(350);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 70, imageHeight);
                layoutParams.leftMargin = imageWidth + (imageWidth / 2) - 50;
                layoutParams.topMargin = 40;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(110);
                mirrorTile3.setRotation(20);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + (imageWidth / 4);
                layoutParams.topMargin = 20;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(150);
                mirrorTile4.setRotation(10);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                mirrorTile5.setRotation(0);
                screenLayout.addView(mirrorTile5, layoutParams);
                // This only matters if an earlier layout left the stage INVISIBLE. A stage left
                // GONE by the last capture stays GONE here, and onPreExecute then shows it.
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                // Hidden straight after execute. onPreExecute has already run by this point, and
                // onPostExecute will make the stage visible again before capturing.
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 1 is a wider fan of nine tiles. The add order tile8, tile6, tile1, tile2,
            // tile9, tile7, tile3, tile4, tile5 puts the faintest and most tilted tiles (alpha 70
            // at 310 and 50 degrees) at the bottom and the opaque tile5 on top.
            case 1:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                mirrorTile8 = new ImageView(this);
                mirrorTile9 = new ImageView(this);
                layoutCount = 9;
                isMirrored = false;
                isRotated = false;
                // Example with 350×262: tile8 is 600 wide and 211 tall (262−131+80), starting at
                // left 25 (350−175−150) and top 180.
                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 250, imageHeight - (imageHeight / 2) + 80);
                layoutParams.leftMargin = imageWidth - (imageWidth / 2) - 150;
                layoutParams.topMargin = 180;
                mirrorTile8.setImageBitmap(currentBitmap);
                mirrorTile8.setImageAlpha(70);
                mirrorTile8.setRotation(310);
                screenLayout.addView(mirrorTile8, layoutParams);

                // Heights shrink towards the outside of the fan, so the outer tiles look flatter
                // than the central ones.
                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 80, imageHeight - 70);
                layoutParams.leftMargin = imageWidth - (imageWidth / 2) - 60;
                layoutParams.topMargin = 110;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(90);
                mirrorTile6.setRotation(325);
                screenLayout.addView(mirrorTile6, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight - 40);
                layoutParams.leftMargin = imageWidth - (imageWidth / 2);
                layoutParams.topMargin = 80;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(110);
                mirrorTile1.setRotation(340);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight - 20);
                layoutParams.leftMargin = imageWidth - (imageWidth / 4);
                layoutParams.topMargin = 40;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(150);
                mirrorTile2.setRotation(350);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 120, imageHeight - (imageHeight / 2) + 80);
                layoutParams.leftMargin = imageWidth + (imageWidth / 2) - 20;
                layoutParams.topMargin = 180;
                mirrorTile9.setImageBitmap(currentBitmap);
                mirrorTile9.setImageAlpha(70);
                mirrorTile9.setRotation(50);
                screenLayout.addView(mirrorTile9, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 120, imageHeight - 70);
                layoutParams.leftMargin = imageWidth + (imageWidth / 2) - 50;
                layoutParams.topMargin = 110;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(90);
                mirrorTile7.setRotation(35);
                screenLayout.addView(mirrorTile7, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 70, imageHeight - 40);
                layoutParams.leftMargin = imageWidth + (imageWidth / 2) - 50;
                layoutParams.topMargin = 80;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(110);
                mirrorTile3.setRotation(20);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight - 20);
                layoutParams.leftMargin = imageWidth + (imageWidth / 4);
                layoutParams.topMargin = 40;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(150);
                mirrorTile4.setRotation(10);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                mirrorTile5.setRotation(0);
                screenLayout.addView(mirrorTile5, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;
                
            // Layout 2 uses seven opaque square tiles, each imageHeight on a side, all at left 0
            // with tops from 0 to 15. They are rotated 60, 30, 0, 335, 305, 285 and 270 degrees,
            // spreading like a pinwheel around nearly the same centre. tile7 at 270 degrees is
            // added last and covers the others where they overlap.
            case 2:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 7;
                isMirrored = false;
                isRotated = false;
                // The box is square and sized from imageHeight. A 350×262 bitmap is fitted inside
                // 262×262 at 262×196, with empty bands above and below.
                layoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 10;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                mirrorTile3.setRotation(60);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 5;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(255);
                mirrorTile2.setRotation(30);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                mirrorTile1.setRotation(0);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(255);
                mirrorTile4.setRotation(335);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 5;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                mirrorTile5.setRotation(305);
                screenLayout.addView(mirrorTile5, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 10;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(255);
                mirrorTile6.setRotation(285);
                screenLayout.addView(mirrorTile6, layoutParams);
                
                layoutParams = new RelativeLayout.LayoutParams(imageHeight, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 15;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(255);
                mirrorTile7.setRotation(270);
                screenLayout.addView(mirrorTile7, layoutParams);

                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;
            // Layout 3 is a trail of nine tiles running right to left. tile9 is drawn first, about
            // three widths out, at alpha 40 and 80 degrees. Each following tile moves left, turns
            // less and grows more opaque, ending with the opaque, unrotated tile7 at left 0.
            case 3:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                mirrorTile8 = new ImageView(this);
                mirrorTile9 = new ImageView(this);
                layoutCount = 9;
                isMirrored = false;
                isRotated = false;
                // Heights subtract fixed amounts from imageHeight, so the far tiles are thin for
                // short images. With imageHeight 262 this tile is 550 by 22 pixels, starting at
                // left 870 (3×350−180).
                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 200, imageHeight - 240);
                layoutParams.leftMargin = imageWidth + imageWidth + imageWidth - 180;
                layoutParams.topMargin = 100;
                mirrorTile9.setImageBitmap(currentBitmap);
                mirrorTile9.setImageAlpha(40);
                mirrorTile9.setRotation(80);
                screenLayout.addView(mirrorTile9, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 160, imageHeight - 210);
                layoutParams.leftMargin = imageWidth + imageWidth + imageWidth - 200;
                layoutParams.topMargin = 80;
                mirrorTile8.setImageBitmap(currentBitmap);
                mirrorTile8.setImageAlpha(50);
                mirrorTile8.setRotation(70);
                screenLayout.addView(mirrorTile8, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 120, imageHeight - 180);
                layoutParams.leftMargin = imageWidth + imageWidth + imageWidth - 240;
                layoutParams.topMargin = 70;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(50);
                mirrorTile1.setRotation(60);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 100, imageHeight - 150);
                layoutParams.leftMargin = imageWidth + imageWidth + (imageWidth / 2) - 180;
                layoutParams.topMargin = 60;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(70);
                mirrorTile2.setRotation(50);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 80, imageHeight - 130);
                layoutParams.leftMargin = imageWidth + imageWidth - 130;
                layoutParams.topMargin = 50;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(110);
                mirrorTile3.setRotation(40);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 60, imageHeight - 120);
                layoutParams.leftMargin = imageWidth + (imageWidth / 2) - 90;
                layoutParams.topMargin = 40;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(150);
                mirrorTile4.setRotation(30);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 40, imageHeight - 80);
                layoutParams.leftMargin = imageWidth - 50;
                layoutParams.topMargin = 30;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(190);
                mirrorTile5.setRotation(20);
                screenLayout.addView(mirrorTile5, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 20, imageHeight - 40);
                layoutParams.leftMargin = (imageWidth / 2) - 20;
                layoutParams.topMargin = 20;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(230);
                mirrorTile6.setRotation(10);
                screenLayout.addView(mirrorTile6, layoutParams);
                // Records imageWidth and imageHeight just before the final, full-size tile is
                // placed.
                savedWidth = imageWidth;
                savedHeight = imageHeight;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 10;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(255);
                mirrorTile7.setRotation(0);
                screenLayout.addView(mirrorTile7, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;
            // Layout 4 draws eight long stripes, each five image widths wide and 1/2 to 1/5 of
            // imageHeight tall. Four are rotated 310 degrees on the left and four 40 degrees on
            // the right, paired by top margin (500, 400, 300, 200). The opaque tile5, three widths
            // across at top 220, is added last.
            case 4:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                mirrorTile8 = new ImageView(this);
                mirrorTile9 = new ImageView(this);
                layoutCount = 10;
                isMirrored = false;
                isRotated = false;
                // With 350×262 the stripe box is 1750×131. FIT_CENTER shows the image at 175×131
                // in the middle of it.
                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 2);
                // A negative margin starts the stripe left of screenLayout's edge. With imageWidth
                // 350 the left stripes start at −70, −35, −23 and −17.
                layoutParams.leftMargin = 0 - (imageWidth / 5);
                layoutParams.topMargin = 500;
                mirrorTile8.setImageBitmap(currentBitmap);
                mirrorTile8.setImageAlpha(240);
                mirrorTile8.setRotation(310);
                screenLayout.addView(mirrorTile8, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 3);
                layoutParams.leftMargin = 0 - (imageWidth / 10);
                layoutParams.topMargin = 400;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(240);
                mirrorTile6.setRotation(310);
                screenLayout.addView(mirrorTile6, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 4);
                layoutParams.leftMargin = 0 - (imageWidth / 15);
                layoutParams.topMargin = 300;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(240);
                mirrorTile1.setRotation(310);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 5);
                layoutParams.leftMargin = 0 - (imageWidth / 20);
                layoutParams.topMargin = 200;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(240);
                mirrorTile2.setRotation(310);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 5);
                // The right-hand stripes start just past two widths: 717, 723, 735 and 770 for
                // imageWidth 350.
                layoutParams.leftMargin = imageWidth + imageWidth + (imageWidth / 20);
                layoutParams.topMargin = 200;
                mirrorTile9.setImageBitmap(currentBitmap);
                mirrorTile9.setImageAlpha(240);
                mirrorTile9.setRotation(40);
                screenLayout.addView(mirrorTile9, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 4);
                layoutParams.leftMargin = imageWidth + imageWidth + (imageWidth / 15);
                layoutParams.topMargin = 300;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(240);
                mirrorTile7.setRotation(40);
                screenLayout.addView(mirrorTile7, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 3);
                layoutParams.leftMargin = imageWidth + imageWidth + (imageWidth / 10);
                layoutParams.topMargin = 400;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(240);
                mirrorTile3.setRotation(40);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 2);
                layoutParams.leftMargin = imageWidth + imageWidth + (imageWidth / 5);
                layoutParams.topMargin = 500;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(240);
                mirrorTile4.setRotation(40);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + imageWidth + imageWidth;
                layoutParams.topMargin = 220;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                mirrorTile5.setRotation(0);
                screenLayout.addView(mirrorTile5, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 5 is the one onCreate applies last. Seven tiles fan out from the top-left
            // corner: tile1 to tile6 rotate from 80 degrees down to 15, with alpha rising from 50
            // to 230 and sizes growing towards imageWidth×imageHeight. The opaque, unrotated tile7
            // at (0, 10) goes on top.
            case 5:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 7;
                isMirrored = false;
                isRotated = false;
                // With 350×262 this box is 550×112 at (30, 180). Its 80-degree turn stands it
                // almost upright.
                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 200, imageHeight - 150);
                layoutParams.leftMargin = 30;
                layoutParams.topMargin = 180;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(50);
                mirrorTile1.setRotation(80);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 100, imageHeight - 150);
                layoutParams.leftMargin = 70;
                layoutParams.topMargin = 150;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(70);
                mirrorTile2.setRotation(75);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 80, imageHeight - 120);
                layoutParams.leftMargin = 70;
                layoutParams.topMargin = 130;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(110);
                mirrorTile3.setRotation(60);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 60, imageHeight - 80);
                layoutParams.leftMargin = 70;
                layoutParams.topMargin = 90;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(150);
                mirrorTile4.setRotation(45);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 40, imageHeight - 50);
                layoutParams.leftMargin = 50;
                layoutParams.topMargin = 50;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(190);
                mirrorTile5.setRotation(30);
                screenLayout.addView(mirrorTile5, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 20, imageHeight - 30);
                layoutParams.leftMargin = 30;
                layoutParams.topMargin = 30;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(230);
                mirrorTile6.setRotation(15);
                screenLayout.addView(mirrorTile6, layoutParams);
                savedWidth = imageWidth;
                savedHeight = imageHeight;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 10;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(255);
                mirrorTile7.setRotation(0);
                screenLayout.addView(mirrorTile7, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 6 draws four crossing pairs of stripes, one rotated 310 degrees and one 40
            // degrees in each pair. Their heights are 1/2, 1/3, 1/4 and 1/5 of imageHeight, with
            // tops 500/480, 400/390, 300/290 and 200/190. No unrotated tile is added.
            case 6:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                mirrorTile8 = new ImageView(this);
                mirrorTile9 = new ImageView(this);
                layoutCount = 8;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 2);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 500;
                mirrorTile8.setImageBitmap(currentBitmap);
                mirrorTile8.setImageAlpha(240);
                mirrorTile8.setRotation(310);
                screenLayout.addView(mirrorTile8, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 2);
                // The 40-degree partner is offset by a fraction of imageHeight, not imageWidth.
                // With imageHeight 262 the offsets are 131−70 = 61, then 87−40 = 47, 65−30 = 35
                // and 52−20 = 32.
                layoutParams.leftMargin = (imageHeight / 2) - 70;
                layoutParams.topMargin = 480;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(240);
                mirrorTile4.setRotation(40);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 3);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 400;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(240);
                mirrorTile6.setRotation(310);
                screenLayout.addView(mirrorTile6, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 3);
                layoutParams.leftMargin = (imageHeight / 3) - 40;
                layoutParams.topMargin = 390;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(240);
                mirrorTile3.setRotation(40);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 4);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 300;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(240);
                mirrorTile1.setRotation(310);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 4);
                layoutParams.leftMargin = (imageHeight / 4) - 30;
                layoutParams.topMargin = 290;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(240);
                mirrorTile7.setRotation(40);
                screenLayout.addView(mirrorTile7, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 5);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 200;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(240);
                mirrorTile2.setRotation(310);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 5, imageHeight / 5);
                layoutParams.leftMargin = (imageHeight / 5) - 20;
                layoutParams.topMargin = 190;
                mirrorTile9.setImageBitmap(currentBitmap);
                mirrorTile9.setImageAlpha(240);
                mirrorTile9.setRotation(40);
                screenLayout.addView(mirrorTile9, layoutParams);

                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 7 uses eight opaque boxes of the same size, twice imageHeight wide and half
            // of it tall. They are rotated 0, 180, 90, 270, 305, 45, 135 and 225 degrees, forming
            // a star around a shared centre. All sizes and margins come from imageHeight.
            case 7:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                mirrorTile8 = new ImageView(this);
                layoutCount = 8;
                isMirrored = false;
                isRotated = false;
                // With imageHeight 262 each box is 524×131. tile1 sits at (131, 0) and tile2 at
                // (131, 191).
                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = imageHeight / 2;
                layoutParams.topMargin = 0;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                mirrorTile1.setRotation(0);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = imageHeight / 2;
                layoutParams.topMargin = (imageHeight / 2) + 60;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(255);
                mirrorTile2.setRotation(180);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = imageHeight - (imageHeight / 4) + 40;
                layoutParams.topMargin = (imageHeight / 4) + 30;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                mirrorTile3.setRotation(90);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = (imageHeight / 4) - 30;
                layoutParams.topMargin = (imageHeight / 4) + 30;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(255);
                mirrorTile4.setRotation(270);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = imageHeight / 4;
                layoutParams.topMargin = (imageHeight / 16) + 30;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                mirrorTile5.setRotation(305);
                screenLayout.addView(mirrorTile5, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = (imageHeight / 2) + (imageHeight / 4);
                layoutParams.topMargin = (imageHeight / 16) + 10;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(255);
                mirrorTile6.setRotation(45);
                screenLayout.addView(mirrorTile6, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = (imageHeight / 2) + (imageHeight / 4) - 5;
                layoutParams.topMargin = (imageHeight / 2) + 20;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(255);
                mirrorTile7.setRotation(135);
                screenLayout.addView(mirrorTile7, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageHeight * 2, imageHeight / 2);
                layoutParams.leftMargin = (imageHeight / 2) - (imageHeight / 4) + 10;
                layoutParams.topMargin = (imageHeight / 2) + 20;
                mirrorTile8.setImageBitmap(currentBitmap);
                mirrorTile8.setImageAlpha(255);
                mirrorTile8.setRotation(225);
                screenLayout.addView(mirrorTile8, layoutParams);

                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 8 is a straight row of four unrotated tiles at top 0, fading from alpha 255
            // to 130. Each starts three quarters of a width after the previous one, so it covers
            // that tile's last quarter. With imageWidth 350 the lefts are 350, 613, 875 and 1137,
            // and the later, fainter tiles draw over the earlier ones.
            case 8:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                layoutCount = 4;
                isMirrored = false;
                isRotated = false;
                savedWidth = imageWidth;
                savedHeight = imageHeight;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = (imageWidth * 2) - (imageWidth / 4);
                layoutParams.topMargin = 0;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(190);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = (3 * imageWidth) - (imageWidth / 2);
                layoutParams.topMargin = 0;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(150);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = (imageWidth * 4) - imageWidth + (imageWidth / 4);
                layoutParams.topMargin = 0;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(130);
                screenLayout.addView(mirrorTile4, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 9 has seven full-size tiles tilted alternately left (310 and 330 degrees) and
            // right (60, 40 and 20 degrees), with tops stepping from 150 up to 0. It ends with
            // tile7 on top at left imageWidth and top 0, with alpha 200 and a 5-degree tilt.
            case 9:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 7;
                isMirrored = false;
                isRotated = false;
                savedWidth = imageWidth;
                savedHeight = imageHeight;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 130;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(150);
                mirrorTile1.setRotation(310);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // With imageWidth 350 this is 875−120 = 755.
                layoutParams.leftMargin = (imageWidth + imageWidth + (imageWidth / 2)) - 120;
                layoutParams.topMargin = 150;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(250);
                mirrorTile2.setRotation(60);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 30 + (imageWidth / 4);
                layoutParams.topMargin = 80;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(150);
                mirrorTile3.setRotation(310);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + imageWidth - 80;
                layoutParams.topMargin = 80;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(230);
                mirrorTile4.setRotation(40);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 50 + (imageWidth / 2);
                layoutParams.topMargin = 40;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(170);
                mirrorTile5.setRotation(330);
                screenLayout.addView(mirrorTile5, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = (imageWidth + (imageWidth / 2)) - 20;
                layoutParams.topMargin = 40;
                mirrorTile6.setImageBitmap(currentBitmap);
                mirrorTile6.setImageAlpha(190);
                mirrorTile6.setRotation(20);
                screenLayout.addView(mirrorTile6, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile7.setImageBitmap(currentBitmap);
                mirrorTile7.setImageAlpha(200);
                mirrorTile7.setRotation(5);
                screenLayout.addView(mirrorTile7, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 10 has four tiles stepping left by half a width and downwards (tops 0, 50,
            // 90, 200). Their boxes grow taller, by 30 up to 100 pixels, and fade from alpha 255
            // to 150. With imageWidth 350 the lefts are 710, 535, 360 and 185.
            case 10:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                layoutCount = 4;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight + 30);
                layoutParams.leftMargin = 10 + imageWidth + imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                mirrorTile1.setRotation(310);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight + 50);
                layoutParams.leftMargin = 10 + imageWidth + (imageWidth / 2);
                layoutParams.topMargin = 50;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(230);
                mirrorTile2.setRotation(310);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight + 80);
                layoutParams.leftMargin = 10 + imageWidth;
                layoutParams.topMargin = 90;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(190);
                mirrorTile3.setRotation(330);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight + 100);
                layoutParams.leftMargin = 10 + (imageWidth / 2);
                layoutParams.topMargin = 200;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(150);
                mirrorTile4.setRotation(5);
                screenLayout.addView(mirrorTile4, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 11 stacks four unrotated tiles in one column at left 0, 100 pixels apart from
            // top 0 to top 300. The add order tile4, tile3, tile2, tile1 puts the lowest and most
            // opaque tile (alpha 250) on top.
            case 11:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                layoutCount = 4;
                isMirrored = false;
                isRotated = false;
                savedWidth = imageWidth;
                savedHeight = imageHeight;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(180);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 100;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(210);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 200;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(230);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 300;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(250);
                screenLayout.addView(mirrorTile1, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 12 places five tiles tilted between 330 and 350 degrees at lefts of 1, 2, 5,
            // 4 and 3 widths (the fourth plus 10), with tops 200, 100, 100, 40 and 0. tile3's box
            // is 70 pixels wider.
            case 12:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                layoutCount = 5;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth;
                layoutParams.topMargin = 200;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(250);
                mirrorTile1.setRotation(330);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 2 * imageWidth;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(230);
                mirrorTile2.setRotation(340);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth + 70, imageHeight);
                layoutParams.leftMargin = 5 * imageWidth;
                layoutParams.topMargin = 100;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(170);
                mirrorTile3.setRotation(350);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = (imageWidth * 4) + 10;
                layoutParams.topMargin = 40;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(190);
                mirrorTile4.setRotation(350);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 3 * imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(210);
                mirrorTile5.setRotation(350);
                screenLayout.addView(mirrorTile5, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 13 places four tilted tiles at lefts of 1, 2, 4 (plus 10) and 3 widths, with
            // tops 50, 0, 100 and 20 and alpha from 250 down to 190.
            case 13:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                layoutCount = 5;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth;
                layoutParams.topMargin = 50;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(250);
                mirrorTile1.setRotation(330);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 2 * imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(230);
                mirrorTile2.setRotation(340);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = (imageWidth * 4) + 10;
                layoutParams.topMargin = 100;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(190);
                mirrorTile3.setRotation(350);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 3 * imageWidth;
                layoutParams.topMargin = 20;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(210);
                mirrorTile4.setRotation(350);
                screenLayout.addView(mirrorTile4, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 14 puts two half-size tiles at top 100 (alpha 200) above a row of three
            // opaque three-quarter-size tiles at top 200. With imageWidth 350, half is 175 and
            // three quarters is 262, so the lower lefts are 0, 350 and 700 and the upper ones 205
            // and 545.
            case 14:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 5;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth / 2, imageHeight / 2);
                layoutParams.leftMargin = (imageWidth / 2) + 30;
                layoutParams.topMargin = 100;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth / 2, imageHeight / 2);
                layoutParams.leftMargin = imageWidth / 2 + imageWidth / 2 + imageWidth / 2 + 20;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(200);
                screenLayout.addView(mirrorTile2, layoutParams);

                // Multiplication runs before division, so 350*3/4 gives 262.
                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 200;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                layoutParams.leftMargin = (imageWidth / 2) + (imageWidth / 2);
                layoutParams.topMargin = 200;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(255);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, 3 * imageHeight / 4);
                layoutParams.leftMargin = imageWidth / 2 + imageWidth / 2 + imageWidth / 2 + imageWidth / 2;
                layoutParams.topMargin = 200;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                screenLayout.addView(mirrorTile5, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 15 puts three half-size tiles at top 100 (lefts 0, 350 and 700 for imageWidth
            // 350) above two three-quarter tiles at top 200, shifted left by 30 to 145 and 495.
            case 15:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 5;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth / 2, imageHeight / 2);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 100;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth / 2, imageHeight / 2);
                layoutParams.leftMargin = imageWidth / 2 + imageWidth / 2;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(200);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth / 2, imageHeight / 2);
                layoutParams.leftMargin = imageWidth / 2 + imageWidth / 2 + imageWidth / 2 + imageWidth / 2;
                layoutParams.topMargin = 100;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(200);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                layoutParams.leftMargin = (imageWidth / 2) - 30;
                layoutParams.topMargin = 200;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(255);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, 3 * imageHeight / 4);
                layoutParams.leftMargin = (imageWidth / 2) + (imageWidth / 2) + (imageWidth / 2) - 30;
                layoutParams.topMargin = 200;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                screenLayout.addView(mirrorTile5, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 16 is one row of four opaque three-quarter tiles at top 100 with 10-pixel
            // gaps. With imageWidth 350 each is 262 wide and the lefts are 0, 272, 544 and 816.
            case 16:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 4;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 100;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                layoutParams.leftMargin = imageWidth * 3 / 4 + 10;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(255);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                layoutParams.leftMargin = imageWidth * 3 / 4 + 20 + imageWidth * 3 / 4;
                layoutParams.topMargin = 100;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                layoutParams.leftMargin = imageWidth * 3 / 4 + imageWidth * 3 / 4 + 3 * imageWidth / 4 + 30;
                layoutParams.topMargin = 100;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(255);
                screenLayout.addView(mirrorTile4, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 17 places two tiles 30 pixels smaller at top 100 with alpha 200, then two
            // opaque full-size tiles at top 200 drawn over them. With imageWidth 350 the lefts are
            // 195 and 740 above, and 20 and 565 below.
            case 17:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 4;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 30, imageHeight - 30);
                layoutParams.leftMargin = imageWidth / 2 + 20;
                layoutParams.topMargin = 100;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 30, imageHeight - 30);
                layoutParams.leftMargin = 40 + imageWidth + imageWidth;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(200);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 20;
                layoutParams.topMargin = 200;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 40 + imageWidth + (imageWidth / 2);
                layoutParams.topMargin = 200;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(255);
                screenLayout.addView(mirrorTile4, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }

                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 18 is a row of three tiles starting 70 pixels in. The middle one is full
            // size, opaque and 100 pixels higher than the two smaller, faded side tiles.
            case 18:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 3;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 30, imageHeight - 30);
                layoutParams.leftMargin = 70;
                layoutParams.topMargin = 200;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + 70;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(255);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 30, imageHeight - 30);
                layoutParams.leftMargin = imageWidth + imageWidth + 70;
                layoutParams.topMargin = 200;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(200);
                screenLayout.addView(mirrorTile3, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }

                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 19 has three full-size tiles stepping up and to the right with 20-pixel gaps
            // (tops 210, 160, 120), fading from alpha 255 to 150.
            case 19:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 3;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 50;
                layoutParams.topMargin = 210;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + 50 + 20;
                layoutParams.topMargin = 160;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(200);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + imageWidth + 50 + 40;
                layoutParams.topMargin = 120;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(150);
                screenLayout.addView(mirrorTile3, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }

                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 20 puts two tiles 40 pixels smaller at top 50, at left 50 and at 50 plus two
            // widths. The opaque full-size tile sits centred between them at top 150.
            case 20:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 3;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 40, imageHeight - 40);
                layoutParams.leftMargin = 50;
                layoutParams.topMargin = 50;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 40, imageHeight - 40);
                layoutParams.leftMargin = 50 + imageWidth + imageWidth;
                layoutParams.topMargin = 50;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(200);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 50 + imageWidth;
                layoutParams.topMargin = 150;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                screenLayout.addView(mirrorTile3, layoutParams);

                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 21 has three tiles that grow from 100 pixels smaller to full size left to
            // right, while rising from top 150 to 50 and going from alpha 170 to 255.
            case 21:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 3;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 100, imageHeight - 100);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 150;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(170);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 50, imageHeight - 50);
                layoutParams.leftMargin = 20 + imageWidth;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(210);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + imageWidth + 40;
                layoutParams.topMargin = 50;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                screenLayout.addView(mirrorTile3, layoutParams);

                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 22 turns currentBitmap by 90 and by −90 degrees into two side-by-side tiles
            // at three-quarter size, with the unrotated image at three-quarter size below them.
            // Tile sizes here follow the bitmap's own dimensions rather than imageWidth and
            // imageHeight, which differ on large screens.
            case 22: {
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 3;
                isMirrored = false;
                isRotated = false;
                rotateMatrix = new Matrix();
                rotateMatrix.postRotate(90);
                // A 90-degree turn swaps width and height, so a 350×262 bitmap becomes 262×350 and
                // gets a 196×262 box at (0, 0).
                Bitmap rotatedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), rotateMatrix, true);
                layoutParams = new RelativeLayout.LayoutParams(rotatedBitmap.getWidth() * 3 / 4, rotatedBitmap.getHeight() * 3 / 4);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                mirrorTile1.setImageBitmap(rotatedBitmap);
                mirrorTile1.setImageAlpha(230);
                screenLayout.addView(mirrorTile1, layoutParams);

                reverseMatrix = new Matrix();
                reverseMatrix.postRotate(-90);
                Bitmap reverseRotatedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), reverseMatrix, true);
                layoutParams = new RelativeLayout.LayoutParams(reverseRotatedBitmap.getWidth() * 3 / 4, reverseRotatedBitmap.getHeight() * 3 / 4);
                // Starts 50 pixels after the first tile: 50 + 196 = 246 in the same example.
                layoutParams.leftMargin = 50 + reverseRotatedBitmap.getWidth() * 3 / 4;
                layoutParams.topMargin = 0;
                mirrorTile2.setImageBitmap(reverseRotatedBitmap);
                mirrorTile2.setImageAlpha(230);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth * 3 / 4, imageHeight * 3 / 4);
                // Overlaps the rotated pair from below: left 196−100 = 96 and top 3×350/4 = 262 in
                // the example.
                layoutParams.leftMargin = rotatedBitmap.getWidth() * 3 / 4 - 100;
                layoutParams.topMargin = 3 * rotatedBitmap.getHeight() / 4;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                screenLayout.addView(mirrorTile3, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;
            }

            // Layout 23 is built from sourceBitmap, the untrimmed decode, rather than
            // currentBitmap. tile1 is the image turned 180 degrees, tile2 is a left-right mirror
            // of its top-left part, and the opaque currentBitmap tile sits between and below them.
            // It is the only layout that sets isRotated.
            case 23: {
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 3;
                isMirrored = false;
                isRotated = true;
                rotateMatrix = new Matrix();
                rotateMatrix.postRotate(180);
                Bitmap rotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), rotateMatrix, true);
                // The box is 30 pixels smaller than the rotated bitmap, so FIT_CENTER shrinks the
                // image slightly to fit.
                layoutParams = new RelativeLayout.LayoutParams(rotatedBitmap.getWidth() - 30, rotatedBitmap.getHeight() - 30);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                mirrorTile1.setImageBitmap(rotatedBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);
                reverseMatrix = new Matrix();
                reverseMatrix.postRotate(180);
                // Takes only the top-left region, 30 pixels narrower and shorter, and turns it 180
                // degrees. flipVertical on the next line undoes the vertical half of that turn,
                // leaving a left-right mirror.
                Bitmap reverseRotatedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth() - 30, sourceBitmap.getHeight() - 30, reverseMatrix, true);
                Bitmap reversedRotatedFlippedBitmap = flipVertical(reverseRotatedBitmap);
                layoutParams = new RelativeLayout.LayoutParams(reversedRotatedFlippedBitmap.getWidth(), reversedRotatedFlippedBitmap.getHeight());
                // With a 350×262 sourceBitmap the box is 320×232 and starts at 320 plus
                // imageWidth.
                layoutParams.leftMargin = reversedRotatedFlippedBitmap.getWidth() + imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile2.setImageBitmap(reversedRotatedFlippedBitmap);
                mirrorTile2.setImageAlpha(200);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                // The centre tile overlaps tile1's right edge by 40 pixels and starts halfway down
                // its height.
                layoutParams.leftMargin = rotatedBitmap.getWidth() - 40;
                layoutParams.topMargin = rotatedBitmap.getHeight() / 2;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(255);
                screenLayout.addView(mirrorTile3, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;
            }

            // Layout 24 places two opaque copies of currentBitmap side by side at top 100, 20
            // pixels apart. Unlike the other cases it clears screenLayout without checking for a
            // parent, and it is the only layout that sets isMirrored.
            case 24:
                screenLayout.removeAllViews();//remove all views in screenLayout
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 2;
                isMirrored = true;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 100;
                layoutParams.topMargin = 100;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                screenLayout.addView(mirrorTile1, layoutParams);
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + 100 + 20;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(255);
                screenLayout.addView(mirrorTile2, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 25 puts an opaque full-size tile at (150, 200) and, to its right and 100
            // pixels higher, a tile 40 pixels smaller at alpha 200.
            case 25:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 2;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 150;
                layoutParams.topMargin = 200;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(255);
                screenLayout.addView(mirrorTile1, layoutParams);
                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 40, imageHeight - 40);
                layoutParams.leftMargin = 150 + imageWidth;
                layoutParams.topMargin = 100;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(200);
                screenLayout.addView(mirrorTile2, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 26 takes the top-left part of currentBitmap, 30 pixels smaller each way,
            // turns it 90 degrees and places it at left 0, half an image height down. The opaque,
            // unrotated image sits beside it at top 0.
            case 26: {
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 2;
                isMirrored = false;
                isRotated = false;
                rotateMatrix = new Matrix();
                rotateMatrix.postRotate(90);
                // Cropping to (w−30)×(h−30) and turning by 90 degrees gives a (h−30)×(w−30)
                // bitmap. For a 350×262 source that is 232×320, so tile2 starts at left 232.
                Bitmap rotatedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth() - 30, currentBitmap.getHeight() - 30, rotateMatrix, true);
                layoutParams = new RelativeLayout.LayoutParams(rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = imageHeight / 2;
                mirrorTile1.setImageBitmap(rotatedBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = rotatedBitmap.getWidth();
                layoutParams.topMargin = 0;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(255);
                screenLayout.addView(mirrorTile2, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;
            }

            // Layout 27 puts a smaller faded tile at (150, 100) and the opaque full-size tile just
            // to its right, 100 pixels lower.
            case 27:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                mirrorTile6 = new ImageView(this);
                mirrorTile7 = new ImageView(this);
                layoutCount = 2;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth - 30, imageHeight - 30);
                layoutParams.leftMargin = 150;
                layoutParams.topMargin = 100;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(200);
                screenLayout.addView(mirrorTile1, layoutParams);
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = 150 + imageWidth;
                layoutParams.topMargin = 200;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(255);
                screenLayout.addView(mirrorTile2, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;

            // Layout 28 is the layout 0 fan with steeper tilts (310, 340, 30 and 10 degrees). Its
            // third tile has normal width and no 50-pixel pull-back.
            case 28:
                if (screenLayout.getParent() != null) {
                    screenLayout.removeAllViews();//remove all views in screenLayout
                }
                mirrorTile1 = new ImageView(this);
                mirrorTile2 = new ImageView(this);
                mirrorTile3 = new ImageView(this);
                mirrorTile4 = new ImageView(this);
                mirrorTile5 = new ImageView(this);
                layoutCount = 8;
                isMirrored = false;
                isRotated = false;
                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth - (imageWidth / 2);
                layoutParams.topMargin = 40;
                mirrorTile1.setImageBitmap(currentBitmap);
                mirrorTile1.setImageAlpha(110);
                mirrorTile1.setRotation(310);
                screenLayout.addView(mirrorTile1, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth - (imageWidth / 4);
                layoutParams.topMargin = 20;
                mirrorTile2.setImageBitmap(currentBitmap);
                mirrorTile2.setImageAlpha(150);
                mirrorTile2.setRotation(340);
                screenLayout.addView(mirrorTile2, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + (imageWidth / 2);
                layoutParams.topMargin = 40;
                mirrorTile3.setImageBitmap(currentBitmap);
                mirrorTile3.setImageAlpha(110);
                mirrorTile3.setRotation(30);
                screenLayout.addView(mirrorTile3, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth + (imageWidth / 4);
                layoutParams.topMargin = 20;
                mirrorTile4.setImageBitmap(currentBitmap);
                mirrorTile4.setImageAlpha(150);
                mirrorTile4.setRotation(10);
                screenLayout.addView(mirrorTile4, layoutParams);

                layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
                layoutParams.leftMargin = imageWidth;
                layoutParams.topMargin = 0;
                mirrorTile5.setImageBitmap(currentBitmap);
                mirrorTile5.setImageAlpha(255);
                mirrorTile5.setRotation(0);
                screenLayout.addView(mirrorTile5, layoutParams);
                if (screenLayout.getVisibility() == View.INVISIBLE) {
                    screenLayout.setVisibility(View.VISIBLE);
                }
                new MirrorCaptureTask().execute();
                screenLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Opens the image picker library for one image, browsing by folder and with no camera option.
     * The choice comes back through onActivityResult.
     */
    void openImagePicker() {
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .single()
                .start();
    }

    /**
     * Repeats the blend tab's click steps: highlight tab 3, slide away the other panels, and show
     * blendBar preset to the snapshot's current alpha.
     */
    @Override
    public void selectBlendPanel() {
        highlightTab(3);
        //hide other views
        hideView(backgroundLayout);
        hideView(mirrorLayout);
        hideView(mirrorPanel);
        hideView(backgroundPanel);
        // An alpha of 0.75 gives progress 75. The cast truncates, so 0.756 also gives 75, and if
        // that changes the progress, onProgressChanged sets the alpha back to 0.75.
        blendBar.setProgress((int) (mirrorImageView.getAlpha() * 100));
        showView(blendBar);
    }

    /**
     * Handles only results the image picker claims. The first picked image becomes the background
     * only if it is strictly wider than tall; portrait and square images get a toast and the
     * background stays. Any exception, such as get(0) on an empty list or getWidth on a null
     * bitmap, is printed and ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ImagePicker.shouldHandle(requestCode, resultCode, data)) {
            try {
                // Unchecked cast of the picker's result list. Only its first element is read.
                ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(data);
                //string to bitmap
                BitmapLoader loader = new BitmapLoader();
                // The size hint is screenWidth plus 200, so a 1920-pixel-wide display passes 2120.
                Bitmap backgroundImage = loader.loadScaledBitmap(images.get(0).getPath(), screenWidth + 200);
                int backgroundWidth = backgroundImage.getWidth();
                int backgroundHeight = backgroundImage.getHeight();
                // Strict comparison, so a square image is refused.
                if (backgroundWidth > backgroundHeight) {
                    backgroundView.setImageBitmap(backgroundImage);
                } else {
                    Toast.makeText(this, "Please Select Landscape Image", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Replaces the default back action with a confirmation dialog. setCancelable(false) stops the
     * back key from closing it. Yes sets RESULT_OK for the caller and finishes; No only closes the
     * dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(this);
        exitDialog.setTitle("Exit");
        exitDialog.setIcon(R.mipmap.ic_launcher);
        exitDialog.setMessage("Do you really want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                setResult(RESULT_OK);
                MirrorActivity.this.finish();
            }

        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        exitDialog.create().show();
    }
    /**
     * Order matters. Views and ad dialogs are bound first, then the image is loaded and trimmed
     * and imageWidth and imageHeight are set from it, and only then are layouts applied, since
     * every layout sizes its tiles from those two fields. If EraseCropActivity.imagePath is null
     * or the load returns null, the activity finishes with a toast and returns before any of that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen and locked to landscape before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.activity_mirroredit);
        // Raw pixel size of the default display. screenWidth later sets the size hint for gallery
        // backgrounds.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Log.i("mirror widdy", screenWidth + "");
        Log.i("mirror highy", screenHeight + "");
        blendBar = (SeekBar) findViewById(R.id.blendbar);
        moveIcon = (ImageView) findViewById(R.id.move);
        flipIcon = (ImageView) findViewById(R.id.flip);
        blendIcon = (ImageView) findViewById(R.id.blend);
        frameIcon = (ImageView) findViewById(R.id.frame);
        backgroundIcon = (ImageView) findViewById(R.id.background_image);
        mirrorPanel = (LinearLayout) findViewById(R.id.remove_mirror);
        backgroundPanel = (LinearLayout) findViewById(R.id.remove_back);
        removeMirrorButton = (ImageButton) findViewById(R.id.remove_button_mirror);
        removeBackButton = (ImageButton) findViewById(R.id.remove_button_back);
        // Both tints are read once here for highlightTab.
        selectedTabColor = getResources().getColor(R.color.cyan);
        notSelectedTabColor = getResources().getColor(R.color.white);
//full page ads
        interstitialAd = new AdDialog(this, false, null, getResources().getString(R.string.admobstickerfullid));
        // Non-cancelable, so the back key cannot close it. Its dismiss listener is set later, by
        // pickImageWithAd or openFinalAfterAd.
        interstitialAd.setCancelable(false);
        // Built with the flag true and both a share id and a full-screen id, then made
        // non-cancelable like the first dialog.
        shareAd = new AdDialog(this, true, getResources().getString(R.string.fb_share_full_id), getResources().getString(R.string.admob_fullid));
        shareAd.setCancelable(false);
//mirror variables
        mirrorTile1 = new ImageView(this);
        // Placeholder tiles. Every layout call replaces the ones it uses, and mirrorTile8 and
        // mirrorTile9 are first created by the layouts.
        mirrorTile2 = new ImageView(this);
        mirrorTile3 = new ImageView(this);
        mirrorTile4 = new ImageView(this);
        mirrorTile5 = new ImageView(this);
        mirrorTile6 = new ImageView(this);
        mirrorTile7 = new ImageView(this);
//initialization
        backgroundLayout = (LinearLayout) findViewById(R.id.backgroundLayout);
        mirrorLayout = (LinearLayout) findViewById(R.id.mirrorLayout);
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        backgroundView = (ImageView) findViewById(R.id.background);
        screenLayout = (RelativeLayout) findViewById(R.id.screen);
        mirrorImageView = (ImageView) findViewById(R.id.moveImage);
        inflater = LayoutInflater.from(this);
        // Touches on the snapshot go to MirrorTouchListener, which receives this activity.
        mirrorImageView.setOnTouchListener(new MirrorTouchListener(this));
        saveLabel = (TextView) findViewById(R.id.savetxt);
        flipLabel = (TextView) findViewById(R.id.fliptxt);
        blendLabel = (TextView) findViewById(R.id.blendtxt);
        frameLabel = (TextView) findViewById(R.id.frametxt);
        backgroundLabel = (TextView) findViewById(R.id.bgtxt);

        slideInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_up2);
        slideOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bottom_down);

        // readExifRotation, computeTargetSize and loadScaledBitmap must run in this order, because
        // each later step reads static fields that an earlier one sets.
        if (EraseCropActivity.imagePath != null) {
            exifRotation = readExifRotation(EraseCropActivity.imagePath);
            computeTargetSize(EraseCropActivity.imagePath);
            sourceBitmap = loadScaledBitmap(EraseCropActivity.imagePath);
            if (sourceBitmap == null) {
                // finish is followed by return, because the code below dereferences currentBitmap.
                finish();
                Toast.makeText(this, "Image Recycled", Toast.LENGTH_SHORT).show();
                return;
            }
            currentBitmap = sourceBitmap;
            // Trimming replaces currentBitmap, while sourceBitmap keeps the untrimmed image for
            // layout 23.
            currentBitmap = cropTransparent(currentBitmap);
        } else {
            finish();
            Toast.makeText(this, "Image Recycled", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: a trimmed 350×262 bitmap gives tiles of 262×196 on large screens and 350×262
        // otherwise.
        if (isTablet(this)) {
            imageWidth = currentBitmap.getWidth() * 3 / 4;
            imageHeight = 3 * currentBitmap.getHeight() / 4;
        } else {
            imageWidth = currentBitmap.getWidth();
            imageHeight = currentBitmap.getHeight();
        }


        backgroundRecycler = (RecyclerView) findViewById(R.id.backgroundImageRecycle);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        backgroundThumbs = new ArrayList<>();
        backgroundThumbs.clear();

        // One entry per drawable, in array order, so thumbnail position i holds
        // backgroundResIds[i].
        for (int i = 0; i < backgroundResIds.length; i++) {
            int resId = backgroundResIds[i];
            backgroundThumbs.add(resId);
        }

        backgroundAdapter = new ThumbnailAdapter(this, backgroundThumbs);
        backgroundRecycler.setAdapter(backgroundAdapter);

        mirrorRecycler = (RecyclerView) findViewById(R.id.mirrorImageRecycle);
        mirrorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mirrorThumbs = new ArrayList<>();
        mirrorThumbs.clear();
        // Same copy for the layout thumbnails: 15 ids from mirrorResIds.
        for (int i = 0; i < mirrorResIds.length; i++) {
            int resId = mirrorResIds[i];
            mirrorThumbs.add(resId);
        }

        mirrorAdapter = new ThumbnailAdapter(this, mirrorThumbs);
        mirrorRecycler.setAdapter(mirrorAdapter);

        // Initial state: background back7, then layout 24, the default fan and layout 5 in turn.
        // Every capture's onPostExecute runs on the main thread after onCreate returns, so all
        // three snapshots show the tiles of the last layout, layout 5.
        setBackgroundImage(1);
        applyMirrorLayout(24);
        buildDefaultMirror();
        applyMirrorLayout(5);

        // Background tab: records category 1, swaps the layout panels for the background panels
        // and hides the blend bar.
        backgroundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCategory = 1;
                highlightTab(1);
                hideView(mirrorLayout);
                hideView(mirrorPanel);
                showView(backgroundPanel);
                showView(backgroundLayout);
                hideView(blendBar);
            }
        });
        // Closes the background panels without changing the tab highlight or selectedCategory.
        removeBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(backgroundLayout);
                hideView(backgroundPanel);
                hideView(blendBar);
            }
        });

        // Frame tab: records category 2 and shows the layout panels in place of the background
        // panels.
        frameIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCategory = 2;
                highlightTab(2);
                hideView(backgroundPanel);
                hideView(backgroundLayout);
                showView(mirrorLayout);
                showView(mirrorPanel);
                hideView(blendBar);
            }
        });
        // Closes the layout panels, again leaving the tab highlight as it is.
        removeMirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(mirrorLayout);
                hideView(mirrorPanel);
                hideView(blendBar);
            }
        });

        // Blend tab: the same steps as selectBlendPanel, but selectedCategory is left unchanged.
        blendIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(3);
                hideView(mirrorPanel);
                hideView(mirrorLayout);
                hideView(backgroundLayout);
                hideView(backgroundPanel);
                blendBar.setProgress((int) (mirrorImageView.getAlpha() * 100));
                showView(blendBar);
            }
        });

        // Flip tab: mirrors the current snapshot left to right, so two taps restore it. Before the
        // first capture has finished, mirrorBitmap is null and only a toast appears.
        flipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(4);
                if (mirrorBitmap != null) {
                    mirrorBitmap = flipHorizontal(mirrorBitmap);
                    mirrorImageView.setImageBitmap(mirrorBitmap);
                } else {
                    Toast.makeText(MirrorActivity.this, "Recycled", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Save tab: closes every panel, snapshots containerLayout through its drawing cache and
        // hands a copy to FinalActivity before the ad or the switch.
        moveIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                highlightTab(5);
                hideView(backgroundLayout);
                hideView(mirrorLayout);
                hideView(blendBar);
                // These two are set GONE directly, without hideView's slide-out animation.
                backgroundPanel.setVisibility(View.GONE);
                mirrorPanel.setVisibility(View.GONE);
                containerLayout.setDrawingCacheEnabled(true);
                // createBitmap copies the cache, so the copy survives destroyDrawingCache on the
                // next line.
                FinalActivity.setSharedBitmap(Bitmap.createBitmap(containerLayout.getDrawingCache()));
                containerLayout.destroyDrawingCache();
                openFinalAfterAd();
            }
        });

        // Tapping the snapshot opens the blend bar like the blend tab does, but leaves the tab
        // highlight unchanged.
        mirrorImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView(backgroundLayout);
                hideView(mirrorLayout);
                hideView(mirrorPanel);
                hideView(backgroundPanel);
                blendBar.setProgress((int) (mirrorImageView.getAlpha() * 100));
                showView(blendBar);
            }
        });

        // Each progress step maps straight to alpha as progress/100, so 40 gives 0.4.
        blendBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                assert mirrorImageView != null;
                mirrorImageView.setAlpha(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Sixteen thumbnails: index 0 is the gallery button, indices 1 to 14 are thumb7 to thumb20 and
     * match setBackgroundImage's cases, and index 15 is image_trans.
     */
    int[] backgroundResIds = {R.drawable.btn_gallery_white, R.drawable.thumb7, R.drawable.thumb8, R.drawable.thumb9, R.drawable.thumb10, R.drawable.thumb11, R.drawable.thumb12, R.drawable.thumb13, R.drawable.thumb14,
            R.drawable.thumb15, R.drawable.thumb16, R.drawable.thumb17, R.drawable.thumb18, R.drawable.thumb19, R.drawable.thumb20, R.drawable.image_trans};

    /**
     * Fifteen layout thumbnails: actionthumb1 to actionthumb14, then image_trans.
     */
    int[] mirrorResIds = {R.drawable.actionthumb1, R.drawable.actionthumb2, R.drawable.actionthumb3, R.drawable.actionthumb4, R.drawable.actionthumb5, R.drawable.actionthumb6, R.drawable.actionthumb7, R.drawable.actionthumb8, R.drawable.actionthumb9, R.drawable.actionthumb10,
            R.drawable.actionthumb11, R.drawable.actionthumb12, R.drawable.actionthumb13, R.drawable.actionthumb14, R.drawable.image_trans};

    /**
     * Tab labels bound in onCreate and tinted by highlightTab. saveLabel belongs to the tab whose
     * icon is moveIcon.
     */
    TextView saveLabel;
    TextView flipLabel;
    TextView blendLabel;
    TextView frameLabel;
    TextView backgroundLabel;

    /**
     * Set to 0 or 1 by computeTargetSize, which leaves exactly one of them at 1.
     */
    int isLandscape = 0;
    int isPortrait = 0;

    /**
     * Only calls the superclass.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
