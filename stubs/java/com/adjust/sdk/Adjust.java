// Stand-in for the attribution SDK's id: the device's id exists once AdjustSdk.init has run.
package com.adjust.sdk;

public class Adjust {
    private static String adid;

    public static void setAdid(String id) {
        adid = id;
    }

    public static String getAdid() {
        return adid;
    }
}
