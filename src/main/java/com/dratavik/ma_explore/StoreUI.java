/*
 * Shows Billing's sku list as a dialog and buys the tapped sku through Billing.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.plulst.superadventurer2.R;
import com.dratavik.ma_explore.billing.Billing;

import java.util.List;

public class StoreUI {
	private Activity mActivity;
	private Billing mBilling;

	public StoreUI(Activity activity, Billing billing) {
		mActivity = activity;
		mBilling = billing;
	}

	public void showStore() {
		List<String> skus = mBilling.getSkulist();
		// A null list gives an empty dialog. The final array lets the click handler index the very
		// items shown.
		final String[] items = skus == null ? new String[0] : skus.toArray(new String[0]);
		new AlertDialog.Builder(mActivity).setTitle(R.string.store_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						buyProduct(items[which]);
					}
				}).show();
	}

	public void buyProduct(String sku) {
		mBilling.buyProduct(sku);
	}
}
