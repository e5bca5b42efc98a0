// Stand-in for the analytics service's SDK: prints each event and error report it receives.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    /**
     * Only prints each call, where the real SDK records events and reports for upload.
     */
    private static void receive(String line) {
        System.out.println("[umeng] " + line);
    }

    public static void onEvent(Context context, String eventId) {
        receive("onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        receive("onEvent " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        receive("onEvent " + eventId + " " + attributes);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        receive("onEventValue " + eventId + " " + attributes + " " + value);
    }

    public static void reportError(Context context, String error) {
        receive("reportError " + error);
    }
}
