/*
 * Holds the AdMob ad unit ids that the banner and the interstitial classes read.
 */
package com.dratavik.ad;

public class ADConfig {
	public static String ADMOB_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
	public static String ADMOB_INTERSTITIAL_ID = "ca-app-pub-0000000000000000/1111111111";
}
