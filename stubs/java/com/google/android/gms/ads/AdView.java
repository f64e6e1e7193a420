// Stand-in for the Google Mobile Ads SDK (not served here), own code written from the app's calls: no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// A banner slot that stays empty.
public class AdView extends FrameLayout {
    /**
     * loadAd never checks these, where the SDK throws when either is unset.
     */
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    // No fill and no listener to tell: the banner stays empty.
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
        removeAllViews();
    }
}
