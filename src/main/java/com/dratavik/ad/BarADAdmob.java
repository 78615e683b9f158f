/*
 * Creates one AdMob banner view when initBanner runs and starts loading an ad at once, while the
 * view is still hidden. Showing and hiding only flip its visibility, and resume, pause and destroy
 * pass the activity's lifecycle on to the view. initBanner must come first, since every other
 * method uses the view it creates.
 */
package com.dratavik.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/** An AdMob banner at the bottom of the game, gone until Unity shows it. */
public class BarADAdmob implements IBarAD {
	private AdView mAdView;

	public void initBanner(Activity activity) {
		mAdView = new AdView(activity);
		mAdView.setAdUnitId(ADConfig.ADMOB_BANNER_ID);
		mAdView.setVisibility(View.GONE);
		activity.addContentView(mAdView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		mAdView.loadAd(new AdRequest.Builder().build());
	}

	public void showBanner(Activity activity) {
		mAdView.setVisibility(View.VISIBLE);
	}

	public void hideBanner(Activity activity) {
		mAdView.setVisibility(View.GONE);
	}

	public void resume() {
		mAdView.resume();
	}

	public void pause() {
		mAdView.pause();
	}

	public void destroy() {
		mAdView.destroy();
	}
}
