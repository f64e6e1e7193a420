// Stand-in for the Facebook Audience Network SDK (not served here), own code written from the app's calls: no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MediaView extends RelativeLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // A native ad never loads here, so there is no media to show.
    public void setNativeAd(NativeAd ad) {
    }
}
