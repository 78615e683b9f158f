// Stand-in for AdMob's ad listener: the calls the interstitial stand-in makes.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
