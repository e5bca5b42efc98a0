/*
 * Wraps one mediation SDK's rewarded, interstitial and banner formats behind an eagerly created
 * singleton. init starts the SDK, then registers one wrapper listener for each format, and each
 * wrapper forwards every callback to the listener most recently set for that format. Show and
 * click events are also reported to the analytics agent before they are forwarded. The has and
 * show methods only delegate to the SDK's per-format singletons, so they depend on init having run
 * first.
 */
package ads.bridge;

import android.app.Activity;
import android.view.ViewGroup;

import com.appsflyer.ad.AdListener;
import com.ixrafen.cknife.App;
import com.umeng.analytics.MobclickAgent;

import codec.StringDecoder;

public class AdManager {
    /**
     * Built when the class loads, so getInstance always returns this same object, with all three
     * listener fields still null.
     */
    private final static AdManager instance = new AdManager();
    /**
     * The wrappers registered in init read these fields each time a callback arrives rather than
     * copying them. A listener set after init still receives later events, and any event that
     * arrives while a field is null is dropped.
     */
    private AdListener bannerListener = null;
    private AdListener interstitialListener = null;
    private AdListener rewardedListener = null;
    private final static String TAG = StringDecoder.decode(new byte[] {}, "");

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * The SDK-wide initSdk call runs before the three per-format inits. The activity is passed to
     * every format, and only the banner also receives rootViewGroup as its container.
     */
    public void init(final Activity activity, ViewGroup rootViewGroup) {
        // 初始化聚合广告SDK
        com.appsflyer.MediationSdk.initSdk(activity);

        initRewardedAds(activity);
        initInterstitialAds(activity);
        initBannerAds(activity, rootViewGroup);
    }

    /**
     * Returns the SDK's answer for this placement id as-is; nothing is cached here.
     */
    public boolean hasRewardedVideo(String placementId) {
        return com.appsflyer.ad.AppsFlyerRewarded.getInstance().hasRewardedVideo(placementId);
    }

    public void showRewardedVideo(String placementId) {
        com.appsflyer.ad.AppsFlyerRewarded.getInstance().showRewardedVideo(placementId);
    }

    public boolean hasInterstitialAd(String placementId) {
        return com.appsflyer.ad.AppsFlyerInterstitial.getInstance().hasInterstitialAd(placementId);
    }

    public void showInterstitialAd(String placementId) {
        com.appsflyer.ad.AppsFlyerInterstitial.getInstance().showInterstitialAd(placementId);
    }

    /**
     * The type value is handed to the banner singleton unchanged, with no range check here.
     */
    public void showBannerAd(int type) {
        com.appsflyer.ad.AppsFlyerBanner.getInstance().showBannerAd(type);
    }

    public void hideBannerAd() {
        com.appsflyer.ad.AppsFlyerBanner.getInstance().hideBannerAd();
    }

    /**
     * Replaces any earlier banner listener; passing null silences forwarding without unregistering
     * anything from the SDK.
     */
    public void setBannerListener(AdListener listener) {
        this.bannerListener = listener;
    }

    public void setInterstitialListener(AdListener listener) {
        this.interstitialListener = listener;
    }

    public void setRewardedListener(AdListener listener) {
        this.rewardedListener = listener;
    }

    /**
     * Builds the rewarded wrapper, then registers it through a chained
     * setAdListener(...).init(activity) call, so the listener is in place before that format's
     * init runs.
     */
    private void initRewardedAds(final Activity activity) {
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded(String placementId) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoaded(placementId);
                }
            }

            @Override
            public void onAdLoadFailed(String placementId) {
                if (rewardedListener != null) {
                    rewardedListener.onAdLoadFailed(placementId);
                }
            }

            @Override
            public void onAdShow(String placementId) {
                // The analytics event is sent before the null check, so shows are counted even
                // when no rewarded listener is set.
                trackEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                if (rewardedListener != null) {
                    rewardedListener.onAdShow(placementId);
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                trackEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                if (rewardedListener != null) {
                    rewardedListener.onAdClicked(placementId);
                }
            }

            @Override
            public void onAdRewarded(String placementId) {
                // Only the rewarded wrapper reaches this callback in practice, but each format's
                // wrapper forwards onAdRewarded the same way.
                if (rewardedListener != null) {
                    rewardedListener.onAdRewarded(placementId);
                }
            }

            @Override
            public void onAdClosed(String placementId) {
                if (rewardedListener != null) {
                    rewardedListener.onAdClosed(placementId);
                }

                // 记录最后广告（非激励）展示时间
                com.appsflyer.ad.AppsFlyerInterstitial.getInstance().updateShowAdTime();
            }
        };

        com.appsflyer.ad.AppsFlyerRewarded.getInstance().setAdListener(adListener).init(activity);
    }

    /**
     * Same forwarding pattern as the rewarded wrapper, reading interstitialListener, with no extra
     * step on close.
     */
    private void initInterstitialAds(final Activity activity) {
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded(String placementId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoaded(placementId);
                }
            }

            @Override
            public void onAdLoadFailed(String placementId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdLoadFailed(placementId);
                }
            }

            @Override
            public void onAdShow(String placementId) {
                // Tracked the same way as rewarded shows, whether or not a listener is present.
                trackEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                if (interstitialListener != null) {
                    interstitialListener.onAdShow(placementId);
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                trackEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                if (interstitialListener != null) {
                    interstitialListener.onAdClicked(placementId);
                }
            }

            @Override
            public void onAdRewarded(String placementId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdRewarded(placementId);
                }
            }

            @Override
            public void onAdClosed(String placementId) {
                if (interstitialListener != null) {
                    interstitialListener.onAdClosed(placementId);
                }
            }
        };

        com.appsflyer.ad.AppsFlyerInterstitial.getInstance().setAdListener(adListener).init(activity);
    }

    /**
     * Unlike the other two formats, the banner init also receives the view group that the banner
     * is placed into.
     */
    private void initBannerAds(final Activity activity, ViewGroup rootViewGroup) {
        final AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded(String placementId) {
                if (bannerListener != null) {
                    bannerListener.onAdLoaded(placementId);
                }
            }

            @Override
            public void onAdLoadFailed(String placementId) {
                if (bannerListener != null) {
                    bannerListener.onAdLoadFailed(placementId);
                }
            }

            @Override
            public void onAdShow(String placementId) {
                trackEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                if (bannerListener != null) {
                    bannerListener.onAdShow(placementId);
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                // Banner clicks are tracked before forwarding, just like the other formats.
                trackEvent(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
                if (bannerListener != null) {
                    bannerListener.onAdClicked(placementId);
                }
            }

            @Override
            public void onAdRewarded(String placementId) {
                if (bannerListener != null) {
                    bannerListener.onAdRewarded(placementId);
                }
            }

            @Override
            public void onAdClosed(String placementId) {
                if (bannerListener != null) {
                    bannerListener.onAdClosed(placementId);
                }
            }
        };

        com.appsflyer.ad.AppsFlyerBanner.getInstance().setAdListener(adListener).init(activity, rootViewGroup);
    }

    /**
     * Builds the analytics event id by joining category and action around a decoded separator, and
     * passes label as the event value. For category "c" and action "a", the id is "c", then the
     * separator, then "a". App.instance is used as the context, so it must be set before any show
     * or click callback fires.
     */
    private void trackEvent(String category, String action, String label) {
        MobclickAgent.onEvent(App.instance, category + StringDecoder.decode(new byte[] {}, "") + action, label);
    }
}
