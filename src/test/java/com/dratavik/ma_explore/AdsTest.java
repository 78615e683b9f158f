/*
 * Robolectric tests that drive MainActivity through its Unity-facing calls and check the ads:
 * banner visibility, how many interstitials are shown, the video reward message sent to Unity, and
 * where the self-ad dialog leads. Each test hosts a PlayBillingService first. Most tests launch
 * through Start.launch, and Start.settle runs before each final check.
 */
package com.dratavik.ma_explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.PlayBillingService;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	@Before
	public void host() throws Exception {
		Start.host(new PlayBillingService());
		// sShown is static, so it is emptied before each test to count only that test's shows.
		InterstitialAd.sShown.clear();
	}

	/** Launched, with no ad loaded yet. */
	MainActivity fresh() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void bannerShowsAndHides() {
		MainActivity activity = Start.launch().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The test expects the banner as the content view's second child.
		View banner = content.getChildAt(1);
		assertTrue(banner instanceof AdView);
		activity.showBanner();
		Start.settle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		activity.hideBanner();
		Start.settle();
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void interstitialShowsOnceLoaded() {
		MainActivity activity = Start.launch().get();
		activity.showInter();
		Start.settle();
		assertEquals(1, InterstitialAd.sShown.size());
	}

	@Test
	public void forcedInterstitialWaitsForItsLoadUnlessHidden() {
		MainActivity activity = fresh();
		activity.unityNotifyImReady();
		// Idling the main looper alone shows nothing; the waiting forced ad is shown only after
		// settling.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(InterstitialAd.sShown.isEmpty());
		Start.settle();
		assertEquals(1, InterstitialAd.sShown.size());
		activity = fresh();
		activity.unityNotifyImReady();
		// Hiding right after the forced request cancels it, so the count stays at the first
		// activity's single show.
		activity.hideInter();
		Start.settle();
		assertEquals(1, InterstitialAd.sShown.size());
	}

	@Test
	public void completedVideoRewardsAfterNoneWasReady() {
		MainActivity activity = fresh();
		activity.unityGetFreeCoins();
		// With no video ready, a toast says so. After settling, a second request plays through and
		// Unity gets the reward with reason 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No video ad available", ShadowToast.getTextOfLatestToast());
		Start.settle();
		activity.unityGetFreeCoins();
		Start.settle();
		assertTrue(UnityPlayer.sMessages.contains("payListener.notifyVideoAdReward(1)"));
	}

	@Test
	public void selfAdShowsTheFirstHotAppAndOpensIt() {
		MainActivity activity = Start.launch().get();
		activity.unityAskAndroidShowSelfAD();
		Start.settle();
		// Clicking the dialog's image must open the first hot app's market page.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
		assertEquals("market://details?id=com.example.hotapp.one",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
