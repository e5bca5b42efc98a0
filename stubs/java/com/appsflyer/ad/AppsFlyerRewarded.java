// Stand-in for the ads SDK's rewarded video (no ad network here): an ad is ready once init ran;
// showing it calls back show, (click,) reward and close. The viewer clicks the ad when system
// property ad.clicked is true, and watches to the end, so earning the reward, unless ad.rewarded
// is false.
package com.appsflyer.ad;

import android.app.Activity;

public class AppsFlyerRewarded {
    private static final AppsFlyerRewarded instance = new AppsFlyerRewarded();
    private AdListener listener;
    private boolean ready;

    public static AppsFlyerRewarded getInstance() {
        return instance;
    }

    public AppsFlyerRewarded setAdListener(AdListener adListener) {
        listener = adListener;
        return this;
    }

    public void init(Activity activity) {
        ready = true;
        System.out.println("[ads] rewarded init");
    }

    public boolean hasRewardedVideo(String placementId) {
        return ready;
    }

    public void showRewardedVideo(String placementId) {
        System.out.println("[ads] rewarded show " + placementId + (ready ? "" : " (not ready)"));
        if (!ready) return;
        listener.onAdShow(placementId);
        if (Boolean.getBoolean("ad.clicked")) {
            listener.onAdClicked(placementId);
        }
        if (!"false".equals(System.getProperty("ad.rewarded"))) {
            listener.onAdRewarded(placementId);
        }
        listener.onAdClosed(placementId);
    }
}
