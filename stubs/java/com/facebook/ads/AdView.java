// Stand-in for the Facebook Audience Network SDK (not served here), own code written from the app's calls: no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

// A banner slot that stays empty; every load reports NO_FILL after it returns.
public class AdView extends RelativeLayout implements Ad {
    /**
     * Kept but never read, since no request is made; the SDK requests an ad for this placement and
     * size.
     */
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    public void disableAutoRefresh() {
    }

    public void destroy() {
        listener = null;
    }
}
