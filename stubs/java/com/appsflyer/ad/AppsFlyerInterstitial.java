// Stand-in for the ads SDK's interstitial (no ad network here): an ad is ready once init ran;
// showing it calls back show and close.
package com.appsflyer.ad;

import android.app.Activity;

public class AppsFlyerInterstitial {
    private static final AppsFlyerInterstitial instance = new AppsFlyerInterstitial();
    private AdListener listener;
    private boolean ready;

    public static AppsFlyerInterstitial getInstance() {
        return instance;
    }

    public AppsFlyerInterstitial setAdListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public void init(Activity activity) {
        ready = true;
        System.out.println("[ads] interstitial init");
    }

    public boolean hasInterstitialAd(String placementId) {
        return ready;
    }

    public void showInterstitialAd(String placementId) {
        System.out.println("[ads] interstitial show " + placementId + (ready ? "" : " (not ready)"));
        if (!ready) return;
        listener.onAdShow(placementId);
        listener.onAdClosed(placementId);
    }

    public void updateShowAdTime() {
        System.out.println("[ads] interstitial updateShowAdTime");
    }
}
