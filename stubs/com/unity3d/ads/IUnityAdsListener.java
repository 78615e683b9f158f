// Stand-in for the Unity Ads SDK's listener: the one call the game takes.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsFinish(String placementId, UnityAds.FinishState result);
}
