// Stand-in for the ad mediation SDK: prints its set-up and lifecycle calls.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;

public class MediationSdk {

    private static void receive(String line) {
        System.out.println("[mediation] " + line);
    }

    public static String mediationSdk() {
        return "stand-in";
    }

    public static void init(Application application, String a, String b, String key, String appId, String config) {
        receive("init " + key + " " + appId + " " + config);
    }

    public static void initSdk(Activity activity) {
        receive("initSdk " + activity.getClass().getSimpleName());
    }

    public static void onResume(Activity activity) {
        receive("onResume");
    }
}
