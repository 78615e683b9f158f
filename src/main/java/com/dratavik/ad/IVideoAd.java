/*
 * Rewarded-video operations: set up, follow the lifecycle, check readiness, and show with a
 * caller's reason code.
 */
package com.dratavik.ad;

import android.app.Activity;

public interface IVideoAd {
	void initVideoAd(Activity activity);

	void resume(Activity activity);

	void pause(Activity activity);

	boolean isReady();

	void showVideoAd(Activity activity, int reason);
}
