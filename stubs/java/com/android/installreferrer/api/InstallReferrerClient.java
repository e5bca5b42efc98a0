// Stand-in for the Play Store's install referrer service: it answers with the referrer given in
// system property install.referrer, else that the service is unavailable.
package com.android.installreferrer.api;

import android.content.Context;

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

    public void startConnection(InstallReferrerStateListener listener) {
        String referrer = System.getProperty("install.referrer", "");
        connected = !referrer.isEmpty();
        System.out.println("[referrer] startConnection " + (connected ? referrer : "unavailable"));
        listener.onInstallReferrerSetupFinished(connected ? InstallReferrerResponse.OK : InstallReferrerResponse.SERVICE_UNAVAILABLE);
    }

    public ReferrerDetails getInstallReferrer() {
        if (!connected) throw new IllegalStateException("not connected");
        return new ReferrerDetails(System.getProperty("install.referrer"), installBeginSeconds);
    }

    public void endConnection() {
        connected = false;
    }
}
