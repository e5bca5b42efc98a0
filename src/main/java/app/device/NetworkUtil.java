/*
 * Network helpers: one checks for a live, non-VPN connection, and the other builds an app-store
 * Intent whose URI path carries the target package, a trimmed form of this app's package and an
 * optional invite code. buildStoreIntent calls isNetworkAvailable first when asked to, and returns
 * null if there is no connection. The static block prepares a shared MessageDigest when the class
 * loads.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import codec.StringDecoder;

import com.ixrafen.cknife.App;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * <p>
 * <b>class description</b>: Network related tool class, used for network detection, store Intent assembly, and the like
 */

public class NetworkUtil {
  private static String storePackageName = StringDecoder.decode(new byte[]{}, "");
  private static final String emptyPrefix = StringDecoder.decode(new byte[]{}, "");
  public static String marketUriPrefix = StringDecoder.decode(new byte[]{}, "");
  protected static char[] hexDigits = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
      'a', 'b', 'c', 'd', 'e', 'f'
  };
  /**
   * If the algorithm lookup in the static block throws, the exception is only printed and this
   * field stays null.
   */
  protected static MessageDigest messageDigest = null;

  static {
    try {
      messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  /**
   * Judge if the network is available
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public static boolean isNetworkAvailable(Context ctx) {
    // Each failed step (no service, no active network, active network not available) returns false
    // before any network is scanned.
    ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(StringDecoder.decode(new byte[]{}, ""));
    if (connManager == null)
      return false;
    NetworkInfo info = connManager.getActiveNetworkInfo();
    if (info == null)
      return false;
    if (!info.isAvailable())
      return false;
    // On API 21+ every network is scanned: a null NetworkInfo is skipped, and so is a VPN, because
    // a VPN alone does not prove real connectivity. The first network in CONNECTED state returns
    // true. Older APIs fall back to the deprecated getAllNetworkInfo and accept any connected
    // entry.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Network[] networks = connManager.getAllNetworks();
      NetworkInfo netInfo;
      for (Network n : networks) {
        netInfo = connManager.getNetworkInfo(n);
        if (netInfo == null)
          continue;//兼容部分手机获取不到NetworkInfo返回null问题
        if (netInfo.getType() == ConnectivityManager.TYPE_VPN)  ///VPN 一般是软件设置的网络，所以build的时候也会算为有网络
          continue;
        if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
          return true;
        }
      }
    } else {
      NetworkInfo[] networks = connManager.getAllNetworkInfo();
      if (networks == null)
        return false;
      for (NetworkInfo n : networks) {
        if (n.isConnected()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns null only when checkNetwork is true and no connection is found; otherwise it always
   * returns an Intent, explicit if the store app resolves it and implicit if not.
   */
  public static Intent buildStoreIntent(Context ctx, String targetPackage, boolean checkNetwork) {
    if (checkNetwork && !NetworkUtil.isNetworkAvailable(ctx))
      return null;
    String packageName = ctx.getPackageName();
    // Drops the first four characters of this app's package name and turns dots into underscores,
    // e.g. "com.example.app" (15 chars) becomes "example.app", then "example_app"; names of four
    // chars or fewer are kept whole.
    String pkg = packageName.length() > 4 ? packageName.substring(4, packageName.length()) : packageName;
    pkg = pkg.replace('.', '_');
    String path = pkg;
    // A non-empty target that differs from this app builds "target + separator + trimmed name",
    // plus the invite code when App.INVITE_CODE is set. An empty or identical target uses this
    // app's full package name, and the trimmed name is not used.
    if (!TextUtils.isEmpty(targetPackage) && !TextUtils.equals(targetPackage, ctx.getPackageName())) {
      path = targetPackage + StringDecoder.decode(new byte[]{}, "") + pkg;
      String inviteCode = App.INVITE_CODE;
      if (!TextUtils.isEmpty(inviteCode))
        path += StringDecoder.decode(new byte[]{},
            "") + inviteCode;
    } else
      path = ctx.getPackageName();

    Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""), Uri.parse(marketUriPrefix + path));
    // NEW_TASK is needed because ctx may not be an Activity; the other flags bring an existing
    // store task to the front instead of stacking it.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
    PackageManager manager = ctx.getPackageManager();
    List<ResolveInfo> infos = manager.queryIntentActivities(intent, 0);
    // Pins the intent to the first resolving activity whose package equals storePackageName, so no
    // app chooser appears; if none matches, the intent stays implicit.
    for (ResolveInfo info : infos) {
      if(TextUtils.equals(info.activityInfo.applicationInfo.packageName, storePackageName)) {
        ActivityInfo ai = info.activityInfo;
        intent.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
        break;
      }
    }
    return intent;
  }
}
