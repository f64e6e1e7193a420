/*
 * Builds a cascaded copy of the shared source picture as soon as the activity is created and shows
 * it; on Next it passes the result to Edit2Activity through its static setter. Navigation goes
 * through adDialog when a network is reported and straight to Edit2Activity otherwise, and this
 * activity finishes either way.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.utils.NetworkUtils;

import java.util.Arrays;

/** Shows the picture with ever smaller, fainter copies stepping down to the right, then hands it to Edit2Activity. */
public class CascadeActivity extends Activity {

    /**
     * The number of shrinking copies after the picture itself, so four layers are blended in all.
     */
    private static final int COPIES = 3;
    /**
     * Must be set through setSourceBitmap before the activity starts; onCreate reads it directly.
     */
    public static Bitmap sourceBitmap;
    Bitmap result;
    AdDialog adDialog;

    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    // Layer k (0 = the picture) is 0.55*0.82^k of the size with opacity 1-k/4, placed so the
    // last copy touches the bottom-right corner; layers are blended from the last to the first
    // onto a white background, so the picture ends on top.
    static Bitmap cascade(Bitmap src) {
        int width = src.getWidth(), height = src.getHeight();
        int[] out = new int[width * height];
        Arrays.fill(out, 0xFFFFFFFF);
        for (int k = COPIES; k >= 0; k--) {
            // For k = 3, size is 0.55 * 0.551 = 0.303 and step is 0.697, so the copy spans 0.697
            // to 1.0 of each side; k = 0 sits at the top-left at 0.55 size.
            float size = (float) (0.55 * Math.pow(0.82, k));
            float step = (1 - size) * k / COPIES;
            // The 1-pixel floor keeps the requested size valid for very small sources.
            Bitmap scaled = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(width * size)),
                    Math.max(1, Math.round(height * size)), true);
            int left = Math.round(width * step), top = Math.round(height * step);
            // Rounding the offset and the size separately can overshoot the edge by a pixel, so
            // the copied area is clipped to the output.
            int w = Math.min(scaled.getWidth(), width - left), h = Math.min(scaled.getHeight(), height - top);
            int[] layer = new int[w * h];
            scaled.getPixels(layer, 0, w, 0, 0, w, h);
            // Opacity runs 1, 0.75, 0.5 and 0.25 for k = 0 to 3.
            float opacity = 1f - k / (float) (COPIES + 1);
            for (int j = 0; j < h; j++) {
                for (int i = 0; i < w; i++) {
                    int s = layer[j * w + i], d = out[(top + j) * width + left + i];
                    // The copy's own alpha is multiplied in, so transparent source pixels leave
                    // the layer below showing.
                    float a = opacity * (s >>> 24) / 255f;
                    int r = blend((s >> 16) & 0xFF, (d >> 16) & 0xFF, a);
                    int g = blend((s >> 8) & 0xFF, (d >> 8) & 0xFF, a);
                    int b = blend(s & 0xFF, d & 0xFF, a);
                    // The white fill starts opaque and every blend writes opaque pixels, so the
                    // result has no transparency: a red pixel at a = 0.25 over white gives (255,
                    // 191, 191).
                    out[(top + j) * width + left + i] = 0xFF000000 | (r << 16) | (g << 8) | b;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(out, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int blend(int s, int d, float a) {
        // A linear mix of one 0-255 channel; a between 0 and 1 keeps the result in range.
        return Math.round(s * a + d * (1 - a));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cascade);

        adDialog = new AdDialog(this, false, null, getResources().getString(R.string.admob_fullid));
        // Not cancelable, so the back key cannot close the dialog.
        adDialog.setCancelable(false);

        // The whole pixel pass runs here in onCreate, on the UI thread, before the screen is
        // shown.
        result = cascade(sourceBitmap);
        ((ImageView) findViewById(R.id.iv_cascade)).setImageBitmap(result);

        findViewById(R.id.btn_next_cascade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Edit2Activity.setSourceBitmap(result);
                showAdThenEdit();
            }
        });
    }

    void showAdThenEdit() {
        adDialog.loadAd();
        // The dismiss listener is what moves on after the dialog, so it is installed before show.
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startActivity(new Intent(CascadeActivity.this, Edit2Activity.class));
                finish();
            }
        });

        if (NetworkUtils.isNetworkAvailable(CascadeActivity.this)) {
            adDialog.show();
        } else {
            startActivity(new Intent(CascadeActivity.this, Edit2Activity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        // A confirmation dialog: Yes finishes only this activity, and No closes the dialog.
        builder.setTitle("Exit");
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
