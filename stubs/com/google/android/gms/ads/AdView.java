// Stand-in for AdMob's banner view: a plain dark bar with the word "Ad"; it prints what it is asked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private String mAdUnitId;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		System.out.println("AdView.loadAd " + mAdUnitId);
	}

	public void resume() {
		System.out.println("AdView.resume");
	}

	public void pause() {
		System.out.println("AdView.pause");
	}

	public void destroy() {
		System.out.println("AdView.destroy");
	}
}
