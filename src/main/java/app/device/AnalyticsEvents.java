/*
 * Holds the event-name strings used for analytics reporting. Each field is produced by
 * StringDecoder.decode when the class is first initialized, so the names exist only at run time
 * and the class is not a compile-time constant table. All fields but one are final and shared
 * read-only.
 */
package app.device;

import codec.StringDecoder;

/**
 * Analytics event names
 */
public class AnalyticsEvents {
  /**
   * The launcher and resume names come first, then the push names and the video, interstitial and
   * banner SDK names, each ad group split into request, impression and click steps.
   */
  public static final String initLauncherPage = StringDecoder.decode(new byte[]{}, "");

  public static final String newUserInitLauncherPage = StringDecoder.decode(new byte[]{}, "");

  public static final String launcherTime = StringDecoder.decode(new byte[]{}, "");

  public static final String newUserOnResume = StringDecoder.decode(new byte[]{}, "");

  public static final String pushClick = StringDecoder.decode(new byte[]{}, "");
  public static final String pushReceiver = StringDecoder.decode(new byte[]{}, "");
  public static final String emptyEvent = StringDecoder.decode(new byte[]{}, "");
  public static final String videoSdkRequest = StringDecoder.decode(new byte[]{}, "");
  public static final String videoSdkImpression = StringDecoder.decode(new byte[]{},
      "");
  public static final String videoSdkRewarded = StringDecoder.decode(new byte[]{}, "");
  public static final String videoSdkClick = StringDecoder.decode(new byte[]{}, "");
  public static final String interstitialSdkRequest = StringDecoder.decode(new byte[]{}, "");
  public static final String interstitialSdkImpression = StringDecoder.decode(new byte[]{}, "");
  public static final String interstitialSdkClick = StringDecoder.decode(new byte[]{},
      "");
  public static final String bannerSdkRequest = StringDecoder.decode(new byte[]{}, "");
  public static final String bannerSdkImpression = StringDecoder.decode(new byte[]{},
      "");
  public static final String bannerSdkClick = StringDecoder.decode(new byte[]{}, "");
  /**
   * osArch and IDFA_RESULT follow the same pattern, decoded once at class initialization and fixed
   * afterwards.
   */
  public static final String osArch = StringDecoder.decode(new byte[]{}, "");
  public static final String IDFA_RESULT = StringDecoder.decode(new byte[]{}, "");

  /**
   * This is the only non-final field, so any code can overwrite it at run time; it starts from its
   * own decoded value.
   */
  public static String lastEvent = StringDecoder.decode(new byte[]{}, "");

}
