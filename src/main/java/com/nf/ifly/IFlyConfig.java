/*
 * Static fields read when the ads start; IsNormal also changes which ad each showAd style picks,
 * as the service tests show.
 */
package com.nf.ifly;

/**
 * Settings that the game fills in before IFlyService starts the ads. An empty unit id creates no ad
 * of that kind.
 */
public class IFlyConfig {
    public static boolean IsNormal = true;
    public static String Splash_UnitId = "YOUR_SPLASH_UNIT_ID";
    public static String Banner_UnitId = "YOUR_BANNER_UNIT_ID";
    public static String Interstitial_UnitId = "YOUR_INTERSTITIAL_UNIT_ID";
    public static String NativeAd_UnitId = "YOUR_NATIVE_AD_UNIT_ID";
}
