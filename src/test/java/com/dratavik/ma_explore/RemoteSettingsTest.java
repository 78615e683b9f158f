/*
 * Tests how settings fetched from the server change ad ids, ad flags and the hot-app promotion,
 * and that defaults stay when no server answers. Before each test, host replaces
 * PushAppAppManager.sRemoteSettings with a fresh object and resets the two AdMob ids to BANNER and
 * INTER. A changed id therefore shows that a fetch took effect. fetch serves one JSON document
 * from the cache folder and waits for a given condition, since the fetch runs off the test thread.
 */
package com.dratavik.ma_explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.android.vending.billing.PlayBillingService;
import com.dratavik.ad.ADConfig;
import com.dratavik.ad.PushAppAppManager;
import com.dratavik.remote.RemoteGetter;
import com.dratavik.remote.RemoteSettings;
import com.dratavik.remote.RemoteSettingsFetcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsTest {
	/**
	 * BANNER and INTER are the defaults, and OTHER is a replacement of the same length;
	 * "ca-app-pub-1" used below is shorter.
	 */
	static final String BANNER = "ca-app-pub-0000000000000000/0000000000";
	static final String INTER = "ca-app-pub-0000000000000000/1111111111";
	static final String OTHER = "ca-app-pub-9999999999999999/9999999999";

	@Before
	public void host() throws Exception {
		Start.host(new PlayBillingService());
		PushAppAppManager.sRemoteSettings = new RemoteSettings();
		ADConfig.ADMOB_BANNER_ID = BANNER;
		ADConfig.ADMOB_INTERSTITIAL_ID = INTER;
	}

	@Test
	public void servedSettingsReachUnity() {
		MainActivity activity = Start.launch().get();
		assertTrue(activity.unityIsChrist());
		assertTrue(activity.unityAlwaysShowBarAD());
		assertEquals(30, activity.unityAdPercent());
		// These ids come from the documents under stubs/remote that host's local server serves.
		assertEquals("ca-app-pub-1234567890123456/1234567890", ADConfig.ADMOB_BANNER_ID);
		assertEquals("ca-app-pub-1234567890123456/0987654321", ADConfig.ADMOB_INTERSTITIAL_ID);
	}

	@Test
	public void hotAppImagesAreDownloadedAndTheFirstOpens() {
		MainActivity activity = Start.launch().get();
		assertTrue(new File(activity.unityGetHotAppIconPath()).isFile());
		assertTrue(new File(activity.unityGetInsertAdImagePath()).isFile());
		activity.unityOnMyOneHotApp();
		Start.settle();
		assertEquals("market://details?id=com.example.hotapp.one",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	void fetch(String json, BooleanSupplier done) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// SERVER_URL below becomes a file: URL of this folder, so the fetch reads the document
		// written here.
		FileWriter w = new FileWriter(new File(context.getCacheDir(), context.getPackageName() + ".json"));
		w.write(json);
		w.close();
		RemoteGetter.SERVER_URL = "file:" + context.getCacheDir().getPath();
		RemoteSettingsFetcher.FeatchJsonAsync(context);
		// This waits at most 100 times 50 ms, about 5 s. A timeout is silent and is left for the
		// asserts to report.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++)
			Thread.sleep(50);
	}

	@Test
	public void idsAreTakenOnlyWithRemainingAndOfTheSameLength() throws Exception {
		// With no "remaining" key, remaining ends as REMAINING_USE_CHARTBOOST and the banner id is
		// not replaced, though OTHER has the right length.
		fetch("[{\"unityad_percent\":7,\"admob_banner_id\":\"" + OTHER + "\"}]",
				() -> PushAppAppManager.sRemoteSettings.remaining != null);
		assertEquals(RemoteSettings.REMAINING_USE_CHARTBOOST, PushAppAppManager.sRemoteSettings.remaining);
		assertEquals(BANNER, ADConfig.ADMOB_BANNER_ID);
		// With "admob", the interstitial id OTHER is taken, while the shorter banner id is refused
		// and BANNER stays.
		fetch("[{\"remaining\":\"admob\",\"admob_banner_id\":\"ca-app-pub-1\",\"admob_inter_id\":\"" + OTHER + "\"}]",
				() -> ADConfig.ADMOB_INTERSTITIAL_ID.equals(OTHER));
		assertEquals(OTHER, ADConfig.ADMOB_INTERSTITIAL_ID);
		assertEquals(BANNER, ADConfig.ADMOB_BANNER_ID);
	}

	@Test
	public void withoutTheServerTheDefaultsStay() {
		// Port 1 on loopback accepts no connection, so no settings arrive and the defaults set in
		// host remain.
		RemoteGetter.SERVER_URL = "http://127.0.0.1:1";
		MainActivity activity = Start.launch().get();
		assertFalse(activity.unityIsChrist());
		assertEquals(BANNER, ADConfig.ADMOB_BANNER_ID);
		assertNull(activity.unityGetHotAppIconPath());
		assertNull(activity.unityGetInsertAdImagePath());
		// With no hot apps known, neither call starts an activity.
		activity.unityOnMyOneHotApp();
		activity.unityShowHotApps();
		Start.settle();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
