package com.dratavik.apppush;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.plulst.superadventurer2.R;
import com.dratavik.remote.RemoteSettingsFetcher;

import java.util.List;
import java.util.Random;

/** Starts the remote settings and the hot-app list, and opens the hot apps' store pages. */
public class AppPushMain {
	private Activity mActivity;
	/**
	 * volatile so the main thread sees the list that the loading thread assigns.
	 */
	private volatile List<PushAppProxy.PushApp> mApps;

	public AppPushMain(final Activity activity) {
		mActivity = activity;
		RemoteSettingsFetcher.FeatchJsonAsync(activity.getApplicationContext());
		new Thread() {
			public void run() {
				mApps = PushAppProxy.loadPushApps(activity.getApplicationContext());
			}
		}.start();
	}

	public PushAppProxy.PushApp GetMyfirstAppInList() {
		List<PushAppProxy.PushApp> apps = mApps;
		return apps == null || apps.isEmpty() ? null : apps.get(0);
	}

	public void jump2PlayStore(String packet) {
		try {
			mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packet)));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(mActivity, "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
		}
	}

	public void showActivityUI() {
		final List<PushAppProxy.PushApp> apps = mApps;
		if (apps == null)
			return;
		// A loaded but empty list still opens the dialog, with no items.
		String[] names = new String[apps.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = apps.get(i).name;
		new AlertDialog.Builder(mActivity).setTitle(R.string.hot_apps_title)
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						jump2PlayStore(apps.get(which).packet);
					}
				}).show();
	}

	public PushAppProxy.PushApp getMyHotRandomApp() {
		List<PushAppProxy.PushApp> apps = mApps;
		if (apps == null || apps.isEmpty())
			return null;
		// Picks an app uniformly at random and opens its store page before returning it.
		PushAppProxy.PushApp app = apps.get(new Random().nextInt(apps.size()));
		jump2PlayStore(app.packet);
		return app;
	}
}
