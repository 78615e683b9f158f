/*
 * Connects an in-app billing helper to a Unity scene object named "payListener", telling it the
 * outcome of each purchase. Call onCreate first to store the Activity, then call initSkuSetting.
 * That creates mHelper and, once setup succeeds, queries the inventory, so owned items are
 * reported or consumed. buyProduct starts a purchase flow whose result comes back through
 * onActivityResult into mPurchaseFinishedListener, which may then consume the item through
 * mConsumeFinishedListener. Every callback quits once onDestroy has disposed of mHelper, and the
 * skulist field (set through setSkulist) decides which SKUs the callbacks act on.
 */
package com.dratavik.ma_explore.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Billing {

	/**
	 * Stays null until initSkuSetting runs, and again after onDestroy; each callback checks it and
	 * mService before touching the helper.
	 */
	IabHelper mHelper;
	private Activity mActivity;
	final static int RC_REQUEST = 10001; // request code for the purchase activity result
	static final String TAG = "Billing";

	/** Product category: coins **/
	public final static String SKU_COIN = "coin";
	public final static String SKU_COINS = "coins";

	/** Product category: bullet **/
	public final static String SKU_BULLET = "bullet";
	public final static String SKU_BULLETS = "bullets";

	/** Product category: Diamond **/
	public final static String SKU_DIAMOND = "diamond";
	public final static String SKU_DIAMONDS = "diamonds";

	/** The android test product ID **/
	public final static String SKU_TEST = "android.test.purchased";

	/**
	 * Holds only the SKUs that the inventory and purchase callbacks handle, and is set only
	 * through setSkulist. While it is null the inventory loop is skipped, so setSkulist should run
	 * before purchases complete.
	 */
	private List<String> skulist = null;
	/** Product IDs that are bought through the subscription flow **/
	private List<String> sublist =  Arrays.asList(new String[] {	"product_magneto_3_99","product_princess_3_99","product_uncle_3_99","product_sport_3_99", "product_red_dragon_3_99",
		"product_noads_1_99","product_unlock_desert_1_99","product_unlock_park_1_99","product_unlock_sunshine_1_99","product_unlock_level_0_99","product_life_lifter_9_99",
		"product_magneto_3_99_p","product_princess_3_99_p","product_uncle_3_99_p","product_sport_3_99_p","product_red_dragon_3_99_p"
}
							);

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so,quit.
			if (mHelper == null || mHelper.mService == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			Log.d(TAG, "Query inventory was successful.");
			
			// An owned subscription is reported straight to Unity and never consumed, so it stays
			// owned. Any other owned item is consumed, and its result reaches Unity through
			// mConsumeFinishedListener.
			if (skulist != null) {
				for (int i = 0; i < skulist.size(); i++) {
					Purchase p = inventory.getPurchase(skulist.get(i));
					if (p != null && verifyDeveloperPayload(p)) {
						Log.d(TAG, "We have " + skulist.get(i) + ". Consuming it.");
						if ("subs".equals(p.mItemType)) {
							UnityPlayer.UnitySendMessage("payListener", "notifyPaySuccess", p.getSku());
						} else {
							mHelper.consumeAsync(p, mConsumeFinishedListener); // consumo
						}
					}
				}
			}

			setWaitScreen(false);
		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// A successful consume reports notifyRellayPaySuccess. A failed consume of a subscription
		// item still reports notifyPaySuccess, and any other failure goes to complain.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

			if (mHelper == null || mHelper.mService == null)
				return;

			if (result.isSuccess() && purchase != null) {	
				UnityPlayer.UnitySendMessage("payListener", "notifyRellayPaySuccess", purchase.getSku());
			} else if (purchase != null && "subs".equals(purchase.mItemType)) {
				UnityPlayer.UnitySendMessage("payListener", "notifyPaySuccess", purchase.getSku());
			} else {
				complain("Error while consuming: " + result);
			}
			setWaitScreen(false);

			Log.d(TAG, "End consumption flow.");
		}
	};

	/**
	 * Must run before initSkuSetting and buyProduct, because both pass mActivity to the helper.
	 */
	public void onCreate(Activity act) {
		mActivity = act;
	}

	/**
	 * The parameter hides the field of the same name, so this list only chooses what to query and
	 * is not stored.
	 */
	public void initSkuSetting(final List<String> skulist) {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		try {
			mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
			mHelper.enableDebugLogging(false);
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");
					if (!result.isSuccess()) {
						Log.e(TAG, "Problem setting up in-app billing: " + result);
						return;
					}

					if (mHelper == null || mHelper.mService == null)
						return;

					Log.d(TAG, "Setup successful. Querying inventory.");
					// query the SKUs in batches of at most 15
					for (int i = 0; i < skulist.size(); i += 15) {
						mHelper.queryInventoryAsync(true, new ArrayList<String>(skulist.subList(i, (((i + 15) > skulist.size()) ? skulist.size() : i + 15))),
								mGotInventoryListener);
					}
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * The SKU is also passed as the last argument, which becomes the developer payload. Membership
	 * in sublist picks the subscription flow over the one-time flow.
	 */
	public void buyProduct(String sku) {
		setWaitScreen(true);
		try {
			if (sublist.contains(sku))
				mHelper.launchSubscriptionPurchaseFlow(mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, sku);
			else
				mHelper.launchPurchaseFlow(mActivity, sku, RC_REQUEST, mPurchaseFinishedListener, sku);
		} catch (Exception e) {
		}
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Both a failure and a rejected payload report notifyRellayPayFail, but only when a
		// purchase object exists. A successful purchase is acted on only if its SKU is in skulist.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null || mHelper.mService == null)
				return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				if (purchase != null)
					UnityPlayer.UnitySendMessage("payListener", "notifyRellayPayFail", purchase.getSku());

				setWaitScreen(false);
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				if (purchase != null)
					UnityPlayer.UnitySendMessage("payListener", "notifyRellayPayFail", purchase.getSku());

				setWaitScreen(false);
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Needs skulist to be non-null by this point.
			if (skulist.contains(purchase.getSku())) {
				if ("subs".equals(purchase.mItemType))
					UnityPlayer.UnitySendMessage("payListener", "notifyRellayPaySuccess", purchase.getSku());
				else
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};

	/**
	 * The host Activity must forward its results here. Returns true only when the helper exists
	 * and handled the request; returns false if the helper is missing or throws.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

		boolean b = false;
		if (mHelper != null && mHelper.mService != null) {
			try {
				b = mHelper.handleActivityResult(requestCode, resultCode, data);
			} catch (Exception e) {
			}
		}
		return b;
	};

	/**
	 * The payload read here is the SKU that buyProduct passed as the last argument to the launch
	 * call.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		Log.i(TAG, " payload : " + payload);
		// the payload is only logged; every purchase is accepted
		return true;
	}

	/**
	 * Nulling mHelper after dispose makes any callback still pending return early through its null
	 * check.
	 */
	public void onDestroy() {
		Log.d(TAG, "Destroying helper.");
		try {
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (Exception e) {
		}
	}

	void setWaitScreen(boolean set) {
	}

	void complain(String message) {
		alert("Error: " + message);
	}

	void alert(String message) {
	}

	public List<String> getSkulist() {
		return skulist;
	}

	/**
	 * Stores the caller's list reference as given, so the callbacks see any later changes to that
	 * list.
	 */
	public void setSkulist(List<String> skulist) {
		this.skulist = skulist;
	}
}
