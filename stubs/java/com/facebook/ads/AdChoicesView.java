// Stand-in for the Facebook Audience Network SDK (not served here), own code written from the app's calls: no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    /**
     * Ignores the ad and stays an empty layout, where the SDK shows the AdChoices icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
    }
}
