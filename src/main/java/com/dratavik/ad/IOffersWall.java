/*
 * Offers-wall operations: add to, read and spend a balance, show a buy screen and follow the
 * activity's lifecycle.
 */
package com.dratavik.ad;

import android.app.Activity;

public interface IOffersWall {
	void addReward(Activity activity, int count);

	void getBalance(Activity activity);

	void consume(Activity activity, int count);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onDestroy(Activity activity);

	void showBuyUI(Activity activity);
}
