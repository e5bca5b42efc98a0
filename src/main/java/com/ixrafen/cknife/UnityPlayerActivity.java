/*
 * Hosts the Unity player as the activity's whole content view and bridges it to native services.
 * onCreate records launch analytics, shows a splash, hooks the Json listener that relays messages
 * into Unity, then builds the player, shows a loading overlay and starts the ad bridge. onStart,
 * onResume, onPause, onStop and onDestroy each send their state to Unity through unityOnLifecycle
 * and also drive the player, and input events are injected into the player. The public cknife_
 * methods are called from the game: those touching UI or SDKs post work with runOnUiThread, while
 * getters return on the caller's thread. Shared state is the static directorInitSuccess flag,
 * App.UID and the offer-wall manager, which exists only after cknife_sendUID has run.
 */
package com.ixrafen.cknife;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.appsflyer.AdjustSdk;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayer;

import codec.StringDecoder;
import app.crypto.AeadCrypto;
import app.device.Analytics;
import app.device.NetworkUtil;
import app.device.SystemUtils;
import app.device.VibrateUtils;
import app.model.ServerConfig;
import billing.BillingManager;
import billing.AppChecker;
import app.callback.MessageCallback;
import splash.SplashHelper;
import app.session.Json;
import ads.bridge.UnityAdBridge;
import offerwall.OfferWallManager;

import java.util.Locale;
import java.util.Map;

public class UnityPlayerActivity extends Activity {

    /**
     * Tag for every Log call that uses it in this class; it is decoded once per instance, when the
     * field is initialized.
     */
    private String TAG = StringDecoder.decode(new byte[]{}, "");
    /**
     * Created in onCreate; every lifecycle and input override dereferences it, so they depend on
     * onCreate having run first.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Static, so it is shared by all instances; onCreate and cknife_directorInitSuccess set it to
     * true, nothing here sets it back, and the static UnitySendMessage sends nothing while it is
     * false.
     */
    public static boolean directorInitSuccess;
    /**
     * Built in initNetWork; onDestroy unregisters it only when it is non-null.
     */
    public NetworkChangedReceiver networkChangedReceiver;
    /**
     * Stays null until cknife_sendUID creates it, and the three offer-wall openers do nothing
     * while it is null.
     */
    private OfferWallManager mOfferWall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        // Launch analytics run before the splash and player are created.
        calculateLauncherPage();
        SplashHelper.show(this, StringDecoder.decode(new byte[]{}, ""));

        // Json gets this activity here and its message listener in initNetWork.
        Json.setActivity(this);
        // The launching intent is checked for a push extra; onNewIntent does the same for later
        // intents.
        receiverPushMessage(getIntent());
        initNetWork();

        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Focus goes to the player so key events reach it.
        mUnityPlayer.requestFocus();
        // Restores App.UID from a string preference, falling back to an empty string when none is
        // stored.
        App.UID = SystemUtils.getStringPref(this, StringDecoder.decode(new byte[]{}, ""), "");

        // The overlay is hidden either by the delayed task below after 10000 ms or earlier by
        // cknife_hideSplashPage.
        LoadingOverlay.getInstance().show(this, mUnityPlayer);

        mUnityPlayer.postDelayed(new Runnable() {
            public void run() {
                LoadingOverlay.getInstance().hide();
            }
        }, 10000L);

        statisticsOsArch();

        // From here on, the static UnitySendMessage delivers messages.
        directorInitSuccess = true;
        SystemUtils.putIntPref(App.instance, StringDecoder.decode(new byte[]{}, ""), 0);

        // Ads are initialized with the player before the bridge is told Unity is ready.
        UnityAdBridge.getInstance().initAds(this, mUnityPlayer);
        UnityAdBridge.getInstance().setUnityReady();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls return this newer intent instead of the launch
        // one.
        setIntent(intent);
        receiverPushMessage(intent);
    }

    /**
     * Builds an ABI label, appends the device model and logs the result as one analytics event
     * label. The label starts as the first decoded string, is replaced by the second when the
     * device reports at least one 64-bit ABI, and by the third when that check throws. For
     * example, an API 21+ device with a non-empty SUPPORTED_64_BIT_ABIS gets the second label
     * followed directly by the model.
     */
    private void statisticsOsArch() {
        String arch = StringDecoder.decode(new byte[]{}, "");
        try {
            // SUPPORTED_64_BIT_ABIS exists only from API 21, and the && short-circuit keeps older
            // devices from reading it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                arch = StringDecoder.decode(new byte[]{}, "");
            }
        } catch (Exception e) {
            arch = StringDecoder.decode(new byte[]{}, "");
        }

        if (!TextUtils.isEmpty(Build.MODEL)) {
            // The model is joined to the label with no separator.
            arch += "" + Build.MODEL;
        }
        Analytics.onEvent(this, StringDecoder.decode(new byte[]{}, ""), arch);
    }

    private void receiverPushMessage(Intent intent) {
        // getStringExtra returns null when the extra is absent, so only a present message is
        // logged.
        String pushMsg = intent.getStringExtra(StringDecoder.decode(new byte[]{}, ""));
        if (pushMsg != null) {
            Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + pushMsg);
        }
    }

    private void initNetWork() {
        networkChangedReceiver = new NetworkChangedReceiver(this);

        // Every message Json hands to this listener is forwarded unchanged to a fixed Unity object
        // and method.
        Json.setListener(new MessageCallback() {
            public void onResult(String message) {
                UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""),
                        StringDecoder.decode(new byte[]{}, ""), message);
            }
        });
    }

    protected void onDestroy() {
        // The lifecycle notice is sent before quit() so it goes out while the player is still
        // running.
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.quit();
        super.onDestroy();

        if (networkChangedReceiver != null) {
            unregisterReceiver(networkChangedReceiver);
        }
        UnityAdBridge.getInstance().onDestroy(this);
    }

    protected void onPause() {
        super.onPause();
        // Unity is told about the pause before the player is paused, the reverse of onResume,
        // which resumes the player first.
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.pause();
        UnityAdBridge.getInstance().onPause(this);
    }

    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        calculateOnResume();

        // Inside the branch, the value sent is the string form of a second isShareDelayPassed()
        // call, which is "true" while the condition still holds. recycle() then follows, so the
        // message is sent once for each time the condition becomes true.
        if (ShareHelper.isShareDelayPassed()) {
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""),
                    StringDecoder.decode(new byte[]{}, ""),
                    String.valueOf(ShareHelper.isShareDelayPassed()));
            ShareHelper.recycle();
        }
        UnityAdBridge.getInstance().onResume(this);
    }

    protected void onStart() {
        super.onStart();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.start();
    }

    protected void onStop() {
        super.onStop();
        unityOnLifecycle(StringDecoder.decode(new byte[]{}, ""));
        mUnityPlayer.stop();
    }

    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded to the player; other levels get the default
        // handling alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events go straight to the player. Other key events take normal dispatch,
        // which reaches onKeyDown and onKeyUp, and those inject them.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    /**
     * The boolean preference defaults to true, so on a fresh install the first branch logs its
     * event and stores false. Every later launch logs the other event.
     */
    public void calculateLauncherPage() {
        boolean isFirstLaunch = SystemUtils.getBooleanPref(this, StringDecoder.decode(new byte[]{}, ""), true);
        if (isFirstLaunch) {
            Analytics.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
            SystemUtils.putBooleanPref(this, StringDecoder.decode(new byte[]{}, ""), false);
        } else {
            Analytics.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
        }
    }

    /**
     * Uses the same first-time pattern on each resume, but logs only while its flag is still true.
     * After the flag is stored as false, it stays silent until preferences are cleared.
     */
    public void calculateOnResume() {
        boolean isFirstLaunch = SystemUtils.getBooleanPref(this, StringDecoder.decode(new byte[]{}, ""), true);
        if (isFirstLaunch) {
            Analytics.onEvent(this, StringDecoder.decode(new byte[]{}, ""));
            SystemUtils.putBooleanPref(this, StringDecoder.decode(new byte[]{}, ""), false);
        }
    }

    /**
     * Sends the lifecycle state name as the message to a fixed Unity object and method; the five
     * lifecycle callbacks above call it.
     */
    public void unityOnLifecycle(String lifecycle) {
        UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""), lifecycle);
    }

    private void initAccountCheck() {
        Log.v(TAG, StringDecoder.decode(new byte[]{}, ""));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean cknife_isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(this);
    }

    public int cknife_ver_code() {
        return AppHelper.getVersionCode();
    }

    /**
     * Returns the decoded base string, with a decoded suffix appended when AppChecker.isPg reports
     * true.
     */
    public String cknife_pg() {
        String buildInfo = StringDecoder.decode(new byte[]{}, "");
        return AppChecker.isPg(this) ? buildInfo + StringDecoder.decode(new byte[]{}, "") : buildInfo;
    }

    public boolean cknife_debug() {
        return UnityAdBridge.isDebug(this);
    }

    public String cknife_lang() {
        return AppHelper.getLocale();
    }

    public String cknife_ver() {
        // Logs the version name at error level, then returns the result of a second call.
        Log.e(TAG, AppHelper.getVersionName());
        return AppHelper.getVersionName();
    }

    public String cknife_dev_fac() {
        return AppHelper.getManufacturer();
    }

    public String cknife_channel() {
        return AppHelper.getChannel();
    }

    public int cknife_sdk_int() {
        return AppHelper.getSdkVersion();
    }

    public String cknife_dev_model() {
        return AppHelper.getModel();
    }

    public String cknife_network() {
        return AppHelper.getNetworkType();
    }

    public boolean cknife_isRoot() {
        return AppHelper.isRoot();
    }

    public String cknife_os_ver() {
        return AppHelper.getOsVersion();
    }

    public boolean cknife_isProxy() {
        return AppHelper.isProxy();
    }

    public boolean cknife_isVPN() {
        return AppHelper.isVPN();
    }

    public String cknife_umid() {
        return AppHelper.getUtdid();
    }

    public String cknife_aid() {
        return AppHelper.getDeviceId();
    }

    /**
     * Returns an empty string unless AppHelper.isSupported() is true.
     */
    public String cknife_hash() {
        if (AppHelper.isSupported()) {
            return AppHelper.getSignatureHash();
        }
        return "";
    }

    /**
     * Country code of the default locale, which can be an empty string.
     */
    public String cknife_getCountry() {
        return Locale.getDefault().getCountry();
    }

    public void cknife_directorInitSuccess() {
        directorInitSuccess = true;
    }

    /**
     * Returns the stored preference when supported, otherwise a decoded constant.
     */
    public String cknife_getFirebaseToken() {
        if (AppHelper.isSupported()) {
            return SystemUtils.getStringPref(this, StringDecoder.decode(new byte[]{}, ""), "");
        }
        return StringDecoder.decode(new byte[]{}, "");
    }

    public String cknife_getAdWords() {
        return SystemUtils.getStringPref(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Clears by storing an empty string rather than removing the key, so cknife_getAdWords then
     * returns "".
     */
    public void cknife_clearAdWords() {
        SystemUtils.putStringPref(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * Builds the feedback email on the UI thread from the configured address, the subject resource
     * id, the feedback text, the stored invite code and the game's content.
     */
    public void cknife_feedback(final String content) {
        runOnUiThread(new Runnable() {
            public void run() {
                AppHelper.sendFeedbackEmail(UnityPlayerActivity.this, SdkConfig.feedbackEmail,
                        R.string.feedback_subject, UnityPlayerActivity.this.getString(R.string.feedback_text),
                        App.INVITE_CODE, content);
            }
        });
    }

    public void cknife_copy(String text, String toastMessage) {
        AppHelper.showNotification(text, toastMessage);
    }

    public void cknife_share(String json) {
        AppHelper.requestPermission(json);
    }

    public void cknife_toast(String message) {
        AppHelper.showToast(message);
    }

    public void cknife_onProfileSignIn(String invite) {
        // The invite code stored here is later passed into the feedback email.
        App.INVITE_CODE = invite;
    }

    public void cknife_onEvent(String eventName) {
        Analytics.onEvent(this, eventName);
    }

    public void cknife_onEventParam(String eventName, String label) {
        Analytics.onEvent(this, eventName, label);
    }

    public void cknife_onEvent(String eventName, Map<String, String> extras) {
        Analytics.onEvent(this, eventName, extras);
    }

    public void cknife_onEventValue(String eventName, int value) {
        // Passes a null label together with the numeric value.
        Analytics.onEventValue(this, eventName, null, value);
    }

    /**
     * This and the other empty cknife_ methods accept their calls from the game and do nothing.
     */
    public void cknife_onFBEvent(String eventName) {
    }

    public void cknife_onFBEvent(String eventName, double amount) {
    }

    public void cknife_onFBEvent(String eventName, double amount, String currency) {
    }

    public void cknife_onFBEvent(String eventName, String content) {
    }

    public void cknife_setPlayerLevel(int level) {
    }

    public void cknife_finishLevel(String level) {
    }

    public void cknife_failLevel(String level) {
    }

    public void cknife_firetLevel(String level) {
    }

    /**
     * Always returns an empty string.
     */
    public String cknife_imsi() {
        return "";
    }

    public boolean cknife_firebaseIsLogin() {
        // Always reports a signed-in state.
        return true;
    }

    public void cknife_firebaseSignOut() {
    }

    public void cknife_googleLogin() {
    }

    public void cknife_firebookLogin() {
    }

    public void cknife_accountKitTokenCheck(String code) {
    }

    /**
     * Opens the scheme for this app's own package, the same action as cknife_rateStar.
     */
    public void cknife_openAppInGooglePlay() {
        runOnUiThread(new Runnable() {
            public void run() {
                AppHelper.openScheme(UnityPlayerActivity.this.getPackageName());
            }
        });
    }

    public void cknife_updateApp(final String url) {
        runOnUiThread(new Runnable() {
            public void run() {
                AppHelper.openUri(url);
            }
        });
    }

    public void cknife_rateStar() {
        runOnUiThread(new Runnable() {
            public void run() {
                AppHelper.openScheme(UnityPlayerActivity.this.getPackageName());
            }
        });
    }

    public void cknife_setAdConfig(String config) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + config);
    }

    public void cknife_setAdLimitConfig(String config) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + config);
    }

    /**
     * Only logs the interval; nothing else happens.
     */
    public void cknife_setIntstitlAdInterval(int seconds) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + seconds);
    }

    /**
     * Posts an empty runnable to the UI thread, so no preload happens here.
     */
    public void cknife_preLoadInterstitialAd(String adUnitId) {
        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    public boolean cknife_isPreLoadIntersititialAd(String adUnitId) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
        return UnityAdBridge.getInstance().hasInterstitialAd(adUnitId);
    }

    public void cknife_showInterstitialAd(final String adUnitId) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
        runOnUiThread(new Runnable() {
            public void run() {
                UnityAdBridge.getInstance().showInterstitialAd(adUnitId);
            }
        });
    }

    /**
     * Calls hasRewardedVideo on the UI thread and discards its boolean result.
     */
    public void cknife_preLoadVideoAd(final String adUnitId) {
        runOnUiThread(new Runnable() {
            public void run() {
                UnityAdBridge.getInstance().hasRewardedVideo(adUnitId);
            }
        });
    }

    public boolean cknife_isPreLoadVideoAdSuccess(String adUnitId) {
        return UnityAdBridge.getInstance().hasRewardedVideo(adUnitId);
    }

    public void cknife_showVideoAd(final String adUnitId) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + adUnitId);
        runOnUiThread(new Runnable() {
            public void run() {
                UnityAdBridge.getInstance().showRewardedVideo(adUnitId);
            }
        });
    }

    /**
     * On the UI thread, updates App.UID, billing and the stored preference with the uid. The
     * offer-wall manager is created and initialized only on the first call; later calls change the
     * uid but reuse the existing manager.
     */
    public void cknife_sendUID(String uid) {
        Log.d(TAG, StringDecoder.decode(new byte[]{}, "") + uid);
        runOnUiThread(() -> {
            App.UID = uid;
            BillingManager.updateUid(uid);
            SystemUtils.putStringPref(this, StringDecoder.decode(new byte[]{}, ""), uid);
            if (mOfferWall == null) {
                mOfferWall = new OfferWallManager(this);
                mOfferWall.init();
            }
        });
    }

    public void cknife_openFyber() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Calls made before cknife_sendUID find no manager and are dropped silently.
                if (mOfferWall != null) {
                    Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
                    mOfferWall.openFyber();
                }
            }
        });
    }

    public void cknife_openIronsource() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
                    mOfferWall.openIronsource();
                }
            }
        });
    }

    public void cknife_openTayjor() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (mOfferWall != null) {
                    Log.d(TAG, StringDecoder.decode(new byte[]{}, ""));
                    mOfferWall.openTayjor();
                }
            }
        });
    }

    public void cknife_showBannerAdView() {
        runOnUiThread(new Runnable() {
            public void run() {
                UnityAdBridge.getInstance().showBanner();
            }
        });
    }

    public void cknife_hideBannerAdView() {
        runOnUiThread(new Runnable() {
            public void run() {
                UnityAdBridge.getInstance().hideBannerAd();
            }
        });
    }

    /**
     * Hides the splash and the loading overlay together; without this call, the overlay is hidden
     * by the 10-second task from onCreate.
     */
    public void cknife_hideSplashPage() {
        runOnUiThread(new Runnable() {
            public void run() {
                SplashHelper.hide(UnityPlayerActivity.this, StringDecoder.decode(new byte[]{}, ""));
                LoadingOverlay.getInstance().hide();
            }
        });
    }

    public void cknife_queryPurchaseHistory() {
        runOnUiThread(() -> BillingManager.queryPurchaseHistory());
    }

    public void cknife_clickSubscribeBtn(String sku) {
    }

    public void cknife_clickInAppBtn(String sku) {
    }

    public void cknife_openAppInGooglePlayByPg(String pg) {
        runOnUiThread(() -> AppHelper.openScheme(pg));
    }

    public void cknife_openWebPage(String url) {
        runOnUiThread(() -> AppHelper.openUri(url));
    }

    public boolean cknife_checkAppInstalled(String pgName) {
        return AppHelper.isAppInstalled(pgName);
    }

    public void cknife_openApp(String json) {
        runOnUiThread(() -> AppHelper.openApp(json));
    }

    public void cknife_vibrate(long pause, int repeat) {
        // Each call starts a new thread rather than using the UI thread, passing pause and repeat
        // through unchanged.
        new Thread(new Runnable() {
            public void run() {
                VibrateUtils.vibrate(UnityPlayerActivity.this, pause, repeat);
            }
        }).start();
    }

    public void cknife_virateCancel() {
        runOnUiThread(() -> VibrateUtils.cancelVibration(this));
    }

    /**
     * Encrypts only on API 23 and above and returns "" on older devices or on any exception. When
     * password is non-empty, it is appended to input after a decoded separator before encryption,
     * and cknife_decryptedString strips it again. Failures are logged with the caller's via tag
     * and reported through MobclickAgent.
     */
    public String cknife_encryptedString(String via, String input, String password) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                AeadCrypto crypto = AeadCrypto.getInstance(App.instance);
                if (!TextUtils.isEmpty(password)) {
                    input = input + StringDecoder.decode(new byte[]{}, "") + password;
                }
                return crypto.encrypt(input, null);
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + via);
                MobclickAgent.reportError(App.instance,
                        StringDecoder.decode(new byte[]{}, "") + via + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Returns "" for empty input, on devices below API 23 and on exceptions. If both password and
     * the plaintext are non-empty, the plaintext must end with separator S plus password, or "" is
     * returned; otherwise only the part before it is returned. For example, plaintext "abc" + S +
     * "pw" with password "pw" yields "abc". With an empty password, the plaintext is returned
     * whole.
     */
    public String cknife_decryptedString(String via, String input, String password) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                AeadCrypto crypto = AeadCrypto.getInstance(App.instance);
                String params = crypto.decrypt(input, null);
                if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(params)) {
                    password = StringDecoder.decode(new byte[]{}, "") + password;
                    if (!params.endsWith(password)) {
                        return "";
                    }
                    // lastIndexOf finds the same suffix that endsWith just confirmed, because that
                    // suffix is its last occurrence.
                    return params.substring(0, params.lastIndexOf(password));
                }
                return params;
            } catch (Exception e) {
                Log.e(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + via);
                MobclickAgent.reportError(App.instance,
                        StringDecoder.decode(new byte[]{}, "") + via + StringDecoder.decode(new byte[]{}, "") + e.toString());
                e.printStackTrace();
            }
        }
        return "";
    }

    public String cknife_idfa() {
        return SystemUtils.getStringPref(this, StringDecoder.decode(new byte[]{}, ""), "");
    }

    public String cknife_ids() {
        return AppHelper.getDeviceInfoJson();
    }

    /**
     * Suppresses immediate repeats of one error: the key is the hash of the version code joined
     * with the error text. For example, version 12 and error "E" hash "12E". If that equals the
     * stored int, nothing is reported; otherwise the error is reported and the hash stored.
     * Alternating between two errors reports both each time.
     */
    public void cknife_reportError(String error) {
        Log.v(StringDecoder.decode(new byte[]{}, ""), error);
        int hashCode = (cknife_ver_code() + error).hashCode();
        if (hashCode == SystemUtils.getIntPref(App.instance,
                StringDecoder.decode(new byte[]{}, ""), 0)) {
            return;
        }
        MobclickAgent.reportError(App.instance, error);
        SystemUtils.putIntPref(App.instance,
                StringDecoder.decode(new byte[]{}, ""), hashCode);
    }

    /**
     * Returns 3 when supported, ignoring test mode; otherwise 1 in test mode and 2 otherwise.
     */
    public int cknife_buildType() {
        if (AppHelper.isSupported()) {
            return 3;
        }
        if (AppHelper.isTestMode()) {
            return 1;
        }
        return 2;
    }

    public void cknife_queryBillingProductDetails(String json) {
        // The JSON is parsed inside the UI-thread runnable, so parsing and the product query both
        // run there, after this method has returned.
        runOnUiThread(() -> {
            ServerConfig config = App.getGson().fromJson(json, ServerConfig.class);
            BillingManager.queryProductDetails(config.hosts, config.paths);
        });
    }

    public void cknife_queryBillingPurchaseHistory() {
        runOnUiThread(() -> BillingManager.queryPurchaseHistory());
    }

    public boolean cknife_isBillingInitSuccess() {
        return BillingManager.isInitSuccess();
    }

    public void cknife_launchBillingFlow(String id) {
        runOnUiThread(() -> BillingManager.launchBillingFlow(id));
    }

    public String cknife_getBillingProductPrice(String id) {
        return BillingManager.getProductPrice(id);
    }

    public String cknife_getBillingProductOriginalPrice(String id) {
        return BillingManager.getProductOriginalPrice(id);
    }

    public String cknife_cfc() {
        return AppHelper.getChannelCode();
    }

    public void cknife_setTrackEventTokenMap(String value) {
        AppHelper.setAdjustEventTokens(value);
    }

    public void cknife_trackEventByEventKey(String key) {
        AdjustSdk.trackEventByEventKey(key);
    }

    public String cknife_getAppName() {
        try {
            // Reads the label resource id from this app's ApplicationInfo. If that lookup or
            // getString throws, the exception is caught and "" is returned.
            int rid = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).applicationInfo
                    .labelRes;
            return getResources().getString(rid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sends to a fixed Unity object, with className passed as the method name and callFuncName as
     * the message. Calls are dropped silently until directorInitSuccess is true.
     */
    public static void UnitySendMessage(final String className, final String callFuncName) {
        if (directorInitSuccess) {
            UnityPlayer.UnitySendMessage(StringDecoder.decode(new byte[]{}, ""), className,
                    callFuncName);
        }
    }

    private void initFBEvent() {
    }
}
