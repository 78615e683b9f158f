/*
 * Robolectric tests of MainActivity's side of the Unity bridge: messages sent to Unity, the wake
 * lock following pause and resume, the install reward read from shared preferences, the exit
 * dialog, sharing, stats, metadata and toasts. Before each test, launch hosts the local server and
 * billing and runs the activity through setup. It keeps the controller and the activity for the
 * test to drive. Start.settle lets posted work finish before each check.
 */
package com.dratavik.ma_explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.android.vending.billing.PlayBillingService;
import com.baidu.mobstat.StatService;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	ActivityController<MainActivity> mController;
	MainActivity mActivity;

	@Before
	public void launch() throws Exception {
		Start.host(new PlayBillingService());
		mController = Start.launch();
		mActivity = mController.get();
	}

	@Test
	public void resumeTellsUnityAndPauseReleasesTheWakeLock() {
		assertTrue(UnityPlayer.sMessages.contains("tk2dCamera.payPlatformStateListener(0)"));
		assertTrue(UnityPlayer.sMessages.contains("tk2dCamera.androidSetReviveNoLeaveLevel(true)"));
		mController.pause();
		// The lock is released on pause, taken again on resume and stays released after destroy.
		assertFalse(mActivity.mWakeLock.isHeld());
		mController.resume();
		assertTrue(mActivity.mWakeLock.isHeld());
		mController.pause().stop().destroy();
		assertFalse(mActivity.mWakeLock.isHeld());
	}

	@Test
	public void installRewardBroadcastIsToldAndCleared() {
		mController.pause();
		// a newer target refuses world-writable preferences
		mActivity.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		// This first broadcast arrives before any diamonds are stored. Only the second, sent after
		// 5 are written, is checked to reach Unity as "diamond:5".
		mActivity.sendBroadcast(new Intent("com.dratavik.install.reward"));
		Start.settle();
		SharedPreferences prefs = mActivity.getSharedPreferences("install_reward", Context.MODE_PRIVATE);
		prefs.edit().putInt("diamond", 5).commit();
		mActivity.sendBroadcast(new Intent("com.dratavik.install.reward"));
		Start.settle();
		assertTrue(UnityPlayer.sMessages.contains("payListener.notifyRewardInstallSuccess(diamond:5)"));
		// Acknowledging the reward must zero the stored count and tell the player with a toast.
		mActivity.unityNotifyReceivedInstallRewardSuccess("diamond:5");
		Start.settle();
		assertEquals(0, prefs.getInt("diamond", 0));
		assertEquals("You have got 5 diamonds", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Idling the main looper runs the button's click handler and any dismissal before the test
	 * checks.
	 */
	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * If the call shows no alert dialog, this returns whichever one was shown last, or null.
	 */
	AlertDialog askBack() {
		mActivity.unityAskBack();
		Start.settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitDialogRatesCancelsAndLeaves() {
		// Neutral opens the store page, negative only closes the dialog, and positive finishes the
		// activity.
		click(askBack(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals("market://details?id=com.plulst.superadventurer2",
				shadowOf(mActivity).getNextStartedActivity().getDataString());
		AlertDialog dialog = askBack();
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(mActivity.isFinishing());
		click(askBack(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void shareMeOffersTheStoreLink() {
		mActivity.unityShareMe();
		Start.settle();
		Intent chooser = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text carries the store link.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.plulst.superadventurer2",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void statsAreRecorded() {
		mActivity.unityPostStat("shop", "open");
		Start.settle();
		// The recorded label joins the given label with the package name, in the stats stub's
		// "id|label|count" form.
		assertTrue(StatService.sEvents.contains("shop|open : com.plulst.superadventurer2|1"));
	}

	@Test
	public void queriesAndToasts() {
		// These expected values depend on the test environment's default locale and the app's
		// packaged metadata and version.
		assertEquals("en-US", mActivity.getLocaleLanguage());
		assertEquals("YOUR_API_KEY", mActivity.unityGetMetaData("api_key"));
		assertEquals(12, mActivity.getVersionNumber());
		mActivity.unityShowToast("hello");
		Start.settle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
	}
}
