// Stand-in for the Play Store's install referrer service: it answers with the referrer given in
// system property install.referrer, else that the service is unavailable. As the service does, it
// answers later, on the main thread: after install.referrer.delay ms (default 0).
package com.android.installreferrer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InstallReferrerClient {
    private final long installBeginSeconds = System.currentTimeMillis() / 1000;
    private boolean connected;

    public static final class InstallReferrerResponse {
        public static final int SERVICE_UNAVAILABLE = 1;
        public static final int FEATURE_NOT_SUPPORTED = 2;
        public static final int OK = 0;
    }

    public static final class Builder {
        Builder(Context context) {
        }

        public InstallReferrerClient build() {
            return new InstallReferrerClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(final InstallReferrerStateListener listener) {
        String referrer = System.getProperty("install.referrer", "");
        connected = !referrer.isEmpty();
        System.out.println("[referrer] startConnection " + (connected ? referrer : "unavailable"));
        final int response = connected ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onInstallReferrerSetupFinished(response);
            }
        }, Long.getLong("install.referrer.delay", 0));
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) throw new IllegalStateException("not connected");
        return new ReferrerDetails(System.getProperty("install.referrer"), installBeginSeconds);
    }

    public void endConnection() {
        connected = false;
    }
}
