/*
 * Holds process-wide configuration strings, decoded once in a static initializer the first time
 * the class is accessed. Most are final, but secretKey, signingSalt, extraInfo and extraInfoTwo
 * are public and reassignable, so any caller can replace them at runtime. appId, defaultChannel
 * and fallbackUrl are fixed at null.
 */
package com.ixrafen.cknife;

import codec.StringDecoder;

public class SdkConfig {

    public static final String analyticsKey;
    public static final String channelName;
    public static final String sourceTag;
    public static final String buildFlavor;
    /**
     * Not final, unlike its neighbours: it can be reassigned after the static block has set it.
     */
    public static String secretKey;
    public static String signingSalt;
    public static final String publishKey;
    public static final String mediationKey;
    public static final String mediationConfig;
    public static final String feedbackEmail;
    /**
     * Always null, so any reader must handle a null value.
     */
    public static final String appId = null;
    public static final String defaultChannel = null;
    public static final String fallbackUrl = null;
    /**
     * Mutable and initialised to an empty string rather than decoded.
     */
    public static String extraInfo = "";
    public static String extraInfoTwo = "";

    static {
        analyticsKey = StringDecoder.decode(new byte[]{}, "");
        channelName = StringDecoder.decode(new byte[]{}, "");
        sourceTag = StringDecoder.decode(new byte[]{}, "");
        buildFlavor = StringDecoder.decode(new byte[]{}, "");
        secretKey = StringDecoder.decode(new byte[]{}, "");
        signingSalt = StringDecoder.decode(new byte[]{}, "");
        publishKey = StringDecoder.decode(new byte[]{}, "");
        mediationKey = StringDecoder.decode(new byte[]{}, "");
        mediationConfig = StringDecoder.decode(new byte[]{}, "");
        feedbackEmail = StringDecoder.decode(new byte[]{}, "");
    }
}
