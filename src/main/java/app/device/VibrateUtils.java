/*
 * Starts and stops the device vibrator, doing nothing when the service isn't available.
 */
package app.device;

import android.content.Context;
import android.os.Vibrator;

/**
 * <p>
 * <b>class description</b>: Vibration through the system Vibrator
 */
public class VibrateUtils {

  public static void vibrate(Context context, long pause, int repeat) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) {
      // The pattern {0, pause} waits 0 ms and then vibrates for pause ms. repeat is the index to
      // loop from, so 0 loops until cancel and -1 plays once.
      vibrator.vibrate(new long[]{0, pause}, repeat);
    }
  }

  public static void cancelVibration(Context context) {
    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    if (vibrator != null) {
      vibrator.cancel();
    }
  }
}
