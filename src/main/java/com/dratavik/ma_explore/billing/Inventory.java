/*
 * Owned purchases by sku, filled by IabHelper's query; getPurchase gives null for an unowned sku.
 */
package com.dratavik.ma_explore.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
