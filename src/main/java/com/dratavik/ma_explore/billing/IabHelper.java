/*
 * Talks to Google Play's in-app billing service over a bound connection. startSetup binds and
 * checks support, and launchPurchaseFlow opens the buy screen, whose result must be routed back
 * through handleActivityResult. queryInventoryAsync and consumeAsync call the service on new
 * threads and post their results to the main thread. Every service call uses mService, which is
 * set only once the connection is up, so these calls need setup to have succeeded first. Results
 * travel as IabResult, holding Play's response code or IABHELPER_ERROR for failures caught here.
 */
package com.dratavik.ma_explore.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.List;

/** Google Play's in-app billing (API 3) through its bound service. */
public class IabHelper {
	/**
	 * Play's response codes used here; IABHELPER_ERROR marks failures raised in this class
	 * instead.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int IABHELPER_ERROR = -1000;
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static final String ITEM_TYPE_SUBS = "subs";
	static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	boolean mDebugLog = false;
	Context mContext;
	IInAppBillingService mService;
	ServiceConnection mServiceConn;
	/**
	 * Request code of the last launched purchase. It is 0 before any purchase, so a result with
	 * code 0 is also claimed.
	 */
	int mRequestCode;
	String mPurchasingItemType;
	/**
	 * Replaced by each launch and cleared by dispose.
	 */
	OnIabPurchaseFinishedListener mPurchaseListener;
	Handler mHandler = new Handler(Looper.getMainLooper());

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx.getApplicationContext();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		intent.setPackage("com.android.vending");
		// When nothing can serve the bind intent, setup fails at once with code 3 and nothing is
		// bound.
		if (mContext.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
			return;
		}
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// Stays null until the system reconnects and onServiceConnected runs again.
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
				try {
					// Asks about API version 3 for one-time items. The listener gets Play's code,
					// which is a success only for 0.
					int response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, "Setup: billing supported " + (response == 0)));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Setup: " + e));
				}
			}
		};
		mContext.bindService(intent, mServiceConn, Context.BIND_AUTO_CREATE);
	}

	public void dispose() {
		// Unbinds only if startSetup bound. Dropping the listener means a later purchase result
		// reaches no one.
		if (mServiceConn != null)
			mContext.unbindService(mServiceConn);
		mServiceConn = null;
		mService = null;
		mPurchaseListener = null;
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
	}

	void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			// A refused buy intent is reported at once with a null purchase, and the previous
			// pending state stays in place.
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item " + sku), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Saved for handleActivityResult, which matches the request code and builds the
			// Purchase with this item type.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// The result comes to the activity's onActivityResult, which must hand it to
			// handleActivityResult.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException | RemoteException e) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Failed to buy item " + sku + ": " + e), null);
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// false leaves the result for the caller's own handling.
		if (requestCode != mRequestCode)
			return false;
		String purchaseData = data == null ? null : data.getStringExtra("INAPP_PURCHASE_DATA");
		IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
		Purchase purchase = null;
		// RESULT_CANCELED gives code 1 even with data. Another non-OK code, no data, or
		// unparseable JSON gives IABHELPER_ERROR. Otherwise the result is a success with the
		// parsed purchase.
		if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		} else if (resultCode != Activity.RESULT_OK || purchaseData == null) {
			result = new IabResult(IABHELPER_ERROR, "No purchase data, result code " + resultCode);
		} else {
			try {
				purchase = new Purchase(mPurchasingItemType, purchaseData);
			} catch (JSONException e) {
				result = new IabResult(IABHELPER_ERROR, "Failed to parse purchase data.");
			}
		}
		if (mPurchaseListener != null)
			mPurchaseListener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				final Inventory inv = new Inventory();
				IabResult result;
				try {
					int response = queryPurchases(inv, ITEM_TYPE_INAPP);
					// Subscriptions are queried only when one-time items succeed, so the result is
					// the first non-zero code.
					if (response == BILLING_RESPONSE_RESULT_OK)
						response = queryPurchases(inv, ITEM_TYPE_SUBS);
					result = new IabResult(response, "Inventory refresh");
				} catch (RemoteException | JSONException e) {
					result = new IabResult(IABHELPER_ERROR, "Inventory refresh: " + e);
				}
				final IabResult done = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onQueryInventoryFinished(done, inv);
					}
				});
			}
		}).start();
	}

	int queryPurchases(Inventory inv, String itemType) throws RemoteException, JSONException {
		Bundle owned = mService.getPurchases(3, mContext.getPackageName(), itemType, null);
		int response = owned.getInt("RESPONSE_CODE");
		if (response == BILLING_RESPONSE_RESULT_OK) {
			// Each purchase is stored by sku, so a later one with the same sku replaces the
			// earlier one.
			for (String data : owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST"))
				inv.addPurchase(new Purchase(itemType, data));
		}
		return response;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			public void run() {
				IabResult result;
				try {
					// Consumes by purchase token. The listener gets Play's code, with 0 meaning
					// consumed.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new IabResult(response, "Consume " + purchase.getSku());
				} catch (RemoteException e) {
					result = new IabResult(IABHELPER_ERROR, "Consume " + purchase.getSku() + ": " + e);
				}
				if (mDebugLog)
					Log.d(TAG, result.toString());
				final IabResult done = result;
				mHandler.post(new Runnable() {
					public void run() {
						listener.onConsumeFinished(purchase, done);
					}
				});
			}
		}).start();
	}
}
