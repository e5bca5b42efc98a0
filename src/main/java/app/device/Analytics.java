/*
 * Static pass-throughs that forward event names, labels, extra key/value maps and counts unchanged
 * to the Umeng MobclickAgent analytics SDK, so callers need only a Context and never touch the SDK
 * directly.
 */
package app.device;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class Analytics {

  public static void onEvent(Context context, String eventName, String label) {
    MobclickAgent.onEvent(context, eventName, label);
  }

  public static void onEvent(Context context, String eventName) {
    MobclickAgent.onEvent(context, eventName);
  }

  public static void onEvent(Context context, String eventName, Map<String, String> extras) {
    MobclickAgent.onEvent(context, eventName, extras);
  }

  /**
   * Same as the map overload of onEvent, but also forwards valueCount as the event's numeric
   * value.
   */
  public static void onEventValue(Context context, String eventName, Map<String, String> extras, int valueCount) {
    MobclickAgent.onEventValue(context, eventName, extras, valueCount);
  }
}
