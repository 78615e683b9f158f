// Stand-in for the AppBrain ad SDK: its interstitial only prints.
package com.appbrain;

import android.content.Context;

public class AppBrain {
	public static class AdService {
		public boolean showInterstitial(Context context) {
			System.out.println("AppBrain interstitial shown");
			return true;
		}
	}

	public static AdService getAds() {
		return new AdService();
	}
}
