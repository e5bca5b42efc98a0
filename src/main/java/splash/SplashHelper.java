/*
 * Shows a non-cancelable full-screen dialog with the launcher background image, kept in a static
 * map under a name, and dismisses it by that name. show first hides any dialog already kept under
 * the same name, so one name never leaves two dialogs on screen. Each dialog stays in the map
 * until hide is called with its name.
 */
package splash;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrafen.cknife.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The splash shown before the Unity view exists: a full-screen dialog, kept under its name.
 */
public class SplashHelper {
    private static final Map<String, Dialog> dialogs = new HashMap<>();

    public static void show(Activity activity, String name) {
        hide(activity, name);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.cknife_launcher_bg);
        dialog.setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(false);
        dialog.show();
        dialogs.put(name, dialog);
    }

    public static void hide(Activity activity, String name) {
        // Removing the entry before dismissing drops the reference even if the dialog is already
        // gone; an unknown name does nothing.
        Dialog dialog = dialogs.remove(name);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
