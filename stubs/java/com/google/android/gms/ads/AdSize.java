// Stand-in for the Google Mobile Ads SDK (not served here), own code written from the app's calls: no ad ever fills.
package com.google.android.gms.ads;

/**
 * The SDK's AdSize is a class, not an enum.
 */
public enum AdSize {
    BANNER
}
