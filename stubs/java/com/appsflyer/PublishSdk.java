// Stand-in for the publishing SDK: prints its set-up and lifecycle calls.
package com.appsflyer;

import android.app.Activity;
import android.app.Application;

public class PublishSdk {

    public static void init(Application application, String key) {
        System.out.println("[publish] init " + key);
    }

    public static void onResume(Activity activity) {
        System.out.println("[publish] onResume");
    }
}
