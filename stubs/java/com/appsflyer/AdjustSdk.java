// Stand-in for the attribution SDK: keeps the event-key to token map and prints what it tracks.
package com.appsflyer;

import android.app.Application;

import com.adjust.sdk.Adjust;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdjustSdk {
    private static final Map<String, String> tokens = new HashMap<>();

    private static void receive(String line) {
        System.out.println("[adjust] " + line);
    }

    public static void init(Application application, String appToken) {
        if (Adjust.getAdid() == null) {
            Adjust.setAdid(UUID.randomUUID().toString().replace("-", ""));
        }
        receive("init " + appToken);
    }

    public static void onResume() {
        receive("onResume");
    }

    public static void setTrackEventTokenMap(Map<String, String> map) {
        tokens.clear();
        tokens.putAll(map);
        receive("setTrackEventTokenMap " + map);
    }

    public static void trackEventByEventKey(String key) {
        String token = tokens.get(key);
        if (token == null) {
            receive("trackEvent unknown key " + key);
        } else {
            receive("trackEvent " + key + " " + token);
        }
    }
}
