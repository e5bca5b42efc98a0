/*
 * Static log helpers that write verbose or debug messages to android.util.Log, but only while the
 * private DEBUG flag is true.
 */
package app.device;

import android.util.Log;

import codec.StringDecoder;

/**
 * <p>
 * <b>class description</b>: Log printer
 */
public class Logger {
  private static String TAG = StringDecoder.decode(new byte[]{}, "");

  /**
   * Gates both methods; a boolean field starts as false.
   */
  private static boolean DEBUG;

  public static void v(String message) {
    if (DEBUG) {
      Log.v(TAG, message);
    }
  }

  public static void d(String message) {
    if (DEBUG) {
      Log.d("", message);
    }
  }

}
