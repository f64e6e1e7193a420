/*
 * Runs a full-screen collage editor. Images from PreviewActivity.collageImages become
 * StickerViewNew layers in mFlStickers, and the bottom tabs add a server-supplied background,
 * overlay or sticker images, and text stickers on mTextStickerView. Each catalogue loads in two
 * steps: a Parse query on the AppXML class by refCode yields a JSON file URL, then Volley fetches
 * that JSON into the lists the four inner RecyclerView adapters read. The sticker and overlay
 * category feeds go through JsonCache keyed by the row's jsonChangeTag; background lists are
 * fetched each time. Saving captures mFlContainerCollage as a bitmap for FramesEffectActivity and
 * finishes this activity.
 */
package com.telrania.reflections;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.dialogs.LoadingDialog;
import com.telrania.reflections.model.BgCategory;
import com.telrania.reflections.model.BgItem;
import com.telrania.reflections.model.Overlay;
import com.telrania.reflections.model.StickerCategory;
import com.telrania.reflections.utils.JsonCache;
import com.telrania.reflections.utils.MyApplication;
import com.telrania.reflections.utils.NetworkUtils;
import com.telrania.reflections.view.StickerView;
import com.telrania.reflections.view.StickerViewNew;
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
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most behaviour hangs on shared fields. Mode flags decide which list the shared adapters show,
 * and the callbacks from Parse, Volley, Picasso and the ad dialogs write back into these fields.
 * Many methods therefore read state that an earlier tap or callback set.
 */
public class CollageActivty extends AppCompatActivity {

    /**
     * Adapter position of the highlighted background category. It starts at 0 because
     * loadBackgroundCategories loads the first category's items by default, so the first row is
     * drawn pink from the start.
     */
    int selectedBgCategory = 0;
    BgCategoryAdapter bgCategoryAdapter;
    BgItemAdapter bgItemAdapter;
    /**
     * Picasso holds its targets weakly, so the background being loaded is kept here.
     */
    Target backgroundTarget;
    /**
     * Filled by loadBackgroundCategories, which appends to it; nothing in this class clears it.
     */
    ArrayList<BgCategory> bgCategories;

    /**
     * mActiveColor tints the selected tab and mDeactiveColor the others; mActivePinkColor marks
     * the selected background category row.
     */
    @BindColor(R.color.blue)
    int mActiveColor;

    @BindColor(R.color.black)
    int mDeactiveColor;

    @BindColor(R.color.pink)
    int mActivePinkColor;

    /**
     * halfWidth and the six tile-size fields below are set together in the one-time pre-draw
     * callback, all from half of mRvBgSub's measured width. They stay 0 until that callback has
     * run.
     */
    int halfWidth;
    double squareWidth;
    double squareHeight;

    /**
     * Portrait tiles use a 612:850 width-to-height ratio and landscape tiles the inverse; the
     * pre-draw callback shows the arithmetic.
     */
    double portraitWidth  ;
    double portraitHeight ;

    double landscapeWidth ;
    double landscapeHeight;

    @BindView(R.id.banner_ad_container_collage)
    LinearLayout mLlBannerAdContainer;

    @BindView(R.id.ll_bg_server)
    LinearLayout mLlBgServer;

    @BindView(R.id.rv_tvbg_main)
    RecyclerView mRvBgMain;

    @BindView(R.id.image_main_bg)
    ImageView mMainImage;

    @BindView(R.id.rv_bgimages_sub)
    RecyclerView mRvBgSub;

    @BindView(R.id.rv_main_sticker)
    RecyclerView mRvMainSticker;

    @BindView(R.id.rv_sub_sticker)
    RecyclerView mRVSubSticker;

    /**
     * Index order is 0 backgrounds, 1 overlays, 2 stickers, 3 text, 4 save, as filled by
     * findTabViews. highlightTab indexes both arrays with the same number.
     */
    TextView[] tabTexts=new TextView[5];
    ImageView[] tabIcons=new ImageView[5];

    /**
     * Display size in pixels, read in onCreate. screenWidth becomes both sides of the collage
     * container for square backgrounds.
     */
    int screenWidth, screenHeight;
    /**
     * Spinner shown when a background category is tapped; a thumbnail's Picasso success callback
     * in bindBgItem dismisses it.
     */
    ProgressDialog progressDialog;

    /**
     * True after the stickers tab, false after the overlays or backgrounds tab. loadOverlayItems
     * uses it to pick the stickers or overlays array in a pack's JSON, and the unlock dialog's
     * wording follows it.
     */
    boolean isStickerMode;
    /**
     * Chooses the sub-panel's source: true reads overlays (server URLs), false reads
     * localStickerBitmaps. getItemCount and bindSubSticker both branch on it, so it is changed
     * together with a notify on the adapter.
     */
    boolean isOnlineList;
    /**
     * Parsed from the tapped category's id; fetchOverlayListUrl uses it as the refCode of the
     * pack's AppXML row.
     */
    int selectedPackageId;

    StickerAdapter mainStickerAdapter;
    SubStickerAdapter subStickerAdapter;

    /**
     * Folder for the tapped pack under .ReflectionsStickers on external storage, named by the
     * category's packageId. Whether it exists decides if the pack is shown from disk or from the
     * server.
     */
    File stickerFolder;
    String stickerFolderName;
    /**
     * File names last listed from the pack folder by loadLocalStickers.
     */
    String[] localStickerFiles;

    /**
     * Category entries from the two cached feeds. mainStickerAdapter shows one of them at a time;
     * overlayclick and stickerclick swap which list it holds.
     */
    ArrayList<StickerCategory> stickerCategories;
    ArrayList<StickerCategory> overlayCategories;
    ArrayList<StickerCategory> extraCategories;
    /**
     * Decoded images of the current pack read from disk; the sub-panel shows them when
     * isOnlineList is false.
     */
    ArrayList<Bitmap> localStickerBitmaps;
    /**
     * Items of the selected pack from the server. Each has a name, used as the saved file name,
     * and an image URL.
     */
    ArrayList<Overlay> overlays;

    /**
     * jsonChangeTag values read from the AppXML rows. JsonCache compares the stored copy against
     * them and saves new downloads under them.
     */
    String overlaysChangeTag;
    String stickersChangeTag;

    /**
     * URL of the pack's item JSON from the latest fetchOverlayListUrl.
     */
    String stickerListUrl;
    String overlaysJsonUrl;
    String stickersJsonUrl;
    /**
     * Number of bitmaps passed to addStickerBitmap so far; each new layer's requested size is 100
     * times this count.
     */
    int stickerCount;

    @BindView(R.id.ib_hide_bg)
    ImageButton mHideIb;

    @BindView(R.id.flStickers)
    FrameLayout mFlStickers;

    @BindView(R.id.rl_root_bg)
    RelativeLayout mRlRootBg;

    @BindView(R.id.fl_container_collage)
    FrameLayout mFlContainerCollage;

    @BindView(R.id.tsv_collage)
    TextStickerView mTextStickerView;

    @BindView(R.id.sb_opacity_text)
    SeekBar mSbOpacityText;

    @BindView(R.id.sb_shadow_text)
    SeekBar mSbShadowText;

    @BindView(R.id.sb_size_text)
    SeekBar mSbSizeText;

    @BindView(R.id.ll_opacity_text)
    LinearLayout mLlOpacityText;
    @BindView(R.id.ll_shadow_text)
    LinearLayout mLlShadowText;
    @BindView(R.id.ll_size_text)
    LinearLayout mLlSizeText;

    @BindView(R.id.hscroll_text)
    HorizontalScrollView mScrollText;

    @BindView(R.id.llSbStickers)
    LinearLayout mLlStkSeekbar;

    @BindView(R.id.sbStickers)
    SeekBar mSbSticker;

    AdView adMobView;
    com.facebook.ads.AdView fbBannerAd;


    /**
     * stickerAdDialog comes before each pack or background panel, frameAdDialog before the move to
     * FramesEffectActivity. Both are made non-cancelable in onCreate, so back and outside taps do
     * not close them; their dismissal listener runs the next step.
     */
    AdDialog stickerAdDialog;
    AdDialog frameAdDialog;
    /**
     * Set by the backgrounds tab and cleared by the overlays and stickers tabs;
     * showSubStickerPanel branches on it.
     */
    boolean isBackgroundMode;

    /**
     * URL of the background category JSON and of the current category's item JSON, each read from
     * a Parse file.
     */
    private String bgCategoriesUrl, bgItemsUrl;
    ArrayList<BgItem> bgItems;

    /**
     * refCode of the AppXML row holding the selected background category's item JSON.
     * loadBackgroundCategories first sets it to the first category's id, and category taps change
     * it.
     */
    int bgCategoryId;

    /**
     * Currently selected collage layer; the opacity seek bar writes to it and addStickerBitmap
     * sets it to each new layer.
     */
    StickerViewNew selectedSticker;

    /**
     * Image stickers added through addImageSticker, in the order onBringToFront keeps. These are
     * separate from the collage layers in mFlStickers.
     */
    private ArrayList<View> stickerViews;

    /**
     * The StickerView currently in edit mode; setActiveStickerView and the sticker's onSelect move
     * edit mode between stickers.
     */
    private StickerView activeStickerView;

    /**
     * Text sticker configured in onCreate. The font dialog checks it for null before applying the
     * typeface to the current sticker, and the double-tap dialog replaces it.
     */
    private TextSticker textSticker;
    private FontProvider fontManager;

    private String logTag = "EditImage2 ";


    /**
     * Text copied into the double-tap edit dialog and the text read back from it.
     */
    String stickerText;
    String editedText;

    /**
     * Stores the sticker and overlay feed JSON under the names stickers and overlays together with
     * their change tags.
     */
    JsonCache jsonCache;

    /**
     * Set once addImageSticker has run, so saveclick knows activeStickerView has been assigned
     * before calling it.
     */
    boolean hasImageSticker;
    /**
     * Pixel height of the last background bitmap delivered; landscape backgrounds use it as the
     * collage container height.
     */
    int mainImageHeight;

    /**
     * Back first closes the background picker if it is open. Only when the picker is hidden does
     * it ask for confirmation, where Yes finishes the activity and No just closes the dialog.
     */
    @Override
    public void onBackPressed() {
        if (mLlBgServer.getVisibility() == View.VISIBLE) {
            mLlBgServer.setVisibility(View.GONE);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("Exit");
            builder.setMessage("Do you really want to exit?").setCancelable(false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            finish();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Sets up the screen in a fixed order. ButterKnife binding comes before any bound field is
     * used, and findTabViews runs before highlightTab(-1) at the end. Network work only starts
     * here: background categories, both category feeds and the banner load in the background while
     * the collage images are added as layers.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the window is also switched to
        // full screen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage);
        ButterKnife.bind(this);
        // Screen size in pixels, kept for sizing square backgrounds later.
        DisplayMetrics displayMetrics  = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        // Gives every TextView under the root layout the Montserrat face before anything else is
        // drawn.
        setFont(mRlRootBg);

        stickerCategories = new ArrayList<>();
        overlayCategories = new ArrayList<>();
        extraCategories = new ArrayList<>();
        overlays = new ArrayList<>();
        localStickerBitmaps = new ArrayList<>();

        findTabViews();



        // The category list scrolls vertically; the item grid gets its adapter later, in the
        // pre-draw callback.
        bgCategories = new ArrayList<>();
        bgItems = new ArrayList<>();
        bgCategoryAdapter = new BgCategoryAdapter(bgCategories);
        mRvBgMain.setAdapter(bgCategoryAdapter);
        mRvBgMain.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The two ad dialogs take different ad unit ids from string resources.
        stickerAdDialog = new AdDialog(CollageActivty.this, false, null, getResources().getString(R.string.admobstickerfullid));
        stickerAdDialog.setCancelable(false);
        frameAdDialog = new AdDialog(CollageActivty.this, false, null, getResources().getString(R.string.admob_fullid));
        frameAdDialog.setCancelable(false);
        // The background panel is made visible so that mRvBgSub takes part in the first layout
        // pass. A GONE view is not measured, its measured width would stay 0, and every tile size
        // computed below would be 0.
        mLlBgServer.setVisibility(View.VISIBLE);
        mRvBgSub.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes this body run once; later redraws keep the
                // sizes computed here.
                mRvBgSub.getViewTreeObserver().removeOnPreDrawListener(this);
                // getMeasuredWidth()/2 is integer division, done before any double maths: a
                // measured width of 721 gives 360, and each size below starts from that 360.
                halfWidth=mRvBgSub.getMeasuredWidth()/2;

                 squareWidth= mRvBgSub.getMeasuredWidth()/2;
                 squareHeight= mRvBgSub.getMeasuredWidth()/2;

                 portraitWidth  = mRvBgSub.getMeasuredWidth()/2;
                 // Worked case: a half width of 360 gives portrait 360 × 850 / 612 = 500.0 and
                 // landscape 360 × 612 / 850 = 259.2, which bindBgItem truncates to 259 when it
                 // casts to int.
                 portraitHeight = mRvBgSub.getMeasuredWidth()/2 * 850.0/612.0;

                 landscapeWidth = mRvBgSub.getMeasuredWidth()/2;
                 landscapeHeight = (mRvBgSub.getMeasuredWidth()/2 * 612.0/850.0);



                // With the sizes known, the picker is hidden again, and the editor shows without
                // it.
                mLlBgServer.setVisibility(View.GONE);
                // The item adapter exists only after this first pre-draw. fetchBackgroundItemUrl
                // and loadBackgroundItems notify it, so that path relies on this having run.
                bgItemAdapter = new BgItemAdapter(bgItems);
                mRvBgSub.setAdapter(bgItemAdapter);
                // Two staggered vertical columns let square, portrait and landscape tiles of
                // different heights sit side by side.
                mRvBgSub.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                // Returning true lets the current frame draw.
                return true;
            }
        });
        progressDialog = new ProgressDialog(this);
        // Both sticker grids use three columns. mainStickerAdapter starts on stickerCategories,
        // but the tab handlers swap its list.
        mainStickerAdapter = new StickerAdapter(stickerCategories);
        subStickerAdapter = new SubStickerAdapter();
        mRvMainSticker.setLayoutManager(new GridLayoutManager(this, 3));
        mRVSubSticker.setLayoutManager(new GridLayoutManager(this, 3));
        mRvMainSticker.setAdapter(mainStickerAdapter);
        mRVSubSticker.setAdapter(subStickerAdapter);
        jsonCache = new JsonCache();
        mHideIb = (ImageButton)findViewById(R.id.ib_hide_bg);
        stickerViews = new ArrayList<>();
        mMainImage.getWidth();
        mMainImage.getHeight();
        // Starts the background chain: Parse row, then the category JSON, then the first
        // category's items.
        fetchBackgroundCategoryUrl();
        fontManager = new FontProvider(getResources());
        // Text stickers get four handle icons, each paired with its event: delete, resize,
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
        // Left unlocked for editing; saveclick locks it just before capturing the collage.
        mTextStickerView.setLocked(false);
        mTextStickerView.setConstrained(true);
        textSticker = new TextSticker(this);
        textSticker.setDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.sticker_transparent_background));
        textSticker.setText("Hello, world!");
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        mTextStickerView.setOnStickerOperationListener(new TextStickerView.OnStickerOperationListener() {
            @Override
            public void onStickerNotClicked() {
                // Only repaints when the current sticker is a text sticker; other taps off a
                // sticker are ignored.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mTextStickerView.invalidate();
                    Log.d(logTag, "onStickerNotClicked");
                }
            }

            @Override
            public void onStickerAdded(Sticker sticker) {

            }

            @Override
            public void onStickerClicked(Sticker sticker) {

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {
                Log.d(logTag, "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
                // Double tap opens the edit dialog only for text stickers, pre-filled with the
                // current text and focused.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {

                    View view = LayoutInflater.from(CollageActivty.this).inflate(R.layout.dialog_textsticker, null);
                    stickerText = ((TextSticker) mTextStickerView.getCurrentSticker()).getText();
                    AlertDialog.Builder builder = new AlertDialog.Builder(CollageActivty.this);
                    builder.setView(view);
                    final EditText editText = (EditText) view.findViewById(R.id.dialogEditText);
                    editText.setText(stickerText);
                    editText.requestFocus();

                    builder.setCancelable(false).setPositiveButton("Update Text",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    textSticker = new TextSticker(getApplicationContext());
                                    // The current sticker takes the edited text and is resized to
                                    // fit it before the view redraws.
                                    editedText = editText.getText().toString();
                                    ((TextSticker) mTextStickerView.getCurrentSticker()).setText("" + editedText);
                                    ((TextSticker) mTextStickerView.getCurrentSticker()).resizeText();
                                    mTextStickerView.invalidate();
                                    float height = textSticker.getHeight();
                                    System.out.println("height of sticker " + height);

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
                Log.d(logTag, "onDoubleTapped: double tap will be with two click");

            }
        });

        // Both banner views are built here. loadBannerAd shows the com.facebook.ads banner and
        // adds adMobView only when that banner reports an error.
        adMobView = new AdView(this);
        adMobView.setAdSize(AdSize.BANNER);
        adMobView.setAdUnitId(getString(R.string.admob_banner_id));

        fbBannerAd = new com.facebook.ads.AdView(CollageActivty.this, getString(R.string.fb_banner_id), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        Log.i("Calling methods", "");

        // These calls only start background work; their results arrive later on callbacks.
        loadStickerList();
        loadOverlayList();
        loadBannerAd();
        // -1 leaves every tab in the inactive colour.
        highlightTab(-1);

        // Each image picked earlier becomes one collage layer; addStickerBitmap selects each new
        // one, so the last image ends up selected.
        for(int i=0;i<PreviewActivity.collageImages.size();i++){
            addStickerBitmap(PreviewActivity.collageImages.get(i));
        }

        // The hide button closes every panel at once.
        mHideIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                mRvMainSticker.setVisibility(View.GONE);
                mRVSubSticker.setVisibility(View.GONE);
            }
        });


        // The opacity bar starts at 255. Its listener sets text alpha to progress / 1.2, cast to
        // int: 255 gives 212 and 120 gives 100.
        mSbOpacityText.setProgress(255);

        mSbOpacityText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setTextAlpha((int) (progress/1.2));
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

        mSbShadowText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shadow is progress / 8 in integer maths, so progress 0 to 7 gives 0 and 20 gives
                // 2. Nothing changes unless the current sticker is text.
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

        mSbSizeText.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only progress from 20 to 90 is applied, used directly as the text size. Outside
                // that range the sticker keeps its last size.
                if (progress >= 20 && progress <= 90) if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setTextSize((float)progress);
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


        mSbSticker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The raw progress value becomes the selected layer's opacity; with no layer
                // selected the bar does nothing.
                if(selectedSticker!=null){
                    selectedSticker.setOpacity(progress);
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

    /**
     * The index order here is the tab order highlightTab relies on, with the same index for an
     * icon and its label.
     */
    void findTabViews(){
        tabIcons[0]=(ImageView)findViewById(R.id.image_backgrounds);
        tabIcons[1]=(ImageView)findViewById(R.id.image_overlays);
        tabIcons[2]=(ImageView)findViewById(R.id.image_stickers);
        tabIcons[3]=(ImageView)findViewById(R.id.image_text);
        tabIcons[4]=(ImageView)findViewById(R.id.image_save);

        tabTexts[0]=(TextView)findViewById(R.id.text_backgrounds);
        tabTexts[1]=(TextView)findViewById(R.id.text_overlays);
        tabTexts[2]=(TextView)findViewById(R.id.text_stickers);
        tabTexts[3]=(TextView)findViewById(R.id.text_text);
        tabTexts[4]=(TextView)findViewById(R.id.text_save);
    }



    /**
     * Showing ad dialogs are dismissed and both banner views destroyed before super.onDestroy
     * runs.
     */
    @Override
    protected void onDestroy() {
        if(frameAdDialog.isShowing()){
            frameAdDialog.dismiss();
        }
        if(stickerAdDialog.isShowing()){
            stickerAdDialog.dismiss();
        }
        if(fbBannerAd!=null){
            fbBannerAd.destroy();
        }
        if(adMobView!=null){
            adMobView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Moves on to FramesEffectActivity and finishes this one. When online, the move waits for
     * frameAdDialog's dismissal; offline it happens at once. The listener is set before show, so
     * the dismissal always leads on.
     */
    public void openFramesEffect(){
        frameAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                startActivity(new Intent(CollageActivty.this,FramesEffectActivity.class));
                finish();
            }
        });

        if(NetworkUtils.isNetworkAvailable(CollageActivty.this)){
            frameAdDialog.show();
        }else{
            startActivity(new Intent(CollageActivty.this,FramesEffectActivity.class));
            finish();
        }
    }

    /**
     * Keeps a single image sticker in edit mode: the previous one leaves edit mode before the new
     * one enters it.
     */
    private void setActiveStickerView(StickerView view) {
        if (activeStickerView != null) {
            activeStickerView.setInEdit(false);
        }
        activeStickerView = view;
        view.setInEdit(true);
    }

    /**
     * Adds a StickerView over mTextStickerView and records it in stickerViews. Its listener
     * removes it from both on delete and moves edit mode to it on select.
     */
    public void addImageSticker(Bitmap imageBitmap) {
        hasImageSticker = true;

        final StickerView sticker = new StickerView(CollageActivty.this);
        sticker.setImageBitmap(imageBitmap);

        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                mTextStickerView.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView view) {
                activeStickerView.setInEdit(false);
                activeStickerView = view;
                activeStickerView.setInEdit(true);
            }

            // Reorders stickerViews only: [A, B, C] with B brought forward becomes [A, C, B]. A
            // sticker already last returns early. The child order inside mTextStickerView is not
            // touched here.
            @Override
            public void onBringToFront(StickerView stickerView) {
                int index = stickerViews.indexOf(stickerView);
                if (index == stickerViews.size() - 1) {
                    return;
                }
                StickerView movedSticker = (StickerView) stickerViews.remove(index);
                stickerViews.add(stickerViews.size(), movedSticker);
            }
        });
        mTextStickerView.addView(sticker);
        stickerViews.add(sticker);
        // New stickers start in edit mode, taking it from the previous one.
        setActiveStickerView(sticker);
    }

    @OnClick
    void textclick(View v) {
        // The text tab opens the tool strip only; the size, opacity and shadow rows open from
        // textClick.
        hideAllPanels();
        highlightTab(3);
        mScrollText.setVisibility(View.VISIBLE);
    }


    @OnClick
    void backroundsclick(View v) {
        hideAllPanels();
        highlightTab(0);
        // Backgrounds also pass through stickerAdDialog; isBackgroundMode makes
        // showSubStickerPanel open the background picker instead of a pack.
        isBackgroundMode = true;
        showAdThenSubPanel();
    }

    @OnClick
    void overlayclick(View v) {
        hideAllPanels();
        highlightTab(1);
        // Points the shared category grid at the overlay list. The grid and hide button open only
        // when a network is available; otherwise a toast explains.
        isStickerMode = false;
        isBackgroundMode = false;
        if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
            mainStickerAdapter.items = overlayCategories;
            mainStickerAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(CollageActivty.this, "please enable internet for overlays", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    void stickerclick(View v) {
        hideAllPanels();
        highlightTab(2);
        // Same as overlayclick but with stickerCategories. isStickerMode true later selects the
        // stickers array of a pack's JSON and the sticker wording of the unlock dialog.
        isStickerMode = true;
        isBackgroundMode = false;
        if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
            mainStickerAdapter.items = stickerCategories;
            mainStickerAdapter.notifyDataSetChanged();
            mRvMainSticker.setVisibility(View.VISIBLE);
            mHideIb.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(CollageActivty.this, "please enable internet for stickers", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick
    void saveclick(View v) {
        // Collage layers lose their selected state, the image sticker leaves edit mode and the
        // text view is locked before the capture, so the snapshot is taken in that state. The
        // bitmap goes to FramesEffectActivity through its static setter, and openFramesEffect
        // moves on.
        hideAllPanels();
        highlightTab(4);
        if (mFlStickers.getChildCount() > 0) {
            selectedSticker.setSelectedState(false);
        }
        if (hasImageSticker) {
            activeStickerView.setInEdit(false);
        }
        mTextStickerView.setLocked(true);

        FramesEffectActivity.setSourceBitmap(NetworkUtils.getBitmapFromView(mFlContainerCollage));
        openFramesEffect();
    }

    @OnClick
    void closeSbClick(View view){
        mLlStkSeekbar.setVisibility(View.GONE);
    }

    /**
     * Paints every icon and label inactive, then the one at position active. -1, or any negative
     * value, leaves all inactive.
     */
    public void highlightTab(int position){
        for(ImageView im:tabIcons){
            im.setColorFilter(mDeactiveColor);
        }
        for(TextView te:tabTexts){
            te.setTextColor(mDeactiveColor);
        }
        if(position>=0){
            tabIcons[position].setColorFilter(mActiveColor);
            tabTexts[position].setTextColor(mActiveColor);
        }

    }

    /**
     * Closes every tool panel, the stickers opacity bar and the background picker. Tab handlers
     * call it first, so only their own panel opens afterwards.
     */
    public void hideAllPanels(){
        mScrollText.setVisibility(View.GONE);
        mLlOpacityText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mHideIb.setVisibility(View.GONE);
        mRvMainSticker.setVisibility(View.GONE);
        mRVSubSticker.setVisibility(View.GONE);
        mLlStkSeekbar.setVisibility(View.GONE);
        mLlBgServer.setVisibility(View.GONE);
    }

    /**
     * Hides the three text slider rows but leaves the text tool strip open.
     */
    public void seekbarClose(View view) {
        mLlOpacityText.setVisibility(View.GONE);
        mLlSizeText.setVisibility(View.GONE);
        mLlShadowText.setVisibility(View.GONE);
    }

    /**
     * Dispatches the text tool buttons by view id. Adding text works without a selection; every
     * other button first checks that the current sticker is a TextSticker and otherwise shows a
     * toast.
     */
    public void textClick(View view) {

        switch (view.getId()) {
            case R.id.btn_add_text: {
                // New text gets the transparent background drawable and is resized before
                // mTextStickerView adds it; the toast tells how to edit it.
                TextSticker textSticker = new TextSticker(this);
                textSticker.setText("Hello, world!");
                textSticker.setDrawable(ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.sticker_transparent_background));
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();
                mTextStickerView.addSticker(textSticker);
                Toast.makeText(this, "Double tap text to edit text", Toast.LENGTH_LONG).show();
                break;
            }
            case R.id.btn_color_text:
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    // The picker opens at white. ok applies the colour only if the current sticker
                    // is still text when the button is pressed.
                    ColorPickerDialogBuilder
                            .with(this)
                            .setTitle("select color")
                            .initialColor(Color.WHITE)
                            .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                            .density(8)
                            .setPositiveButton("ok", new ColorPickerClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                    if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                                        ((TextSticker) mTextStickerView.getCurrentSticker()).setTextColor(selectedColor);
                                        mTextStickerView.invalidate();
                                    }
                                }
                            }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            }).build().show();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.btn_size_text:
                // Size, opacity and shadow each show their own slider row and hide the other two.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.GONE);
                    mLlSizeText.setVisibility(View.VISIBLE);
                    mLlShadowText.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_opacity_text:

                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.VISIBLE);
                    mLlSizeText.setVisibility(View.GONE);
                    mLlShadowText.setVisibility(View.GONE);
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_shadow_text:

                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    mLlOpacityText.setVisibility(View.GONE);
                    mLlSizeText.setVisibility(View.GONE);
                    mLlShadowText.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btn_underline_text:

                // Underline, italic and bold each pass only the on value; italic is a horizontal
                // skew of -0.25.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setUnderline(true);
                    mTextStickerView.invalidate();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_italic_text:

                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setTextSkew(-0.25f);
                    mTextStickerView.invalidate();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_bold_text:

                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    ((TextSticker) mTextStickerView.getCurrentSticker()).setBold(true);
                    mTextStickerView.invalidate();
                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_font_text:

                // Lists the fonts from FontProvider. The chosen name plus .ttf is loaded from
                // assets, so a name X loads X.ttf, and the sticker is resized for the new face.
                if (mTextStickerView.getCurrentSticker() instanceof TextSticker) {
                    final List<String> fontNames = fontManager.getFontNames();
                    FontAdapter fontAdapter = new FontAdapter(this, fontNames, fontManager);
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
                    builderSingle.setTitle("SELECT FONT");
                    builderSingle.setAdapter(fontAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (textSticker != null) {
                                String fontName = fontNames.get(which) + ".ttf";
                                Typeface typeface = Typeface.createFromAsset(getAssets(), fontName);
                                ((TextSticker) mTextStickerView.getCurrentSticker()).setTypeface(typeface);
                                ((TextSticker) mTextStickerView.getCurrentSticker()).resizeText();
                                mTextStickerView.invalidate();
                            }
                        }

                    });
                    builderSingle.show();

                } else {
                    Toast.makeText(this, "please add text sticker", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Tries the com.facebook.ads banner first and adds it to the container once it loads. On its
     * error an AdMob request is built and adMobView is added instead. Auto-refresh is turned off
     * right after the load starts.
     */
    public void loadBannerAd() {
        Log.i("Calling methods", "banerad");

        fbBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("adzzz fbads banner ad collageactivity error " + adError.getErrorMessage());
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobView.loadAd(adRequest);
                mLlBannerAdContainer.addView(adMobView);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                mLlBannerAdContainer.addView(fbBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        fbBannerAd.loadAd();
        fbBannerAd.disableAutoRefresh();

    }

    /**
     * Builds a StickerCategory per entry. Each image name is appended to the feed's imageUrl base
     * after one host substring in that base is replaced. Missing keys leave the field unset.
     * Entries are appended; the grid shows them on the next notify from a tab handler. A malformed
     * entry ends the loop and keeps the entries added before it.
     */
    private void parseStickerCategories(JSONObject response) {
        try {
            String url = response.getString("imageUrl");
            url = url.replace("old-images.example", "images.example");
            JSONArray array = response.getJSONArray("categories");
            for (int i = 0; i < array.length(); i++) {
                StickerCategory category = new StickerCategory();
                JSONObject obj = array.getJSONObject(i);
                if (obj.has("name")) {
                    category.setName(obj.getString("name"));
                }
                if (obj.has("image")) {
                    category.setImageUrl(url + obj.getString("image"));
                }
                if (obj.has("packageId")) {
                    category.setPackageId(obj.getString("packageId"));
                }
                if (obj.has("id")) {
                    category.setId(obj.getString("id"));
                }
                stickerCategories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the AppXML row with refCode 201. If JsonCache holds a copy valid for the row's
     * jsonChangeTag, that copy is parsed. Otherwise the row's jsonFile is downloaded with Volley,
     * cached under the new tag, then parsed. Query errors end the chain with no message.
     */
    public void loadStickerList() {
        try {
            ParseQuery<ParseObject> getQueueQuery = ParseQuery.getQuery("AppXML");
            getQueueQuery.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            getQueueQuery.whereEqualTo("refCode", 201);
            getQueueQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            // The tag is read first because both the cache check and the later
                            // save use it.
                            stickersChangeTag = String.valueOf(parseObject.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag sticker " + stickersChangeTag);
                            if (jsonCache.isCacheValid("stickers", stickersChangeTag, CollageActivty.this)) {
                                System.out.println("Jsonnn sticker from memory");
                                JSONObject categoryObject = jsonCache.loadFromCache("stickers", CollageActivty.this);
                                parseStickerCategories(categoryObject);
                            } else {
                                System.out.println("Jsonnn sticker from server");
                                ParseFile parseFile = (ParseFile) parseObject.get("jsonFile");
                                stickersJsonUrl = parseFile.getUrl();
                                JsonObjectRequest stickerCategoriesRequest = new JsonObjectRequest(Method.GET, stickersJsonUrl, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        jsonCache.saveToCache("stickers", stickersChangeTag, response, CollageActivty.this);
                                        parseStickerCategories(response);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("sticker volley error", "" + error);
                                    }
                                });
                                MyApplication.getInstance().addToRequestQueue(stickerCategoriesRequest);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as parseStickerCategories, with the same host rewrite and append behaviour, but
     * it fills overlayCategories.
     */
    private void parseOverlayCategories(JSONObject response) {
        try {
            String url = response.getString("imageUrl");
            url = url.replace("old-images.example", "images.example");
            JSONArray array = response.getJSONArray("categories");
            for (int i = 0; i < array.length(); i++) {
                StickerCategory category = new StickerCategory();
                JSONObject obj = array.getJSONObject(i);
                if (obj.has("name")) {
                    category.setName(obj.getString("name"));
                }

                if (obj.has("packageId")) {
                    category.setPackageId(obj.getString("packageId"));
                }
                if (obj.has("id")) {
                    category.setId(obj.getString("id"));
                }

                if (obj.has("image")) {
                    category.setImageUrl(url + obj.getString("image"));
                }
                overlayCategories.add(category);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as loadStickerList for the overlay feed: refCode 270, cache name overlays, results
     * in overlayCategories.
     */
    public void loadOverlayList() {
        try {
            ParseQuery<ParseObject> getQueueQuery = ParseQuery.getQuery("AppXML");
            getQueueQuery.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            getQueueQuery.whereEqualTo("refCode", 270);
            getQueueQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            overlaysChangeTag = String.valueOf(parseObject.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag overlay " + overlaysChangeTag);
                            if (jsonCache.isCacheValid("overlays", overlaysChangeTag, CollageActivty.this)) {
                                System.out.println("Jsonnn overlay from memory");
                                JSONObject categoryObject = jsonCache.loadFromCache("overlays", CollageActivty.this);
                                parseOverlayCategories(categoryObject);
                            } else {
                                System.out.println("Jsonnn overlay from server");
                                ParseFile parseFile = (ParseFile) parseObject.get("jsonFile");
                                overlaysJsonUrl = parseFile.getUrl();
                                JsonObjectRequest overlayCategoriesRequest = new JsonObjectRequest(Method.GET, overlaysJsonUrl, null, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        jsonCache.saveToCache("overlays", overlaysChangeTag, response, CollageActivty.this);
                                        parseOverlayCategories(response);
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("overlays volley error", "" + error);
                                    }
                                });
                                MyApplication.getInstance().addToRequestQueue(overlayCategoriesRequest);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads one pack's items from the JSON at url into overlays and refreshes the sub-panel.
     * isStickerMode picks the array name, stickers or overlays. The imageUrl base is used as given
     * here. Entries are appended, so showSubStickerPanel clears overlays before calling in.
     */
    private void loadOverlayItems(String url) {
        // Set before the request, so the adapter counts overlays while the list fills.
        isOnlineList = true;
        JsonObjectRequest jsonObjreq = new JsonObjectRequest
                (Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String url = response.getString("imageUrl");
                            JSONArray array = response.getJSONArray(isStickerMode ? "stickers" : "overlays");
                            for (int i = 0; i < array.length(); i++) {
                                Overlay sticker = new Overlay();
                                JSONObject obj = array.getJSONObject(i);
                                if (obj.has("name")) {
                                    sticker.setName(obj.getString("name"));
                                }
                                if (obj.has("image")) {
                                    sticker.setImageUrl(url + obj.getString("image"));
                                }
                                overlays.add(sticker);
                            }
                            subStickerAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        Log.e("substicker volley error", "" + e);
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjreq);
    }

    /**
     * Blocking download, called here only from StickerDownloadTask's background thread. Returns
     * null on an IOException; otherwise returns what decodeStream yields, which is itself null for
     * data it cannot decode.
     */
    public Bitmap downloadBitmap(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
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
     * Writes bmp as a full-quality PNG named nameToSave.png into .ReflectionsStickers/folderName
     * on external storage, creating the folder if needed, then asks the media scanner to index the
     * file. Nothing is written if the folder or file resolves outside that base.
     */
    public void saveStickerBitmap(String nameToSave, Bitmap bmp, String folderName) {

        File stickersBase = new File(Environment.getExternalStorageDirectory().toString() + "/.ReflectionsStickers");
        String root = Environment.getExternalStorageDirectory().toString() + "/.ReflectionsStickers/" + folderName;
        File myDir = new File(root);
        String fname = nameToSave + ".png";
        File file = new File(root, fname);
        try {
            // Worked case: a folderName of ../x resolves next to .ReflectionsStickers, not inside
            // it, so the method returns. A nameToSave that climbs out of the pack folder fails the
            // second check in the same way.
            if (!isWithinFolder(stickersBase, myDir) || !isWithinFolder(myDir, file)) {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        try {
            FileOutputStream out =
                    new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(out);
            try {
                // The finally closes the stream even if compress or flush throws; the outer catch
                // then logs the failure.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, so .. segments are resolved first. The separator added to the
     * prefix keeps a sibling such as /base2 from counting as inside /base. The base itself counts
     * as inside.
     */
    private static boolean isWithinFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Looks up the AppXML row whose refCode is referenceCode. If its jsonFile URL can be read and
     * a network is available, it loads that pack's items. Packs bypass JsonCache.
     */
    public void fetchOverlayListUrl(int referenceCode) {
        try {
            ParseQuery<ParseObject> getQueueQuery = ParseQuery.getQuery("AppXML");
            getQueueQuery.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            getQueueQuery.whereEqualTo("refCode", referenceCode);
            getQueueQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            try {
                                ParseFile parseFile = (ParseFile) parseObject.get("jsonFile");
                                stickerListUrl = parseFile.getUrl();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // Without a URL there is nothing to load, so the callback stops
                                // here.
                                return;
                            }

                            if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
                                loadOverlayItems(stickerListUrl);
                            }
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the view tree depth-first and sets the Montserrat-Regular asset face on every
     * TextView. ViewGroups are only descended into, and other views are left as they are.
     */
    public void setFont(View view) {
        Typeface montserratRegular = Typeface.createFromAsset(getAssets(), "Montserrat-Regular.ttf");
        try {
            //if view is group
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                //then check child of this view
                for (int i = 0; i < group.getChildCount(); i++) {
                    //recall this method for each view
                    setFont(group.getChildAt(i));
                }
            } else {
                //if view not group
                //check if its textview
                if (view instanceof TextView) {
                    //set font for textview
                    ((TextView) view).setTypeface(montserratRegular);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First link of the background chain: the AppXML row with refCode 1142 gives the category JSON
     * URL, loaded only when a network is available.
     */
    public void fetchBackgroundCategoryUrl() {
        try {
            ParseQuery<ParseObject> getQueueQuery = ParseQuery.getQuery("AppXML");
            getQueueQuery.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            getQueueQuery.whereEqualTo("refCode", 1142);
            getQueueQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            ParseFile parseFile = (ParseFile) parseObject.get("jsonFile");
                            bgCategoriesUrl = parseFile.getUrl();
                            if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
                                loadBackgroundCategories(bgCategoriesUrl);
                            }
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the thumbnail grid at once, then resolves the item JSON for bgCategoryId the same
     * way. It runs for the first category after categories load and again on every online category
     * tap.
     */
    public void fetchBackgroundItemUrl() {
        bgItems.clear();
        bgItemAdapter.notifyDataSetChanged();
        try {
            ParseQuery<ParseObject> getQueueQuery = ParseQuery.getQuery("AppXML");
            getQueueQuery.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            getQueueQuery.whereEqualTo("refCode", bgCategoryId);
            getQueueQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            ParseFile parseFile = (ParseFile) parseObject.get("jsonFile");
                            bgItemsUrl = parseFile.getUrl();
                            if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
                                loadBackgroundItems(bgItemsUrl);
                            }
                        } catch (IllegalStateException ise) {
                            ise.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one BgItem per entry of the backgrounds array and refreshes the grid. This feed's
     * base comes from the lowercase key imageurl, with the same host rewrite. The type stays a
     * string for bindBgItem to parse.
     */
    private void loadBackgroundItems(String url) {
        JsonObjectRequest jsonObjreq = new JsonObjectRequest
                (Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String url = response.getString("imageurl");
                            url = url.replace("old-images.example", "images.example");
                            JSONArray array = response.getJSONArray("backgrounds");
                            for (int i = 0; i < array.length(); i++) {
                                BgItem bgItem = new BgItem();
                                JSONObject obj = array.getJSONObject(i);
                                if (obj.has("image")) {
                                    bgItem.setImage(url + obj.getString("image"));
                                }
                                if (obj.has("type")) {
                                    bgItem.setType(obj.getString("type"));
                                }
                                bgItems.add(bgItem);
                            }
                            bgItemAdapter.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        e.printStackTrace();
                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjreq);
    }

    /**
     * Fills bgCategories and refreshes the list, then takes the first category's id as
     * bgCategoryId and fetches its items. The grid therefore starts on category 0, matching the
     * initial selectedBgCategory.
     */
    private void loadBackgroundCategories(String url) {
        JsonObjectRequest jsonObjreq = new JsonObjectRequest
                (Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.i("jsonmainbg", "start");
                            JSONArray array = response.getJSONArray("categories");
                            for (int i = 0; i < array.length(); i++) {
                                BgCategory category = new BgCategory();
                                JSONObject obj = array.getJSONObject(i);
                                if (obj.has("name")) {
                                    category.setName(obj.getString("name"));
                                }

                                if (obj.has("id")) {
                                    category.setId(obj.getString("id"));
                                }
                                Log.i("jsonmainbg", "adding");
                                bgCategories.add(category);
                            }
                            bgCategoryAdapter.notifyDataSetChanged();
                            bgCategoryId = Integer.parseInt(bgCategories.get(0).getId());

                            fetchBackgroundItemUrl();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("jsonmainbg", "exception" + e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        e.printStackTrace();
                        Log.i("jsonmainbg", "vollery error" + e.getMessage());

                    }
                });
        MyApplication.getInstance().addToRequestQueue(jsonObjreq);
    }

    /**
     * Loads the ad, then, when online, shows stickerAdDialog and opens the panel from its
     * dismissal; offline it opens the panel directly. The dismissal listener is replaced on each
     * call, so it runs the panel step for the latest tap.
     */
    public void showAdThenSubPanel() {
            stickerAdDialog.loadAd();
            stickerAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    showSubStickerPanel();
                }
            });

            if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
                stickerAdDialog.show();
            } else {
                showSubStickerPanel();
            }
        }

    /**
     * Background mode opens the picker only when a network is available. Otherwise a pack whose
     * folder exists is read from disk. A new pack clears the online list and notifies, so no items
     * of an earlier pack show, then fetches by selectedPackageId. In both pack cases the category
     * grid gives way to the item grid.
     */
    private void showSubStickerPanel() {
            if (isBackgroundMode) {
                if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
                    mLlBgServer.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(CollageActivty.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (stickerFolder.exists()) {
                    isOnlineList = false;
                    loadLocalStickers();
                } else {
                    isOnlineList = true;
                    overlays.clear();
                    subStickerAdapter.notifyDataSetChanged();
                    fetchOverlayListUrl(selectedPackageId);
                }

                mRvMainSticker.setVisibility(View.GONE);
                mRVSubSticker.setVisibility(View.VISIBLE);
            }
        }

    /**
     * Rebuilds localStickerBitmaps from the pack folder, decoding files from the last name list()
     * returns to the first. It then switches the adapter to local mode and refreshes. A missing or
     * unreadable folder leaves the list empty.
     */
    public void loadLocalStickers() {
        if (!localStickerBitmaps.isEmpty()) {
            localStickerBitmaps.clear();
        }
        File f = new File(Environment.getExternalStorageDirectory().toString() + "/.ReflectionsStickers/" + stickerFolderName);
        if (f.exists()) {
            localStickerFiles = f.list();
            if (localStickerFiles != null) {
                for (int i = localStickerFiles.length - 1; i >= 0; i--) {
                    Bitmap b = BitmapFactory.decodeFile(
                            f.getPath() + "/" + localStickerFiles[i]);
                    localStickerBitmaps.add(b);
                }
            }
        }
        isOnlineList = false;
        subStickerAdapter.notifyDataSetChanged();
    }

    /**
     * Wraps a bitmap in a StickerViewNew layer, deselects every existing layer, adds the new one
     * on top and selects it. The size passed grows with each call: the first bitmap gets 100 ×
     * 100, the third 300 × 300.
     */
    private void addStickerBitmap(Bitmap stickerBitmap) {
        stickerCount++;
        StickerViewNew sticker = new StickerViewNew(CollageActivty.this);
        int stickerSize = 100 * stickerCount;
        sticker.setBitmap(stickerBitmap,stickerSize,stickerSize);
        sticker.setOperationListener(new StickerViewNew.OperationListener() {
            @Override
            public void onDelete(StickerViewNew sticker) {
                // After a delete, the topmost remaining layer becomes selected.
                mFlStickers.removeView(sticker);
                if (mFlStickers.getChildCount() > 0) {
                    selectedSticker = (StickerViewNew) mFlStickers.getChildAt(mFlStickers.getChildCount() - 1);
                    selectedSticker.setSelectedState(true);
                }
            }

            @Override
            public void onSelect(StickerViewNew sticker) {
                for (int i = 0; i < mFlStickers.getChildCount(); i++) {
                    ((StickerViewNew) mFlStickers.getChildAt(i)).setSelectedState(false);
                }
                sticker.setSelectedState(true);
                selectedSticker = sticker;
                hideAllPanels();
                // hideAllPanels has just hidden the bar, so it reopens here and shows this layer's
                // current opacity.
                if (mLlStkSeekbar.getVisibility() == View.GONE) {
                    mLlStkSeekbar.setVisibility(View.VISIBLE);
                    mSbSticker.setProgress(selectedSticker.getOpacity());
                }
            }

            @Override
            public void onEdit(StickerViewNew sticker) {

            }

        });

        for (int i = 0; i < mFlStickers.getChildCount(); i++) {
            ((StickerViewNew) mFlStickers.getChildAt(i)).setSelectedState(false);
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        params.gravity = Gravity.CENTER;
        mFlStickers.addView(sticker);
        selectedSticker = sticker;

    }

    /**
     * Downloads every item of the current online pack into the stickerFolderName folder behind a
     * non-cancelable loading dialog. Afterwards it reloads the pack from disk, which switches the
     * sub-panel to local bitmaps.
     */
    @SuppressLint("StaticFieldLeak")
    class StickerDownloadTask extends AsyncTask {
        LoadingDialog loadingDialog;

        Bitmap lastBitmap;

        public StickerDownloadTask() {
            loadingDialog = new LoadingDialog(CollageActivty.this);
        }


        @Override
        protected Bitmap doInBackground(Object[] urls) {
            try {

                // Items whose download yields null are skipped, so only decoded images reach the
                // folder.
                for (int i = 0; i < overlays.size(); i++) {
                    lastBitmap = downloadBitmap(overlays.get(i).getImageUrl());
                    if (lastBitmap != null)
                        saveStickerBitmap(overlays.get(i).getName(), lastBitmap, stickerFolderName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return lastBitmap;
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            super.onPostExecute(bitmap);
            // The dialog closes first; loadLocalStickers then runs on the main thread and notifies
            // the adapter.
            loadingDialog.dismiss();
            loadLocalStickers();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
            loadingDialog.setCancelable(false);
        }
    }

    /**
     * Shows either the online pack, where tapping offers the download, or the local pack, where
     * tapping adds an image sticker, chosen by isOnlineList.
     */
    private class SubStickerAdapter extends RecyclerView.Adapter {
        public SubStickerViewHolder createSubStickerHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_substicker, parent, false);
            return new SubStickerViewHolder(v);
        }

        public void bindSubSticker(final SubStickerViewHolder holder, int position) {
            if (isOnlineList) {
                // The list index comes from getAdapterPosition, so it follows the holder's current
                // place rather than the bind-time position.
                Picasso.with(CollageActivty.this).load(overlays.get(holder.getAdapterPosition()).getImageUrl()).into(holder.image);
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CollageActivty.this);
                        builder.setIcon(R.mipmap.ic_launcher);
                        builder.setTitle(isStickerMode ? "Free Stickers" : "Free Overlays");
                        builder.setMessage(isStickerMode ? "Do you want to Unlock these Stickers for Free?" : "Do you want to Unlock these Overlays for Free?").setCancelable(false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // A tap on any item downloads the whole pack, not just
                                        // that item.
                                        new StickerDownloadTask().execute();
                                        dialog.cancel();
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }

                });
            } else {
                holder.image.setImageBitmap(localStickerBitmaps.get(holder.getAdapterPosition()));
                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped bitmap becomes an image sticker, and the item grid and hide
                        // button close.
                        addImageSticker(localStickerBitmaps.get(holder.getAdapterPosition()));
                        mRVSubSticker.setVisibility(View.GONE);
                        mHideIb.setVisibility(View.GONE);
                    }

                });
            }
        }

        @Override
        public int getItemCount() {
            // Counts the same list bindSubSticker reads, chosen by the same flag.
            return isOnlineList ? overlays.size() : localStickerBitmaps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSubSticker((SubStickerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSubStickerHolder(parent, viewType);
        }

        class SubStickerViewHolder extends RecyclerView.ViewHolder {
            ImageView image;

            SubStickerViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.item_simg);
            }
        }
    }

    /**
     * Category grid whose list the tab handlers swap. Tapping a category stores its id as the
     * refCode and its packageId as the folder name, builds the folder path, and continues through
     * the ad to the pack panel.
     */
    private class StickerAdapter extends RecyclerView.Adapter {


        ArrayList<StickerCategory> items;

        StickerAdapter(ArrayList<StickerCategory> list) {
            items = list;
        }

        public StickerViewHolder createStickerHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_sticker, parent, false);
            return new StickerViewHolder(v);
        }

        public void bindSticker(final StickerViewHolder holder, int position) {
            Picasso.with(CollageActivty.this).load(items.get(holder.getAdapterPosition()).getImageUrl()).into(holder.image);
            holder.label.setText(items.get(holder.getAdapterPosition()).getName());
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // id has to parse as an int; it becomes the refCode for fetchOverlayListUrl.
                    selectedPackageId = Integer.parseInt(items.get(holder.getAdapterPosition()).getId());
                    stickerFolderName = items.get(holder.getAdapterPosition()).getPackageId();
                    stickerFolder = new File(Environment.getExternalStorageDirectory().toString() + "/.ReflectionsStickers/" + stickerFolderName);
                    showAdThenSubPanel();

                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSticker((StickerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createStickerHolder(parent, viewType);
        }

        class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            TextView label;

            StickerViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.item_img);
                label = (TextView) itemView.findViewById(R.id.item_text);
            }
        }
    }

    /**
     * Background category list. Binding reads bgCategories directly; items holds that same list,
     * passed in onCreate, and supplies the count.
     */
    private class BgCategoryAdapter extends RecyclerView.Adapter {


        private ArrayList items;

        BgCategoryAdapter(ArrayList list) {
            items = list;
        }

        public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_bg_main, parent, false);
            return new CategoryViewHolder(v);
        }

        public void bindCategory(final CategoryViewHolder holder, int position) {
            try {
                holder.label.setText(bgCategories.get(holder.getAdapterPosition()).getName());
                holder.label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Online taps switch bgCategoryId, show the spinner and reload the items.
                        // The highlight moves to the tapped row either way, and
                        // notifyDataSetChanged repaints every row's colour.
                        if (NetworkUtils.isNetworkAvailable(CollageActivty.this)) {
                            bgCategoryId = Integer.parseInt(bgCategories.get(holder.getAdapterPosition()).getId());
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setTitle("Loading Backgrounds..");
                            progressDialog.show();
                            fetchBackgroundItemUrl();
                        } else {
                            Toast.makeText(CollageActivty.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                        }
                        selectedBgCategory = holder.getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });

                // The selected row is pink and the others white; the full rebind after each tap
                // leaves one pink row.
                if (selectedBgCategory == position)
                    holder.label.setTextColor(mActivePinkColor);
                else
                    holder.label.setTextColor(getResources().getColor(R.color.white));
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategory((CategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryHolder(parent, viewType);
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {

            TextView label;

            CategoryViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView.findViewById(R.id.bg_main_text);
            }
        }
    }

    /**
     * Background thumbnails. Each tile is sized by its type code, and tapping one loads the full
     * image as the collage background.
     */
    private class BgItemAdapter extends RecyclerView.Adapter {

        private ArrayList items;

        BgItemAdapter(ArrayList list) {
            items = list;
        }

        public BgItemViewHolder createBgItemHolder(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(R.layout.item_bg, parent, false);
            return new BgItemViewHolder(v);
        }

        public void bindBgItem(final BgItemViewHolder holder, int position) {
            try {
                // Type codes are 1 square, 2 portrait and 3 landscape, matching the badge
                // drawables, and the tile gets the matching size from the pre-draw values. An item
                // with no type hides the badge and keeps its layout size; any other number shows
                // the badge with its size unchanged.
                if (bgItems.get(holder.getAdapterPosition()).getType() != null) {
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    switch (Integer.parseInt(bgItems.get(holder.getAdapterPosition()).getType())) {
                        case 1:
                            Log.i("imagetype", "square" + squareHeight);
                            holder.typeIcon.setImageResource(R.drawable.thumb_square);
                            holder.container.setLayoutParams(new RelativeLayout.LayoutParams((int) squareWidth, (int) squareHeight));
                            break;
                        case 2:
                            Log.i("imagetype", "portrait" + portraitHeight);
                            holder.typeIcon.setImageResource(R.drawable.thumb_potrait);
                            holder.container.setLayoutParams(new RelativeLayout.LayoutParams((int) portraitWidth, (int) portraitHeight));
                            break;
                        case 3:
                            Log.i("imagetype", "landscape" + landscapeHeight);
                            holder.typeIcon.setImageResource(R.drawable.thumb_landscape);
                            holder.container.setLayoutParams(new RelativeLayout.LayoutParams((int) landscapeWidth, (int) landscapeHeight));
                            break;
                    }
                } else {
                    holder.typeIcon.setVisibility(View.GONE);
                }
                Picasso.with(CollageActivty.this).load(bgItems.get(holder.getAdapterPosition()).getImage())
                        .placeholder(R.drawable.image_loading_portrait)
                        .into(holder.image, new Callback() {
                            @Override
                            public void onSuccess() {
                                // The spinner closes once a tile past the fourth (position above
                                // 3), or the last tile, loads. With 10 items position 4 closes it;
                                // with 3 items position 2 does.
                                if (holder.getAdapterPosition() > 3 || holder.getAdapterPosition() == bgItems.size() - 1) {
                                    progressDialog.dismiss();
                                }
                            }

                            @Override
                            public void onError() {
                            }
                        });

                holder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On load, the bitmap becomes the main image and its height is stored,
                        // then the container is resized by type.
                        Picasso.with(CollageActivty.this).load(bgItems.get(holder.getAdapterPosition()).getImage())
                                .into(backgroundTarget = new Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        mMainImage.setImageBitmap(bitmap);
                                        mainImageHeight = bitmap.getHeight();
                                        // These are the same type codes. Square uses screenWidth
                                        // for both sides, and portrait fills the parent (-1 is
                                        // MATCH_PARENT). Landscape fills the width and takes the
                                        // bitmap's pixel height. An item without a type keeps
                                        // the container as it is.
                                        if (bgItems.get(holder.getAdapterPosition()).getType() != null)
                                        switch (Integer.parseInt(bgItems.get(holder.getAdapterPosition()).getType())) {
                                            case 1:
                                                mFlContainerCollage.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
                                                break;
                                            case 2:
                                                mFlContainerCollage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                                break;
                                            case 3:
                                                mFlContainerCollage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mainImageHeight));
                                                break;
                                        }
                                    }

                                    @Override
                                    public void onBitmapFailed(Drawable errorDrawable) {
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    }
                                });
                        // The picker closes right away; the image appears when Picasso delivers
                        // the bitmap.
                        mLlBgServer.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBgItem((BgItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBgItemHolder(parent, viewType);
        }

        class BgItemViewHolder extends RecyclerView.ViewHolder {

            ImageView image;
            ImageView typeIcon;
            RelativeLayout container;


            BgItemViewHolder(View itemView) {
                super(itemView);
                image = (ImageView) itemView.findViewById(R.id.iv_bg_item);
                typeIcon = (ImageView) itemView.findViewById(R.id.iv_image_type);
                container = (RelativeLayout) itemView.findViewById(R.id.rl_item_bg);
            }
        }
    }

}
