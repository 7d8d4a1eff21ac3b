// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads): no ad is ever loaded.
package com.google.android.gms.ads;

/** A banner size; the stand-in has the one size the app names. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
