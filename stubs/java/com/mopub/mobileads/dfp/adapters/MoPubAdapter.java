// Stand-in for MoPub's AdMob mediation adapter (not served here), own code written from the app's calls.
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

// Only a key for the network extras of an AdRequest; no ad ever fills.
public final class MoPubAdapter {
    public static final String KEY_PRIVACY_ICON_SIZE_DP = "privacy_icon_size_dp";

    private MoPubAdapter() {
    }

    public static final class BundleBuilder {
        private int privacyIconSizeDp;

        public BundleBuilder setPrivacyIconSize(int sizeDp) {
            privacyIconSizeDp = sizeDp;
            return this;
        }

        public Bundle build() {
            Bundle b = new Bundle();
            b.putInt(KEY_PRIVACY_ICON_SIZE_DP, privacyIconSizeDp);
            return b;
        }
    }
}
