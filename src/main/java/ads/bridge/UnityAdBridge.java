/*
 * Connects the Unity game to the ad, billing and tracking SDKs through a singleton that is created
 * in a static block. init(Application) stores the application context and starts the event,
 * publishing, Adjust and mediation SDKs. initAds then installs listeners in AdManager that turn ad
 * events into Unity messages, registers billing callbacks, and calls AdManager.init last so those
 * listeners exist before any SDK callback. Messages sent through the private helper are dropped
 * until the Unity side calls setUnityReady. The activity lifecycle methods forward to the same
 * SDKs.
 */
package ads.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ixrafen.cknife.UnityPlayerActivity;
import com.ixrafen.cknife.SdkConfig;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

import codec.StringDecoder;
import billing.EventCallback;
import billing.BillingManager;

public class UnityAdBridge {
    /**
     * Assigned at the end of the static block, after TAG. Static initializers run in textual
     * order, so TAG first becomes "" and is then replaced before the instance exists.
     */
    private final static UnityAdBridge instance;

    /**
     * Set only by init. The private message helper passes it to isDebug, so init must run before
     * any rewarded callback reaches that helper.
     */
    private Context context;
    /**
     * Messages produced before this flag is set are discarded, not queued.
     */
    private boolean unityReady = false;
    /**
     * Cleared when a rewarded show is requested and again when it is shown, then set by
     * onAdRewarded. For the sequence show, rewarded, close, two messages go out on close; for show
     * then close without a reward, only the final one is sent.
     */
    private boolean rewardGranted = false;
    private static String TAG = "";

    private UnityAdBridge() {

    }

    public static UnityAdBridge getInstance() {
        return instance;
    }

    private Context getContext() {
        return context;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application flags; any non-zero result of the mask
     * means a debuggable build.
     */
    public static boolean isDebug(Context context) {
        int flags = context.getApplicationInfo().flags;

        return (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void init(Application application) {
        context = application;

        com.appsflyer.events.Events.init(application);

        // 初始化发布SDK
        com.appsflyer.PublishSdk.init(application, SdkConfig.publishKey);

        // 初始化Adjust
        com.appsflyer.AdjustSdk.init(application, StringDecoder.decode(new byte[] {}, ""));

        // Both conditions must hold to take the first branch: a debuggable build and a mediation
        // SDK identifier equal to a fixed decoded string. Every other case initialises with the
        // key, app id and config from SdkConfig.
        if (isDebug(context) && TextUtils.equals(StringDecoder.decode(new byte[] {}, ""), com.appsflyer.MediationSdk.mediationSdk())) {
            com.appsflyer.MediationSdk.init(application, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
        } else {
            com.appsflyer.MediationSdk.init(application, StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""), SdkConfig.mediationKey, SdkConfig.appId, SdkConfig.mediationConfig);
        }
    }

    public void initAds(final Activity activity, ViewGroup rootViewGroup) {
        AdManager.getInstance().setRewardedListener(new com.appsflyer.ad.AdListener() {
            @Override
            public void onAdLoaded(String placementId) {
            }

            @Override
            public void onAdLoadFailed(String placementId) {
            }

            @Override
            public void onAdShow(String placementId) {
                // Resets here as well as in showRewardedVideo, so a show that did not go through
                // that method still starts with no reward recorded.
                rewardGranted = false;
                UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), placementId);
            }

            @Override
            public void onAdClicked(String placementId) {
                UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), placementId);
            }

            @Override
            public void onAdRewarded(String placementId) {
                rewardGranted = true;
            }

            @Override
            public void onAdClosed(String placementId) {
                // The reward message depends on onAdRewarded having arrived between show and
                // close; the close message below is sent either way, after the reward message.
                if (rewardGranted) {
                    UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), placementId);
                }

                UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), placementId);
            }
        });

        AdManager.getInstance().setInterstitialListener(new com.appsflyer.ad.AdListener() {
            @Override
            public void onAdLoaded(String placementId) {
            }

            @Override
            public void onAdLoadFailed(String placementId) {
            }

            @Override
            public void onAdShow(String placementId) {
            }

            @Override
            public void onAdClicked(String placementId) {
            }

            @Override
            public void onAdRewarded(String placementId) {
            }

            @Override
            public void onAdClosed(String placementId) {
                // Calls UnityPlayerActivity's own sender rather than this class's helper, so the
                // unityReady check and the debug logging do not apply here.
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), StringDecoder.decode(new byte[] {}, ""));
            }
        });

        // Every banner callback is empty, so banner events never reach Unity.
        AdManager.getInstance().setBannerListener(new com.appsflyer.ad.AdListener() {
            @Override
            public void onAdLoaded(String placementId) {
            }

            @Override
            public void onAdLoadFailed(String placementId) {
            }

            @Override
            public void onAdShow(String placementId) {
            }

            @Override
            public void onAdClicked(String placementId) {
            }

            @Override
            public void onAdRewarded(String placementId) {
            }

            @Override
            public void onAdClosed(String placementId) {
            }
        });

        // Billing is set up before AdManager.init, and its callbacks also send through
        // UnityPlayerActivity's sender.
        BillingManager.init(activity, new EventCallback() {
            @Override
            public void onPurchased(String sku, String token) {
                // Packs the sku, the purchase token and this app's package name into one JSON
                // object. If any put throws, the stack trace is printed and no message is sent.
                JSONObject data = new JSONObject();
                try {
                    data.put(StringDecoder.decode(new byte[] {}, ""), sku);
                    data.put(StringDecoder.decode(new byte[] {}, ""), token);
                    data.put(StringDecoder.decode(new byte[] {}, ""), context.getPackageName());

                    UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSkuResult(String sku) {
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), sku);
            }

            @Override
            public void onResponse(int responseCode) {
                // The numeric code is sent as text, so a code of 7 arrives as "7".
                UnityPlayerActivity.UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), "" + responseCode);
            }

            @Override
            public void onDone() {
            }
        });

        // Runs last so that all three AdManager listeners are already set when the SDK starts
        // loading ads.
        AdManager.getInstance().init(activity, rootViewGroup);
    }

    /**
     * Opens the gate for the private message helper; nothing resets it to false.
     */
    public void setUnityReady() {
        unityReady = true;
    }

    public boolean hasRewardedVideo(String placementId) {
        return AdManager.getInstance().hasRewardedVideo(placementId);
    }

    public void showRewardedVideo(String placementId) {
        // Cleared before the show request so that a reward from an earlier ad cannot trigger a
        // reward message for this one.
        rewardGranted = false;
        AdManager.getInstance().showRewardedVideo(placementId);
    }

    public boolean hasInterstitialAd(String placementId) {
        return AdManager.getInstance().hasInterstitialAd(placementId);
    }

    public void showInterstitialAd(String placementId) {
        AdManager.getInstance().showInterstitialAd(placementId);
    }

    public void showBanner() {
        // Always requests banner type 1 from AdManager.
        AdManager.getInstance().showBannerAd(1);
    }

    public void hideBannerAd() {
        AdManager.getInstance().hideBannerAd();
    }

    /**
     * Forwards resume to the publishing, billing, Adjust and mediation SDKs, while pause and
     * destroy only involve billing.
     */
    public void onResume(Activity activity) {
        com.appsflyer.PublishSdk.onResume(activity);
        BillingManager.onResume(activity);
        com.appsflyer.AdjustSdk.onResume();

        com.appsflyer.MediationSdk.onResume(activity);
    }

    public void onPause(Activity activity) {
        BillingManager.onPause(activity);
    }

    public void onDestroy(Activity activity) {
        // Ends the billing connection; the activity argument is not used.
        BillingManager.endConnection();
    }

    private void UnitySendMessage(String methodName, String data) {
        // unity发送消息
        if (isDebug(getContext())) {
            // Logs only in debuggable builds, and logs even when the message is then dropped
            // because Unity is not ready.
            Log.v(TAG, StringDecoder.decode(new byte[] {}, "") + methodName + " " + data);
        }

        if (unityReady) {
            try {
                // Any exception from the Unity call is swallowed, so a failed delivery produces no
                // log or retry.
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[] {}, ""), methodName, data);
            } catch (Exception ex) {
                return;
            }

        }
    }

    static {
        TAG = StringDecoder.decode(new byte[] {}, "");
        instance = new UnityAdBridge();
    }
}
