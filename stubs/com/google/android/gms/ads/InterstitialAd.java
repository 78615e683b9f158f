// Stand-in for AdMob's interstitial: a load succeeds a moment later; a show prints the ad unit id,
// keeps it in sShown, and closes at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {
	public static final List<String> sShown = new ArrayList<String>();
	private String mAdUnitId;
	private AdListener mListener;
	private boolean mLoaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	public void loadAd(AdRequest request) {
		mLoaded = false;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				mLoaded = true;
				mListener.onAdLoaded();
			}
		}, 500);
	}

	public boolean isLoaded() {
		return mLoaded;
	}

	public void show() {
		System.out.println("InterstitialAd.show " + mAdUnitId);
		sShown.add(mAdUnitId);
		mLoaded = false;
		mListener.onAdClosed();
	}
}
