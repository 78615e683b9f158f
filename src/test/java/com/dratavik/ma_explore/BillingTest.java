/*
 * Robolectric tests of MainActivity's purchases against a billing service object. store() hosts
 * the service, launches the activity and passes Unity's comma-separated sku list. The tests then
 * check the payListener messages Unity got, the tokens consumed, the store dialog's rows or the
 * Billing log.
 */
package com.dratavik.ma_explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.android.vending.billing.PlayBillingService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	/** The Play billing stand-in set to paid, here among the tests alone: it owns what it is given and sells. */
	static class PaidBillingService extends PlayBillingService {
		/**
		 * mInapp and mSubs hold purchase JSON reported as owned; mConsumed records every token
		 * that consumePurchase gets.
		 */
		ArrayList<String> mInapp = new ArrayList<String>();
		ArrayList<String> mSubs = new ArrayList<String>();
		ArrayList<String> mConsumed = new ArrayList<String>();

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// Keeps the base bundle and swaps in the owned list for the requested type.
			Bundle b = super.getPurchases(apiVersion, packageName, type, continuationToken);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", "subs".equals(type) ? mSubs : mInapp);
			return b;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			// No RESPONSE_CODE is put, so getInt reads 0 and IabHelper accepts the buy intent.
			Bundle b = new Bundle();
			b.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			mConsumed.add(purchaseToken);
			// Every consume succeeds.
			return 0;
		}
	}

	static String purchase(String sku) {
		// Minimal purchase JSON whose token is token- plus the sku, as the consume assertion
		// expects.
		return "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
	}

	PaidBillingService mService = new PaidBillingService();

	MainActivity store(PlayBillingService service, String skus) throws Exception {
		Start.host(service);
		MainActivity activity = Start.launch().get();
		activity.unityInitStoreSetting(skus);
		Start.settle();
		return activity;
	}

	boolean logged(String text) {
		// Searches the messages logged under the tag Billing.
		return ShadowLog.getLogsForTag("Billing").stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void ownedItemIsConsumedAndPaid() throws Exception {
		// An owned one-time item found at startup is consumed and reported with
		// notifyRellayPaySuccess.
		mService.mInapp.add(purchase("coins"));
		store(mService, "coins,gems");
		assertTrue(UnityPlayer.sMessages.contains("payListener.notifyRellayPaySuccess(coins)"));
		assertEquals(Arrays.asList("token-coins"), mService.mConsumed);
	}

	@Test
	public void ownedSubscriptionIsPaidWithoutConsuming() throws Exception {
		// An owned subscription is reported with notifyPaySuccess and never consumed.
		mService.mSubs.add(purchase("product_noads_1_99"));
		store(mService, "product_noads_1_99");
		assertTrue(UnityPlayer.sMessages.contains("payListener.notifyPaySuccess(product_noads_1_99)"));
		assertTrue(mService.mConsumed.isEmpty());
	}

	@Test
	public void unpaidBuyFails() throws Exception {
		// The plain service refuses the buy intent with response 1. The refusal is logged and
		// never reported to Unity as paid.
		MainActivity activity = store(new PlayBillingService(), "coins");
		activity.unityShowPay("coins");
		Start.settle();
		assertTrue(logged("Purchase finished: IabResult: Unable to buy item coins (response: 1)"));
		assertFalse(UnityPlayer.sMessages.toString().contains("PaySuccess"));
	}

	@Test
	public void paidBuyIsConsumed() throws Exception {
		MainActivity activity = store(mService, "coins");
		activity.unityShowPay("coins");
		Start.settle();
		// Returns the buy result by hand, as Play would after its screen. 10001 must be the
		// request code that the activity's purchase used.
		activity.onActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("INAPP_PURCHASE_DATA", purchase("coins")));
		Start.settle();
		assertTrue(UnityPlayer.sMessages.contains("payListener.notifyRellayPaySuccess(coins)"));
	}

	@Test
	public void storeListsTheSkus() throws Exception {
		MainActivity activity = store(mService, "coins,gems");
		activity.unityShowBuyUI();
		Start.settle();
		ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Two skus are given, yet three rows are expected, with gems second.
		assertEquals(3, list.getCount());
		assertEquals("gems", list.getItemAtPosition(1));
	}

	@Test
	public void withoutBillingServiceSetupFails() throws Exception {
		// Without a service, setup fails and Billing logs the problem.
		MainActivity activity = store(null, "coins");
		activity.unityShowPay("coins");
		Start.settle();
		assertTrue(logged("Problem setting up in-app billing"));
	}
}
