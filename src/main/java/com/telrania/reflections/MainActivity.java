/*
 * Runs the app's start screen: each of six start buttons sets one static mode flag and then opens
 * PreviewActivity, going through an interstitial dialog first when the device reports a network.
 * At the same time it runs three Parse queries for promotion configurations. For each, it reuses
 * the JsonCache copy when the server's change tag still matches, and otherwise downloads the JSON
 * file with Volley and caches it. The parsed data fills a banner list, a grid of apps for the exit
 * dialog and a rotating promo button. A native ad is requested from Facebook first, and from AdMob
 * only when that request fails. The network callbacks and the two RecyclerView adapters share the
 * list fields, so onCreate has to create those lists before any fetch starts.
 */
package com.telrania.reflections;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindAnim;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.telrania.reflections.dialogs.AdDialog;
import com.telrania.reflections.model.BannerItem;
import com.telrania.reflections.model.PlayStoreItem;
import com.telrania.reflections.model.PromoAd;
import com.telrania.reflections.utils.JsonCache;
import com.telrania.reflections.utils.MyApplication;
import com.telrania.reflections.utils.NetworkUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    /**
     * Static mode flags, so they outlive this activity instance and can be read without a
     * reference to it. startClick clears six of them through resetStartFlags and then sets exactly
     * one. horizontalModeFlag and verticalModeFlag are not touched by anything in this class.
     */
    public static Boolean rippleStartFlag = false, reflectStartFlag = false, echoStartFlag = false, horizontalModeFlag = false, verticalModeFlag = false, cascadeStartFlag = false, collageStartFlag = false, shapeStartFlag = false;
    ArrayList<BannerItem> bannerItems;
    BannerAdapter bannerAdapter;
    AdLoader.Builder adLoaderBuilder;
    com.facebook.ads.NativeAd facebookNativeAd;
    RelativeLayout fbAdContainer;
    LinearLayout fbAdView;
    ExitAdapter exitAdapter;
    /**
     * jsonUrl is shared by all three fetch callbacks and holds the URL of whichever download was
     * set up last. Each change tag is kept so that the Volley response handler can save the
     * download under the tag that was current when it was requested.
     */
    String jsonUrl, bannersChangeTag, moreAppsChangeTag, playStoreChangeTag;
    JsonCache jsonCache;
    Dialog exitDialog;
    ArrayList<PromoAd> promoAds;
    ArrayList<PlayStoreItem> playStoreItems;
    Handler sliderHandler;
    /**
     * promoIndex is the next playStoreItems entry the slideshow will show. lastPromoIndex is the
     * entry now on mPromoBtn, and the promo button's click handler opens that one.
     */
    int promoIndex = 0, lastPromoIndex = 0;
    /**
     * Set to playStoreItems.size() after every add, so once parsing finishes it equals the list
     * length. The slideshow uses it as its wrap-around bound.
     */
    int promoCount;
    AdDialog exitAdDialog;
    @BindView(R.id.rootView_main)
    NestedScrollView mRootView;
    @BindView(R.id.img_splash_main)
    ImageView mSplashImage;
    @BindView(R.id.rv_banner_main)
    RecyclerView mRvBanner;
    @BindView(R.id.btn_promo_main)
    ImageView mPromoBtn;
    @BindView(R.id.txt_moreapps_main)
    TextView mTxtMoreApps;

    @BindView(R.id.native_ad_container_main)
    RelativeLayout mNativeAdContainer;

    @BindAnim(R.anim.scale)
    Animation mAnimScale;
    @BindAnim(R.anim.slide_right)
    Animation mAnimSlideRight;

    /**
     * Permissions checked by hasPermissions and requested together in onCreate, with request code
     * 1.
     */
    String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Walks the view tree depth-first from root. It recurses into every ViewGroup and sets the
     * asset font on every leaf TextView, which includes Buttons because Button extends TextView. A
     * ViewGroup is never styled itself. The Typeface is loaded from assets again on every call,
     * recursive calls included.
     */
    private void applyFont(View root) {
        Typeface typeface = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular.ttf");
        try {
            if (root instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) root;
                for (int i = 0; i < viewGroup.getChildCount(); i++)
                    applyFont(viewGroup.getChildAt(i));
            } else if (root instanceof TextView) {
                TextView textView = (TextView) root;
                textView.setTypeface(typeface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the AdMob app-install ad's assets onto the views inflated from R.layout.ad_app_install.
     * It registers each asset view with the ad view, fills in the text and images, and hides
     * optional assets the ad lacks. It binds the ad last.
     */
    private void populateAppInstallAd(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        VideoController vc = nativeAppInstallAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // Each asset view must be registered with the ad view before the getters below can return
        // it. Otherwise getHeadlineView() and the others return null and the casts that follow
        // fail.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);

        // An ad with video is shown in the MediaView and the static image is hidden. Any other ad
        // is shown as an image and the MediaView is hidden, so exactly one of the two stays
        // visible.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
            vc.getAspectRatio();
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            // On the image path the first entry of getImages() is shown, so this branch expects
            // the ad to carry at least one image.
            mainImageView.setImageDrawable(nativeAppInstallAd.getImages().get(0).getDrawable());
        }

        // Price, store and rating are optional assets. INVISIBLE is used instead of GONE so the
        // view keeps its space and the layout does not shift between ads.
        if (nativeAppInstallAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view has been registered and filled, so the ad view takes the
        // ad with its complete set of asset views.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Does the same job as populateAppInstallAd for AdMob content ads and the R.layout.ad_content
     * views, but has no video branch. The main image is set only when the ad has images, and the
     * logo is hidden when the ad provides none.
     */
    private void populateContentAd(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();

        // With an empty image list the image view keeps whatever the inflated layout gave it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Turns the banners JSON into BannerItems and tells bannerAdapter to refresh. Image and icon
     * URLs are built as the rewritten imageUrl prefix plus the per-package file name. For example,
     * a prefix ending in "/img/" and an imageNew of "a.png" give ".../img/a.png". A JSONException
     * from a missing top-level key stops the whole parse, and in that case the adapter is not
     * notified.
     */
    private void parseBanners(JSONObject response) {
        try {
            String imageUrlString = response.getString("imageUrl");
            // Point image URLs at the current asset host
            String newUrl = imageUrlString.replace("legacy-host.example", "promo-host.example");

            // Expected shape: an object under promoPackages whose packages array holds one object
            // per promoted app.
            JSONObject promoPackages = response.getJSONObject("promoPackages");
            JSONArray packages = promoPackages.getJSONArray("packages");

            for (int i = 0; i < packages.length(); i++) {
                BannerItem bannerItem = new BannerItem();
                JSONObject object = packages.getJSONObject(i);

                // Entries without a packageId are skipped, as is the entry for this app's own
                // package, so the app never advertises itself. Optional fields that are absent
                // stay unset on the BannerItem.
                if (object.has("packageId")) {
                    if (!object.getString("packageId").equals("com.telrania.reflections")) {

                        if (object.has("imageNew")) {
                            String image = object.getString("imageNew");
                            bannerItem.setBannerImage(newUrl + image);
                        }
                        if (object.has("packageDesc")) {
                            bannerItem.setPackageDesc(object.getString("packageDesc"));
                        }
                        if (object.has("packageId")) {
                            bannerItem.setPackageId(object.getString("packageId"));
                        }
                        if (object.has("promoApp")) {
                            bannerItem.setPromoApp(object.getString("promoApp"));
                        }
                        if (object.has("icon")) {
                            bannerItem.setIcon(newUrl + object.getString("icon"));
                        }
                        // Items are appended to the list, never replaced, so parsing a second
                        // response adds a second copy of every banner.
                        bannerItems.add(bannerItem);
                    }
                }
            }
            // Runs on the thread that delivered the JSON. That is the Volley response thread or
            // the Parse callback thread, and both deliver on the main thread.
            bannerAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills promoAds for the exit dialog. It does not notify any adapter, because onBackPressed
     * builds a new ExitAdapter every time and so always reads the current list. Each entry needs
     * name, icon and appId. A missing key throws, which stops the loop but keeps every entry
     * already added.
     */
    private void parseMoreApps(JSONObject response) {
        try {
            String iconUrl = response.getString("iconUrl");
            String url = response.getString("appUrl");
            String newUrl = iconUrl.replace("legacy-host.example", "promo-host.example");

            JSONArray promoArray = response.getJSONArray("promoAds");
            for (int i = 0; i < promoArray.length(); i++) {
                PromoAd promoAd = new PromoAd();
                JSONObject jsonObject = promoArray.getJSONObject(i);

                String name = jsonObject.getString("name");
                String icon = jsonObject.getString("icon");
                String appId = jsonObject.getString("appId");

                if (!appId.equals("com.telrania.reflections")) {
                    promoAd.setName(name);
                    promoAd.setIconUrl(newUrl + icon);
                    // The store link is the response's appUrl with the appId appended. Entries
                    // whose appId is this app's own package are skipped.
                    promoAd.setAppUrl(url + appId);
                    promoAds.add(promoAd);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills playStoreItems for the rotating promo button from the promoAds2 array, using the same
     * URL building as parseMoreApps. No entry is skipped here. The appId is also kept, so the
     * click handler can try to launch the app if it is installed.
     */
    private void parsePlayStoreItems(JSONObject response) {
        try {
            String promoBtnUrl = response.getString("iconUrl");
            String url = response.getString("appUrl");
            String newUrl = promoBtnUrl.replace("legacy-host.example", "promo-host.example");

            JSONArray promoArray = response.getJSONArray("promoAds2");
            for (int i = 0; i < promoArray.length(); i++) {
                PlayStoreItem playStoreItem = new PlayStoreItem();

                JSONObject jsonObject = promoArray.getJSONObject(i);
                String name = jsonObject.getString("name");
                String icon = jsonObject.getString("icon");
                String appId = jsonObject.getString("appId");

                playStoreItem.setName(name);
                playStoreItem.setIcon(newUrl + icon);
                playStoreItem.setAppUrl(url + appId);
                playStoreItem.setAppId(appId);

                playStoreItems.add(playStoreItem);
                // Updated inside the loop, so if a later entry throws, promoCount still matches
                // the items that were actually added.
                promoCount = playStoreItems.size();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * One step of the promo slideshow. It loads the icon at promoIndex into mPromoBtn, records it
     * as lastPromoIndex, advances the index and reposts itself after 3000 ms. If the list is empty
     * when a step runs, nothing is reposted, so the cycle stops.
     */
    Runnable promoSlideRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (playStoreItems.size() > 0) {
                    Picasso.with(MainActivity.this).load(playStoreItems.get(promoIndex).getIcon()).into(mPromoBtn);
                    lastPromoIndex = promoIndex;
                    promoIndex++;
                    // Wrap-around: with three items the shown indices are 0, 1, 2, then promoIndex
                    // reaches 3, which equals promoCount, and goes back to 0.
                    if (promoIndex == promoCount) {
                        promoIndex = 0;
                    }
                    sliderHandler.postDelayed(promoSlideRunnable, 3000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Starts the shared scale animation on the six start buttons and the promo button, and
     * attaches the slide animation to the more-apps label. The view IDs must exist in
     * activity_main, or findViewById returns null here.
     */
    private void startButtonAnimations() {
        View buttonOne = findViewById(R.id.btn_reflect_start);
        buttonOne.startAnimation(mAnimScale);

        View buttonTwo = findViewById(R.id.btn_ripple_start);
        buttonTwo.startAnimation(mAnimScale);

        View buttonThree = findViewById(R.id.btn_cascade_start);
        buttonThree.startAnimation(mAnimScale);

        View buttonFour = findViewById(R.id.btn_echo_start);
        buttonFour.startAnimation(mAnimScale);

        View buttonFive = findViewById(R.id.btn_shape_start);
        buttonFive.startAnimation(mAnimScale);

        View buttonSix = findViewById(R.id.btn_collage_start);
        buttonSix.startAnimation(mAnimScale);

        mPromoBtn.startAnimation(mAnimScale);
        // setAnimation only attaches the animation for the label's next draw pass, while
        // startAnimation on the other views starts it right away.
        mTxtMoreApps.setAnimation(mAnimSlideRight);
    }

    /**
     * Opens PreviewActivity. When a network is reported, it opens it through the interstitial
     * dialog: the dismiss listener starts the activity, so the preview appears only after the ad
     * dialog closes. Without a network it starts the activity directly.
     */
    private void showExitAdThenPreview() {
        // The listener is set again on every call and replaces the previous one, so each dismissal
        // starts exactly one PreviewActivity.
        exitAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startActivity(new Intent(MainActivity.this, PreviewActivity.class));
            }
        });

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            exitAdDialog.show();
        } else {
            startActivity(new Intent(this, PreviewActivity.class));
        }
    }

    /**
     * Creates the Handler on the calling thread, which is the main thread from onCreate, and
     * schedules the first slideshow step after 3000 ms. The fetches have that long to fill
     * playStoreItems before the first step checks the list.
     */
    private void startSlideshow() {
        sliderHandler = new Handler();
        sliderHandler.postDelayed(promoSlideRunnable, 3000);
    }

    /**
     * Requests a Facebook native ad for the main screen. On success it inflates
     * R.layout.native_ad_facebook into the native ad container and fills it. On any error it falls
     * back to loadAdmobNativeAd, so the AdMob request is made only after Facebook fails.
     */
    private void loadFacebookNativeAd() {
        facebookNativeAd = new com.facebook.ads.NativeAd(this, getString(R.string.fb_main_native_id));
        facebookNativeAd.setAdListener(new AdListener() {
            // Fallback path. The AdMob loader replaces the whole container content when it
            // succeeds.
            @Override
            public void onError(Ad ad, AdError adError) {
                System.out.println("adzzz fbads final native error " + adError.getErrorMessage());
                loadAdmobNativeAd();
            }

            // Unregisters any earlier view binding first, because registerViewForInteraction below
            // binds the ad to the container again.
            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookNativeAd != null) {
                    facebookNativeAd.unregisterView();
                }

                // Add the Ad view into the ad container.
                fbAdContainer = (RelativeLayout) findViewById(R.id.native_ad_container_main);
                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                // Inflate the Ad view.
                fbAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_facebook, fbAdContainer, false);
                // The inflated view is added on top of the container's existing children. Unlike
                // the AdMob path, nothing is removed and the splash image is left as it is.
                fbAdContainer.addView(fbAdView);

                // Create native UI using the ad metadata.
                ImageView nativeAdIcon = (ImageView) fbAdView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = (TextView) fbAdView.findViewById(R.id.native_ad_title);
                com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) fbAdView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = (TextView) fbAdView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = (TextView) fbAdView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = (Button) fbAdView.findViewById(R.id.native_ad_call_to_action);

                // Setting the Text
                nativeAdTitle.setText(facebookNativeAd.getAdTitle());
                nativeAdSocialContext.setText(facebookNativeAd.getAdSocialContext());
                nativeAdBody.setText(facebookNativeAd.getAdBody());
                nativeAdCallToAction.setText(facebookNativeAd.getAdCallToAction());

                // Download and display the ad icon.
                com.facebook.ads.NativeAd.downloadAndDisplayImage(facebookNativeAd.getAdIcon(), nativeAdIcon);
                nativeAdMedia.setNativeAd(facebookNativeAd);

                // The AdChoices view is looked up in the activity layout rather than in the
                // inflated ad view, so the ad_choices_container ID must exist in the activity's
                // hierarchy.
                LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, facebookNativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the Title and CTA button to listen for clicks.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                // Only the title and the call-to-action button are clickable. The whole container
                // is registered so that impressions are measured over it.
                facebookNativeAd.registerViewForInteraction(fbAdContainer, clickableViews);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        facebookNativeAd.loadAd();
    }

    /**
     * Registers handlers for both AdMob native formats on the shared builder, then builds a loader
     * and starts a request carrying MoPub mediation extras. Whichever format is returned is
     * inflated, filled by its populate method and swapped into the native ad container. It depends
     * on adLoaderBuilder, which onCreate sets and onDestroy clears.
     */
    @SuppressLint("InflateParams")
    private void loadAdmobNativeAd() {
        adLoaderBuilder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.native_ad_container_main);
                // Inflated with a null parent because the view is added to the container manually
                // just below. The SuppressLint annotation on this method covers that.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);

                populateAppInstallAd(appInstallAd, adView);
                // Removing earlier children first ensures that only the newly loaded ad is shown.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        adLoaderBuilder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.native_ad_container_main);
                NativeContentAdView adView = (NativeContentAdView) getLayoutInflater().inflate(R.layout.ad_content, null);

                populateContentAd(contentAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        // Extras for the MoPub mediation adapter. They set the privacy icon size to 15 and are
        // attached to the request under the adapter's class.
        Bundle mopubBundle = new MoPubAdapter.BundleBuilder()
                .setPrivacyIconSize(15)
                .build();

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(MoPubAdapter.class, mopubBundle)
                .build();

        // The listener covers both formats. A successful load of either one hides the splash
        // image; a failure is only logged.
        adLoaderBuilder.withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("adzzz admob main native ad error" + errorCode);
            }

            @Override
            public void onAdLoaded() {
                mSplashImage.setVisibility(View.GONE);
                super.onAdLoaded();
            }
        }).build().loadAd(adRequest);
    }

    /**
     * Returns true only if every listed permission is granted. Below Android M, or when context or
     * permissions is null, it returns true without checking anything, because runtime grants do
     * not exist there.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears the six start flags before startClick sets one, so at most one of them is true
     * afterwards.
     */
    public void resetStartFlags() {
        reflectStartFlag = false;
        rippleStartFlag = false;
        echoStartFlag = false;
        cascadeStartFlag = false;
        shapeStartFlag = false;
        collageStartFlag = false;
    }

    /**
     * Confirms real connectivity. A network must first be reported by NetworkUtils, and then an
     * HTTP request to the configured check URL must succeed. It runs synchronously on the calling
     * thread, blocking for up to about 3 s when the server is slow, which is why onCreate relaxes
     * the StrictMode thread policy.
     */
    public boolean isOnline() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            HttpURLConnection urlc = null;
            try {
                // Real connectivity check: the endpoint answers with an empty 204
                urlc = (HttpURLConnection) (new URL(getString(R.string.connectivity_check_url)).openConnection());
                urlc.setRequestProperty("User-Agent", "Android");
                urlc.setRequestProperty("Connection", "close");
                // The connect phase and the wait for the response are bounded at 1500 ms each.
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // Any other answer counts as offline, for example a 200 from a sign-in page that
                // intercepts the request, or a 204 that has a body.
                return (urlc.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT && urlc.getContentLength() == 0);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (urlc != null) urlc.disconnect();
            }
        } else {
            return false;
        }
        // Reached only when the request threw an IOException, which includes both timeouts.
        return false;
    }

    /**
     * Looks up the first AppXML row with refCode 1192, fetching only its jsonFile and
     * jsonChangeTag. The banners JSON is loaded from the cache when the stored tag matches, and
     * otherwise downloaded and cached. It then goes to parseBanners. A Parse error or an empty
     * result is ignored silently, leaving the banner list empty.
     */
    public void fetchBannersConfig() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 1192);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            // The change tag is compared with the one saved alongside the cached
                            // JSON. A different tag means the server file changed and has to be
                            // downloaded again.
                            bannersChangeTag = String.valueOf(parseObject.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag banners " + bannersChangeTag);

                            if (jsonCache.isCacheValid("appbanners", bannersChangeTag, MainActivity.this)) {
                                System.out.println("Jsonnn banners from memory");
                                JSONObject localJObject = jsonCache.loadFromCache("appbanners", MainActivity.this);
                                parseBanners(localJObject);
                            } else {
                                System.out.println("Jsonnn banners from server");
                                // The row's jsonFile is a ParseFile; only its URL is used, and
                                // Volley does the download.
                                ParseFile jsonFile = (ParseFile) parseObject.get("jsonFile");
                                jsonUrl = jsonFile.getUrl();

                                // method 0 is GET
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                                        jsonUrl,
                                        null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                // The response is saved before it is parsed. On the
                                                // next launch a matching tag then finds the new
                                                // copy.
                                                jsonCache.saveToCache("appbanners", bannersChangeTag, response, MainActivity.this);
                                                parseBanners(response);
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        }
                                );
                                // Queued on the application-wide Volley queue. A failed download
                                // reaches the empty error listener and leaves the list unchanged.
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as fetchBannersConfig, using refCode 535 and cache key "moreapps", and
     * feeds parseMoreApps, which fills promoAds for the exit dialog.
     */
    public void fetchMoreAppsConfig() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 535);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            moreAppsChangeTag = String.valueOf(parseObject.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag moreapps " + moreAppsChangeTag);

                            if (jsonCache.isCacheValid("moreapps", moreAppsChangeTag, MainActivity.this)) {
                                System.out.println("Jsonnn moreapps from memory");
                                JSONObject localJObject = jsonCache.loadFromCache("moreapps", MainActivity.this);
                                parseMoreApps(localJObject);
                            } else {
                                System.out.println("Jsonnn moreapps from server");
                                ParseFile jsonFile = (ParseFile) parseObject.get("jsonFile");
                                jsonUrl = jsonFile.getUrl();

                                // method 0 is GET
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                                        jsonUrl,
                                        null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                jsonCache.saveToCache("moreapps", moreAppsChangeTag, response, MainActivity.this);
                                                parseMoreApps(response);
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        }
                                );
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as fetchBannersConfig, using refCode 562 and cache key
     * "playstoreitems", and feeds parsePlayStoreItems, which fills the slideshow list.
     */
    public void fetchPlayStoreConfig() {
        try {
            ParseQuery<ParseObject> query = ParseQuery.getQuery("AppXML");
            query.selectKeys(Arrays.asList("jsonFile", "jsonChangeTag"));
            query.whereEqualTo("refCode", 562);
            query.getFirstInBackground(new GetCallback<ParseObject>() {
                public void done(ParseObject parseObject, ParseException e) {
                    if (e == null) {
                        try {
                            playStoreChangeTag = String.valueOf(parseObject.get("jsonChangeTag"));
                            System.out.println("jsonnnchangetag " + playStoreChangeTag);

                            if (jsonCache.isCacheValid("playstoreitems", playStoreChangeTag, MainActivity.this)) {
                                System.out.println("Jsonnn from memory");
                                JSONObject localJObject = jsonCache.loadFromCache("playstoreitems", MainActivity.this);
                                parsePlayStoreItems(localJObject);
                            } else {
                                System.out.println("Jsonnn from server");
                                ParseFile jsonFile = (ParseFile) parseObject.get("jsonFile");
                                jsonUrl = jsonFile.getUrl();

                                // method 0 is GET
                                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                                        jsonUrl,
                                        null,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                jsonCache.saveToCache("playstoreitems", playStoreChangeTag, response, MainActivity.this);
                                                parsePlayStoreItems(response);
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                            }
                                        }
                                );
                                MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);
                            }
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the exit flow. Offline, or when no promo apps were parsed, it shows a plain Yes/No
     * dialog. Otherwise it shows the custom dialog with a three-column grid of promoted apps and
     * OK/Cancel buttons. In both cases the activity closes only when the user confirms.
     */
    @Override
    public void onBackPressed() {
        // isOnline runs first and blocks while it waits for the network check, so the dialog
        // appears only after that request finishes or times out.
        if (!isOnline() || promoAds.size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("Exit");
            builder.setMessage("Do you really want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            MainActivity.this.finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // The same Dialog instance is reused on every back press. Setting the content view
            // again replaces the previous layout, along with its listeners and adapter.
            exitDialog.setContentView(R.layout.custom_exit);
            exitDialog.setCancelable(false);
            RecyclerView rvExit = (RecyclerView) exitDialog.findViewById(R.id.rv_exit);
            Button cancelButton = (Button) exitDialog.findViewById(R.id.bt_cancel);
            Button okButton = (Button) exitDialog.findViewById(R.id.bt_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.dismiss();
                }
            });

            // A new adapter is created each time, so the grid reflects promoAds exactly as it is
            // at this moment, including entries added since the last back press.
            exitAdapter = new ExitAdapter();
            rvExit.setAdapter(exitAdapter);
            rvExit.setLayoutManager(new GridLayoutManager(this, 3));
            exitAdapter.notifyDataSetChanged();
            exitDialog.show();
        }
    }

    /**
     * Sets up the screen in an order the later calls rely on. ButterKnife binds the views and
     * animations, and then the cache, dialogs, lists and adapters are created. Only after that do
     * the slideshow, the three configuration fetches and the ad request start, because their
     * callbacks write into those fields. Fonts, focus, the connectivity toast and the promo click
     * handler come last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // permitAll lifts the main-thread policy, so the blocking HTTP request in isOnline can run
        // here and in click handlers without StrictMode flagging network access on the main
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mNativeAdContainer = (RelativeLayout) findViewById(R.id.native_ad_container_main);
        jsonCache = new JsonCache();

        // Requests only when at least one permission is missing. This class has no result
        // callback, so the user's answer is not handled here.
        if (!hasPermissions(MainActivity.this, requiredPermissions)) {
            ActivityCompat.requestPermissions(this, requiredPermissions, 1);
        }

        // The interstitial dialog is built once and reused by every startClick. It is not
        // cancelable, so it closes only through its own dismiss path, which then fires the dismiss
        // listener that opens the preview.
        exitAdDialog = new AdDialog(this, false, null, getResources().getString(R.string.admob_fullid));
        exitAdDialog.setCancelable(false);

        exitDialog = new Dialog(this);

        // These lists must exist before the fetches below, because the Parse and Volley callbacks
        // append to them.
        bannerItems = new ArrayList<>();
        playStoreItems = new ArrayList<>();

        // Nested scrolling is turned off because the banner list sits inside the NestedScrollView
        // root, so the outer view does all the scrolling.
        bannerAdapter = new BannerAdapter();
        mRvBanner.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
        mRvBanner.setAdapter(bannerAdapter);
        mRvBanner.setNestedScrollingEnabled(false);

        promoAds = new ArrayList<>();
        adLoaderBuilder = new AdLoader.Builder(this, getString(R.string.admob_main_native_id));

        // The first slideshow step runs 3000 ms from now, which gives the play-store fetch time to
        // fill the list.
        startSlideshow();
        startButtonAnimations();

        fetchBannersConfig();
        fetchMoreAppsConfig();
        fetchPlayStoreConfig();
        // The native ad load starts with Facebook. AdMob is tried only from that request's error
        // callback.
        loadFacebookNativeAd();

        applyFont(mRootView);

        mNativeAdContainer.getParent().requestChildFocus(mNativeAdContainer, mNativeAdContainer);

        // A second blocking check, separate from the one in onBackPressed. Here it only shows a
        // toast and does not stop the screen from loading.
        if (!isOnline()) {
            Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
        }

        // Opens the app whose icon is currently on the promo button, given by lastPromoIndex. If
        // that app is installed, its launcher intent is used. Otherwise the store URL is opened in
        // a view intent. It requires a confirmed connection and a non-empty list; otherwise a
        // toast is shown instead.
        mPromoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isOnline() && playStoreItems.size() > 0) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(playStoreItems.get(lastPromoIndex).getAppId());
                        if (intent != null) {
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreItems.get(lastPromoIndex).getAppUrl())));
                        }
                    } else {
                        Toast.makeText(MainActivity.this, "Please Enable Internet", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases what the screen holds. It dismisses the interstitial if it is showing, destroys the
     * Facebook ad, drops the AdMob builder and removes any pending slideshow step, so the Handler
     * does not keep running the runnable after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (exitAdDialog.isShowing()) {
            exitAdDialog.dismiss();
        }
        if (facebookNativeAd != null) {
            facebookNativeAd.destroy();
        }
        if (adLoaderBuilder != null) {
            adLoaderBuilder = null;
        }
        if (sliderHandler != null) {
            sliderHandler.removeCallbacks(promoSlideRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        System.out.println("adzzz dialogad mainactivity resumed");
        super.onResume();
    }

    /**
     * Click target for the six start buttons, presumably wired through onClick attributes in the
     * layout. The flag matching the button's ID is set, and then the preview is opened through
     * showExitAdThenPreview. A view with any other ID leaves all six flags false but still opens
     * the preview.
     */
    public void startClick(View view) {
        resetStartFlags();

        switch (view.getId()) {
            case R.id.btn_reflect_start:
                reflectStartFlag = true;
                break;
            case R.id.btn_ripple_start:
                rippleStartFlag = true;
                break;
            case R.id.btn_echo_start:
                echoStartFlag = true;
                break;
            case R.id.btn_cascade_start:
                cascadeStartFlag = true;
                break;
            case R.id.btn_shape_start:
                shapeStartFlag = true;
                break;
            case R.id.btn_collage_start:
                collageStartFlag = true;
                break;
        }
        showExitAdThenPreview();
    }

    /**
     * Shows promoAds in the exit dialog's grid. Each cell has a name and an icon loaded by
     * Picasso, and tapping a cell opens that app's store URL. The adapter does not copy the list;
     * it reads the activity field directly.
     */
    public class ExitAdapter extends RecyclerView.Adapter {

        class ExitViewHolder extends RecyclerView.ViewHolder {
            private LinearLayout exitLayout;
            private ImageView exitIcon;
            private TextView exitLabel;

            ExitViewHolder(View itemView) {
                super(itemView);
                exitIcon = (ImageView) itemView.findViewById(R.id.iv_exit);
                exitLabel = (TextView) itemView.findViewById(R.id.tv_exit);
                exitLayout = (LinearLayout) itemView.findViewById(R.id.ll_exit);
            }
        }

        public ExitViewHolder createExitViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_exit, parent, false);
            return new ExitViewHolder(view);
        }

        /**
         * Binding does nothing when promoAds is empty, but getItemCount is then 0, so no cell is
         * ever bound in that state.
         */
        public void bindExitViewHolder(final ExitViewHolder holder, int position) {

            if (promoAds.size() > 0) {
                holder.exitLabel.setText(promoAds.get(position).getName());

                Picasso.with(MainActivity.this).load(promoAds.get(position).getIconUrl()).into(holder.exitIcon);

                holder.exitLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The position is read when the click happens, through getAdapterPosition,
                        // rather than captured at bind time, so a recycled holder opens the app it
                        // currently shows.
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(promoAds.get(holder.getAdapterPosition()).getAppUrl()));
                        MainActivity.this.startActivity(i);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return promoAds.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindExitViewHolder((ExitViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createExitViewHolder(parent, viewType);
        }
    }

    /**
     * Shows bannerItems in the vertical banner list. Each row has a description and an icon and
     * banner image loaded by Picasso. The row and its call-to-action button share one click rule.
     */
    private class BannerAdapter extends RecyclerView.Adapter {

        class BannerViewHolder extends RecyclerView.ViewHolder {

            private LinearLayout bannerLayout;
            private ImageView bannerIcon, iconView;
            private TextView packageDescView;
            private Button ctaButton;

            BannerViewHolder(View itemView) {

                super(itemView);
                bannerLayout = (LinearLayout) itemView.findViewById(R.id.banner_layout);
                bannerIcon = (ImageView) itemView.findViewById(R.id.banner_icon_imageview);
                iconView = (ImageView) itemView.findViewById(R.id.icon);
                packageDescView = (TextView) itemView.findViewById(R.id.packageDesc);
                ctaButton = (Button) itemView.findViewById(R.id.cta);
            }
        }

        public BannerViewHolder createBannerViewHolder(ViewGroup parent, int viewType) {

            View view = getLayoutInflater().inflate(R.layout.ad_banner_layout, parent, false);
            return new BannerViewHolder(view);
        }

        /**
         * Reads the item through getAdapterPosition instead of the position argument. Both
         * identify the same row at bind time.
         */
        public void bindBannerViewHolder(final BannerViewHolder holder, int position) {

            if (bannerItems.size() > 0) {

                holder.packageDescView.setText(bannerItems.get(holder.getAdapterPosition()).getPackageDesc());
                Picasso.with(MainActivity.this).load(bannerItems.get(holder.getAdapterPosition()).getIcon()).into(holder.iconView);
                Picasso.with(MainActivity.this).load(bannerItems.get(holder.getAdapterPosition()).getBannerImage()).into(holder.bannerIcon);
                holder.bannerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only banners whose promoApp value is "1" react to clicks, by opening the
                        // store listing for the banner's packageId. Any other value makes the row
                        // and the button do nothing.
                        if (bannerItems.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerItems.get(holder.getAdapterPosition()).getPackageId() + "&hl=en")));
                        }
                    }
                });
                holder.ctaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bannerItems.get(holder.getAdapterPosition()).getPromoApp().equals("1")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + bannerItems.get(holder.getAdapterPosition()).getPackageId() + "&hl=en")));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return bannerItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindBannerViewHolder((BannerViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createBannerViewHolder(parent, viewType);
        }
    }
}
