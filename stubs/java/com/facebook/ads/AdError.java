// Stand-in for the Facebook Audience Network SDK (not served here), own code written from the app's calls: no ad ever fills.
package com.facebook.ads;

public final class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
