/*
 * Shared harness for the Robolectric tests, also runnable on its own. host starts one local
 * settings server for the whole run and points the settings and time URLs at it. It clears the
 * recorded Unity messages and stats events and can register a billing service to bind. launch
 * builds MainActivity through setup, and settle lets posted and background work run. start invokes
 * each call from the unity.calls property and prints what it returned, any new toast or dialog,
 * and every activity it started.
 */
package com.dratavik.ma_explore;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import com.android.vending.billing.PlayBillingService;
import com.baidu.mobstat.StatService;
import com.dratavik.remote.RemoteGetter;
import com.dratavik.remote.SettingsServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

/**
 * The start: Android's part, played by Robolectric, and Unity's, played from -Dunity.calls.
 * mvn -q test -Dtest=Start -Dunity.calls="unityShowPay coins;showBanner"
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	static final String BILLING_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static SettingsServer sServer;

	/** The host's settings: the settings server and the device's billing service (none when null). */
	static void host(PlayBillingService billing) throws Exception {
		// The server is static and made once: the port is fixed, so a second server on it could
		// not bind.
		if (sServer == null)
			sServer = new SettingsServer(new File("stubs/remote"), 18765);
		RemoteGetter.SERVER_URL = MainActivity.TIME_URL_BAIDU = MainActivity.TIME_URL_GOOGLE = sServer.address();
		// These lists are static and would otherwise carry messages and events over from earlier
		// tests.
		UnityPlayer.sMessages.clear();
		StatService.sEvents.clear();
		if (billing == null)
			return;
		Application app = RuntimeEnvironment.getApplication();
		// Registering the component with a filter for BILLING_ACTION lets a bind intent with that
		// action resolve, and the bind then hands back this binder.
		ComponentName service = new ComponentName("com.android.vending", "com.android.vending.billing.PlayBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BILLING_ACTION));
		shadowOf(app).setComponentNameAndServiceForBindService(service, billing);
	}

	static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}

	/** Lets the main looper and the background work run for a while. */
	static void settle() {
		// Each of the 40 rounds gives 100 ms of looper time and 20 ms of real sleep. That totals
		// about 4 s on the main looper and 0.8 s for other threads.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	@Test
	public void start() throws Exception {
		host(new PlayBillingService());
		ActivityController<MainActivity> controller = launch();
		// The UnityPlayer constructor set this when the activity made its player.
		MainActivity activity = (MainActivity) UnityPlayer.currentActivity;
		// With no property, the split gives one empty string, which is skipped. "unityShowPay
		// coins;showBanner" gives two calls.
		for (String call : System.getProperty("unity.calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			if (words[0].isEmpty())
				continue;
			// These are taken before the call, so only a toast or dialog that the call produced
			// gets printed.
			Dialog dialogBefore = ShadowDialog.getLatestDialog();
			int toastsBefore = ShadowToast.shownToastCount();
			Object ret = invoke(activity, words);
			settle();
			System.out.println("> " + call.trim() + " returned " + ret);
			if (ShadowToast.shownToastCount() > toastsBefore)
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog != dialogBefore && dialog.isShowing())
				printDialog(dialog);
			// This drains every activity started since the last check.
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;)
				System.out.println("  started: " + i.getAction() + " " + i.getDataString() + " " + i.getExtras());
		}
		controller.pause().stop().destroy();
	}

	/** Calls a method of the activity by name as Unity does, public or not. */
	static Object invoke(MainActivity activity, String[] words) throws Exception {
		// The first declared method whose name and argument count match is called. For example,
		// "unityPostStat shop open" passes two Strings.
		for (Method m : MainActivity.class.getDeclaredMethods()) {
			Class<?>[] types = m.getParameterTypes();
			if (!m.getName().equals(words[0]) || types.length != words.length - 1)
				continue;
			Object[] args = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				String w = words[i + 1];
				// Only int and long parameters are parsed; a parameter of any other type is handed
				// the raw word.
				args[i] = types[i] == int.class ? Integer.valueOf(w) : types[i] == long.class ? (Object) Long.valueOf(w) : w;
			}
			// Needed for private methods, which getDeclaredMethods also returns.
			m.setAccessible(true);
			return m.invoke(activity, args);
		}
		throw new NoSuchMethodException(words[0]);
	}

	static void printDialog(Dialog dialog) {
		if (!(dialog instanceof AlertDialog)) {
			System.out.println("  dialog shown");
			return;
		}
		System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
		ListView list = ((AlertDialog) dialog).getListView();
		// getListView is null for a dialog without a list, which ends the loop at once.
		for (int i = 0; list != null && i < list.getCount(); i++)
			System.out.println("    item: " + list.getItemAtPosition(i));
	}
}
