// Stand-in for the Play Store's install referrer service: the referrer it answered with.
package com.android.installreferrer.api;

public class ReferrerDetails {
    private final String referrer;
    private final long installBeginSeconds;

    ReferrerDetails(String referrer, long installBeginSeconds) {
        this.referrer = referrer;
        this.installBeginSeconds = installBeginSeconds;
    }

    public String getInstallReferrer() {
        return referrer;
    }

    public long getInstallBeginTimestampSeconds() {
        return installBeginSeconds;
    }

    public long getReferrerClickTimestampSeconds() {
        return installBeginSeconds;
    }
}
