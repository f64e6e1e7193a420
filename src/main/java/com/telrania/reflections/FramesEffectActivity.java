/*
 * Shows a source bitmap inside a container sized to fit the screen, and lets the user apply GPU
 * colour filters, lay border or template images over it, or blend bokeh and lighting images with
 * adjustable alpha. The finished container is then captured into a bitmap and handed to
 * FinalActivity. Tapping a category sets a category name, a refCode and one mode flag. After an
 * optional interstitial, the activity either lists PNGs already saved under the category's folder
 * in external storage, or looks up a JSON file URL through Parse, fetches it with Volley and fills
 * a remote preview grid. The download button saves those images locally and then shows the local
 * grid. At most one mode flag is true at a time, and both grids use it to choose which list to
 * read.
 */
package com.telrania.reflections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.dialogs.LoadingDialog;
import com.telrania.reflections.model.FrameItem;
import com.telrania.reflections.utils.GPUImageFilterTools;
import com.telrania.reflections.utils.MyApplication;
import com.telrania.reflections.utils.NetworkUtils;
import com.telrania.reflections.view.CircleImageView;
import com.telrania.reflections.view.TouchImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FramesEffectActivity extends Activity {

    /**
     * Per-category items parsed from the fetched JSON, shown by ServerAdapter; fetchFrames appends
     * to whichever list matches the current mode flag.
     */
    ArrayList<FrameItem> borderItems;
    ArrayList<FrameItem> bokehItems;
    ArrayList<FrameItem> lightingItems;
    ArrayList<FrameItem> templateItems;

    /**
     * Local files gathered by collectFiles for FrameAdapter; templateForegroundFiles is read at
     * the same index as templateFiles, so the two must hold matching entries in matching order.
     */
    ArrayList<File> borderFiles;
    ArrayList<File> bokehFiles;
    ArrayList<File> lightingFiles;
    ArrayList<File> templateFiles;
    ArrayList<File> templateForegroundFiles;
    /**
     * Parallel lists appended in fetchFrames and read by DownloadTask at the same index i, with
     * itemNames supplying each saved file name; they stay aligned only while every JSON entry
     * carries each key.
     */
    ArrayList<String> foregroundUrls;
    ArrayList<String> thumbUrls;
    ArrayList<String> imageUrls;
    ArrayList<String> itemNames;

    /**
     * Boxed and null until clearModes runs in onCreate; both grid adapters unbox them in
     * getItemCount, which first runs at layout after onCreate has finished.
     */
    Boolean isBorder, isBokeh, isLighting, isTemplate;
    /**
     * URL of the JSON file taken from the Parse object in fetchServerFrames and passed on to
     * fetchFrames.
     */
    String jsonUrl;
    /**
     * frameParams is the fitted, centred size of the container from computeFrameLayout; fullParams
     * makes each layer fill that container.
     */
    RelativeLayout.LayoutParams frameParams, fullParams;
    FrameAdapter frameAdapter;
    EffectAdapter effectAdapter;
    ServerAdapter serverAdapter;
    ImageView frameImage;
    TouchImageView resultView, blendView;
    RelativeLayout frameLayer, container, effectLayer;
    GPUImage gpuImage;
    GPUImageFilter filter;
    /**
     * Display size in pixels, read in onCreate before computeFrameLayout uses it.
     */
    int screenWidth, screenHeight;
    AdView adMobBanner;
    com.facebook.ads.AdView fbBanner;
    AdDialog adDialog, shareAdDialog;
    /**
     * Index into effectIcons of the highlighted effect cell; 0 is the identity filter, and any k
     * above 0 uses filterTypes[k - 1].
     */
    int selectedEffect = 0;
    /**
     * 24 filter types matched one-to-one with effectIcons after its first entry, so reordering
     * either array changes which filter an icon applies.
     */
    GPUImageFilterTools.FilterType[] filterTypes = {
            GPUImageFilterTools.FilterType.ACV_AIMEI,
            GPUImageFilterTools.FilterType.ACV_DANHUANG,
            GPUImageFilterTools.FilterType.ACV_DANLAN,
            GPUImageFilterTools.FilterType.ACV_FUGU,
            GPUImageFilterTools.FilterType.ACV_GAOLENG,
            GPUImageFilterTools.FilterType.ACV_HUAIJIU,
            GPUImageFilterTools.FilterType.ACV_JIAOPIAN,
            GPUImageFilterTools.FilterType.ACV_KEAI,
            GPUImageFilterTools.FilterType.ACV_LOMO,
            GPUImageFilterTools.FilterType.ACV_MORENJIAQIANG,
            GPUImageFilterTools.FilterType.ACV_NUANXIN,
            GPUImageFilterTools.FilterType.ACV_QINGXIN,
            GPUImageFilterTools.FilterType.ACV_RIXI,
            GPUImageFilterTools.FilterType.ACV_WENNUAN,
            GPUImageFilterTools.FilterType.ACV_CURVES01,
            GPUImageFilterTools.FilterType.ACV_CURVES02,
            GPUImageFilterTools.FilterType.ACV_CURVES03,
            GPUImageFilterTools.FilterType.ACV_AQUA,
            GPUImageFilterTools.FilterType.ACV_ARROW,
            GPUImageFilterTools.FilterType.ACV_BERRY,
            GPUImageFilterTools.FilterType.ACV_GREEN,
            GPUImageFilterTools.FilterType.ACV_MIXED,
            GPUImageFilterTools.FilterType.ACV_YELLOW,
            GPUImageFilterTools.FilterType.ACV_ZEEBRA
    };
    /**
     * 25 icons: the no-effect button plus one per filter type; its length is EffectAdapter's item
     * count.
     */
    int[] effectIcons = {R.drawable.btn_noeffect, R.drawable.effect1, R.drawable.effect2,
            R.drawable.effect3, R.drawable.effect4, R.drawable.effect5,
            R.drawable.effect6, R.drawable.effect7, R.drawable.effect8,
            R.drawable.effect9, R.drawable.effect10, R.drawable.effect11,
            R.drawable.effect12, R.drawable.effect13, R.drawable.effect14,
            R.drawable.effect15, R.drawable.effect16, R.drawable.effect17,
            R.drawable.effect18, R.drawable.effect19, R.drawable.effect20,
            R.drawable.effect21, R.drawable.effect22, R.drawable.effect23,
            R.drawable.effect24
    };

    /**
     * Static, so it must be set through setSourceBitmap before this activity starts, because
     * onCreate reads its size at once. onDestroy recycles it and sets it to null when the screen
     * closes.
     */
    public static Bitmap sourceBitmap;
    /**
     * Blocking download used only from DownloadTask's background thread. It returns null on an
     * IOException, and also when BitmapFactory cannot decode the bytes; callers skip null results.
     */
    public static Bitmap downloadBitmap(String url) {
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            Bitmap bm = BitmapFactory.decodeStream(is);
            is.close();
            conn.disconnect();
            return bm;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Only stores the reference; it must be called before the activity is started, because
     * onCreate measures and displays the bitmap at once.
     */
    public static void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /**
     * Fits sourceBitmap to the screen and stores the result in frameParams. A landscape bitmap is
     * scaled to the full screen width, e.g. 1000x500 on a 1080-wide screen gives ar 1.08 and
     * 1080x540. A portrait bitmap is scaled to the screen height minus the banner height, e.g.
     * 1920 - 360 (120dp at density 3) = 1560, so 500x1000 gives ar 1.56 and 780x1560, unless the
     * width would then pass the screen width, which bounds it instead. A square bitmap becomes
     * screenWidth x screenWidth.
     */
    private void computeFrameLayout() {

        float bitWidth = sourceBitmap.getWidth();
        float bitHeight = sourceBitmap.getHeight();
        Log.i("xxxx bitw", "" + bitWidth);
        Log.i("xxxx bith", "" + bitHeight);

        float ar = 1;
        if(bitWidth > bitHeight) {
            ar = (float) screenWidth / bitWidth;
            bitWidth = ar * bitWidth;
            bitHeight = ar * bitHeight;
            Log.i("xxxx wider", "width is more");
        } else if(bitHeight > bitWidth) {
            // The smaller of the two scale factors wins, so the bitmap fits both ways. For
            // example, 900x1000 on a 1080x1920 screen gives a height factor of 1560/1000 = 1.56
            // and a width factor of 1080/900 = 1.2; ar is 1.2, so the frame is 1080x1200.
            ar = Math.min((screenHeight - getBannerHeight()) / bitHeight, (float) screenWidth / bitWidth);
            bitWidth = ar * bitWidth;
            bitHeight = ar * bitHeight;
            Log.i("xxxx higher", "height is more");
        } else if(bitHeight == bitWidth) {
            // Square images use only the screen width; ar stays 1, so the logged ar does not
            // describe this case.
            bitWidth = bitHeight = screenWidth;
            Log.i("xxxx equal", "both are equal");
        }

        Log.i("xxxx ar", ar + "");
        Log.i("xxxx width", bitWidth + "");
        Log.i("xxxx height", bitHeight + "");

        // The int casts drop fractions, e.g. 1199.9 becomes 1199.
        frameParams = new RelativeLayout.LayoutParams((int)bitWidth, (int)bitHeight);
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    /**
     * Height reserved below the frame for the banner area, converted from 120dp to pixels for the
     * current screen density.
     */
    private float getBannerHeight() {

        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
                getResources().getDisplayMetrics());
    }

    /**
     * Shows the category interstitial and, once it is dismissed, continues with local frames, the
     * server grid or a toast. The listener is attached before show so that dismissal always
     * carries on with the load. Without a network the ad is skipped and the same three-way choice
     * runs at once. Local frames win over the server, so after one download a category opens
     * offline.
     */
    private void showAdThenLoad() {

        adDialog.loadAd();
        adDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if(hasDownloadedFrames()) {
                    showLoadedFrames();
                } else if(isOnline()){
                    fetchServerFrames();
                } else {
                    Toast.makeText(FramesEffectActivity.this, "please enable internet",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        if(NetworkUtils.isNetworkAvailable(this)) {

            adDialog.show();

        } else {

            if(hasDownloadedFrames()) {
                showLoadedFrames();
            } else if(isOnline()){
                fetchServerFrames();
            } else {
                Toast.makeText(FramesEffectActivity.this, "please enable internet",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * ButterKnife fills these in onCreate through ButterKnife.bind; they are null before that
     * call.
     */
    @BindView(R.id.rl_container)
    RelativeLayout mRlContainer;
    @BindView(R.id.rootView_frames_effect)
    RelativeLayout mRootView;
    @BindView(R.id.loadingimg)
    ImageView mLoadingImage;
    @BindView(R.id.image_effects)
    ImageView mEffectImage;
    @BindView(R.id.image_border)
    ImageView mBorderImage;
    @BindView(R.id.image_bokeh)
    ImageView mBokehImage;
    @BindView(R.id.image_space)
    ImageView mSpaceImage;
    @BindView(R.id.image_templates)
    ImageView mTemplateImage;
    @BindView(R.id.text_effects)
    TextView mEffectText;
    @BindView(R.id.text_border)
    TextView mBorderText;
    @BindView(R.id.text_bokeh)
    TextView mBokehText;
    @BindView(R.id.text_space)
    TextView mSpaceText;
    @BindView(R.id.text_templates)
    TextView mTemplateText;
    @BindView(R.id.rv_frame)
    RecyclerView mRvFrame;
    @BindView(R.id.serverrecycler)
    RecyclerView mRvServer;
    @BindView(R.id.effectsrecycler)
    RecyclerView mRvEffect;
    @BindView(R.id.categorybtn)
    Button mCategoryBtn;
    @BindView(R.id.ll_server)
    LinearLayout llServerLayout;
    @BindView(R.id.ll_effect_layout)
    LinearLayout mLlEffectLayout;
    @BindView(R.id.ll_seek_bar)
    LinearLayout llBlendSeekLayout;
    @BindView(R.id.banner_ad_container_frame)
    LinearLayout mLlBannerAdContainer;
    @BindView(R.id.sb_blend)
    SeekBar mSbBlend;
    @BindView(R.id.ib_save_frames)
    ImageButton mSaveIb;
    @BindView(R.id.ib_hide)
    ImageButton mHideIb;
    @BindView(R.id.ib_delete)
    ImageButton mDeleteFrameIb;
    @BindView(R.id.ib_blend)
    ImageButton mBlendIb;

    /**
     * category is both the JSON array key and the folder name under .reflections; refCode is
     * matched against the refCode column of the Parse AppXML query.
     */
    String category;
    int refCode;
    @BindColor(R.color.blue)
    int mActiveColor;
    @BindColor(R.color.black)
    int mDeActiveColor;

    /**
     * Returns the screen to its idle state: all tab highlights off, every panel and overlay
     * control hidden except save, all item, file and URL lists emptied, and every mode flag false.
     * Overlay images and the GPU filter are left as they are. Clearing the file lists matters
     * because collectFiles only appends, so entering a tab twice would otherwise list each file
     * twice.
     */
    public void resetState() {

        selectTab(0);
        mRvFrame.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mDeleteFrameIb.setVisibility(View.GONE);
        mSaveIb.setVisibility(View.VISIBLE);
        mRvFrame.setVisibility(View.GONE);
        mDeleteFrameIb.setVisibility(View.GONE);
        mLlEffectLayout.setVisibility(View.GONE);
        llServerLayout.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mBlendIb.setVisibility(View.GONE);
        llBlendSeekLayout.setVisibility(View.GONE);

        borderFiles.clear();
        bokehFiles.clear();
        lightingFiles.clear();
        templateFiles.clear();
        templateForegroundFiles.clear();
        borderItems.clear();
        bokehItems.clear();
        lightingItems.clear();
        templateItems.clear();
        imageUrls.clear();
        thumbUrls.clear();
        foregroundUrls.clear();
        itemNames.clear();

        isTemplate = isLighting = isBokeh = isBorder = false;
    }

    /**
     * Greys every tab, then highlights one: 1 effects, 2 border, 3 bokeh, 4 space (the lighting
     * category), 5 templates. Index 0, or any other value, leaves all tabs grey.
     */
    public void selectTab(int selectedIndex) {

        mEffectImage.setColorFilter(mDeActiveColor);
        mBorderImage.setColorFilter(mDeActiveColor);
        mBokehImage.setColorFilter(mDeActiveColor);
        mSpaceImage.setColorFilter(mDeActiveColor);
        mTemplateImage.setColorFilter(mDeActiveColor);

        mEffectText.setTextColor(mDeActiveColor);
        mBorderText.setTextColor(mDeActiveColor);
        mBokehText.setTextColor(mDeActiveColor);
        mSpaceText.setTextColor(mDeActiveColor);
        mTemplateText.setTextColor(mDeActiveColor);

        switch(selectedIndex) {

            case 1:
                mEffectImage.setColorFilter(mActiveColor);
                mEffectText.setTextColor(mActiveColor);
                break;

            case 2:
                mBorderImage.setColorFilter(mActiveColor);
                mBorderText.setTextColor(mActiveColor);
                break;

            case 3:
                mBokehImage.setColorFilter(mActiveColor);
                mBokehText.setTextColor(mActiveColor);
                break;

            case 4:
                mSpaceImage.setColorFilter(mActiveColor);
                mSpaceText.setTextColor(mActiveColor);
                break;

            case 5:
                mTemplateImage.setColorFilter(mActiveColor);
                mTemplateText.setTextColor(mActiveColor);
                break;

        }
    }

    /**
     * Writes bitmap as <name>.png into .reflections/<lastFolder> on external storage, creating the
     * folder first, and then asks the media scanner to index the file. Any exception is printed
     * and swallowed, so a failed save simply leaves no file. PNG is lossless, so the quality value
     * of 100 has no effect.
     */
    public void saveBitmap(String name, Bitmap bitmap, String lastFolder) {

        String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + "/.reflections/";
        OutputStream outStream;
        File file = new File(extStorageDirectory + lastFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            file = new File(extStorageDirectory + lastFolder, name + ".png");
            // Canonical paths resolve segments such as "..", so a name like ../x, which would land
            // outside the target folder, is skipped without writing anything.
            if (!isInsideFolder(file, new File(extStorageDirectory + lastFolder))) {
                return;
            }

             outStream = new FileOutputStream(file);
             BufferedOutputStream bos = new BufferedOutputStream(outStream);

             try {
                 bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                 bos.flush();
             } finally {
                 bos.close();
             }

             MediaScannerConnection.scanFile(this, new String[] {
                 file.toString()
             }, null,
             new MediaScannerConnection.OnScanCompletedListener() {

                 @Override
                 public void onScanCompleted(String path, Uri uri) {

                 }
             });

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The separator appended to the folder path stops a sibling folder with the same prefix from
     * matching: for a folder ending in borders, a file inside borders2 does not start with
     * borders/ and yields false.
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        String folderPath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * Walks rootPath depth-first and appends every plain file to list without clearing it first.
     * File.listFiles returns null when the path is missing or not a directory, and the loop then
     * throws a NullPointerException; showLoadedFrames catches that and shows a toast. listFiles
     * gives no ordering guarantee, and FrameAdapter pairs templateFiles with
     * templateForegroundFiles by index, so each folder's files are sorted by name.
     */
    public void collectFiles(String rootPath, ArrayList<File> list) {

        File rootFolder = new File(rootPath);
        File[] files = rootFolder.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            Log.e("path : ", "  " + file);
            if (file.isFile()) {
                list.add(file);
            } else if (file.isDirectory()) {
                collectFiles(file.getAbsolutePath(), list);
            }
        }
    }

    /**
     * Queues a Volley GET for the category JSON; the response listener runs on the main thread. It
     * reads the base URL and banner path, loads the banner into mLoadingImage, then turns each
     * object in the array named by category into a FrameItem. Each item goes into the list for the
     * mode flag that is set when the response arrives. A missing key such as the category array
     * throws JSONException, which is caught before notifyDataSetChanged runs, so the grid stays as
     * it was.
     */
    public void fetchFrames(String urlString) {

        JsonObjectRequest jsObjectRequest = new JsonObjectRequest(Request.Method.GET, urlString, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    String imageUrl = response.getString("imageUrl");
                    String bannerPath = response.getString("banner");

                    // Rewrites one host name in the base URL into another before any image URL is
                    // built from it.
                    imageUrl = imageUrl.replace("former-host.example", "current-host.example");
                    Picasso.with(FramesEffectActivity.this).load(imageUrl + bannerPath).into(mLoadingImage);

                    JSONArray imagesArray = response.getJSONArray(category);
                    for(int i=0; i<imagesArray.length(); i++) {

                        FrameItem item = new FrameItem();
                        JSONObject obj = imagesArray.getJSONObject(i);
                        if (obj.has("name")) {
                            String name = obj.getString("name");
                            item.setName(name);
                            itemNames.add(name);
                        }
                        if (obj.has("changeTag")) {
                            item.setChangeTag(obj.getString("changeTag"));
                        }
                        if (obj.has("image")) {
                            String image = obj.getString("image");
                            // Full image URLs are the base URL and the relative path joined with
                            // no separator added, so one of them must supply the slash.
                            item.setImage(imageUrl + image);
                            imageUrls.add(imageUrl + image);
                        }
                        if (obj.has("productId")) {
                            item.setProductId(obj.getString("productId"));
                        }
                        // Only template entries carry a thumbnail for the preview grid and a
                        // separate foreground image for the overlay.
                        if (category.equalsIgnoreCase("templates")) {
                            if (obj.has("thumbnail")) {
                                String image = obj.getString("thumbnail");
                                item.setThumbnail(imageUrl + image);
                                thumbUrls.add(imageUrl + image);
                            }
                            if (obj.has("foreground")) {
                                String image = obj.getString("foreground");
                                item.setForeground(imageUrl + image);
                                foregroundUrls.add(imageUrl + image);
                            }
                        }

                        if (isBorder) {
                            borderItems.add(item);
                        } else if (isBokeh) {
                            bokehItems.add(item);
                        } else if (isLighting) {
                            lightingItems.add(item);
                        } else if (isTemplate) {
                            templateItems.add(item);
                        }
                    }

                    serverAdapter.notifyDataSetChanged();

                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        MyApplication.getInstance().addToRequestQueue(jsObjectRequest);
    }

    /**
     * Blocking reachability probe. It returns true only for a 204 response with an empty body. The
     * connect and read timeouts are 1.5 s each, and false is returned on any IOException or when no
     * network is available.
     */
    public boolean isOnline() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            HttpURLConnection urlc = null;
            try {
                urlc = (HttpURLConnection) (new URL(getString(R.string.connectivity_check_url)).openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                if (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT &&
                        urlc.getContentLength() == 0)
                    return true;
                else
                    return false;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlc != null) urlc.disconnect();
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Opens the alpha slider for the bokeh or lighting overlay and hides the frame grid so the
     * slider is not covered.
     */
    @OnClick
    public void blendClick(View view) {

        llBlendSeekLayout.setVisibility(View.VISIBLE);
        mRvFrame.setVisibility(View.GONE);
    }

    /**
     * Every category tab follows the same order: resetState first, since it clears all mode flags,
     * then highlight the tab, set refCode, category and this tab's flag, and only then load,
     * because the load and both adapters read these values.
     */
    @OnClick
    public void bokehClick(View view) {

        resetState();
        selectTab(3);
        refCode = 295;
        category = "bokeh";
        isBokeh = true;
        showAdThenLoad();
    }

    @OnClick
    public void borderClick(View view) {

        resetState();
        selectTab(2);
        refCode = 294;
        category = "borders";
        isBorder = true;
        showAdThenLoad();
    }

    /**
     * Tries a Facebook banner first and adds it to the container only once it loads. On error it
     * falls back to an AdMob banner, adding and loading that instead. Auto refresh is turned off
     * after the load request.
     */
    public void loadBannerAd(){

        fbBanner.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

                System.out.println("adzzz fbads banner frames effect error " + adError.getErrorMessage());
                mLlBannerAdContainer.addView(adMobBanner);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobBanner.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {

                mLlBannerAdContainer.addView(fbBanner);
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

    @OnClick
    public void closeSeekClick(View view) {

        llBlendSeekLayout.setVisibility(View.GONE);
    }

    /**
     * Clears the mode flags and the URL and name lists, but leaves the item and file lists alone;
     * resetState is the call that empties those.
     */
    public void clearModes() {
        isBorder = false;
        isBokeh = false;
        isLighting = false;
        isTemplate = false;
        imageUrls.clear();
        thumbUrls.clear();
        foregroundUrls.clear();
        itemNames.clear();
    }

    /**
     * Removes the overlay for the current mode: border and template share frameImage, while bokeh
     * and lighting drop blendView from frameLayer. With no mode set, only resetState runs.
     */
    @OnClick
    public void deleteFrameClick(View view) {

        if(isTemplate || isBorder) {
            frameImage.setImageBitmap(null);
        } else if(isBokeh || isLighting) {
            blendView.setImageBitmap(null);
            frameLayer.removeAllViews();
        }

        resetState();
    }

    /**
     * gpuImage holds sourceBitmap with the chosen filter. Copying its filtered output into
     * resultView puts the effect into the container, which is the only thing saveClick captures.
     */
    @OnClick
    public void doneClick(View view) {

        resetState();
        mSaveIb.setVisibility(View.VISIBLE);

        Bitmap result = gpuImage.getBitmapWithFilterApplied();
        resultView.setImageBitmap(result);
    }

    @OnClick
    public void downloadClick(View view) {

        new DownloadTask().execute();
    }

    /**
     * Non-static inner task holding the activity. Its loading dialog cannot be cancelled, so the
     * user waits until every image has been tried. Afterwards it closes the server panel and lists
     * the saved files.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadTask extends AsyncTask<Void, Void, Void> {

        Bitmap bitmap;
        Bitmap thumbBitmap;
        Bitmap foregroundBitmap;
        LoadingDialog progressDialog = new LoadingDialog(FramesEffectActivity.this);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // Other categories save each imageUrls entry under category/<itemName>. Templates
                // save the thumbnail under category and the foreground under category +
                // "foreground", using the same name, so both folders sort into the same order and
                // FrameAdapter can pair them by index.
                if(!category.equalsIgnoreCase("templates")) {
                    for(int i=0; i<imageUrls.size(); i++) {
                        bitmap = downloadBitmap(imageUrls.get(i));
                        if(bitmap != null) {
                            saveBitmap(itemNames.get(i), bitmap, category);
                        }
                    }
                }
                else {
                    for(int i=0; i<thumbUrls.size(); i++) {
                        thumbBitmap = downloadBitmap(thumbUrls.get(i));
                        foregroundBitmap = downloadBitmap(foregroundUrls.get(i));
                        if(thumbBitmap != null) {
                            saveBitmap(itemNames.get(i), thumbBitmap, category);
                        }
                        if(foregroundBitmap != null) {
                            saveBitmap(itemNames.get(i), foregroundBitmap, category + "foreground");
                        }
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            llServerLayout.setVisibility(View.GONE);
            showLoadedFrames();
        }
    }

    /**
     * Checks only that the category folder exists. saveBitmap creates it on the first bitmap that
     * downloads, so true does not promise any particular number of files.
     */
    public Boolean hasDownloadedFrames() {

        String rootDir = Environment.getExternalStorageDirectory().toString() + "/.reflections/";
        File file = new File(rootDir + category);
        return file.exists();
    }

    /**
     * Resets the screen, shows the effect strip and restarts GPUImage from sourceBitmap with the
     * identity filter, so the previously chosen filter no longer shows until another is picked.
     */
    @OnClick
    public void effectClick(View view) {

        resetState();
        selectTab(1);
        selectedEffect = 0;

        effectAdapter.notifyDataSetChanged();

        mLlEffectLayout.setVisibility(View.VISIBLE);

        gpuImage.setImage(sourceBitmap);
        // The library's pass-through vertex and fragment shaders, which render the image
        // unchanged.
        filter = new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER);

        gpuImage.setFilter(filter);
    }

    /**
     * Opens the server panel labelled with the category, then asks Parse in the background for the
     * first AppXML row whose refCode matches, fetching only the JSON file and its change tag. On
     * success it takes the ParseFile's URL and, if the reachability probe passes, fetches the
     * JSON. When the query reports an error, such as no matching row, the callback does nothing
     * and the panel stays empty.
     */
    public void fetchServerFrames() {

        llServerLayout.setVisibility(View.VISIBLE);
        mCategoryBtn.setText(category);

        try {

            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", refCode);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            System.out.println("XML FILE:" + object.get("jsonFile"));
                            System.out.println("changeTag:" + object.get("jsonChangeTag"));

                            try {
                                ParseFile fileObject = (ParseFile) object.get("jsonFile");
                                jsonUrl = fileObject.getUrl();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            if (isOnline()) {
                                fetchFrames(jsonUrl);
                            }
                        } catch (IllegalStateException e1) {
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
     * Fills the current mode's file list from its folder, with templates also reading their
     * foreground folder, then shows the frame grid with delete and hide and hides save. An
     * exception, including the one collectFiles throws for a missing folder, shows a toast instead
     * and the grid stays hidden.
     */
    public void showLoadedFrames() {

        try {
            String rootDir = Environment.getExternalStorageDirectory().toString() + "/.reflections/";
            if (isBorder) {
                collectFiles(rootDir + category, borderFiles);
            } else if (isBokeh) {
                collectFiles(rootDir + category, bokehFiles);
            } else if (isLighting) {
                collectFiles(rootDir + category, lightingFiles);
            } else if (isTemplate) {
                collectFiles(rootDir + category, templateFiles);
                collectFiles(rootDir + category + "foreground", templateForegroundFiles);
            }

            mRvFrame.setVisibility(View.VISIBLE);
            mDeleteFrameIb.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
            mSaveIb.setVisibility(View.GONE);
            frameAdapter.notifyDataSetChanged();

        } catch (Exception e) {

            Toast.makeText(this, "Error occurred plz try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the open panel and mode without touching any overlay already placed on the image.
     */
    @OnClick
    public void hideClick(View view) {

        resetState();
    }

    /**
     * The back key first closes an open server panel; otherwise it asks before finishing the
     * activity.
     */
    @Override
    public void onBackPressed() {

        if(llServerLayout.getVisibility() == View.VISIBLE) {
            llServerLayout.setVisibility(View.GONE);
            return;
        }

        AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setTitle("Exit");
        alertBox.setIcon(R.mipmap.ic_launcher);
        alertBox.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();
                    }
                }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                }).create();

        alertBox.show();
    }

    /**
     * The order of steps matters. ButterKnife.bind must precede any bound-view access, the screen
     * size must be read before computeFrameLayout, and the lists must exist before clearModes.
     * computeFrameLayout must run before the container is added with frameParams. sourceBitmap has
     * to be non-null throughout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frameseffect);
        ButterKnife.bind(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // permitAll lifts StrictMode's ban on network use on the main thread, which the blocking
        // isOnline probe relies on when it is called from click and callback code.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        frameImage = new ImageView(this);
        frameImage.setScaleType(ImageView.ScaleType.FIT_XY);
        blendView = new TouchImageView(this);
        resultView = new TouchImageView(this);
        // adDialog is the interstitial shown before a category loads; shareAdDialog is shown
        // before handing off to FinalActivity. Neither can be cancelled, so dismissal only comes
        // through the dialog itself.
        adDialog = new AdDialog(this, false, null, getResources().getString(R.string.admobstickerfullid));
        adDialog.setCancelable(false);
        shareAdDialog = new AdDialog(this, true, getResources().getString(R.string.fb_share_full_id), getResources().getString(R.string.admob_fullid));
        shareAdDialog.setCancelable(false);

        refCode = 0;
        borderItems = new ArrayList<FrameItem>();
        bokehItems = new ArrayList<FrameItem>();
        lightingItems = new ArrayList<FrameItem>();
        templateItems = new ArrayList<FrameItem>();
        itemNames = new ArrayList<String>();
        foregroundUrls = new ArrayList<String>();
        thumbUrls = new ArrayList<String>();
        imageUrls = new ArrayList<String>();
        borderFiles = new ArrayList<File>();
        bokehFiles = new ArrayList<File>();
        lightingFiles = new ArrayList<File>();
        templateFiles = new ArrayList<File>();
        templateForegroundFiles = new ArrayList<File>();

        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

        effectAdapter = new EffectAdapter();
        mRvEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvEffect.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();

        container = new RelativeLayout(this);
        effectLayer = new RelativeLayout(this);
        frameLayer = new RelativeLayout(this);

        serverAdapter = new ServerAdapter();
        frameAdapter = new FrameAdapter();

        computeFrameLayout();
        fullParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        // Layers inside the fitted container, bottom to top: resultView with the photo,
        // effectLayer holding frameImage for border and template overlays, and frameLayer, which
        // receives blendView for bokeh and lighting overlays.
        mRlContainer.addView(container, frameParams);
        container.addView(resultView, fullParams);
        container.addView(effectLayer, fullParams);
        effectLayer.addView(frameImage, fullParams);
        container.addView(frameLayer, fullParams);
        resultView.setScaleType(ImageView.ScaleType.FIT_XY);
        resultView.setImageBitmap(sourceBitmap);

        mRvFrame.setAdapter(frameAdapter);
        mRvServer.setAdapter(serverAdapter);

        mRvFrame.setLayoutManager(new GridLayoutManager(this, 3));
        mRvServer.setLayoutManager(new GridLayoutManager(this, 3));

        // The screen opens on the effects tab: modes cleared, identity filter on sourceBitmap and
        // tab 1 highlighted.
        selectTab(0);
        clearModes();

        selectedEffect = 0;

        mLlEffectLayout.setVisibility(View.VISIBLE);

        gpuImage.setImage(sourceBitmap);
        filter = new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER);

        gpuImage.setFilter(filter);

        selectTab(1);

        adMobBanner = new AdView(this);
        fbBanner = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        // The banner's fallback runs later, from the ad callback, so the AdMob size and unit id
        // set on the next lines are in place before it can be loaded.
        loadBannerAd();
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adMobBanner.setAdUnitId(getString(R.string.admob_banner_id));
        setFont(mRootView);

        // Slider progress is passed straight to blendView as image alpha on the 0 to 255 scale, so
        // 255 is fully opaque and 128 is about half.
        mSbBlend.setProgress(255);
        mSbBlend.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                blendView.setImageAlpha(i);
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
     * Destroys both banners, detaches the adapters and dismisses any showing dialog; a dialog
     * still showing while its activity is destroyed is reported as a leaked window.
     */
    @Override
    protected void onDestroy() {

        if (fbBanner != null) {
            fbBanner.destroy();
        }

        if (adMobBanner != null) {
            adMobBanner.destroy();
        }

        mRvFrame.setAdapter(null);
        mRvServer.setAdapter(null);
        mRvEffect.setAdapter(null);
        serverAdapter = null;
        frameAdapter = null;
        effectAdapter = null;

        if(shareAdDialog.isShowing()) {
            shareAdDialog.dismiss();
        }

        if(adDialog.isShowing()) {
            adDialog.dismiss();
        }

        // Recycled when the screen closes, so the next launch must supply a new bitmap through
        // setSourceBitmap. A screen rebuilt after a configuration change keeps it.
        if( isFinishing() && sourceBitmap != null ){
            sourceBitmap.recycle();
            sourceBitmap = null;
        }

        super.onDestroy();
    }

    /**
     * Captures the container, which holds the photo and overlays but not the GL preview surface,
     * so a filter shows only after doneClick. createBitmap makes a separate bitmap from the
     * drawing cache before destroyDrawingCache releases it. The copy is handed to FinalActivity
     * before the ad-then-finish step.
     */
    @OnClick
    public void saveClick(View view) {

        selectTab(0);
        container.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(container.getDrawingCache());

        mLlEffectLayout.setVisibility(View.GONE);

        FinalActivity.setSharedBitmap(bitmap);
        container.destroyDrawingCache();

        showFbAdThenFinish();
    }

    /**
     * Same pattern as showAdThenLoad: the dismiss listener is set before show, and without a
     * network FinalActivity starts at once and this activity finishes.
     */
    private void showFbAdThenFinish() {

        shareAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                startActivity(new Intent(FramesEffectActivity.this, FinalActivity.class));
                finish();
            }
        });

        if (NetworkUtils.isNetworkAvailable(this)) {

            shareAdDialog.show();

        } else {

            startActivity(new Intent(FramesEffectActivity.this, FinalActivity.class));
            finish();
        }
    }

    /**
     * Walks the view tree recursively and sets the typeface on every TextView, which also covers
     * Buttons since they extend TextView. Exceptions are printed and the walk of that branch
     * stops.
     */
    public void setFont(View view) {

        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");

        try {

            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int childCount = vg.getChildCount();

                for (int i = 0; i < childCount; i++) {
                    View child = vg.getChildAt(i);
                    setFont(child);
                }

            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(myTypeface);
                return;

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The space tab loads the lighting category; it shares the bokeh path of blending through
     * blendView.
     */
    @OnClick
    public void spaceClick(View view) {

        resetState();
        selectTab(4);
        refCode = 296;
        category = "lighting";
        isLighting = true;
        showAdThenLoad();
    }

    @OnClick
    public void templateClick(View view) {

        resetState();
        selectTab(5);
        refCode = 297;
        category = "templates";
        isTemplate = true;
        showAdThenLoad();
    }

    /**
     * One cell per entry in effectIcons. Tapping a cell builds its filter, sets it on gpuImage,
     * records selectedEffect and rebinds every cell, so the old tick goes back to its icon and the
     * new cell shows a tick in place of its icon.
     */
    public class EffectAdapter extends RecyclerView.Adapter {

        @Override
        public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createEffectHolder(parent, viewType);
        }

        public EffectHolder createEffectHolder(ViewGroup parent, int viewType) {

            return new EffectHolder(getLayoutInflater().inflate(R.layout.item_effect, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindEffectHolder((EffectHolder)holder, position);
        }

        public void bindEffectHolder(final EffectHolder holder, int position) {

            try {

                holder.effectImage.setImageResource(effectIcons[position]);
                holder.effectImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // getAdapterPosition returns -1 while the adapter is being updated, and
                        // such taps are ignored.
                        if(holder.getAdapterPosition() >= 0) {
                            if(holder.getAdapterPosition() == 0) {

                                filter = new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER);

                            } else {
                                // The cell at position 3, for example, shows effect3 and applies
                                // filterTypes[2], ACV_DANLAN.
                                filter = GPUImageFilterTools.createFilterForType(FramesEffectActivity.this, filterTypes[holder.getAdapterPosition()-1]);
                            }

                            gpuImage.setFilter(filter);
                            selectedEffect = holder.getAdapterPosition();
                            notifyDataSetChanged();
                        }
                    }
                });

                if(selectedEffect == position) {

                    if(position == 0) {
                        holder.effectImage.setImageResource(R.drawable.tickhighlight2);
                    }
                    else {
                        holder.effectImage.setImageResource(R.drawable.tickhighlight);
                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {

            return effectIcons.length;
        }

        class EffectHolder extends RecyclerView.ViewHolder {

            private CircleImageView effectImage;

            EffectHolder(View itemView) {
                super(itemView);
                effectImage = (CircleImageView) itemView.findViewById(R.id.itemeffect);
            }

        }
    }

    /**
     * Grid of remote previews from the item lists for the current mode, with templates showing
     * their thumbnail. fit() sizes each image to its cell. Tapping a preview only shows a hint,
     * because images are applied from the local grid after downloading.
     */
    public class ServerAdapter extends RecyclerView.Adapter {

        @Override
        public ServerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createServerHolder(parent, viewType);
        }

        public ServerHolder createServerHolder(ViewGroup parent, int viewType) {

            View view = getLayoutInflater().inflate(R.layout.item_server, parent, false);
            ServerHolder holder = new ServerHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindServerHolder((ServerHolder)holder, position);
        }

        public void bindServerHolder(ServerHolder holder, int position) {

            try {

                if (isBorder) {

                    Picasso.with(FramesEffectActivity.this).load(borderItems.get(position).getImage()).fit().into(holder.serverImage);

                } else if (isBokeh) {

                    Picasso.with(FramesEffectActivity.this).load(bokehItems.get(position).getImage()).fit().into(holder.serverImage);

                } else if (isLighting) {

                    Picasso.with(FramesEffectActivity.this).load(lightingItems.get(position).getImage()).fit().into(holder.serverImage);

                } else if (isTemplate) {

                    Picasso.with(FramesEffectActivity.this).load(templateItems.get(position).getThumbnail()).fit().into(holder.serverImage);
                }

                holder.serverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Toast.makeText(FramesEffectActivity.this, "click download button to apply", Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {

            if (isBorder) {
                return borderItems.size();
            } else if (isBokeh) {
                return bokehItems.size();
            } else if (isLighting) {
                return lightingItems.size();
            } else if (isTemplate) {
                return templateItems.size();
            }

            return 0;
        }

        class ServerHolder extends RecyclerView.ViewHolder {

            private ImageView serverImage;

            ServerHolder(View itemView) {
                super(itemView);
                serverImage = (ImageView) itemView.findViewById(R.id.itemserver);
            }

        }
    }

    /**
     * Grid of saved files for the current mode. Tapping a cell applies it. A border goes into
     * frameImage. Bokeh or lighting goes into blendView on frameLayer, and the blend button is
     * shown. A template places the foreground file at the same index, not the thumbnail shown in
     * the cell, into frameImage. The grid then closes and save returns.
     */
    public class FrameAdapter extends RecyclerView.Adapter {

        @Override
        public FrameHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createFrameHolder(parent, viewType);
        }

        public FrameHolder createFrameHolder(ViewGroup parent, int viewType) {

            View view = getLayoutInflater().inflate(R.layout.item_server, parent, false);
            FrameHolder holder = new FrameHolder(view);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindFrameHolder((FrameHolder)holder, position);
        }

        public void bindFrameHolder(final FrameHolder holder, int position) {

            try {

                if (isBorder) {
                    Picasso.with(FramesEffectActivity.this).load(borderFiles.get(holder.getAdapterPosition())).into(holder.frameImage);
                } else if (isBokeh) {
                    Picasso.with(FramesEffectActivity.this).load(bokehFiles.get(holder.getAdapterPosition())).into(holder.frameImage);
                } else if (isLighting) {
                    Picasso.with(FramesEffectActivity.this).load(lightingFiles.get(holder.getAdapterPosition())).into(holder.frameImage);
                } else if (isTemplate) {
                    Picasso.with(FramesEffectActivity.this).load(templateFiles.get(holder.getAdapterPosition())).into(holder.frameImage);
                }

                holder.frameImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (isBorder) {
                            Picasso.with(FramesEffectActivity.this).load(borderFiles.get(holder.getAdapterPosition())).into(frameImage);
                        } else if (isBokeh) {
                            // blendView can have only one parent, so frameLayer is emptied before
                            // it is added again; adding it twice would throw
                            // IllegalStateException.
                            frameLayer.removeAllViews();
                            frameLayer.addView(blendView, fullParams);
                            Picasso.with(FramesEffectActivity.this).load(bokehFiles.get(holder.getAdapterPosition())).into(blendView);
                            mBlendIb.setVisibility(View.VISIBLE);
                        } else if (isLighting) {
                            frameLayer.removeAllViews();
                            frameLayer.addView(blendView, fullParams);
                            Picasso.with(FramesEffectActivity.this).load(lightingFiles.get(holder.getAdapterPosition())).into(blendView);
                            mBlendIb.setVisibility(View.VISIBLE);
                        } else if (isTemplate) {
                            Picasso.with(FramesEffectActivity.this).load(templateForegroundFiles.get(holder.getAdapterPosition())).into(frameImage);
                        }

                        mRvFrame.setVisibility(View.GONE);
                        mHideIb.setVisibility(View.GONE);
                        mDeleteFrameIb.setVisibility(View.GONE);
                        mSaveIb.setVisibility(View.VISIBLE);
                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        /**
         * For templates the count comes from templateFiles, and a tap reads
         * templateForegroundFiles at the same position.
         */
        @Override
        public int getItemCount() {

            if (isBorder) {
                return borderFiles.size();
            } else if (isBokeh) {
                return bokehFiles.size();
            } else if (isLighting) {
                return lightingFiles.size();
            } else if (isTemplate) {
                return templateFiles.size();
            }

            return 0;
        }

        class FrameHolder extends RecyclerView.ViewHolder {

            private ImageView frameImage;

            FrameHolder(View itemView) {
                super(itemView);
                frameImage = (ImageView) itemView.findViewById(R.id.itemserver);
            }

        }
    }
}
