/*
 * Lets the user choose a source photo by camera or gallery and hands it to the effect screen
 * picked by static flags on MainActivity. Outside collage mode, a photo is decoded, inserted into
 * the MediaStore, cropped with UCrop, scaled to fit a 500-pixel box, and passed on after an
 * optional interstitial ad. In collage mode, several gallery images are decoded on an AsyncTask
 * into the static collageImages list before CollageActivty opens. The screen also shows a Facebook
 * banner with an AdMob fallback, and a grid of promoted apps that Parse and Volley load behind a
 * tag-checked JsonCache. The pendingCamera flag carries the user's last choice across the
 * permission dialog, and cameraImagePath survives activity recreation through the saved state.
 */
package com.telrania.reflections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.model.PromoAd;
import com.telrania.reflections.utils.BitmapLoader;
import com.telrania.reflections.utils.JsonCache;
import com.telrania.reflections.utils.MyApplication;
import com.telrania.reflections.utils.NetworkUtils;
import com.esafirm.imagepicker.features.ImagePicker;
import com.esafirm.imagepicker.model.Image;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class PreviewActivity extends Activity implements Animation.AnimationListener {




    /*Request code for the camera and the permission request*/
    private static final int IMAGECAMREQCODE = 1;


    /**
     * The interstitial shown before leaving the screen; showAdThenNext attaches a dismiss listener
     * so navigation waits until the ad closes.
     */
    AdDialog adDialog;

    /*App specific variables*/

    Typeface akaDoraFont, koolBeanFont;
    /**
     * cameraImagePath is written by createImageFile and read when the camera result arrives.
     * jsonChangeTag holds the server tag that fetchMoreApps compares with the cached copy and
     * stores with fresh downloads.
     */
    String cameraImagePath, jsonFileUrl,jsonChangeTag;
    Uri imageUri, cropOutputUri;
    JsonCache cache;
    /**
     * Records whether the camera or the gallery button started a permission request, so
     * onRequestPermissionsResult resumes the right action.
     */
    boolean pendingCamera = false;
    /*Image Processing variables*/
    BitmapLoader bitmapLoader = new BitmapLoader();
    Bitmap processedBitmap;
    /**
     * Static so that openNextActivity can hand it to the next activity's static setter; it is
     * reassigned by the camera, single-pick and crop branches of onActivityResult.
     */
    public static Bitmap capturedBitmap;
    MoreAppsAdapter moreAppsAdapter;
    /* Variables To Select Multiple Images From Gallery */
    ArrayList<Image> selectedImages;
    /**
     * Filled in onCreate from the display metrics; images are decoded at screenWidth + 200 for
     * single images and at screenWidth for collages.
     */
    int screenWidth, screenHeight;
    /**
     * Recreated empty in onCreate and filled by ProcessImagesTask in the order the images were
     * selected.
     */
    public static ArrayList<Bitmap> collageImages;
    public static String currentImagePath;
    /**
     * Backing list for MoreAppsAdapter; parseMoreApps only appends to it.
     */
    public ArrayList<PromoAd> moreApps;
    /*Image Cropper Options*/
    UCrop.Options cropOptions = new UCrop.Options();
    /*Layout Views*/
    Button cameraButton, galleryButton;
    RelativeLayout bannerContainer;
    RecyclerView moreAppsList;
    private TextView moreAppsText;
    /**
     * Its listener is this activity, so each time it ends, onAnimationEnd schedules it again.
     */
    private Animation slideAnimation;
    /* Ads Variables*/
    AdView adMobBanner;
    com.facebook.ads.AdView fbBanner;
    /**
     * Every one of these must be granted before either button opens the camera or the picker.
     */
    String[] permissions = new String[]{WRITE_EXTERNAL_STORAGE, CAMERA,
            READ_EXTERNAL_STORAGE
    };

    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or the array is null, or when the array is empty. Otherwise it returns false at the first
     * permission that is not granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Launches the system camera with EXTRA_OUTPUT set, so the full-size photo is written to the
     * file and onActivityResult reads it through cameraImagePath instead of the result intent. If
     * no camera app resolves the intent, or the file can't be created, nothing is launched and no
     * result ever arrives.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // An IOException leaves photoFile null, which silently skips the launch below.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {

                // The authority is the package name plus ".provider" and must match a FileProvider
                // declared for this app; the content Uri lets the camera app write into this app's
                // private directory.
                Uri photoURI = FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, IMAGECAMREQCODE);
            }
        }
    }

    /**
     * Names the file "JPEG_" plus a yyyyMMdd_HHmmss stamp and "_". createTempFile inserts random
     * characters before ".jpg", so two photos taken in the same second still get different files.
     * The side effect of setting cameraImagePath is what links this call to the later camera
     * result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * The dismiss listener must be set before show so that closing the ad always continues to
     * openNextActivity. Each call replaces the previous listener. Without a network the dialog is
     * skipped and navigation happens at once.
     */
    private void showAdThenNext() {
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialogInterface) {
                openNextActivity();

            }
        });

        if (NetworkUtils.isNetworkAvailable(this)) {
            adDialog.show();

        } else {
            openNextActivity();

        }


    }

    /**
     * Fits the bitmap inside a newSize by newSize square while keeping its aspect ratio; smaller
     * images are enlarged as well. Example with newSize 500: a 2000x1000 image has ratio 2.0 and
     * becomes 500x250; a 1000x2000 image has ratio 0.5 and becomes 250x500; a square image becomes
     * 500x500.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int newSize) {
        float aspectRatio = (float) bitmap.getWidth() / bitmap.getHeight();
        int newWidth = newSize;
        int newHeight = newSize;

        if (aspectRatio > 1) {
            // Width is greater than height, scale along width
            newHeight = (int) (newWidth / aspectRatio);
        } else {
            // Height is greater than or equal to width, scale along height
            newWidth = (int) (newHeight * aspectRatio);
        }

        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Inserts the bitmap as a new gallery entry titled "Title" and returns its content Uri, which
     * UCrop then uses as the crop source; each call adds another entry to the device's gallery.
     */
    public Uri bitmapToUri(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Tries the Facebook banner first. Its view is added to the container only after it loads, so
     * the container stays empty until then. On error, the AdMob banner is added to the same
     * container and loaded instead. Auto refresh is turned off right after the load starts.
     */
    public void loadBannerAd() {

        fbBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("adzzz fbads banner ad previewactivity error " + adError.getErrorMessage());
                bannerContainer.addView(adMobBanner);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobBanner.loadAd(adRequest);

            }

            @Override
            public void onAdLoaded(Ad ad) {

                bannerContainer.addView(fbBanner);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        fbBanner.loadAd();

        fbBanner.disableAutoRefresh();
    }

    /**
     * Expects top-level "iconUrl", "appUrl" and a "promoAds" array whose entries carry "name",
     * "icon" and "appId". Each icon URL is the host-rewritten iconUrl plus the icon name, and each
     * app URL is appUrl plus the appId, with no separator added. A missing key throws at that
     * entry; entries added before it stay in moreApps.
     */
    public void parseMoreApps(JSONObject jsonObject) {
        try {
            String iconUrl, appUrl, appName, iconName, appId;
            iconUrl = jsonObject.getString("iconUrl");
            appUrl = jsonObject.getString("appUrl");
            String newIconUrl = iconUrl.replace("oldhost.example", "newhost.example");
            JSONArray jsonArray = jsonObject.getJSONArray("promoAds");
            for (int i = 0; i < jsonArray.length(); i++) {
                PromoAd promoAd = new PromoAd();
                JSONObject promoObject = jsonArray.getJSONObject(i);
                appName = promoObject.getString("name");
                iconName = promoObject.getString("icon");
                appId = promoObject.getString("appId");
                // Skips the entry whose appId is this app's own package, so the app never lists
                // itself.
                if (!appId.equals("com.telrania.reflections")) {
                    promoAd.setName(appName);
                    promoAd.setIconUrl(newIconUrl + iconName);
                    promoAd.setAppUrl(appUrl + appId);
                    moreApps.add(promoAd);
                }


            }

            moreAppsAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries the Parse class "AppXML" for the first row whose refCode is 535, fetching only the
     * file and tag columns. If the cached "moreapps" JSON is valid for that tag, it is parsed
     * directly. Otherwise the file is downloaded through the app-wide Volley queue, saved under
     * the new tag, and then parsed. Query failures, including the case with no matching row, and
     * download errors are both ignored, which leaves the grid empty.
     */
    public void fetchMoreApps() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile","jsonChangeTag"));
            query.whereEqualTo("refCode", 535);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            // String.valueOf turns a missing tag into the text "null", which is
                            // then compared like any other tag.
                            jsonChangeTag =String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag preview moreapps "+jsonChangeTag);
                            if (cache.isCacheValid("moreapps", jsonChangeTag, PreviewActivity.this)) {
                                System.out.println("Jsonnn preview moreapps from memory");
                                JSONObject jsonObject = cache.loadFromCache("moreapps", PreviewActivity.this);
                                parseMoreApps(jsonObject);
                            } else {
                                System.out.println("Jsonnn preview moreapps from server");
                                ParseFile moreAppsFile = (ParseFile) object.get("jsonFile");
                                jsonFileUrl = moreAppsFile.getUrl();
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, jsonFileUrl, null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // Saving before parsing means a later launch with
                                                // the same tag reads from the cache instead of
                                                // downloading.
                                                cache.saveToCache("moreapps",jsonChangeTag,response,PreviewActivity.this);
                                                parseMoreApps(response);
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {

                                    }
                                });

                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }


                        } catch (Exception e1) {

                            e1.printStackTrace();
                        }

                    }

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens the picker with folder browsing and no camera tile; the chosen image returns through
     * onActivityResult, where ImagePicker.shouldHandle recognises it.
     */
    public void pickSingleImage() {
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .single().start();
    }

    /**
     * Same picker in multi-select mode, used only for collages; the whole list returns through
     * onActivityResult.
     */
    public void pickMultipleImages() {
        ImagePicker.create(this)
                .showCamera(false)
                .folderMode(true)
                .multi().start();
    }

    /**
     * Checks the MainActivity flags in a fixed order and acts on the first one that is true,
     * passing capturedBitmap through that activity's static setter before starting it. If no flag
     * is set it returns without finishing, so the user stays on this screen. Otherwise finish()
     * removes this screen from the back stack.
     */
    public void openNextActivity() {
        Intent intent = null;

        if (MainActivity.echoStartFlag) {
            CropActivity.setSharedBitmap(capturedBitmap);
            intent = new Intent(this, CropActivity.class);
        } else if (MainActivity.cascadeStartFlag) {
            CascadeActivity.setSourceBitmap(capturedBitmap);
            intent = new Intent(this, CascadeActivity.class);
        } else if (MainActivity.shapeStartFlag) {
            ShapeActivity.setSourceBitmap(capturedBitmap);
            intent = new Intent(this, ShapeActivity.class);
        } else if (MainActivity.rippleStartFlag) {
            RippleActivity.setSourceBitmap(capturedBitmap);
            intent = new Intent(this, RippleActivity.class);
        } else if (MainActivity.reflectStartFlag) {
            WaterEffectsActivity.setSourceBitmap(capturedBitmap);
            intent = new Intent(this, WaterEffectsActivity.class);
        } else {
            return;
        }

        startActivity(intent);
        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // Recomputed on every result; the crop output always goes to the same file in the external
        // storage root, so each crop overwrites the previous one.
        cropOutputUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "CropPic.jpg"));


        // The three checks below are separate ifs, so one result runs whichever branch matches:
        // camera, picker or cropper.
        if (requestCode == IMAGECAMREQCODE && resultCode == RESULT_OK) {
            // With a 1080-pixel-wide screen, the camera file is loaded with a size argument of
            // 1280.
            capturedBitmap = bitmapLoader.loadScaledBitmap(cameraImagePath, screenWidth + 200);

            // In echo mode, cropping and the ad are skipped and the bitmap goes straight to
            // openNextActivity. Every other mode routes it through the gallery Uri into UCrop.
            if (!MainActivity.echoStartFlag) {
                imageUri = bitmapToUri(capturedBitmap);
                UCrop.of(imageUri, cropOutputUri)
                        .withOptions(cropOptions)
                        .start(this);
                // UCrop has already been started with the old Uri; its result arrives later under
                // UCrop.REQUEST_CROP and is handled by the crop branch.
                imageUri = cropOutputUri;
            } else {
                openNextActivity();
            }

        }

        if (ImagePicker.shouldHandle(requestCode, resultCode, intent)) {

            try {
                if (MainActivity.collageStartFlag) {
                    // The list is decoded off the main thread by ProcessImagesTask, which reads it
                    // from this field.
                    selectedImages = (ArrayList<Image>) ImagePicker.getImages(intent);
                    new ProcessImagesTask().execute();
                }
                /* Single image selected */
                else {
                    ArrayList<Image> images = (ArrayList<Image>) ImagePicker.getImages(intent);
                    // Only the first selection is used; an empty list throws and is caught below.
                    String selectedImagePath = images.get(0).getPath();
                    BitmapLoader bitmapLoader = new BitmapLoader();
                    capturedBitmap = bitmapLoader.loadScaledBitmap(selectedImagePath, screenWidth + 200);

                    if (!MainActivity.echoStartFlag) {
                        imageUri = bitmapToUri(capturedBitmap);
                        UCrop.of(imageUri, cropOutputUri)
                                .withOptions(cropOptions)
                                .start(this);
                        imageUri = cropOutputUri;
                    } else {
                        openNextActivity();
                    }
                }
            } catch (Exception e) {
                // Any failure here ends handling quietly and also skips the crop checks below,
                // leaving the user on this screen.
                return;
            }
        }
            /* Handle the state when image cropper is called */


        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            System.out.println("statussss Ucrop");
            // UCrop reports the written file's Uri in the result intent rather than relying on
            // cropOutputUri.
            Uri resultUri = UCrop.getOutput(intent);
            try {
                capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                // The full-size crop is reduced to fit a 500x500 box before being handed on; for
                // example, an 800x400 crop becomes 500x250.
                capturedBitmap = scaleBitmap(capturedBitmap, 500);
                showAdThenNext();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cropper reported an error
        if (resultCode == UCrop.RESULT_ERROR) {
            // The toast still shows after finish() because it is queued with the application's
            // toast service.
            finish();
            Toast.makeText(this, "Please Select Image Again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The Handler is bound to the main looper, so the restart runs on the UI thread; together
        // with the listener set in onCreate, the text slides again every five seconds for as long
        // as the activity lives.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                moreAppsText.startAnimation(slideAnimation);
            }
        }, 5000);

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Replaces the default back behavior with a confirmation that can't be dismissed by tapping
     * outside. "Yes" finishes the activity and "No" only closes the dialog.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder adb;
        adb = new AlertDialog.Builder(this);
        adb
                .setIcon(R.mipmap.ic_launcher)
                .setTitle("Exit")
                .setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = adb.create();
        alertDialog.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved path has to be restored before any result is delivered, since onActivityResult
        // runs after onCreate when the activity is recreated.
        super.onCreate(savedInstanceState);
        // The camera app may outlive this activity, so the photo's path comes back with its state.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
        }
        // The title feature must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        selectedImages = new ArrayList<Image>();

        // Only NullPointerException is caught, for example a view id missing from the layout; any
        // setup steps after the failing line are then skipped.
        try {


            adDialog = new AdDialog(this, true, getResources().getString(R.string.fb_main_full_id), getResources().getString(R.string.admob_fullid));
            // Non-cancelable, so the dialog closes only through its own controls, and that
            // dismissal drives navigation in showAdThenNext.
            adDialog.setCancelable(false);

            cameraButton = (Button) findViewById(R.id.btn_camera_preview);
            galleryButton = (Button) findViewById(R.id.btn_gallery_preview);
            moreAppsText = (TextView) findViewById(R.id.txt_moreapps_preview);
            bannerContainer = (RelativeLayout) findViewById(R.id.banner_ad_container_preview);
            moreAppsList = (RecyclerView) findViewById(R.id.rv_moreapps_preview);
            cache = new JsonCache();
            moreApps = new ArrayList<>();
            /*Banner Ad Setup*/
            adMobBanner = new AdView(this);
            adMobBanner.setAdSize(AdSize.BANNER);
            adMobBanner.setAdUnitId(getString(R.string.admob_banner_id));
            fbBanner = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

            moreAppsAdapter = new MoreAppsAdapter();
            // Shows the promoted apps in a grid four columns wide.
            moreAppsList.setLayoutManager(new GridLayoutManager(this, 4));
            moreAppsList.setAdapter(moreAppsAdapter);


            slideAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_right);

            // The same scale animation instance is later attached to both buttons, so they animate
            // together.
            Animation scaleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);

            slideAnimation.setAnimationListener(this);

        /*Fonts Setup*/
            akaDoraFont = Typeface.createFromAsset(getAssets(), "akaDora.ttf");
            koolBeanFont = Typeface.createFromAsset(getAssets(), "KoolBean.ttf");
            moreAppsText.setTypeface(koolBeanFont);
            moreAppsText.startAnimation(slideAnimation);


            // Recreated on every launch so images from an earlier collage don't pile up in this
            // static list.
            collageImages = new ArrayList<>();

            cropOptions.setToolbarColor(ContextCompat.getColor(this, R.color.radiumgreen));
            cropOptions.setStatusBarColor(ContextCompat.getColor(this, R.color.radiumgreen));
            cropOptions.setActiveWidgetColor(ContextCompat.getColor(this, R.color.radiumgreen));

            // Collage mode offers only the gallery, because the camera path yields a single photo.
            if (MainActivity.collageStartFlag) {
                cameraButton.setVisibility(View.GONE);
            }


            // Offline use only shows a warning; the more-apps query and the banner load still run.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, "Please Enable Internet ", Toast.LENGTH_SHORT).show();
            }

            fetchMoreApps();
            loadBannerAd();

            cameraButton.setAnimation(scaleAnimation);
            galleryButton.setAnimation(scaleAnimation);
            // Listener for Camera
            cameraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before the permission check so that, if the dialog appears, the result
                    // callback knows to open the camera.
                    pendingCamera = true;
                    if (!hasPermissions(PreviewActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(PreviewActivity.this, permissions, IMAGECAMREQCODE);
                    } else {
                        openCamera();
                    }
                }
            });


            // Listener for Gallery
            galleryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cleared so that a granted permission result leads to the picker rather than
                    // the camera.
                    pendingCamera = false;
                    if (!hasPermissions(PreviewActivity.this, permissions)) {
                        ActivityCompat.requestPermissions(PreviewActivity.this, permissions, IMAGECAMREQCODE);
                    } else {

                        /* Call Gallery to select images */

                        if (MainActivity.collageStartFlag) {
                            pickMultipleImages();
                        } else {
                            pickSingleImage();
                        }
                    }
                }
            });

        } catch (NullPointerException e) {
            System.out.println("Nullpointer in Main activity on create" + e.getMessage());

        }
    }


    /**
     * onPreExecute shows a progress dialog on the main thread. doInBackground decodes each
     * selected path at screenWidth into collageImages, using the activity's currentImagePath and
     * processedBitmap fields as scratch space. onPostExecute then dismisses the dialog, opens
     * CollageActivty and finishes this screen.
     */
    @SuppressLint("StaticFieldLeak")
     public class ProcessImagesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = new ProgressDialog(PreviewActivity.this);


        protected Void doInBackground(Void... params) {
            for (int i = 0; i < selectedImages.size(); i++) {
                currentImagePath = selectedImages.get(i).getPath();
                BitmapLoader bitmapLoader = new BitmapLoader();
                processedBitmap = null;

                // Each bitmap is appended in selection order, so the collage receives the images
                // in the order the user picked them.
                processedBitmap = bitmapLoader.loadScaledBitmap(currentImagePath, screenWidth);
                collageImages.add(processedBitmap);
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("\tProcessing Images...");
            progressDialog.show();
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            Intent collageIntent = new Intent(PreviewActivity.this, CollageActivty.class);
            startActivity(collageIntent);
            finish();
        }

    }

    /**
     * Binds each entry in moreApps to a row, with Picasso loading its icon asynchronously. Tapping
     * a row opens that app's URL with ACTION_VIEW. The position is read from
     * holder.getAdapterPosition, including inside the click listener, so a click uses the row's
     * current position rather than the one it was bound at.
     */
    public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.AppViewHolder> {


        @Override
        public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.app_row_layout, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final AppViewHolder holder, int position) {
            Picasso.with(PreviewActivity.this).load(moreApps.get(holder.getAdapterPosition()).getIconUrl()).into(holder.icon);
            holder.title.setText(moreApps.get(holder.getAdapterPosition()).getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String appLink = moreApps.get(holder.getAdapterPosition()).getAppUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appLink));
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return moreApps.size();
        }

        /**
         * Looks up the icon and title views once per row, so rebinding during scrolling doesn't
         * search the view tree again.
         */
        class AppViewHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView title;

            AppViewHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.appicon);
                title = (TextView) itemView.findViewById(R.id.apptext);
            }
        }
    }




    /**
     * Ignores the request code and the grant array and re-checks every permission itself. If all
     * are granted, it resumes the camera or the picker according to pendingCamera and the collage
     * flag. If any is denied, nothing happens until the user taps a button again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (hasPermissions(this, this.permissions)) {
            if (pendingCamera){
                openCamera();
                return;
            }
            if (MainActivity.collageStartFlag) {
                pickMultipleImages();
            } else {
                pickSingleImage();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in onCreate, or the camera result after recreation would
        // have no path to load.
        outState.putString("cameraImagePath", cameraImagePath);
    }

    @Override
    protected void onDestroy() {
        // The null checks cover the case where onCreate stopped early, before the banners were
        // created.
        if (fbBanner != null) {
            fbBanner.destroy();
        }
        if (adMobBanner != null) {
            adMobBanner.destroy();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        // Does nothing beyond the default; no ad or view state is resumed here.
        super.onResume();
    }

}
