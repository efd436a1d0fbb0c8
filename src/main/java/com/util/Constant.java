/*
 * Static values shared across every adapter row; tests set AD_COUNT back to zero before each case
 * because it outlives an activity.
 */
package com.util;

public class Constant {

    // Play-icon taps counted toward the next interstitial ad, shared by every row.
    public static int AD_COUNT = 0;
    // An ad is shown on every ADS_CLICK-th tap.
    public static int ADS_CLICK = 3;
}
