/*
 * Edits a photo handed over through the static sourceBitmap. The image sits in a container sized
 * to its pixels, where the user can apply GPUImage filters, place downloaded image stickers or
 * overlays and add styled text stickers. The container is then captured and passed to
 * FramesEffectActivity. Category lists come from a Parse row whose change tag decides between
 * JsonCache and a Volley download. Picking a category shows PNGs from its folder on external
 * storage, or lists remote items that DownloadStickersTask saves into that folder. Tab clicks set
 * effectsMode, subPanelMode and isStickerMode before showStickerAd, because openSubPanel reads
 * them after the interstitial closes.
 */
package com.telrania.reflections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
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

import com.TextSticker.DeleteIconEvent;
import com.TextSticker.FlipHorizontalIconEvent;
import com.TextSticker.FlipVerticalIconEvent;
import com.TextSticker.FontAdapter;
import com.TextSticker.FontProvider;
import com.TextSticker.Sticker;
import com.TextSticker.StickerIcon;
import com.TextSticker.TextSticker;
import com.TextSticker.TextStickerView;
import com.TextSticker.ZoomIconEvent;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.dialogs.LoadingDialog;
import com.telrania.reflections.model.Overlay;
import com.telrania.reflections.model.StickerCategory;
import com.telrania.reflections.utils.GPUImageFilterTools;
import com.telrania.reflections.utils.JsonCache;
import com.telrania.reflections.utils.MyApplication;
import com.telrania.reflections.utils.NetworkUtils;
import com.telrania.reflections.view.CircleImageView;
import com.telrania.reflections.view.StickerView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit2Activity extends Activity {

    /**
     * Folder for the tapped category's saved PNGs. It is assigned when a category is tapped, and
     * openSubPanel tests it to choose between stored and remote items.
     */
    File stickerDir;
    /**
     * stickerFolder holds the tapped category's packageId and names its subfolder under
     * .ReflectionsStickers. appJsonUrl is the item-list file URL found by fetchSubStickers.
     */
    String stickerFolder, appJsonUrl;
    /**
     * Names returned by the last folder listing in loadStoredStickers.
     */
    String[] storedFileNames;
    /**
     * Filter currently set on gpuImage, replaced by the effect strip and by openSubPanel.
     */
    GPUImageFilter currentFilter;
    GPUImage gpuImage;
    EffectAdapter effectAdapter;
    /**
     * Decoded images from the category folder, shown by SubStickerAdapter whenever
     * showingOnlineSubs is false.
     */
    ArrayList<Bitmap> storedBitmaps;
    /**
     * Text read from and written back to a text sticker by the double-tap edit dialog.
     */
    String editedText, textBeingEdited;
    /**
     * Icons and labels of the five bottom tabs, tinted by highlightTab.
     */
    TextView[] tabTexts = new TextView[5];
    ImageView[] tabIcons = new ImageView[5];
    AdView bannerAdView;
    AdDialog admobInterstitial;
    com.facebook.ads.AdView facebookAdView;
    /**
     * Filled by the two parse methods in later callbacks. StickerAdapter.items points at one of
     * these lists rather than a copy, so categories that arrive later appear after the next
     * notifyDataSetChanged.
     */
    ArrayList<StickerCategory> stickerCategories, overlayCategories, extraCategories;
    /**
     * Remote items of the selected category. They are listed while showingOnlineSubs is true, and
     * DownloadStickersTask downloads all of them.
     */
    ArrayList<Overlay> subStickerItems;
    StickerAdapter stickerAdapter;
    SubStickerAdapter subStickerAdapter;
    /**
     * Numeric id of the tapped category, used as the refCode of the Parse lookup in
     * fetchSubStickers.
     */
    int selectedStickerId;
    AdDialog stickerInterstitial;
    /**
     * Keeps category JSON together with its change tag, under the keys "stickers" and "overlays".
     */
    JsonCache jsonCache;
    /**
     * Change tags from the Parse rows. Each is kept in a field so the Volley callback can store it
     * alongside the downloaded JSON.
     */
    String stickerChangeTag, overlayChangeTag, stickerJsonUrl, overlayJsonUrl;
    /**
     * Tab tint colors: blue for the highlighted tab, black for the rest.
     */
    @BindColor(R.color.blue)
    int mActiveColor;
    @BindColor(R.color.black)
    int mDeactiveColor;
    @BindView(R.id.ib_hide_bg)
    ImageButton mHideIb;
    @BindView(R.id.rv_main_sticker)
    RecyclerView mRvMainSticker;
    @BindView(R.id.rv_sub_sticker)
    RecyclerView mRVSubSticker;
    @BindView(R.id.ll_opacity_text)
    LinearLayout mLlOpacityText;
    @BindView(R.id.rl_root_bg)
    RelativeLayout mRlRootBg;
    @BindView(R.id.ll_shadow_text)
    LinearLayout mLlShadowText;
    @BindView(R.id.ll_size_text)
    LinearLayout mLlSizeText;
    @BindView(R.id.sb_opacity_text)
    SeekBar mSbOpacityText;
    @BindView(R.id.sb_shadow_text)
    SeekBar mSbShadowText;
    @BindView(R.id.sb_size_text)
    SeekBar mSbSizeText;
    @BindView(R.id.hscroll_text)
    HorizontalScrollView mScrollText;
    private FontProvider fontManager;
    @BindView(R.id.image_main_bg)
    ImageView mMainImage;
    @BindView(R.id.tsv_edit2)
    TextStickerView mTextStickerView;
    @BindView(R.id.fl_container_edit2)
    RelativeLayout mFlContainerEdit2;
    /**
     * Image being edited, shared statically with whoever launches this screen. onCreate
     * dereferences it, so it must be set through setSourceBitmap before the activity starts.
     */
    public static Bitmap sourceBitmap;
    /**
     * Text sticker built in onCreate and replaced by the edit dialog. The styling calls act on
     * mTextStickerView.getCurrentSticker() instead.
     */
    private TextSticker currentTextSticker;
    private String logTag = "EditImage2 ";
    /**
     * Image stickers added to mTextStickerView; onBringToFront moves an entry to the end of this
     * list.
     */
    private ArrayList<View> addedStickers;
    /**
     * Image sticker currently in edit mode. selectSticker and onSelect turn the previous one off
     * before turning the new one on.
     */
    private StickerView selectedSticker;
    @BindView(R.id.effectsrecycler)
    RecyclerView mRvEffect;
    @BindView(R.id.ll_effect_layout_edit2)
    LinearLayout mLlEffectLayout;
    @BindView(R.id.banner_ad_container_bg)
    LinearLayout mLlBannerAdContainer;
    /**
     * Adapter position of the chosen effect. Position 0 is the no-effect item, and the matching
     * thumbnail is drawn with a tick.
     */
    int selectedEffectIndex = 0;
    /**
     * isStickerMode selects the "stickers" or "overlays" array and the wording of the unlock
     * dialog.
     */
    boolean isStickerMode;
    /**
     * hasImageSticker guards the use of selectedSticker in saveclick. showingOnlineSubs tells
     * SubStickerAdapter which list to show.
     */
    boolean hasImageSticker, showingOnlineSubs;
    /**
     * Twenty-four filters for effect positions 1 to 24. Position p uses filterTypes[p - 1], so
     * position 5 gives ACV_GAOLENG.
     */
    GPUImageFilterTools.FilterType[] filterTypes = new GPUImageFilterTools.FilterType[]{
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
            GPUImageFilterTools.FilterType.ACV_ZEEBRA,};
    /**
     * Twenty-five thumbnails, one more than filterTypes because index 0 is the no-effect item. Its
     * length is the effect strip's item count.
     */
    int[] effectThumbnails = new int[]{
            R.drawable.btn_noeffect,
            R.drawable.effect1,
            R.drawable.effect2,
            R.drawable.effect3,
            R.drawable.effect4,
            R.drawable.effect5,
            R.drawable.effect6,
            R.drawable.effect7,
            R.drawable.effect8,
            R.drawable.effect9,
            R.drawable.effect10,
            R.drawable.effect11,
            R.drawable.effect12,
            R.drawable.effect13,
            R.drawable.effect14,
            R.drawable.effect15,
            R.drawable.effect16,
            R.drawable.effect17,
            R.drawable.effect18,
            R.drawable.effect19,
            R.drawable.effect20,
            R.drawable.effect21,
            R.drawable.effect22,
            R.drawable.effect23,
            R.drawable.effect24,
    };
    /**
     * Set by the tab handlers and read by openSubPanel: effectsMode opens the effect strip, and
     * subPanelMode opens the item grid of a category.
     */
    boolean effectsMode, subPanelMode;

    /**
     * Must be called before starting this activity; the bitmap is recycled once the screen
     * finishes.
     */
    public static void setSourceBitmap(Bitmap bm) {
        sourceBitmap = bm;
    }

    /**
     * Builds the screen: binds views, sizes the image container, wires the adapters, GPU preview,
     * text sticker controls and sliders, then starts the ad and category loads.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit2);
        // Bound views and colors are null until this call, so setFont and every later use of them
        // must follow it.
        ButterKnife.bind(this);
        // Applies the Montserrat asset font to each TextView under the root layout.
        setFont(mRlRootBg);
        stickerCategories = new ArrayList<>();
        overlayCategories = new ArrayList<>();
        extraCategories = new ArrayList<>();

        subStickerItems = new ArrayList<>();
        storedBitmaps = new ArrayList<>();
        findTabViews();
        // The category grid starts on stickerCategories; the overlay and sticker tabs swap its
        // list.
        stickerAdapter = new StickerAdapter(stickerCategories);
        subStickerAdapter = new SubStickerAdapter();
        mRvMainSticker.setLayoutManager(new GridLayoutManager(this, 3));
        mRVSubSticker.setLayoutManager(new GridLayoutManager(this, 3));
        mRvMainSticker.setAdapter(stickerAdapter);
        mRVSubSticker.setAdapter(subStickerAdapter);
        jsonCache = new JsonCache();
        mHideIb = findViewById(R.id.ib_hide_bg);
        // Two separate interstitials: one before a sub-panel opens, one before leaving for the
        // frames screen. Both are made non-cancelable, so back does not close them.
        stickerInterstitial = new AdDialog(this, false, null, getResources().getString(R.string.admobstickerfullid));
        stickerInterstitial.setCancelable(false);

        admobInterstitial = new AdDialog(this, false, null, getResources().getString(R.string.admob_fullid));
        admobInterstitial.setCancelable(false);
        addedStickers = new ArrayList<>();
        // The GPU preview draws on the surfaceView with CENTER_INSIDE scaling. openSubPanel gives
        // it the image, and doneClick reads the filtered result back.
        gpuImage = new GPUImage(this);
        gpuImage.setGLSurfaceView((GLSurfaceView) findViewById(R.id.surfaceView));
        gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        effectAdapter = new EffectAdapter();
        mRvEffect.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvEffect.setAdapter(effectAdapter);
        effectAdapter.notifyDataSetChanged();
        // The container takes the bitmap's width and height in pixels, so the area captured on
        // save matches the image size. sourceBitmap must not be null here.
        mMainImage.setImageBitmap(sourceBitmap);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sourceBitmap.getWidth(), sourceBitmap.getHeight());
        params.gravity = Gravity.CENTER;
        mFlContainerEdit2.setLayoutParams(params);
        // Supplies font names and previews for the font dialog.
        fontManager = new FontProvider(getResources());
        // Each control on a selected text sticker pairs a drawable with an event: delete, zoom,
        // horizontal flip and vertical flip.
        StickerIcon deleteIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_delete), 1);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon resizeIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_resize), 3);
        resizeIcon.setIconEvent(new ZoomIconEvent());
        StickerIcon flipIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip), 0);
        flipIcon.setIconEvent(new FlipHorizontalIconEvent());
        StickerIcon flipVerticalIcon = new StickerIcon(ContextCompat.getDrawable(this, R.drawable.icon_flip_vertical), 2);
        flipVerticalIcon.setIconEvent(new FlipVerticalIconEvent());
        mTextStickerView.setIcons(Arrays.asList(deleteIcon, resizeIcon, flipIcon, flipVerticalIcon));
        mTextStickerView.setLocked(false);
        mTextStickerView.setConstrained(true);
        currentTextSticker = new TextSticker(this);
        currentTextSticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
        currentTextSticker.setText("Hello, world!");
        currentTextSticker.setTextColor(Color.BLACK);
        currentTextSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        currentTextSticker.resizeText();
        // Of these callbacks, only the double-tap one changes content: it opens a dialog to edit
        // the text of the current text sticker.
        mTextStickerView.setOnStickerOperationListener(new TextStickerView.OnStickerOperationListener() {
            @Override
            public void onStickerNotClicked() {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                mTextStickerView.invalidate();
                Log.d(logTag, "onStickerNotClicked");
                }
            }

            @Override
            public void onStickerAdded(Sticker textSticker) {

            }

            @Override
            public void onStickerClicked(Sticker textSticker) {

            }

            @Override
            public void onStickerDeleted(Sticker textSticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker textSticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker textSticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker textSticker) {

            }

            @Override
            public void onStickerFlipped(Sticker textSticker) {
                Log.d(logTag, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker textSticker) {
                // instanceof is false for null, so a double tap with no current text sticker opens
                // no dialog.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                LayoutInflater factory = LayoutInflater.from(Edit2Activity.this);
                final View dialogView = factory.inflate(R.layout.dialog_textsticker, null);
                // The dialog opens pre-filled with the sticker's current text.
                textBeingEdited = ((TextSticker) mTextStickerView.getCurrentSticker()).getText();
                AlertDialog.Builder builder = new AlertDialog.Builder(Edit2Activity.this);
                builder.setView(dialogView);
                final EditText editText = (EditText) dialogView.findViewById(R.id.dialogEditText);
                editText.setText(textBeingEdited);
                editText.requestFocus();
                builder.setCancelable(false)
                        .setPositiveButton("Update Text", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The new text goes into whichever sticker is current when the
                                // button is pressed, and resizeText runs before the view is
                                // redrawn.
                                currentTextSticker = new TextSticker(getApplicationContext());
                                editedText = editText.getText().toString();
                                ((TextSticker) mTextStickerView.getCurrentSticker()).setText("" + editedText);
                                ((TextSticker) mTextStickerView.getCurrentSticker()).resizeText();
                                mTextStickerView.invalidate();
                                float height = currentTextSticker.getHeight();
                                System.out.println("height of sticker " + height);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                }
                Log.d(logTag, "onDoubleTapped: double tap will be with two click");
            }
        });

        // Two banner views are prepared. loadBannerAd shows the com.facebook.ads one if it loads
        // and falls back to the AdMob one on error.
        bannerAdView = new AdView(this);
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdUnitId(getString(R.string.admob_banner_id));
        facebookAdView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        // Both fetches return at once; their results are appended to the category lists in later
        // callbacks.
        fetchStickerCategories();
        fetchOverlayCategories();

        loadBannerAd();
        // -1 leaves every tab in the inactive color.
        highlightTab(-1);

        // Closes every panel, including both grids.
        mHideIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                mRvMainSticker.setVisibility(View.GONE);
                mRVSubSticker.setVisibility(View.GONE);
            }
        });

        // Opacity starts at 255. Each move sets alpha to progress / 1.2, truncated, so 120 gives
        // 100 and 255 gives 212.
        mSbOpacityText.setProgress(255);
        mSbOpacityText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                ((TextSticker) mTextStickerView.getCurrentSticker()).setTextAlpha((int) (progress / 1.2));
                mTextStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Shadow is progress / 8 with integer division, so 0 to 7 give 0 and 40 gives 5.
        mSbShadowText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                ((TextSticker) mTextStickerView.getCurrentSticker()).setTextShadow(progress / 8);
                mTextStickerView.invalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // Only 20 to 90 are applied as the text size. Outside that range the sticker keeps the
        // last size set, so moving to 10 changes nothing.
        mSbSizeText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress >= 20 && progress <= 90) {
                    if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setTextSize((float) progress);
                    mTextStickerView.invalidate();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        if (facebookAdView != null) facebookAdView.destroy();
        if (bannerAdView != null) bannerAdView.destroy();
        // Recycling the shared static bitmap when the screen closes means another launch needs a
        // fresh setSourceBitmap call first. A screen rebuilt after a configuration change keeps it.
        if (isFinishing() && sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Effects tab: the flags are set before showStickerAd because openSubPanel reads effectsMode,
     * either right away when offline or after the interstitial closes.
     */
    @OnClick
    void effectsClick(View v) {
        hideAllPanels();
        highlightTab(0);
        effectsMode = true;
        subPanelMode = false;
        showStickerAd();
    }

    /**
     * Text tab: shows only the text tool strip; the mode flags keep their previous values.
     */
    @OnClick
    void textclick(View v) {
        hideAllPanels();
        highlightTab(3);
        mScrollText.setVisibility(View.VISIBLE);
    }

    /**
     * Overlays tab: points the category grid at overlayCategories. With no network only the toast
     * appears, since hideAllPanels has already hidden the grid. If the Parse fetch has not
     * finished, the grid stays empty until the tab is clicked again after the categories arrive.
     */
    @OnClick
    void overlayclick(View v) {
        hideAllPanels();
        highlightTab(1);
        isStickerMode = false;
        effectsMode = false;
        subPanelMode = true;
        if (NetworkUtils.isNetworkAvailable(this)) {
            stickerAdapter.items = overlayCategories;
            stickerAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "please enable internet for overlays", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stickers tab: same as overlays, but isStickerMode = true makes loadSubStickers read the
     * "stickers" array and the unlock dialog speak of stickers.
     */
    @OnClick
    void stickerclick(View v) {
        hideAllPanels();
        highlightTab(2);
        effectsMode = false;
        subPanelMode = true;
        isStickerMode = true;
        if (NetworkUtils.isNetworkAvailable(this)) {
            stickerAdapter.items = stickerCategories;
            stickerAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(this, "please enable internet for stickers", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Save tab: the selected image sticker leaves edit mode and the text view is locked before
     * mFlContainerEdit2 is drawn into a bitmap. That bitmap is handed to FramesEffectActivity
     * statically, and showSaveDialog then moves on. hasImageSticker becomes true only in
     * addImageSticker, which also sets selectedSticker.
     */
    @OnClick
    void saveclick(View v) {
        hideAllPanels();
        highlightTab(4);
        effectsMode = false;
        subPanelMode = false;
        if (hasImageSticker) selectedSticker.setInEdit(false);
        mTextStickerView.setLocked(true);
        FramesEffectActivity.setSourceBitmap(NetworkUtils.getBitmapFromView(mFlContainerEdit2));
        showSaveDialog();
    }

    /**
     * Puts the filtered result into mMainImage, which is what the save capture shows. The GPU
     * image is reloaded from sourceBitmap each time the effects tab opens, so filters do not
     * stack: applying one filter and then another later shows only the second on the original.
     */
    @OnClick
    public void doneClick(View v) {
        hideAllPanels();
        Bitmap bitmap = gpuImage.getBitmapWithFilterApplied();
        mMainImage.setImageBitmap(bitmap);
    }

    /**
     * Keeps a single image sticker in edit mode by turning the previous one off first.
     */
    private void selectSticker(StickerView stickerView) {
        if (selectedSticker != null) selectedSticker.setInEdit(false);
        selectedSticker = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * Loads sticker categories in three steps. A background Parse query fetches the AppXML row
     * with refCode 201, reading only jsonFile and jsonChangeTag. If JsonCache holds JSON saved
     * under the same tag, that is parsed; otherwise the file is fetched with Volley, cached with
     * the tag and parsed. A failed query or a Volley error leaves the list empty, and other
     * exceptions are only printed.
     */
    public void fetchStickerCategories() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 201);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            // A changed tag on the server is what invalidates the cache and forces
                            // a fresh download.
                            stickerChangeTag = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag sticker " + stickerChangeTag);
                            if (jsonCache.isCacheValid("stickers", stickerChangeTag, Edit2Activity.this)) {
                                System.out.println("Jsonnn sticker from memory");
                                JSONObject jsonObject = jsonCache.loadFromCache("stickers", Edit2Activity.this);
                                parseStickerCategories(jsonObject);
                            } else {
                                System.out.println("Jsonnn sticker from server");
                                ParseFile jsonFile = (ParseFile) object.get("jsonFile");
                                stickerJsonUrl = jsonFile.getUrl();
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                                        (Request.Method.GET, stickerJsonUrl, null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(final JSONObject response) {
                                                // Saved before parsing, so a parse failure still
                                                // leaves the new JSON cached under the new tag.
                                                jsonCache.saveToCache("stickers", stickerChangeTag, response, Edit2Activity.this);
                                                parseStickerCategories(response);
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("sticker volley error", "" + error);
                                            }
                                        });
                                // The request runs on the application-wide Volley queue.
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseStickerCategories(JSONObject response) {
        try {
            // Image URLs are rewritten to the current host
            String url = response.getString("imageUrl").replace("legacy-host.example", "content-host.example");
            JSONArray jsonArray = response.getJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                StickerCategory category = new StickerCategory();
                JSONObject cat = jsonArray.getJSONObject(i);
                if (cat.has("name")) category.setName(cat.getString("name"));
                if (cat.has("image")) category.setImageUrl(url + cat.getString("image"));
                if (cat.has("packageId")) category.setPackageId(cat.getString("packageId"));
                if (cat.has("id")) category.setId(cat.getString("id"));
                stickerCategories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as fetchStickerCategories, applied to overlays: AppXML row refCode 270, cache key
     * "overlays", results appended to overlayCategories.
     */
    public void fetchOverlayCategories() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 270);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            // Kept in a field for the Volley callback, which caches the downloaded
                            // JSON under it.
                            overlayChangeTag = String.valueOf(object.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag overlay " + overlayChangeTag);
                            if (jsonCache.isCacheValid("overlays", overlayChangeTag, Edit2Activity.this)) {
                                System.out.println("Jsonnn overlay from memory");
                                JSONObject jsonObject = jsonCache.loadFromCache("overlays", Edit2Activity.this);
                                parseOverlayCategories(jsonObject);
                            } else {
                                System.out.println("Jsonnn overlay from server");
                                ParseFile jsonFile = (ParseFile) object.get("jsonFile");
                                overlayJsonUrl = jsonFile.getUrl();
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                                        (Request.Method.GET, overlayJsonUrl, null, new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(final JSONObject response) {
                                                jsonCache.saveToCache("overlays", overlayChangeTag, response, Edit2Activity.this);
                                                parseOverlayCategories(response);
                                            }
                                        }, new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                Log.e("overlays volley error", "" + error);
                                            }
                                        });
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as parseStickerCategories, with the same host rewrite, appending to
     * overlayCategories.
     */
    private void parseOverlayCategories(JSONObject response) {
        try {
            // Image URLs are rewritten to the current host
            String url = response.getString("imageUrl").replace("legacy-host.example", "content-host.example");
            JSONArray jsonArray = response.getJSONArray("categories");
            for (int i = 0; i < jsonArray.length(); i++) {
                StickerCategory category = new StickerCategory();
                JSONObject cat = jsonArray.getJSONObject(i);
                if (cat.has("name")) category.setName(cat.getString("name"));
                if (cat.has("packageId")) category.setPackageId(cat.getString("packageId"));
                if (cat.has("id")) category.setId(cat.getString("id"));
                if (cat.has("image")) category.setImageUrl(url + cat.getString("image"));
                overlayCategories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves for FramesEffectActivity once the save interstitial is dismissed, or at once when
     * offline. The listener is set before show so that dismissing the ad navigates. finish() ends
     * this screen, and onDestroy then recycles sourceBitmap.
     */
    private void showSaveDialog() {
        admobInterstitial.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startActivity(new Intent(Edit2Activity.this, FramesEffectActivity.class));
                finish();
            }
        });
        if (NetworkUtils.isNetworkAvailable(this)) {
            admobInterstitial.show();
        } else {
            startActivity(new Intent(Edit2Activity.this, FramesEffectActivity.class));
            finish();
        }
    }

    /**
     * Runs openSubPanel once the sticker interstitial is dismissed, or directly when offline.
     * setOnDismissListener replaces the previous listener on each call.
     */
    private void showStickerAd() {
        stickerInterstitial.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openSubPanel();
            }
        });
        if (NetworkUtils.isNetworkAvailable(this)) {
            stickerInterstitial.show();
        } else {
            openSubPanel();
        }
    }

    /**
     * Opens the panel chosen by the mode flags. In effects mode the selection returns to 0, the
     * strip shows, and the preview is loaded from sourceBitmap with a pass-through filter, which
     * drops earlier choices. In sub-panel mode stickerDir was set by the category click that led
     * here. An existing folder shows its stored PNGs; otherwise the remote list is fetched.
     */
    private void openSubPanel() {
        if (effectsMode) {
            selectedEffectIndex = 0;
            effectAdapter.notifyDataSetChanged();
            mLlEffectLayout.setVisibility(View.VISIBLE);
            gpuImage.setImage(sourceBitmap);
            // Pass-through filter that leaves the image unchanged
            currentFilter = new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER);
            gpuImage.setFilter(currentFilter);
        } else if (subPanelMode) {
            if (stickerDir.exists()) {
                showingOnlineSubs = false;
                loadStoredStickers();
            } else {
                showingOnlineSubs = true;
                // Clearing before the fetch keeps the previous category's items off the grid while
                // the new list loads.
                subStickerItems.clear();
                subStickerAdapter.notifyDataSetChanged();
                fetchSubStickers(selectedStickerId);
            }
            mRvMainSticker.setVisibility(View.GONE);
            mRVSubSticker.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Blocking HTTP GET that decodes the body into a Bitmap; it runs from
     * DownloadStickersTask.doInBackground, off the main thread. It returns null on IOException,
     * which getInputStream raises for error responses. BitmapFactory also gives null for bytes it
     * cannot decode.
     */
    public Bitmap downloadBitmap(String stickerUrl) {
        try {
            URL url = new URL(stickerUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Fills the tab arrays in the order effects, overlays, stickers, text, save. The tab handlers
     * pass the matching index to highlightTab.
     */
    void findTabViews() {
        tabIcons[0] = findViewById(R.id.image_effects);
        tabIcons[1] = findViewById(R.id.image_overlays);
        tabIcons[2] = findViewById(R.id.image_stickers);
        tabIcons[3] = findViewById(R.id.image_text);
        tabIcons[4] = findViewById(R.id.image_save);

        tabTexts[0] = findViewById(R.id.text_effects);
        tabTexts[1] = findViewById(R.id.text_overlays);
        tabTexts[2] = findViewById(R.id.text_stickers);
        tabTexts[3] = findViewById(R.id.text_text);
        tabTexts[4] = findViewById(R.id.text_save);
    }

    /**
     * Tints all five tabs inactive, then tints the one at tabIndex active. A negative index, as
     * used in onCreate, leaves all inactive. An index above 4 throws
     * ArrayIndexOutOfBoundsException after the reset.
     */
    public void highlightTab(int tabIndex) {
        for (ImageView i : tabIcons) i.setColorFilter(mDeactiveColor);
        for (TextView t : tabTexts) t.setTextColor(mDeactiveColor);
        if (tabIndex >= 0) {
            tabIcons[tabIndex].setColorFilter(mActiveColor);
            tabTexts[tabIndex].setTextColor(mActiveColor);
        }
    }

    /**
     * Every tab handler calls this first, so each tab starts from a screen with no tool panel
     * showing.
     */
    void hideAllPanels() {
        mScrollText.setVisibility(View.GONE);
        mLlOpacityText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mRvMainSticker.setVisibility(View.GONE);
        mRVSubSticker.setVisibility(View.GONE);
        mLlEffectLayout.setVisibility(View.GONE);
    }

    /**
     * Writes bitmap as name.png in .ReflectionsStickers/stickerFolder on external storage, the
     * folder loadStoredStickers later reads. The folder and the file are both checked with
     * isWithinDir first. A stickerFolder or name containing ../ that leaves the base makes the
     * method return without writing. An existing file with the same name is overwritten.
     */
    public void saveStickerImage(String name, Bitmap bitmap, String stickerFolder) {
        String root = Environment.getExternalStorageDirectory().toString();
        File baseDir = new File(root + "/.ReflectionsStickers");
        File myDir = new File(root + "/.ReflectionsStickers/" + stickerFolder);
        File target = new File(myDir, name + ".png");
        if (!isWithinDir(baseDir, myDir) || !isWithinDir(baseDir, target)) {
            return;
        }

        // Folders are created only after the path check passes.
        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(target);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                // Closing bos also closes the FileOutputStream beneath it.
                bos.close();
            }

            // Registers the new file with the media scanner; the completion callback does nothing.
            MediaScannerConnection.scanFile(this, new String[]{target.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when target, after canonical resolution of .. and symbolic links, is base or lies under
     * it. The separator is appended before startsWith. With base /sdcard/.ReflectionsStickers, the
     * path /sdcard/.ReflectionsStickersX/a.png is therefore rejected. Any IOException while
     * resolving counts as outside.
     */
    private static boolean isWithinDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Fills mLlBannerAdContainer with one banner. The com.facebook.ads view is added once it
     * loads; on its error the AdMob view is added and loaded instead. Auto-refresh of the first
     * banner is turned off right after its load request.
     */
    public void loadBannerAd() {
        facebookAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("adzzz fbads banner ad bgactivity error " + adError.getErrorMessage());
                mLlBannerAdContainer.addView(bannerAdView);
                AdRequest adRequest = new AdRequest.Builder().build();
                bannerAdView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mLlBannerAdContainer.addView(facebookAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookAdView.loadAd();
        facebookAdView.disableAutoRefresh();
    }

    /**
     * Looks up the AppXML row whose refCode is the category id, takes its jsonFile URL and, when
     * online, loads the item list. Unlike the category fetch, no change tag or cache is used here.
     * A row with no readable jsonFile ends quietly, leaving the cleared grid empty.
     */
    public void fetchSubStickers(int subId) {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", subId);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        try {
                            try {
                                ParseFile jsonFile = (ParseFile) object.get("jsonFile");
                                appJsonUrl = jsonFile.getUrl();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }
                            if (NetworkUtils.isNetworkAvailable(Edit2Activity.this))
                                loadSubStickers(appJsonUrl);
                        } catch (IllegalStateException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists remote items for the current category. showingOnlineSubs is set before the request so
     * the grid counts subStickerItems while it waits. The response's imageUrl is used unchanged as
     * a prefix, without the category parsers' host rewrite. Items are appended, which is why
     * openSubPanel clears the list first.
     */
    private void loadSubStickers(String url) {
        showingOnlineSubs = true;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // This url shadows the method parameter.
                            String url = response.getString("imageUrl");
                            JSONArray jsonArray = isStickerMode ? response.getJSONArray("stickers") : response.getJSONArray("overlays");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Overlay sticker = new Overlay();
                                JSONObject stk = jsonArray.getJSONObject(i);
                                if (stk.has("name")) sticker.setName(stk.getString("name"));
                                if (stk.has("image")) sticker.setImageUrl(url + stk.getString("image"));
                                subStickerItems.add(sticker);
                            }
                            subStickerAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("substicker volley error", "" + error);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Adds bitmap as a StickerView filling the container, records it in addedStickers and makes it
     * the sticker in edit mode. Setting hasImageSticker lets saveclick end that edit mode before
     * the capture.
     */
    public void addImageSticker(Bitmap bitmap) {
        hasImageSticker = true;
        final StickerView sticker = new StickerView(this);
        sticker.setImageBitmap(bitmap);
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                // Removes the sticker from both the list and the container.
                addedStickers.remove(sticker);
                mTextStickerView.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView view) {
                // Moves edit mode from the previous sticker to the tapped one.
                selectedSticker.setInEdit(false);
                selectedSticker = view;
                selectedSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // Moves the entry to the end of addedStickers: bringing A forward in [A, B, C]
                // gives [B, C, A]. An entry already last returns early, and only the list order
                // changes here.
                int currentIndex = addedStickers.indexOf(stickerView);
                if (currentIndex == addedStickers.size() - 1) {
                    return;
                }

                StickerView removedStickerView = (StickerView)
                        addedStickers.remove(currentIndex);
                addedStickers.add(addedStickers.size(), removedStickerView);
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        mTextStickerView.addView(sticker, params);
        addedStickers.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Downloads every item of the current remote list into the category folder behind a
     * non-cancelable loading dialog, then shows the stored images. doInBackground and
     * onPostExecute cast to and from Bitmap to bridge the raw AsyncTask types.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadStickersTask extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }

        /**
         * Created when the task is constructed, before onPreExecute shows it.
         */
        LoadingDialog loadingDialog = new LoadingDialog(Edit2Activity.this);
        Bitmap result;

        /**
         * Fetches the items one at a time and saves each decoded bitmap under its item's name;
         * items that fail to download are skipped. The returned value is the last item's bitmap,
         * or null if that one failed.
         */
        protected Bitmap downloadSubStickers(String... urls) {

            try {
                for (int i = 0; i < subStickerItems.size(); i++) {
                    result = downloadBitmap(subStickerItems.get(i).getImageUrl());
                    if (result != null)
                        saveStickerImage(subStickerItems.get(i).getName(), result, stickerFolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Runs on the main thread: closes the dialog, then reloads the grid from the folder, which
         * also switches it to stored images.
         */
        protected void onResultReady(Bitmap result) {
            super.onPostExecute(result);
            loadingDialog.dismiss();
            loadStoredStickers();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadSubStickers((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResultReady((Bitmap) result);
        }
    }

    /**
     * Back asks for confirmation instead of closing. Yes finishes the activity, after which
     * onDestroy recycles sourceBitmap.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle("Exit");
        builder.setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Edit2Activity.this.finish();
                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Walks the view tree depth first. Each ViewGroup recurses into its children, and each
     * TextView, including subclasses such as Button and EditText, gets the Montserrat-Regular.ttf
     * asset font; other views are left alone.
     */
    public void setFont(View mContainer) {
        Typeface mFont = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {
            if (mContainer instanceof ViewGroup) {
                ViewGroup containerGroup = (ViewGroup) mContainer;
                for (int i = 0; i < containerGroup.getChildCount(); i++) {
                    View mChildView = containerGroup.getChildAt(i);
                    setFont(mChildView);
                }
            } else if (mContainer instanceof TextView) {
                ((TextView) mContainer).setTypeface(mFont);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Reloads storedBitmaps from the category folder and switches the grid to stored images. Files
     * are added in the reverse of the order File.list returns, an order that API does not
     * guarantee. A missing folder, a folder outside the base or a null listing leaves the list
     * empty.
     */
    public void loadStoredStickers() {
        if (!storedBitmaps.isEmpty()) {
            storedBitmaps.clear();
        }
        File directory = new File(Environment.getExternalStorageDirectory().toString() + "/.ReflectionsStickers/" + stickerFolder);
        File baseDir = new File(Environment.getExternalStorageDirectory().toString() + "/.ReflectionsStickers");
        if (directory.exists() && isWithinDir(baseDir, directory)) {
            storedFileNames = directory.list();
            if (storedFileNames != null) {
                for (int i = storedFileNames.length - 1; i >= 0; i--) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(directory.getPath() + "/" + storedFileNames[i]);
                    storedBitmaps.add(myBitmap);
                }
            }
        }
        showingOnlineSubs = false;
        subStickerAdapter.notifyDataSetChanged();
    }

    /**
     * Grid of categories for whichever list a tab assigned to items. Tapping one starts the path
     * to openSubPanel.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        ArrayList<StickerCategory> items;

        StickerAdapter(ArrayList<StickerCategory> items) {
            this.items = items;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_sticker, parent, false);
            StickerViewHolder viewHolder = new StickerViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final StickerViewHolder holder, int position) {
            // Positions are read through getAdapterPosition, so the click handler resolves the
            // item at click time.
            Picasso.with(Edit2Activity.this).load(items.get(holder.getAdapterPosition()).getImageUrl()).into(holder.image);
            holder.label.setText(items.get(holder.getAdapterPosition()).getName());
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the category for the sub-panel. Its id, which must parse as an int,
                    // feeds the Parse lookup, and its packageId names the storage folder. The
                    // interstitial then leads to openSubPanel.
                    selectedStickerId = Integer.parseInt(items.get(holder.getAdapterPosition()).getId());
                    stickerFolder = items.get(holder.getAdapterPosition()).getPackageId();
                    stickerDir = new File(Environment.getExternalStorageDirectory().toString() + "/.ReflectionsStickers/" + stickerFolder);
                    showStickerAd();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView label;

            StickerViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.item_img);
                label = (TextView) v.findViewById(R.id.item_text);
            }
        }
    }

    /**
     * Shows either the remote items or the stored bitmaps, chosen by showingOnlineSubs.
     * getItemCount uses the same flag, so positions index the matching list.
     */
    private class SubStickerAdapter extends RecyclerView.Adapter<SubStickerAdapter.SubStickerViewHolder> {

        @Override
        public SubStickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_substicker, parent, false);
            SubStickerViewHolder viewHolder = new SubStickerViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final SubStickerViewHolder holder, int position) {
            // Remote mode: tapping any item offers to download the whole category, not only the
            // tapped item.
            if (showingOnlineSubs) {
                Picasso.with(Edit2Activity.this).load(subStickerItems.get(holder.getAdapterPosition()).getImageUrl()).into(holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Edit2Activity.this);
                        builder.setIcon(R.mipmap.ic_launcher);
                        String title = isStickerMode ? "Free Stickers" : "Free Overlays";
                        String message = isStickerMode ? "Do you want to Unlock these Stickers for Free?" : "Do you want to Unlock these Overlays for Free?";
                        builder.setTitle(title);
                        builder.setMessage(message)
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Downloads every item in subStickerItems; onPostExecute
                                        // then switches the grid to stored images.
                                        new DownloadStickersTask().execute(new String[0]);
                                        dialog.cancel();
                                    }
                                })

                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });
            } else {
                // Stored mode: tapping places that image on the photo and closes the grid.
                holder.image.setImageBitmap(storedBitmaps.get(holder.getAdapterPosition()));
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addImageSticker(storedBitmaps.get(holder.getAdapterPosition()));
                        mRVSubSticker.setVisibility(View.GONE);
                        mHideIb.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return showingOnlineSubs ? subStickerItems.size() : storedBitmaps.size();
        }

        class SubStickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            SubStickerViewHolder(View v) {
                super(v);
                image = (ImageView) v.findViewById(R.id.item_simg);
            }
        }
    }

    /**
     * Hides the three slider rows.
     */
    public void seekbarClose(View v) {
        mLlOpacityText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
    }

    /**
     * Dispatches the text tool buttons by view id. Cases that act return directly. Cases that need
     * a text sticker but find none set a toast and break to the shared show at the end. The
     * default case returns, so toast is assigned on every path that reaches show.
     */
    public void textClick(View view) {
        Toast toast;
        switch (view.getId()) {

            // Adds a fresh text sticker and reminds the user that a double tap edits it.
            case R.id.btn_add_text:
                TextSticker sticker = new TextSticker(this);
                sticker.setText("Hello, world!");

                sticker.setDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                sticker.resizeText();
                mTextStickerView.addSticker(sticker);
                toast = Toast.makeText(this, "Double tap text to edit text", Toast.LENGTH_LONG);
                break;
            case R.id.btn_font_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                // Font names come from FontProvider; the chosen name plus .ttf is loaded from the
                // assets and applied to the current text sticker.
                final List<String> fonts = this.fontManager.getFontNames();
                FontAdapter adapter = new FontAdapter(this, fonts, this.fontManager);
                new AlertDialog.Builder(this)
                        .setTitle("SELECT FONT")
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (Edit2Activity.this.currentTextSticker instanceof TextSticker) {
                                    Typeface newTypeface = Typeface.createFromAsset(Edit2Activity.this.getAssets(), fonts.get(which) + ".ttf");
                                    ((TextSticker) Edit2Activity.this.mTextStickerView.getCurrentSticker()).setTypeface(newTypeface);
                                    ((TextSticker) Edit2Activity.this.mTextStickerView.getCurrentSticker()).resizeText();
                                    Edit2Activity.this.mTextStickerView.invalidate();
                                }
                            }
                        })
                        .show();
                return;
            } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    break;
            }
            case R.id.btn_bold_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                ((TextSticker) this.mTextStickerView.getCurrentSticker()).setBold(true);
                this.mTextStickerView.invalidate();
                return;
            } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                break;
            }
            case R.id.btn_italic_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                ((TextSticker) this.mTextStickerView.getCurrentSticker()).setTextSkew(-0.25f);
                this.mTextStickerView.invalidate();
                return;
            } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                break;
            }
            case R.id.btn_color_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                // -1 as an ARGB int is opaque white, the picker's starting color.
                int initialColor = -1;
                ColorPickerDialogBuilder.with(this).setTitle("select color").initialColor(initialColor).wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE).density(8).setPositiveButton("ok", new ColorPickerClickListener() {
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        if (Edit2Activity.this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                            ((TextSticker) Edit2Activity.this.mTextStickerView.getCurrentSticker()).setTextColor(selectedColor);
                            Edit2Activity.this.mTextStickerView.invalidate();
                        }
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).build().show();
                return;
            } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                break;
            }
            case R.id.btn_underline_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                ((TextSticker) this.mTextStickerView.getCurrentSticker()).setUnderline(true);
                this.mTextStickerView.invalidate();
                return;
            } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                break;
            }
            // Opacity, shadow and size each show their own slider row and hide the other two.
            case R.id.btn_opacity_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {

                    mLlOpacityText.setVisibility(View.VISIBLE);
                            mLlSizeText.setVisibility(View.GONE);
                    mLlShadowText.setVisibility(View.GONE);
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    break;
                }
            return;
            case R.id.btn_shadow_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {

                mLlOpacityText.setVisibility(View.GONE);
                mLlSizeText.setVisibility(View.GONE);
                mLlShadowText.setVisibility(View.VISIBLE);
            } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    break;
                }
            return;
            case R.id.btn_size_text:
                if (this.mTextStickerView.getCurrentSticker() instanceof TextSticker) {

                    mLlOpacityText.setVisibility(View.GONE);
                    mLlSizeText.setVisibility(View.VISIBLE);
                    mLlShadowText.setVisibility(View.GONE);
                    return;
                } else {
                    toast = Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT);
                    break;
                }

            default:
                return;
        }
        toast.show();
    }

    /**
     * Horizontal strip with one item per thumbnail. Item 0 removes the filter, and item p applies
     * filterTypes[p - 1] to the GPU preview.
     */
    public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.EffectViewHolder> {

        @Override
        public EffectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_effect, parent, false);
            EffectViewHolder viewHolder = new EffectViewHolder(v);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final EffectViewHolder holder, int position) {
            try {
                // The thumbnail is set first and swapped for a tick image below when this position
                // is selected, so a recycled holder gets the right picture on rebind.
                holder.thumbnail.setImageResource(effectThumbnails[position]);
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns -1 (NO_POSITION) while the holder is detached
                        // from the data, so such clicks are ignored.
                        if (holder.getAdapterPosition() >= 0) {
                            // Position 0 gets a pass-through filter; position 3, for instance,
                            // gets filterTypes[2], ACV_DANLAN.
                            currentFilter = holder.getAdapterPosition() == 0 ? new GPUImageFilter(GPUImageFilter.NO_FILTER_VERTEX_SHADER,
                                    GPUImageFilter.NO_FILTER_FRAGMENT_SHADER) : GPUImageFilterTools.createFilterForType(Edit2Activity.this, filterTypes[holder.getAdapterPosition() - 1]);
                            gpuImage.setFilter(currentFilter);
                            selectedEffectIndex = holder.getAdapterPosition();
                            // Rebinds every item so the tick moves from the old selection to the
                            // new one.
                            notifyDataSetChanged();
                        }
                    }
                });
                if (selectedEffectIndex == position) {
                    // The no-effect item uses its own tick image.
                    holder.thumbnail.setImageResource(position == 0 ? R.drawable.tickhighlight2 : R.drawable.tickhighlight);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return effectThumbnails.length;
        }

        class EffectViewHolder extends RecyclerView.ViewHolder {
            private CircleImageView thumbnail;

            EffectViewHolder(View v) {
                super(v);
                thumbnail = (CircleImageView) v.findViewById(R.id.itemeffect);
            }
        }
    }
}
