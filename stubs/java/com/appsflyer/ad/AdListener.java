// Stand-in for the ads SDK's listener of one ad format.
package com.appsflyer.ad;

public interface AdListener {
    void onAdLoaded(String placementId);

    void onAdLoadFailed(String placementId);

    void onAdShow(String placementId);

    void onAdClicked(String placementId);

    void onAdRewarded(String placementId);

    void onAdClosed(String placementId);
}
