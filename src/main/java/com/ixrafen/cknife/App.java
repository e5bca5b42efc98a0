/*
 * Application subclass that sets up process-wide services at start: analytics event forwarding, a
 * flavor lifecycle listener, a filtering default crash handler, a background advertising-id
 * lookup, and ad and install-referrer setup. The lookup thread sets the volatile isfetchedIDFA
 * flag when it finishes, and AppActivity waits on that flag before leaving the launch screen.
 * Activity resume and pause callbacks go to the flavor listener, and the other lifecycle callbacks
 * do nothing.
 */
package com.ixrafen.cknife;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import ads.bridge.UnityAdBridge;
import codec.StringDecoder;
import app.device.Analytics;
import app.device.AnalyticsEvents;
import app.device.SystemUtils;
import events.EventValueListener;

import java.util.Map;

public class App extends MultiDexApplication implements Application.ActivityLifecycleCallbacks{
    /**
     * Null until onCreate runs; the advertising-id thread passes it to Analytics.
     */
    public static App instance;
    private static Gson gson = new Gson();
    public static String UID = "";
    public static String INVITE_CODE="";
    /**
     * Set once the advertising id lookup has finished, whether or not it succeeded.
     */
    public static volatile boolean isfetchedIDFA = false;

    /**
     * Gets onAppStart once from onCreate, then a resume and a pause call for each activity.
     */
    private AppLifecycleListener mLifeCycleListenerFlavor = new DefaultAppLifecycleListener();


    public static Gson getGson() {
        return gson;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before fetchIDFA starts its thread, so that thread never reads a null instance.
        instance = this;

        // Installed before the ad and referrer SDKs are initialized, so crashes thrown while they
        // start up go through the filter.
        fixGMSException();
		AppHelper.setEventValueListener(new EventValueListener() {
			@Override
			public void onEventValue(Context context, String eventID, Map<String, String> attributes, int counter) {
				MobclickAgent.onEventValue(context, eventID, attributes, counter);
			}
		});

		mLifeCycleListenerFlavor.onAppStart(this);
        // Registered after onAppStart, so onAppStart always runs before any forwarded resume.
        registerActivityLifecycleCallbacks(this);

		SystemUtils.disableHiddenApiChecks();

        // Runs on its own thread, and onCreate does not wait for it.
        fetchIDFA();

        UnityAdBridge.getInstance().init(this);

        InstallReferrerManager.getInstance().init(this);
	}

	private void fixGMSException() {
        // Any exception while installing the handler is swallowed, so startup continues with the
        // previous handler.
        try{
            handleGMSException();
        } catch (Exception ex) {

        }
    }

    private void handleGMSException() {
        // The previous handler is kept so that throwables which do not match still reach it.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler(
                new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread thread, Throwable throwable) {
                        boolean isGmsException = isGMSException(thread, throwable);
                        // A matching throwable is dropped: the previous handler never sees it, so
                        // it does not bring the process down.
                        if ( !isGmsException ) {
                            //If it is not gms exception, pass it to old handler
                            oldHandler.uncaughtException(thread, throwable);
                        }
                    }
                });
    }

    private boolean isGMSException(Thread thread, Throwable throwable) {
        // Throwables on the thread with id 1 never match, so they always go to the previous
        // handler.
        if(throwable != null && thread.getId() != 1L) {
            StackTraceElement[] stackTrace = throwable.getStackTrace();

            if(stackTrace != null && stackTrace.length > 0) {
                // Only the topmost stack frame is checked.
                String trace = stackTrace[0].toString();

                // Both the frame text and the message must contain the decoded strings, so a
                // throwable with a null message never matches.
                if(trace.contains(StringDecoder.decode(new byte[]{},"")) && throwable.getMessage() != null && throwable.getMessage().contains(StringDecoder.decode(new byte[]{},"")) ) {
                    return true;
                }
            }
        }

        return false;
    }

    private void fetchIDFA() {
        new Thread() {
            @Override
            public void run() {
                // Stays false unless a non-empty id was stored.
                boolean result = false;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(App.this);
                    String idfa = adInfo.getId();
                    if (!TextUtils.isEmpty(idfa)) {
                        SystemUtils.putStringPref(App.this, StringDecoder.decode(new byte[]{},""), idfa);
                        result = true;
                    }
                    Log.d(StringDecoder.decode(new byte[]{},""), idfa);
                } catch (Exception ignored) {
                }
                // Set after success and after any exception, so AppActivity's wait ends even when
                // the lookup fails.
                isfetchedIDFA = true;
                Analytics.onEvent(instance, AnalyticsEvents.IDFA_RESULT, "" + result);
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only resume and pause are forwarded to the flavor listener.
        mLifeCycleListenerFlavor.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        mLifeCycleListenerFlavor.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
