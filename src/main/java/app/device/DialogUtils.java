/*
 * Builds a loading dialog in code, with no layout resource: a rounded, colored horizontal bar
 * holding an indeterminate spinner and a text label, inside a window whose own background is made
 * transparent. The dialog is shown only while the activity can still host it, but it is returned
 * in either case, so the caller owns dismissing it and should check whether it is showing.
 */
package app.device;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import codec.StringDecoder;
import com.ixrafen.cknife.LoadingOverlay;

/**
 * <p>
 * <b>class description</b>: 对话框工具类
 */
public class DialogUtils {

  /**
   * Padding, corner radius and the text margin are passed as raw pixels, while the window width
   * goes through LoadingOverlay.dpToPx.
   */
  @SuppressLint(value = "")
  public static Dialog createLoadingDialog(Activity activity) {
    Dialog dialog = new Dialog(activity);

    LinearLayout layout = new LinearLayout(activity);
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layout.setOrientation(LinearLayout.HORIZONTAL);
    linearParams.setMargins(0, 0, 0, 0);
    layout.setLayoutParams(linearParams);
    layout.setPadding(16, 20, 16, 20);

    GradientDrawable background = new GradientDrawable();
    background.setCornerRadius(8);
    // Color.parseColor throws IllegalArgumentException if the decoded color string is not in a
    // form it accepts, so dialog creation would fail at this step.
    background.setColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
    layout.setBackground(background);

    ProgressBar progress = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
    progress.setIndeterminate(true);
    progress.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    TextView message = new TextView(activity);
    // A weight of 1.0 lets the label take all width the spinner leaves free, so long text wraps
    // instead of pushing the spinner out.
    LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
    messageParams.gravity = Gravity.CENTER_VERTICAL;
    messageParams.leftMargin = 24;
    message.setLayoutParams(messageParams);
    message.setText(StringDecoder.decode(new byte[]{}, ""));

    layout.addView(progress);
    layout.addView(message);
    dialog.setContentView(layout);
    Window dialogWindow = dialog.getWindow();
    // The window attributes are read, changed and written back, because changing the width alone
    // is not applied until setAttributes is called.
    WindowManager.LayoutParams params = dialogWindow.getAttributes();
    params.width = LoadingOverlay.dpToPx(activity, 280);
    dialogWindow.setAttributes(params);

    // A transparent window background lets only the rounded GradientDrawable show, without the
    // default dialog frame behind it.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone;
    // showing on a dead activity would throw a window token error.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // only show while the activity is still alive
      if (!activity.isFinishing() && !activity.isDestroyed()) {
        dialog.show();
      }
    } else
    if (!activity.isFinishing()) {
      dialog.show();
    }
    return dialog;
  }
}
