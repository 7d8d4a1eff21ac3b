// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads): no ad is ever loaded.
package com.google.android.gms.ads;

/** An ad request; it carries nothing. */
public class AdRequest {
    /** The error code the stand-in reports: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
