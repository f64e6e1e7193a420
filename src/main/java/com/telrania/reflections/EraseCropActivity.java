/*
 * Lets the user wipe pixels out of a shared bitmap with a finger, then writes the result as a PNG
 * and opens MirrorActivity. The touch listener turns each view point into a bitmap pixel and
 * erases a disc there, filling in along fast strokes. saveAndContinue stores the file and
 * publishes its path in imagePath before starting the next screen.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/** Lets the user rub parts of the freehand cut-out away, then saves it as a PNG for MirrorActivity. */
public class EraseCropActivity extends Activity {

    /**
     * Handed over through setSharedBitmap before the activity starts; if it is missing, the
     * activity closes at once.
     */
    private static Bitmap sharedBitmap;
    /**
     * The absolute path of the saved PNG, set only after a successful write.
     */
    public static String imagePath;
    private Bitmap bitmap;
    private ImageView imageView;
    /**
     * The brush radius: 15 dp converted to screen pixels.
     */
    private float brushSize;
    /**
     * The previous stroke point in bitmap pixels; it is null between strokes so that a new stroke
     * is not joined to the last one.
     */
    private float[] lastPoint;

    public static void setSharedBitmap(Bitmap bm) {
        sharedBitmap = bm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_erase_crop);
        if (sharedBitmap == null) {
            finish();
            return;
        }
        // Erasing needs a mutable ARGB_8888 copy that can hold transparent pixels; setHasAlpha
        // makes sure the transparency is honoured when the bitmap is drawn and saved.
        bitmap = sharedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        bitmap.setHasAlpha(true);
        brushSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        imageView = (ImageView) findViewById(R.id.iv_erase);
        imageView.setImageBitmap(bitmap);

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // View point -> drawable point through the inverted image matrix, then to bitmap pixels.
                Matrix inverse = new Matrix();
                imageView.getImageMatrix().invert(inverse);
                // Drawable units can differ from bitmap pixels: a 1000 px bitmap shown with an
                // intrinsic width of 500 gives scale 2.
                float scale = bitmap.getWidth() / (float) imageView.getDrawable().getIntrinsicWidth();
                // Padding is subtracted first because the image matrix applies inside it.
                float[] p = {event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop()};
                inverse.mapPoints(p);
                p[0] *= scale;
                p[1] *= scale;
                // The brush keeps its on-screen size: 30 px on screen over an image shown at half
                // size covers 60 drawable units.
                float radius = inverse.mapRadius(brushSize) * scale;
                if (event.getAction() == MotionEvent.ACTION_DOWN || lastPoint == null) {
                    erase(p[0], p[1], radius);
                } else {
                    // Fills the gap since the last point so a fast stroke stays continuous.
                    float dx = p[0] - lastPoint[0], dy = p[1] - lastPoint[1];
                    // Dabs are spaced at most half a radius apart: a 50 px move with radius 20
                    // gives 50 / 10 + 1 = 6 dabs, and the floor of 1 avoids dividing by a tiny
                    // radius.
                    int steps = (int) (Math.sqrt(dx * dx + dy * dy) / Math.max(1, radius / 2)) + 1;
                    for (int s = 1; s <= steps; s++) {
                        erase(lastPoint[0] + dx * s / steps, lastPoint[1] + dy * s / steps, radius);
                    }
                }
                // An up event has still erased up to its point through the branch above; only
                // after that is lastPoint cleared.
                lastPoint = event.getAction() == MotionEvent.ACTION_UP ? null : p;
                imageView.invalidate();
                return true;
            }
        });

        findViewById(R.id.btn_next_erase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndContinue();
            }
        });
    }

    // Makes every pixel within radius of (x, y) transparent.
    private void erase(float x, float y, float radius) {
        // Works on the disc's bounding box clipped to the bitmap: x = 10.2 with radius 2 spans
        // columns 8 to 12.
        int left = Math.max(0, (int) (x - radius));
        int top = Math.max(0, (int) (y - radius));
        int right = Math.min(bitmap.getWidth(), (int) (x + radius) + 1);
        int bottom = Math.min(bitmap.getHeight(), (int) (y + radius) + 1);
        int w = right - left, h = bottom - top;
        // An empty box means the disc lies entirely outside the bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, left, top, w, h);
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                // Distances are measured to pixel centres.
                float dx = left + i + 0.5f - x, dy = top + j + 0.5f - y;
                if (dx * dx + dy * dy <= radius * radius) {
                    pixels[j * w + i] = Color.TRANSPARENT;
                }
            }
        }
        bitmap.setPixels(pixels, 0, w, left, top, w, h);
    }

    private void saveAndContinue() {
        File dir = getExternalFilesDir(null);
        // Falls back to internal storage when external storage is unavailable; the fixed name
        // overwrites the previous save.
        File file = new File(dir != null ? dir : getFilesDir(), "erase_crop.png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG keeps the erased pixels transparent.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
            // On failure the user stays on this screen with the edits intact.
            return;
        }
        imagePath = file.getAbsolutePath();
        startActivity(new Intent(this, MirrorActivity.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Exit");
        // Yes finishes only this activity without saving the edits, and No closes the dialog.
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }
}
