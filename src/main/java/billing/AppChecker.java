/*
 * Reports true only when this app's recorded installer is the Play Store package; any lookup
 * failure counts as false.
 */
package billing;

import android.content.Context;
import android.os.Build;

/**
 * Tells whether the app was installed by the Play Store.
 */
public class AppChecker {
    private static final String PLAY_STORE = "com.android.vending";

    public static boolean check(Context context) {
        return isPg(context);
    }

    public static boolean isPg(Context context) {
        try {
            String installer;
            // API 30 and later read the installer from getInstallSourceInfo, older ones from
            // getInstallerPackageName. Either can give null, and null fails the equals check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
            return PLAY_STORE.equals(installer);
        } catch (Exception e) {
            return false;
        }
    }
}
