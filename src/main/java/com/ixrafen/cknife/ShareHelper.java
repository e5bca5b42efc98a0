/*
 * Builds send intents and launches them through a chooser titled with the app name, either as a
 * generic share or aimed at one installed app chosen by package name. Each successful share
 * restarts a 3500 ms timer, and isShareDelayPassed reports true only after it fires. recycle
 * cancels the timer and clears the flag. A separate helper copies text to the clipboard. All state
 * is static and shared across callers.
 */
package com.ixrafen.cknife;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import codec.StringDecoder;

import java.util.Iterator;
import java.util.List;

public class ShareHelper {
    public static String preferredPackage = "";
    public static final String shareChooserTitle;
    private static String shareMimeType = "";
    private static String secondaryMimeType = "";
    private static boolean shareDelayPassed = false;
    private static final Handler HANDLER = new Handler();
    private static Runnable runnable;

    static {
        preferredPackage = StringDecoder.decode(new byte[]{}, "");
        shareChooserTitle = StringDecoder.decode(new byte[]{}, "");
        shareMimeType = StringDecoder.decode(new byte[]{}, "");
        secondaryMimeType = StringDecoder.decode(new byte[]{}, "");
    }

    public static void copyToClipboard(Context context, String text, String toastMsg) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        ClipData clip = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, ""), text);
        // getSystemService may return null; in that case nothing is copied and no toast is shown.
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            if (!TextUtils.isEmpty(toastMsg)) {
                Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static boolean share(Activity activity, String packageName, String content) {
        Intent intent;

        if (activity == null) return false;

        // A null package gives a generic share; a package that matches no installed target makes
        // findShareTarget return null.
        if (packageName != null) {
            intent = findShareTarget(activity, packageName);
        } else {
            intent = createShareIntent(activity, shareMimeType);
        }

        // Returns false without launching anything, and the delay timer is left untouched.
        if (intent == null) return false;
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), content);
        // Request code 10 lets the activity recognise the chooser result in onActivityResult.
        activity.startActivityForResult(Intent.createChooser(intent, activity.getText(R.string.app_name)), 10);
        resetShareState(activity);
        return true;
    }

    private static void resetShareState(Activity activity) {
        shareDelayPassed = false;
        // Restarts the delay, so repeated shares each wait a full 3500 ms.
        startShare();
    }

    private static Intent createShareIntent(Context context, String mimeType) {
        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
        intent.setType(mimeType);
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        intent.putExtra(StringDecoder.decode(new byte[]{}, ""), context.getString(R.string.app_name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent findShareTarget(Context context, String target) {
        Intent plainIntent = createShareIntent(context, shareMimeType);
        List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(plainIntent, 0);
        Intent textIntent = createShareIntent(context, secondaryMimeType);
        List<ResolveInfo> textTargets = context.getPackageManager().queryIntentActivities(textIntent, 0);
        // Secondary-type targets come first, so when a package handles both types its
        // secondary-type entry is the one matched.
        textTargets.addAll(targets);
        Iterator<ResolveInfo> iterator = textTargets.iterator();

        while (iterator.hasNext()) {
            ActivityInfo info = iterator.next().activityInfo;

            if (TextUtils.equals(target, info.packageName)) {
                Intent matched;

                // Both branches produce an intent of shareMimeType; only the component comes from
                // the match.
                if (TextUtils.equals(target, preferredPackage)) {
                    matched = createShareIntent(context, shareMimeType);
                } else {
                    matched = new Intent(plainIntent);
                }

                // Setting the component makes the intent explicit, so it goes to that single
                // activity.
                matched.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
                return matched;
            }
        }

        // Null when no resolved activity belongs to the requested package.
        return null;
    }

    public static boolean isShareDelayPassed() {
        return shareDelayPassed;
    }

    public static void startShare() {
        // Cancelling first ensures that only one delay runnable is pending at a time.
        recycle();
        runnable = new Runnable() {
            @Override
            public void run() {
                shareDelayPassed = true;
            }
        };
        // 350 * 10 is 3500 ms, after which the flag turns true.
        HANDLER.postDelayed(runnable, 350 * 10);
    }

    public static void recycle() {
        // Clears the flag even when no runnable is pending.
        shareDelayPassed = false;
        if (runnable != null) {
            HANDLER.removeCallbacks(runnable);
            runnable = null;
        }
    }
}
