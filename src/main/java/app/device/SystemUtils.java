/*
 * Static helpers for one private preferences file, device and network state, and other installed
 * apps. Writes go through apply. The typed getters read the whole map and fall back to the default
 * when the key is absent or holds another type, so a type mismatch gives the default rather than a
 * cast error. The device checks look at network interfaces, build fields, proxy system properties
 * and the active network. The package helpers ask the PackageManager about another app by name.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * <p>
 * <b>class description</b>: Preferences, device and network helpers
 */
public class SystemUtils {
  private static final String PREFS = "cknife_prefs";

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  public static void putStringPref(Context context, String key, String value) {
    prefs(context).edit().putString(key, value).apply();
  }

  public static void putIntPref(Context context, String key, int value) {
    prefs(context).edit().putInt(key, value).apply();
  }

  public static void putBooleanPref(Context context, String key, boolean value) {
    prefs(context).edit().putBoolean(key, value).apply();
  }

  public static String getStringPref(Context context, String key, String defValue) {
    // Reading through getAll avoids the ClassCastException that getString would throw on an int
    // entry; for example, a stored 5 under key gives defValue here.
    Object value = prefs(context).getAll().get(key);
    return value instanceof String ? (String) value : defValue;
  }

  public static int getIntPref(Context context, String key, int defValue) {
    Object value = prefs(context).getAll().get(key);
    return value instanceof Integer ? (Integer) value : defValue;
  }

  public static boolean getBooleanPref(Context context, String key, boolean defValue) {
    Object value = prefs(context).getAll().get(key);
    return value instanceof Boolean ? (Boolean) value : defValue;
  }

  /**
   * Lifts the platform's restriction on hidden APIs, where the runtime allows it.
   */
  public static void disableHiddenApiChecks() {
    // Before Android P there is no hidden-API restriction, so the method returns at once.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
    try {
      // Each lookup goes through Class's own methods by reflection. Any failure along the chain is
      // swallowed, so callers get no sign of whether it took effect.
      Method forName = Class.class.getDeclaredMethod("forName", String.class);
      Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
      Class<?> runtime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
      Method getRuntime = (Method) getDeclaredMethod.invoke(runtime, "getRuntime", null);
      Method setExemptions = (Method) getDeclaredMethod.invoke(runtime, "setHiddenApiExemptions", new Class[]{String[].class});
      setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
    } catch (Throwable ignored) {
    }
  }

  /**
   * Emulator signs: the emulator's virtual radio interface, or its build fields.
   */
  public static boolean hasSuspiciousInterface() {
    try {
      // Any interface whose name begins with radio counts. An error while listing interfaces falls
      // through to the build-field test rather than returning.
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        if (ni.getName().startsWith("radio")) {
          return true;
        }
      }
    } catch (Exception ignored) {
    }
    // The four fields are joined and lower-cased so that each marker needs one substring test, and
    // a match in any field is enough.
    String fields = (Build.FINGERPRINT + " " + Build.MODEL + " " + Build.HARDWARE + " " + Build.PRODUCT).toLowerCase();
    return fields.contains("generic") || fields.contains("emulator") || fields.contains("goldfish")
        || fields.contains("ranchu") || fields.contains("sdk_gphone");
  }

  public static boolean isProxy() {
    // Only the JVM system properties are read, and an empty value counts as unset.
    return !TextUtils.isEmpty(System.getProperty("http.proxyHost"))
        || !TextUtils.isEmpty(System.getProperty("https.proxyHost"));
  }

  public static String normalizeSpaces(String text) {
    // Null gives an empty string; for example, "  Pixel   7 " becomes "Pixel 7".
    return text == null ? "" : text.trim().replaceAll("\\s+", " ");
  }

  public static String getNetworkName(Context context) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    // No connectivity service, no active network, or a network that isn't connected all give none.
    if (info == null || !info.isConnected()) return "none";
    switch (info.getType()) {
      case ConnectivityManager.TYPE_WIFI:
        return "wifi";
      case ConnectivityManager.TYPE_MOBILE:
        return "mobile";
      case ConnectivityManager.TYPE_ETHERNET:
        return "ethernet";
      default:
        return "other";
    }
  }

  public static boolean isAppInstalled(Context context, String packageName) {
    try {
      // Flags 0 asks for no extra details, since only presence matters; an unknown name is caught
      // and gives false.
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  public static void launchApp(Context context, String packageName) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
    // A package with no launch activity, or one that isn't installed, gives null, and nothing
    // starts.
    if (intent != null) {
      context.startActivity(intent);
    }
  }
}
