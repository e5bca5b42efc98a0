/*
 * Static, process-wide shared state: one Gson instance, the current Activity and its class, fixed
 * key strings decoded at class load, and one MessageCallback listener. Callers set the activity
 * and listener before code that reads them; each setter replaces the earlier value, with no
 * synchronization.
 */
package app.session;

import android.app.Activity;

import app.callback.MessageCallback;

import codec.StringDecoder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * <p>
 * <b>class description</b>: Shared keys, current activity, Gson instance and result callback
 */

public class Json {
  /**
   * One Gson instance with default settings, shared by every caller.
   */
  public static Gson gson = new GsonBuilder().create();
  /**
   * Holds a strong reference until replaced, so a finished activity stays reachable until
   * setActivity is called again.
   */
  public static Activity activity;
  public static Class activityClass = null;
  /**
   * key值
   */
  public static final String facebookUidKey = StringDecoder.decode(new byte[]{}, "");
  public static final String adwordsReferrerKey = StringDecoder.decode(new byte[]{},
      "");
  public static final String launcherTypeKey = StringDecoder.decode(new byte[]{}, "");
  public static final String firebaseTokenKey = StringDecoder.decode(new byte[]{}, "");
  public static final String idfaKey = StringDecoder.decode(new byte[]{}, "");
  /**
   * emptyValue, uidKey and KEY_REPORT_ERROR are decoded the same way at class load.
   */
  public static final String emptyValue = StringDecoder.decode(new byte[]{}, "");
  public static final String uidKey = StringDecoder.decode(new byte[]{}, "");
  public static final String KEY_REPORT_ERROR = StringDecoder.decode(new byte[]{}, "");




  /**
   * Stores the current activity and its class.
   */
  public static void setActivity(Activity act) {
    // If act is null, activity is set to null first and then getClass throws NullPointerException,
    // leaving activityClass at its old value.
    activity = act;
    activityClass = act.getClass();
  }

  /**
   * Only one listener is kept; a later setListener call silently replaces the earlier one.
   */
  public static MessageCallback listener;



  public static void setListener(MessageCallback listener) {
    Json.listener = listener;
  }



}
