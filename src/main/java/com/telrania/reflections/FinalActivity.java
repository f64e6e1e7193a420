/*
 * Takes the bitmap a caller put in the static slot, shows it, writes it as a JPEG into a folder
 * named after the app under the public pictures directory, and asks the media scanner to index it.
 * Sharing builds a content URI through FileProvider, falling back to a copy in app-private
 * storage. The URI goes out with ACTION_SEND, either through a chooser or to one fixed app. Below
 * the picture, promo banners parsed from the cached JSON fill a RecyclerView, and tapping one can
 * open its store page. Back asks for confirmation before finishing.
 */
package com.telrania.reflections;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.telrania.reflections.model.BannerItem;
import com.telrania.reflections.utils.JsonCache;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import butterknife.ButterKnife;

/** Saves the finished picture to the pictures folder, shows it and offers sharing and the promo banners. */
public class FinalActivity extends Activity {

    /**
     * Handed over through setSharedBitmap before this activity starts. Being static, it outlives
     * any single instance and stays set until replaced. Both the save in onCreate and the fallback
     * copy in shareUri read it.
     */
    private static Bitmap sharedBitmap;
    RecyclerView recyclerView;
    NestedScrollView mRootView;
    LinearLayout mPlayStoreLl;
    Animation mAnimShake;
    /**
     * The file written in onCreate, or later the private fallback copy; null while nothing could
     * be saved.
     */
    private File savedFile;
    /**
     * Filled once by loadBanners before the adapter is attached; stays empty when the cache is
     * missing or unreadable.
     */
    private final ArrayList<BannerItem> bannerItems = new ArrayList<>();

    public static void setSharedBitmap(Bitmap bitmap) {
        sharedBitmap = bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_final);
        ButterKnife.bind(this);

        // With no bitmap nothing is shown or written, and sharing later ends in the
        // could-not-be-saved toast. Each run of onCreate, such as after a rotation, writes another
        // timestamped file.
        if (sharedBitmap != null) {
            ((ImageView) findViewById(R.id.iv_final)).setImageBitmap(sharedBitmap);
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    getString(R.string.app_name));
            savedFile = saveBitmap(dir);
            if (savedFile != null) {
                // Registers the new file so gallery apps list it; the null callback means nothing
                // waits for the scan.
                MediaScannerConnection.scanFile(this, new String[]{savedFile.getAbsolutePath()}, null, null);
            }
        }
        mPlayStoreLl.startAnimation(mAnimShake);

        // Banners are loaded before the adapter is created, so its first item count already
        // includes them.
        loadBanners();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Turned off so the list does not scroll on its own inside a parent that scrolls.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(new BannerAdapter());
    }

    /**
     * Writes sharedBitmap into dir as IMG_<milliseconds>.jpg at JPEG quality 100 and returns the
     * file. Any failure returns null, including a null dir, whose mkdirs call throws inside the
     * try. Callers must make sure sharedBitmap is set.
     */
    private File saveBitmap(File dir) {
        try {
            dir.mkdirs();
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            sharedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // The public pictures folder may lie outside the provider's roots (or not be writable):
    // then a copy in the app's own pictures folder is shared instead.
    private Uri shareUri() {
        // Must match the authority the provider is registered under, or getUriForFile throws.
        String authority = getPackageName() + ".provider";
        try {
            if (savedFile != null) {
                return FileProvider.getUriForFile(this, authority, savedFile);
            }
        } catch (IllegalArgumentException ignored) {
        }
        // The fallback replaces savedFile, so later shares get the private copy's URI on the first
        // try.
        savedFile = sharedBitmap == null ? null : saveBitmap(getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        return savedFile == null ? null : FileProvider.getUriForFile(this, authority, savedFile);
    }

    /**
     * Returns null after telling the user when no URI could be made; both share paths stop on
     * null.
     */
    private Intent shareIntent() {
        Uri uri = shareUri();
        if (uri == null) {
            Toast.makeText(this, "The picture could not be saved", Toast.LENGTH_SHORT).show();
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private void shareTo(String packageName, String appName) {
        Intent intent = shareIntent();
        if (intent == null) {
            return;
        }
        // Restricting the intent to one package makes resolveActivity return null when that app is
        // missing or cannot take an image. The user then gets a toast instead of a crash.
        intent.setPackage(packageName);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, appName + " is not installed", Toast.LENGTH_SHORT).show();
        } else {
            startActivity(intent);
        }
    }

    /**
     * Lets the user pick any app that accepts an image.
     */
    void shareClick(View view) {
        Intent intent = shareIntent();
        if (intent != null) {
            startActivity(Intent.createChooser(intent, "Share via"));
        }
    }

    void fbClick(View view) {
        shareTo("com.facebook.katana", "Facebook");
    }

    void instaClick(View view) {
        shareTo("com.instagram.android", "Instagram");
    }

    void playStoreClick(View view) {
        openStore(getPackageName());
    }

    private void openStore(String packageId) {
        // Opens the store page for packageId; for example, playStoreClick passes this app's own
        // package name.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + packageId + "&hl=en")));
    }

    // Same parsing as MainActivity's banners (refCode 1192), from the cached copy.
    private void loadBanners() {
        try {
            JSONObject response = new JsonCache().loadFromCache("appbanners", this);
            // Each image and icon name below is prefixed with this base URL, after one host name
            // in it is swapped for another.
            String base = response.getString("imageUrl").replace("legacy-host.example", "promo-host.example");
            JSONArray packages = response.getJSONObject("promoPackages").getJSONArray("packages");
            for (int i = 0; i < packages.length(); i++) {
                JSONObject object = packages.getJSONObject(i);
                // Entries without a packageId are dropped, as is the entry for this app itself, so
                // it never promotes itself.
                if (!object.has("packageId") || object.getString("packageId").equals("com.telrania.reflections")) {
                    continue;
                }
                BannerItem item = new BannerItem();
                if (object.has("imageNew")) {
                    item.setBannerImage(base + object.getString("imageNew"));
                }
                if (object.has("packageDesc")) {
                    item.setPackageDesc(object.getString("packageDesc"));
                }
                // packageId is the only field every kept entry has; the optional fields stay null
                // when their key is absent.
                item.setPackageId(object.getString("packageId"));
                if (object.has("promoApp")) {
                    item.setPromoApp(object.getString("promoApp"));
                }
                if (object.has("icon")) {
                    item.setIcon(base + object.getString("icon"));
                }
                bannerItems.add(item);
            }
        } catch (Exception e) {
            // Any failure, such as no cached copy (loadFromCache throws) or a missing key, stops
            // the loop. Entries added before the failure stay in the list.
            e.printStackTrace();
        }
    }

    /**
     * Shows one row per entry of bannerItems and reads that list live, so the list must not change
     * without notifying the adapter.
     */
    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the child views are
            // looked up again on every bind.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.ad_banner_layout, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final BannerItem item = bannerItems.get(position);
            View v = holder.itemView;
            ((TextView) v.findViewById(R.id.packageDesc)).setText(item.getPackageDesc());
            Picasso.with(FinalActivity.this).load(item.getIcon()).into((ImageView) v.findViewById(R.id.icon));
            Picasso.with(FinalActivity.this).load(item.getBannerImage()).into((ImageView) v.findViewById(R.id.banner_icon_imageview));
            View.OnClickListener open = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only entries whose promoApp is exactly "1" react to taps; the others,
                    // including those without the key, ignore them.
                    if ("1".equals(item.getPromoApp())) {
                        openStore(item.getPackageId());
                    }
                }
            };
            // The whole banner and its call-to-action view share one listener.
            v.findViewById(R.id.banner_layout).setOnClickListener(open);
            v.findViewById(R.id.cta).setOnClickListener(open);
        }

        @Override
        public int getItemCount() {
            return bannerItems.size();
        }
    }

    @Override
    public void onBackPressed() {
        // A confirm dialog replaces the default back behaviour. It is not cancelable, so only Yes
        // (finish) or No closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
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
