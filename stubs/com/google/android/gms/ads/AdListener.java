// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads), which is not rebuilt here:
// no ad is ever loaded, so the app's no-ad branches run.
package com.google.android.gms.ads;

/** Callbacks of an ad request; the stand-in only ever calls onAdFailedToLoad. */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdClosed() {}
}
