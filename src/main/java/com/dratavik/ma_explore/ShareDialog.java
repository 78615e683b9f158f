/*
 * Opens the system chooser, titled with share_title, to send a plain-text Play Store link built
 * from this app's package name.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.content.Intent;

import com.plulst.superadventurer2.R;

public class ShareDialog {
	public static void showShareDialog(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT,
				"https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent,
				activity.getString(R.string.share_title)));
	}
}
