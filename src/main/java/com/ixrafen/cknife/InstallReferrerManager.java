/*
 * Reads the install referrer from the Play install referrer service and reports it once a
 * non-empty value arrives. init builds a client and connects; on success the listener reads the
 * referrer details and hands the referrer string to reportReferrer. reportReferrer logs selected
 * query parameters as an analytics event, stores a copy of up to 1024 characters as a preference,
 * and passes that copy to a one-shot listener held in Json. A disconnect closes the client and
 * calls init again, either at once or after a 180 second delay. The static referrerHandled and
 * retryCount fields steer those retries across every init call.
 */
package com.ixrafen.cknife;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.device.Analytics;
import app.device.SystemUtils;
import codec.StringDecoder;
import app.session.Json;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InstallReferrerManager {

    public static String TAG = "";
    static {
        // Assigned in a static block, so the tag is ready before any instance method runs.
        TAG = StringDecoder.decode(new byte[]{}, "");
    }
    private InstallReferrerClient referrerClient;
    /**
     * Static, so it outlives any one connection; it is set only after a referrer has been
     * reported.
     */
    private static boolean referrerHandled = false;
    private static int retryCount = 0;
    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class, so that
     * thread must have a looper.
     */
    private static final Handler handler = new Handler();
    private Runnable runnable = null;

    private static class SingletonHolder {
        /**
         * The holder idiom creates the single instance lazily and thread-safely on the first
         * getInstance call.
         */
        private static final InstallReferrerManager INSTANCE = new InstallReferrerManager();
    }

    public static InstallReferrerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private InstallReferrerManager() {}

    public void init(final Context context) {
        // A restricted context returns here without connecting, so no retries get scheduled
        // either.
        if (context.isRestricted()) return;

        // Each call builds a new client and replaces the field, so the callbacks below act on the
        // most recent client.
        referrerClient = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        try {
                            ReferrerDetails referrerDetails = referrerClient.getInstallReferrer();
                            // The referrer is read only when the service reports a non-zero
                            // install-begin or click timestamp.
                            if (referrerDetails.getInstallBeginTimestampSeconds() > 0 || referrerDetails.getReferrerClickTimestampSeconds() > 0) {
                                String referrer = referrerDetails.getInstallReferrer();
                                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "") + referrer);
                                // An empty or null referrer is skipped, which leaves
                                // referrerHandled false and keeps immediate retries possible.
                                if (!TextUtils.isEmpty(referrer)) {
                                    reportReferrer(context.getApplicationContext(), referrer);
                                    referrerHandled = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;

                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                        break;
                }

                // The connection is closed after every response code, including ones no case
                // handles, so one connection yields at most one read.
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.v(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
                if (referrerClient != null) {
                    referrerClient.endConnection();
                }
                // Reconnect right away for the first 100 attempts, then retry with a delay until 120 attempts
                if (!referrerHandled && retryCount < 100) {
                    retryCount++;
                    init(context.getApplicationContext());
                } else {
                    // Example: retryCount reaches 100 through immediate retries; disconnects 101
                    // to 119 each post a delayed init, and the 120th cancels the pending one. This
                    // branch is also taken once referrerHandled is true.
                    retryCount++;
                    if (retryCount >= 120) {
                        if (runnable != null) {
                            handler.removeCallbacks(runnable);
                            runnable = null;
                        }
                    } else {
                        // The same Runnable object is reused, so removeCallbacks at the limit
                        // cancels every pending post of it.
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    init(context.getApplicationContext());
                                }
                            };
                        }
                        // 3 * 6 * 10 * 1000 is 180000 ms, a three-minute delay.
                        handler.postDelayed(runnable, 3 * 6 * 10 * 1000);
                    }
                }
            }
        });
    }

    private void reportReferrer(final Context context, final String referrer) {
        // Analytics receives the full referrer, while the stored and listener copies may be
        // truncated.
        trackReferrerParams(context, referrer);
        // Example: a 1500-character referrer is stored as its first 1024 characters.
        String name =referrer.length() > 1024 ? referrer.substring(0, 1024) : referrer;
        SystemUtils.putStringPref(context, StringDecoder.decode(new byte[]{}, ""), name);
        if (Json.listener != null) {
            Json.listener.onResult(name);
            // Clearing the listener makes it fire at most once, even if init reports again.
            Json.listener = null;
        }
    }

    private void trackReferrerParams(Context context, String referrer) {
        // The referrer is appended to a decoded prefix and parsed, so getQueryParameter can read
        // its key=value pairs.
        Uri uri = Uri.parse(StringDecoder.decode(new byte[]{}, "") + referrer);
        List<String> paramNames = Arrays.asList(
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")
        );

        // LinkedHashMap keeps parameters in the list's order for both the log and the event;
        // absent ones are left out.
        Map<String, String> params = new LinkedHashMap<>();
        for (String paramName : paramNames) {
            collectQueryParam(uri, paramName, params);
        }

        for (Map.Entry<String, String> entry : params.entrySet()) {
            Log.v(TAG, StringDecoder.decode(new byte[]{}, "") + entry.getKey() + StringDecoder.decode(new byte[]{}, "") + entry.getValue());
        }

        Analytics.onEvent(context, StringDecoder.decode(new byte[]{}, ""), params);
    }

    private void collectQueryParam(Uri uri, String key, Map<String, String> params) {
        // getQueryParameter returns the first decoded value when a key repeats, and null when it
        // is missing.
        String value = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
