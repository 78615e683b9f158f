/*
 * Shows Unity Ads videos, with this object registered by initVideoAd as the finish listener. Only
 * a COMPLETED finish sends payListener.notifyVideoAdReward to Unity, carrying the reason as
 * decimal text; a skipped or failed video sends nothing.
 */
package com.dratavik.ad;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.player.UnityPlayer;

public class VideoAdUnityAds implements IVideoAd, IUnityAdsListener {
	static final String GAME_ID = "1000000";
	private int mReason;

	public void initVideoAd(Activity activity) {
		UnityAds.initialize(activity, GAME_ID, this);
	}

	public void resume(Activity activity) {
	}

	public void pause(Activity activity) {
	}

	public boolean isReady() {
		return UnityAds.isReady();
	}

	public void showVideoAd(Activity activity, int reason) {
		// Kept because the finish callback doesn't carry the reason; a later show replaces it.
		mReason = reason;
		UnityAds.show(activity);
	}

	public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
		if (result == UnityAds.FinishState.COMPLETED)
			UnityPlayer.UnitySendMessage("payListener", "notifyVideoAdReward", String.valueOf(mReason));
	}
}
