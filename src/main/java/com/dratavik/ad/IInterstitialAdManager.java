/*
 * Manages one AdMob interstitial and a self-ad dialog for a hot app. initInterstitialAd must run
 * before any show, since it creates the ad; its listener also carries out a forced show that was
 * waiting for a load. showSelfAd reads the hot-app list through MainActivity, so it needs that
 * activity. Of the lifecycle hooks only onDestroy acts, dismissing the last self-ad dialog.
 */
package com.dratavik.ad;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dratavik.apppush.AppPushMain;
import com.dratavik.apppush.PushAppProxy;
import com.dratavik.ma_explore.MainActivity;
import com.dratavik.tool.ImagePathUtil;

/** The AdMob interstitial, loaded again after each close, and the self ad of the first hot app. */
public class IInterstitialAdManager {
	private InterstitialAd mInterstitial;
	/**
	 * Set by a forced show that found no ad ready. It is cleared before the waiting show, so one
	 * request shows at most one ad, or by hideInterstitialAd to cancel the request.
	 */
	private boolean mShowWhenLoaded;
	private Dialog mSelfAdDialog;

	public IInterstitialAdManager(Activity activity) {
	}

	public void initInterstitialAd(Activity activity) {
		mInterstitial = new InterstitialAd(activity);
		mInterstitial.setAdUnitId(ADConfig.ADMOB_INTERSTITIAL_ID);
		mInterstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
				if (mShowWhenLoaded) {
					mShowWhenLoaded = false;
					mInterstitial.show();
				}
			}

			public void onAdClosed() {
				// A shown interstitial can't be shown again, so the next one is requested here.
				mInterstitial.loadAd(new AdRequest.Builder().build());
			}
		});
		mInterstitial.loadAd(new AdRequest.Builder().build());
	}

	public void showInterstitialAd(Activity activity) {
		// With no ad loaded the request is dropped, unlike the forced variant.
		if (mInterstitial.isLoaded())
			mInterstitial.show();
	}

	public void showInterstitialAdForce(Activity activity) {
		if (mInterstitial.isLoaded())
			mInterstitial.show();
		else
			mShowWhenLoaded = true;
	}

	public void hideInterstitialAd(Activity activity) {
		mShowWhenLoaded = false;
	}

	public void showSelfAd(Activity activity) {
		final AppPushMain appPush = ((MainActivity) activity).getAppPushMain();
		final PushAppProxy.PushApp app = appPush.GetMyfirstAppInList();
		// No dialog appears while the list is loading, has failed, or is empty.
		if (app == null)
			return;
		ImageView image = new ImageView(activity);
		image.setImageBitmap(BitmapFactory.decodeFile(ImagePathUtil.localPathForHttpImage(activity, app.image_prev)));
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mSelfAdDialog.dismiss();
				appPush.jump2PlayStore(app.packet);
			}
		});
		mSelfAdDialog = new Dialog(activity);
		mSelfAdDialog.setContentView(image);
		mSelfAdDialog.show();
	}

	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onBackPressed(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		if (mSelfAdDialog != null)
			mSelfAdDialog.dismiss();
	}
}
