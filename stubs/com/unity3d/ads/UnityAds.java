// Stand-in for the Unity Ads SDK: a video is ready a moment after init and after each show;
// a show prints and reports the video completed.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	private static boolean sReady;
	private static IUnityAdsListener sListener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
		System.out.println("UnityAds.initialize " + gameId);
		sListener = listener;
		sReady = false;
		readySoon();
	}

	public static boolean isReady() {
		return sReady;
	}

	public static void show(Activity activity) {
		System.out.println("UnityAds.show ready=" + sReady);
		FinishState state = sReady ? FinishState.COMPLETED : FinishState.ERROR;
		sReady = false;
		sListener.onUnityAdsFinish("video", state);
		readySoon();
	}

	private static void readySoon() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				sReady = true;
			}
		}, 500);
	}
}
