// Stand-in for the Google Mobile Ads service (com.google.android.gms.ads): no ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private MobileAds() {}

    public static void initialize(Context context, String appId) {}
}
