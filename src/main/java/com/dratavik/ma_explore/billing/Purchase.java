/*
 * Parses the purchase JSON once in the constructor and keeps the raw text for toString. Malformed
 * JSON throws JSONException, which IabHelper turns into an error result.
 */
package com.dratavik.ma_explore.billing;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as Play's INAPP_PURCHASE_DATA tells it. */
public class Purchase {
	String mItemType;
	String mSku;
	String mToken;
	String mDeveloperPayload;
	String mOriginalJson;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		mItemType = itemType;
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// optString gives an empty string for an absent field, so missing keys don't stop parsing.
		mSku = o.optString("productId");
		mToken = o.optString("purchaseToken");
		mDeveloperPayload = o.optString("developerPayload");
	}

	public String getSku() {
		return mSku;
	}

	public String getToken() {
		return mToken;
	}

	public String getDeveloperPayload() {
		return mDeveloperPayload;
	}

	public String toString() {
		return "Purchase(" + mItemType + "):" + mOriginalJson;
	}
}
