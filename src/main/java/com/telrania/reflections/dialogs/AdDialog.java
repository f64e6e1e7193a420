/*
 * Wraps a small progress dialog around one interstitial ad and keeps a four-value state, so
 * loading can start before or after show(). Facebook is tried first when enabled and a placement
 * is given. A Facebook error falls back to AdMob, so only an AdMob failure counts as failed.
 * Whenever the ad closes, fails while the dialog shows, or turns out not to be loaded, finish()
 * resets the state and dismisses.
 */
package com.telrania.reflections.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A small "loading ad" dialog in front of an interstitial (Facebook first when asked, else AdMob).
 * It always ends dismissed: when the ad closes, and when nothing loads or shows.
 */
public class AdDialog extends Dialog {

    /**
     * IDLE means nothing is pending, LOADING that a request is out, LOADED that an ad waits for
     * show(), and FAILED that the last load failed before the dialog was shown.
     */
    private static final int IDLE = 0, LOADING = 1, LOADED = 2, FAILED = 3;

    private final Context context;
    private final boolean useFacebook;
    private final String fbPlacementId;
    private final String admobUnitId;
    private int state = IDLE;
    private com.facebook.ads.InterstitialAd fbAd;
    private InterstitialAd admobAd;

    public AdDialog(Context context, boolean useFacebook, String fbPlacementId, String admobUnitId) {
        super(context);
        this.context = context;
        this.useFacebook = useFacebook;
        this.fbPlacementId = fbPlacementId;
        this.admobUnitId = admobUnitId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LoadingDialog.progressView(context, "Loading ad..."));
    }

    public void loadAd() {
        // Repeated calls are ignored while a request is out or an ad is waiting; from IDLE or
        // FAILED a new request starts.
        if (state == LOADING || state == LOADED) {
            return;
        }
        state = LOADING;
        if (useFacebook && fbPlacementId != null) {
            loadFacebook();
        } else {
            loadAdmob();
        }
    }

    @Override
    public void show() {
        super.show();
        // The dialog is shown first in every case; while still LOADING it simply stays up until
        // loaded() or failed() arrives.
        if (state == FAILED) {
            finish();
        } else if (state == LOADED) {
            showAd();
        } else if (state == IDLE) {
            loadAd();
        }
    }

    private void loadFacebook() {
        fbAd = new com.facebook.ads.InterstitialAd(context, fbPlacementId);
        fbAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // The failed Facebook ad is dropped so showAd cannot pick it, and the state stays
                // LOADING while AdMob is tried.
                if (fbAd != null) {
                    fbAd.destroy();
                    fbAd = null;
                }
                loadAdmob();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbAd.loadAd();
    }

    private void loadAdmob() {
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(admobUnitId);
        admobAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                failed();
            }

            @Override
            public void onAdClosed() {
                finish();
            }
        });
        admobAd.loadAd(new AdRequest.Builder().build());
    }

    private void loaded() {
        state = LOADED;
        // If the dialog is already up the ad goes on at once; otherwise it waits for show().
        if (isShowing()) {
            showAd();
        }
    }

    private void failed() {
        // While the dialog shows, a failure ends it at once; before that the failure is only
        // remembered, so show() can end it.
        if (isShowing()) {
            finish();
        } else {
            state = FAILED;
        }
    }

    private void showAd() {
        // The ad is shown over the dialog, which stays up until the ad's close callback calls
        // finish.
        if (fbAd != null && fbAd.isAdLoaded()) {
            fbAd.show();
        } else if (admobAd != null && admobAd.isLoaded()) {
            admobAd.show();
        } else {
            finish();
        }
    }

    /** Ends the dialog so the caller's dismiss listener runs; a later show() loads a new ad. */
    private void finish() {
        state = IDLE;
        if (fbAd != null) {
            fbAd.destroy();
            fbAd = null;
        }
        // The AdMob ad is only dropped, so the next load creates a new one.
        admobAd = null;
        if (isShowing()) {
            dismiss();
        }
    }
}
