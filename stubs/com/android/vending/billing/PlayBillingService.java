// Stand-in for the Play Store's billing service: it answers unpaid. Billing is supported, nothing is
// owned, every buy is canceled by the user (response 1) and consuming is refused (8, item not owned).
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class PlayBillingService extends IInAppBillingService.Stub {
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return 0;
	}

	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		System.out.println("PlayBillingService.getBuyIntent " + sku + " " + type + ": canceled");
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 1);
		return b;
	}

	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", 0);
		b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		return b;
	}

	public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return 8;
	}
}
