/*
 * Hosts the Unity game as an Android activity and bridges the game script to native services. The
 * game calls the public unity* methods, and most of them post a Runnable to mHandler so that SDK
 * and UI work runs on the main thread. Native code answers through UnityPlayer.UnitySendMessage to
 * named game objects. onCreate builds the ad, billing, push and stats helpers, and the lifecycle
 * callbacks then resume, pause and destroy them in step. On resume, when a network is available, a
 * network time is fetched and passed to LoginCheckTask to decide a daily login reward. An
 * install-reward count kept in shared preferences is pushed to the game from a broadcast receiver
 * or from a delayed handler message.
 */
package com.dratavik.ma_explore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobstat.StatService;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.plulst.superadventurer2.R;
import com.umeng.update.UmengUpdateAgent;
import com.unity3d.player.UnityPlayer;
import com.dratavik.SuperAdventurer2.UnityPlayerActivity;
import com.dratavik.ad.BarADAdmob;
import com.dratavik.ad.IBarAD;
import com.dratavik.ad.IInterstitialAdManager;
import com.dratavik.ad.IOffersWall;
import com.dratavik.ad.IVideoAd;
import com.dratavik.ad.PushAppAppManager;
import com.dratavik.ad.VideoAdUnityAds;
import com.dratavik.apppush.AppPushMain;
import com.dratavik.apppush.PushAppProxy;
import com.dratavik.ma_explore.billing.Billing;
import com.dratavik.ma_explore.googlegames.Client;
import com.dratavik.tool.ImagePathUtil;

import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends UnityPlayerActivity {
	private static final boolean IS_IN_CHINA = false;
	private static final boolean SUPPORT_FACEBOOK_LIKE_BUTTON = false;

	/**
	 * Set at the start of onCreate, so getInstance returns this activity from that point on.
	 */
	public static Activity sActivity;
	public static final String TAG = "MainActivity";
	private Dialog mDialog = null;

	public static boolean DEBUG = false;
	public static boolean DEBUG_LEVEL = false;
	public static boolean DEBUG_SENCE = false;
	public static boolean DEBUG_DIAMOND = false;
	/**
	 * 24 * 3600 * 1000 = 86,400,000 ms; the int product fits before it is widened to long.
	 */
	public static long ONE_DAY_TIME_IN_MS = 24 * 3600 * 1000;
	public static String TIME_URL_BAIDU = "http://www.baidu.com";
	public static String TIME_URL_GOOGLE = "http://www.google.com";
	/**
	 * Stays -1 until a network time arrives; UnityNotifyReceivedAward will not record an award
	 * while this is negative, and a failed retry can store a negative value here.
	 */
	private long netTime = -1;

	private boolean ENABLE_VIDEO_AD = true;

	/**
	 * Message code for the install-reward check that onResume queues 5000 ms ahead and onPause
	 * removes, so the check never fires after the activity leaves the foreground.
	 */
	private static final int MSG_CHECK_INSTALL_REWARD = 10000;
	protected static final boolean ENABLE_IAP = true;
	protected static final boolean ENABLE_LEADSBOARD = false;

	/**
	 * Created with the activity on the main thread, so posted work runs there.
	 * super.dispatchMessage runs first, so posted Runnables execute normally; their what is 0,
	 * which falls through to default.
	 */
	private Handler mHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_CHECK_INSTALL_REWARD:
				checkInstallReward();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Acquired in onCreate and again in onResume if not held, released in onPause and onDestroy,
	 * so the screen stays bright only while the game is in front.
	 */
	PowerManager.WakeLock mWakeLock = null;
	AppPushMain mAppPushMain;

	public AppPushMain getAppPushMain() {
		return mAppPushMain;
	}

	public static Activity getInstance() {
		return sActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		sActivity = this;
		super.onCreate(savedInstanceState);

		if (DEBUG)
			Log.i(TAG, "-----------> onCreate");

		// Paired with unregisterInstallReceiver in onDestroy; the framework throws if a receiver
		// is unregistered without having been registered.
		this.registerInstallReceiver();

		PowerManager pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness; acquire() with no
		// timeout holds it until an explicit release.
		mWakeLock = pManager
				.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "wlwx");
		mWakeLock.acquire();

		// The push service key is looked up by Utils.getMetaValue under "api_key", the same lookup
		// that unityGetMetaData exposes to the game.
		PushManager.startWork(getApplicationContext(),
				0,
				Utils.getMetaValue(this, "api_key"));

		// Must be built here because onStart, onResume, onPause, onStop, onBackPressed and
		// onDestroy call mInterstitialAd without a null check.
		mInterstitialAd = new IInterstitialAdManager(this);
		mInterstitialAd.initInterstitialAd(this);

		mBarAD = new BarADAdmob();
		mBarAD.initBanner(this);

		mVideoAd = new VideoAdUnityAds();
		mVideoAd.initVideoAd(this);

		StatService.setOn(this, 1);

		// ENABLE_IAP is a compile-time true, so billing always exists after onCreate;
		// onActivityResult forwards purchase results to it until onDestroy clears it.
		if (ENABLE_IAP) {
			mBilling = new Billing();
			mBilling.onCreate(this);
		}
		mAppPushMain = new AppPushMain(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mInterstitialAd.onStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		mInterstitialAd.onStop(this);

	}

	public float getInterAdDelay() {
		return 0.6f;
	}

	public float UnityGetAdDelay() {
		return 2.0f;
	}

	/**
	 * Called from the game's thread; posting moves the stats call onto the main thread.
	 */
	public void unityButtonClick(final String name) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				StatService.onEvent(MainActivity.this, "button_click", name, 1);
			}
		});
	}

	/**
	 * Builds language-country, for example "en-US"; a locale with no country gives "en-".
	 * chkLoginReward compares this string with "zh-CN".
	 */
	public String getLocaleLanguage() {
		Locale l = Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}

	public void unityLog(String logString) {
		if (DEBUG)
			Log.e(TAG, logString);
	}

	public void unityUpdateTotalRank(final int total) {
	}

	public void unityUpdateLevel(final int level) {
	}

	public void unityUpdateRank(final int count) {
	}

	public void unityShowRank() {
	}

	public void unityShowHotApps() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAppPushMain.showActivityUI();
			}
		});
	}

	public void unitySetAdmobId(final String bannerId, final String InterId) {
	}

	public void unitySetDianjinId(final String dianId) {
	}

	public void unitySetTapjoyId(final String appId, final String appKey,
			final String curId) {
	}

	public void logUnity(String log) {
		if (DEBUG)
			Log.i(TAG, "logUnity log : " + log);
	}

	/**
	 * Reads a flag from the statically held PushAppAppManager.sRemoteSettings, so it reflects
	 * whatever settings that class holds at call time.
	 */
	public boolean unityIsChrist() {
		return PushAppAppManager.sRemoteSettings.is_important_holiday;
	}

	/**
	 * Leaves without asking: an AppBrain interstitial is requested and the activity finishes right
	 * after.
	 */
	public void unityBack() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				AppBrain.getAds().showInterstitial(getApplicationContext());
				finish();
			}
		});
	}

	/**
	 * mDialog guards against stacking dialogs when the game calls repeatedly; it is cleared by the
	 * buttons and by the dismiss listener, so the next call builds a fresh dialog.
	 */
	public void unityAskBack() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);
					builder.setMessage(R.string.back_message);
					builder.setTitle(R.string.back_title);

					builder.setPositiveButton(R.string.back_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mDialog = null;
									AppBrain.getAds().showInterstitial(
											getApplicationContext());
									finish();
								}
							});
					
					builder.setNeutralButton("Rate", new DialogInterface.OnClickListener() {

				            @Override
				            public void onClick(DialogInterface dialog, int which) {
				                String packageName = getPackageName();
				                try {
				                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				                } catch (ActivityNotFoundException e) {
				                    Toast.makeText(MainActivity.this, "Could not launch Play Store!", Toast.LENGTH_SHORT).show();
				                }

				            }
				        });

					builder.setNegativeButton(R.string.back_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mDialog = null;
								}
							});
					mDialog = builder.create();
					// Covers dismissals that bypass the button handlers, such as the back key, so
					// mDialog cannot stay non-null after the dialog is gone.
					mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							mDialog = null;
						}
					});
					mDialog.show();
				}

			}
		});

	}

	public void showFloatView() {
	}

	public void hideFloatView() {
	}

	/**
	 * The call returns at once and the banner change happens later on the main thread; the null
	 * check protects a Runnable that is still queued.
	 */
	public void showBanner() {
		if (DEBUG)
			Log.i(TAG, "-----------> showBanner");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mBarAD != null) {
					mBarAD.showBanner(MainActivity.this);
				}
			}
		});
	}

	public void hideBanner() {
		if (DEBUG)
			Log.i(TAG, "-----------> hideBanner");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mBarAD != null) {
					mBarAD.hideBanner(MainActivity.this);
				}
			}
		});
	}

	public void showInter() {
		if (DEBUG)
			Log.i(TAG, "-----------> showInter");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null) {
					mInterstitialAd.showInterstitialAd(MainActivity.this);
				}
			}
		});

	}

	public void hideInter() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd != null) {
					mInterstitialAd.hideInterstitialAd(MainActivity.this);
				}
			}
		});
	}

	private boolean alreadyShowFullAD;

	public void showFullAD() {
	}

	public void hideFullAD() {
	}

	/**
	 * Sends "0" to tk2dCamera.payPlatformStateListener; onResume calls this, so the game gets it
	 * on every return to the foreground.
	 */
	public void backToGame() {
		if (DEBUG)
			Log.i(TAG, "-----------> backToGame");
		UnityPlayer.UnitySendMessage("tk2dCamera", "payPlatformStateListener",
				"0");
	}

	/**
	 * Passes the string through unchanged; onResume sends "true".
	 */
	void notifyUnitySetReviveNoLeaveLevel(String trueOrFalse) {
		UnityPlayer.UnitySendMessage("tk2dCamera",
				"androidSetReviveNoLeaveLevel", trueOrFalse);
	}

	public void unityShowBuyUI() {
		if (DEBUG)
			Log.i(TAG, "-----------> showBuyUI");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The toast only warns; the store is opened whether or not a network is present.
				if (!isNetAvilable(MainActivity.this)) {
					Toast.makeText(MainActivity.this,
							"Please check your Network!", Toast.LENGTH_SHORT)
							.show();
				}
				new StoreUI(MainActivity.this, mBilling).showStore();
			}
		});
	}

	/**
	 * The sku comes from the game as is and goes to StoreUI.buyProduct with the shared mBilling.
	 */
	public void unityShowPay(final String sku) {
		if (DEBUG)
			Log.i(TAG, "-----------> showPay");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isNetAvilable(MainActivity.this)) {
					Toast.makeText(MainActivity.this,
							"Please check your Network!", Toast.LENGTH_SHORT)
							.show();
				}
				new StoreUI(MainActivity.this, mBilling).buyProduct(sku);
			}
		});
	}

	/**
	 * Splits on commas and appends SKU_TEST: "gem_10,gem_50" gives [gem_10, gem_50,
	 * android.test.purchased]. An empty string gives ["", android.test.purchased], because split
	 * returns one empty element.
	 */
	public void unityInitStoreSetting(final String idsStr) {
		if (DEBUG)
			Log.i(TAG, "-----------> init store setting" + idsStr);
		final List<String> idlist = new ArrayList<String>();
		String[] ids = idsStr.split(",");
		for (int i = 0; i < ids.length; i++) {
			if (DEBUG)
				Log.i(TAG, "-----------> init ids[i]-" + ids[i]);
			idlist.add(ids[i]);
		}
		idlist.add(SKU_TEST);

		// The list is built on the calling thread and handed to the Runnable as a final local;
		// setSkulist runs before initSkuSetting on the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!isNetAvilable(MainActivity.this)) {
					Toast.makeText(MainActivity.this,
							"Please check your Network!", Toast.LENGTH_SHORT)
							.show();
				}
				mBilling.setSkulist(idlist);
				mBilling.initSkuSetting(idlist);
			}
		});
	}

	public void addReward(final int count) {
		if (mOffersWall != null)
			mOffersWall.addReward(this, count);
	}

	public void getBalance() {
		if (mOffersWall != null)
			mOffersWall.getBalance(this);
	}

	public void consume(final int count) {
		if (mOffersWall != null)
			mOffersWall.consume(this, count);
	}

	/**
	 * getActiveNetworkInfo returns null when no network is active, which yields false here.
	 */
	public static boolean isNetAvilable(Context c) {
		ConnectivityManager cManager = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cManager.getActiveNetworkInfo();
		return info != null && info.isAvailable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mOffersWall != null)
			mOffersWall.onResume(this);
		if (mBarAD != null)
			mBarAD.resume();
		// Re-acquires the lock that onPause released.
		if (mWakeLock != null && !mWakeLock.isHeld())
			mWakeLock.acquire();

		if (mVideoAd != null) {
			mVideoAd.resume(this);
		}

		backToGame();
		StatService.onResume(this);
		GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// The login-reward check starts only with a network; without one, netTime keeps its
		// previous value.
		if (isNetAvilable(this)) {
			chkLoginReward();
		}

		// Each debug flag is forwarded to tk2dCamera as "true" when set; clear flags send nothing.
		if (DEBUG)
			UnityPlayer.UnitySendMessage("tk2dCamera", "notifyDebug", "true");
		if (DEBUG_LEVEL)
			UnityPlayer.UnitySendMessage("tk2dCamera", "notifyLevelDebug",
					"true");
		if (DEBUG_SENCE)
			UnityPlayer.UnitySendMessage("tk2dCamera", "notifySceneDebug",
					"true");
		if (DEBUG_DIAMOND)
			UnityPlayer.UnitySendMessage("tk2dCamera", "notifyDiamondDebug",
					"true");

		notifyUnitySetReviveNoLeaveLevel("true");

		// Delays the install-reward check by 5000 ms after resume; onPause removes it if the user
		// leaves sooner.
		mHandler.sendEmptyMessageDelayed(MSG_CHECK_INSTALL_REWARD, 5000);
		mInterstitialAd.onResume(this);
	}

	@Override
	public void onBackPressed() {
		// super runs first, so the default back handling happens before the interstitial manager
		// is told.
		super.onBackPressed();
		mInterstitialAd.onBackPressed(this);
	}

	/**
	 * Picks the time source by locale: "zh-CN" uses TIME_URL_BAIDU and every other value uses
	 * TIME_URL_GOOGLE. timeUrl is a field because the callback reads it later for logging, and
	 * chkLoginRewardRetry overwrites it.
	 */
	void chkLoginReward() {
		timeUrl = TIME_URL_BAIDU;
		String lang = getLocaleLanguage();
		if (!"zh-CN".equals(lang)) {
			timeUrl = TIME_URL_GOOGLE;
		}
		NetTimeTask task = new NetTimeTask(new ITimeGetListener() {

			@Override
			public void curNetTime(long ret) {
				// In DEBUG the device clock replaces the fetched time, so the -1 failure path
				// cannot be reached.
				long time = ret;
				if (DEBUG) {
					Calendar now = Calendar.getInstance();
					time = now.getTimeInMillis();
				}

				// -1 marks a failed fetch. The retry runs only when the device still reports a
				// network, and it uses TIME_URL_BAIDU whatever the locale.
				if (time == -1) {
					boolean netok = isNetAvilable(getApplicationContext());

					StatService.onEvent(MainActivity.this, "login_reward",
							"NetTimeTask fail: " + timeUrl + ",isNetAvilable = "
									+ netok, 1);

					if (netok) {
						chkLoginRewardRetry();
					}
				} else {
					netTime = time;
					Log.i(TAG,
							"netTime from " + timeUrl + "  is  "
									+ new Date(netTime).toString());
					StatService.onEvent(MainActivity.this, "login_reward",
							"NetTimeTask ok: " + timeUrl, 1);
					// A new LoginCheckTask is built per check; loginListener forwards its day
					// result to the game.
					LoginCheckTask t = new LoginCheckTask(MainActivity.this);
					t.setLoginCheckTaskCompleteListener(loginListener);
					t.execute(netTime);
				}
			}
		});
		task.execute(timeUrl);
	}

	/**
	 * Unlike the first attempt, this path runs LoginCheckTask even when the time is negative, and
	 * it stores that negative value in netTime.
	 */
	void chkLoginRewardRetry() {
		timeUrl = TIME_URL_BAIDU;
		NetTimeTask task = new NetTimeTask(new ITimeGetListener() {

			@Override
			public void curNetTime(long ret) {
				long time = ret;
				if (DEBUG) {
					Calendar now = Calendar.getInstance();
					time = now.getTimeInMillis();
				}
				netTime = time;
				if (netTime < 0) {
					StatService.onEvent(MainActivity.this, "login_reward",
							"fail:" + timeUrl + "retary", 1);
				}
				Log.i(TAG, "retry netTime from  " + timeUrl + " is "
						+ new Date(netTime).toString());
				LoginCheckTask t = new LoginCheckTask(MainActivity.this);
				t.setLoginCheckTaskCompleteListener(loginListener);
				t.execute(netTime);
			}
		});
		task.execute(timeUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes the pending install-reward check first, mirroring the delayed send in onResume.
		mHandler.removeMessages(MSG_CHECK_INSTALL_REWARD);
		if (mOffersWall != null)
			mOffersWall.onPause(this);
		if (mBarAD != null)
			mBarAD.pause();
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();

		if (mVideoAd != null) {
			mVideoAd.pause(this);
		}

		StatService.onPause(this);
		mInterstitialAd.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ENABLE_IAP) {
			if (mBilling != null)
				mBilling.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The lock is nulled after release so that a later isHeld check on this field is skipped.
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
			mWakeLock = null;
		}

		unregisterInstallReceiver();
		if (ENABLE_IAP) {
			if (mBilling != null) {
				mBilling.onDestroy();
				// Cleared after onDestroy so that onActivityResult's null check skips billing from
				// then on.
				mBilling = null;
			}
		}

		if (DEBUG)
			Log.i(TAG, "-----------> onDestroy");

		if (mOffersWall != null)
			mOffersWall.onDestroy(this);

		if (mBarAD != null) {
			mBarAD.destroy();
		}

		mInterstitialAd.onDestroy(this);
	}

	/**
	 * Records the award for the day given by netTime; with no valid network time nothing is
	 * written, and the game gets no reply either way.
	 */
	public void UnityNotifyReceivedAward() {
		if (netTime < 0) {
			if (DEBUG)
				Log.d(TAG, "UnityNotifyReceivedAward but netTime < 0, netTime = " + netTime);
		} else {
			LoginDbAdapter loginDbAdapter = new LoginDbAdapter(this).open();
			if (loginDbAdapter != null) {
				// The result of receiveAward is only logged; the adapter is closed right after the
				// one call.
				int ret = loginDbAdapter.receiveAward(netTime);
				loginDbAdapter.close();
				if (DEBUG)
				Log.d(TAG, " receiveAward  of " + new Date(netTime).toString()
						+ "  return " + ret);
			}
		}
	}

	public void unityNotidyFeecbookShared() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				StatService.onEvent(MainActivity.this, "share_me", "facebook",
						1);
			}
		});

	}

	public void unityShowToast(final String msg) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_LONG)
						.show();
			}
		});

	}

	/**
	 * The value is suffixed with the package name, for example key "win" and value "stage1" send
	 * "stage1 : <package>".
	 */
	public void unityPostStat(final String key, final String value) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				StatService.onEvent(MainActivity.this, key, value + " : "
						+ getPackageName());
			}
		});

	}

	public void unityShowAppWall() {
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed; the catch
	 * turns that into false.
	 */
	public boolean unityIsTwitterAvilable() {
		boolean twitterInstalled = false;
		try {
			getPackageManager().getPackageInfo("com.twitter.android", 0);
			twitterInstalled = true;
		} catch (Exception e) {
		}
		return twitterInstalled;
	}

	public void unitytwitterFellowMe() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Targets the profile activity by explicit class name; a missing app or activity
				// is caught and printed, so the game sees no error.
				Intent i = new Intent();
				i.setClassName("com.twitter.android",
						"com.twitter.android.ProfileActivity");
				i.putExtra("screen_name", "12345678");
				try {
					startActivity(i);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public String unityGetMetaData(String key) {
		return Utils.getMetaValue(this, key);
	}

	public boolean unityIfShowVideoAd() {
		Log.i(TAG, "unityIfShowVideoAd : " + ENABLE_VIDEO_AD);
		return ENABLE_VIDEO_AD;
	}

	public boolean unityIsUnityAdReady() {
		return mVideoAd.isReady();
	}

	/**
	 * runOnUiThread runs at once when already on the main thread and posts otherwise; reason is
	 * passed to the video ad untouched.
	 */
	public void unitShowUnityAD(final int reason) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
                mVideoAd.showVideoAd(MainActivity.this, reason);
			}
		});
	}

	/**
	 * Opens the store page of the first app in the push list; nothing happens when that list
	 * yields no app.
	 */
	public void unitySelfInsertAdClick(final String url) {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PushAppProxy.PushApp app = getAppPushMain().GetMyfirstAppInList();
				if (app != null) {
					mAppPushMain.jump2PlayStore(app.packet);
				}
			}
		});

	}

	/**
	 * Runs on the caller's thread because it must return a value. It returns the absolute path of
	 * the cached preview image of the first pushed app, or null when there is no app or the image
	 * file does not exist yet.
	 */
	public String unityGetInsertAdImagePath() {
		String ret = null;
		PushAppProxy.PushApp app = getAppPushMain().GetMyfirstAppInList();
		if (app != null) {
			String pathOut = ImagePathUtil.localPathForHttpImage(this, app.image_prev);
			File f = new File(pathOut);
			if (f.exists()) {
				ret = f.getAbsolutePath();
			}
		}

		Log.d(TAG, "unityGetInsertAdImagePath:" + ret);

		return ret;
	}

	private IInterstitialAdManager mInterstitialAd;

	private IBarAD mBarAD;
	private IVideoAd mVideoAd;

	private IOffersWall mOffersWall;
	Billing mBilling;
	private Client mClient;
	private ArrayList<LeaderboardScore> mLeaderboardScores;
	private String timeUrl;

	public void unityAskAndroidShowSelfAD() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mInterstitialAd.showSelfAd(MainActivity.this) ;
			}
		});

	}

	/**
	 * The star count is only reported as a stats event; the store page opens for any value.
	 */
	public void unityRateMe(final int starNum) {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				String packageName = getPackageName();
				try {
					StatService.onEvent(MainActivity.this, "user_rate", ""+starNum);
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(MainActivity.this,
							"Could not launch Play Store!", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	public void unityShareMe() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ShareDialog.showShareDialog(MainActivity.this);
			}
		});
	}

	/**
	 * Static test product id that the Play billing service answers with a successful purchase;
	 * unityInitStoreSetting appends it to every SKU list.
	 */
	public static final String SKU_TEST = "android.test.purchased";

	public void unityShowLikeView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void unityHideLikeView() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	public void openOfferWall() {
		if (mOffersWall != null) {
			mOffersWall.showBuyUI(this);
		}
	}

	public boolean canShowUnityAD() {
		return mVideoAd.isReady();
	}

	/**
	 * Checks readiness on the main thread just before showing, with reason 1; when no ad is ready
	 * the player gets a toast.
	 */
	public void unityGetFreeCoins() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (canShowUnityAD()) {
					mVideoAd.showVideoAd(MainActivity.this, 1);
				} else {
					Toast.makeText(MainActivity.this, "No video ad available",
							Toast.LENGTH_LONG).show();
				}
			}
		});

	}

	public void unityOnMyOneHotApp() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PushAppProxy.PushApp app = mAppPushMain.GetMyfirstAppInList();
				if (app != null) {
					mAppPushMain.jump2PlayStore(app.packet);
				}
			}
		});
	}

	/**
	 * Same lookup as unityGetInsertAdImagePath but for the icon: null without an app or without a
	 * downloaded file, else the absolute path.
	 */
	public String unityGetHotAppIconPath() {

		PushAppProxy.PushApp item = mAppPushMain.GetMyfirstAppInList();
		if (item == null) {
			return null;
		}

		String path = ImagePathUtil.localPathForHttpImage(this, item.icon);
		File f = new File(path);
		if (DEBUG)
			Log.i(TAG, "==========>>  unityGetHotAppIconPath  : "
					+ f.getPath());
		if (!f.exists()) {
			return null;
		} else {
			return f.getAbsolutePath();
		}
	}

	public void unityOnMoreAppsEndOfLevels() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mAppPushMain.getMyHotRandomApp();
			}
		});
	}

	public void unityOnAmazonVideoEndOfLevels() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				StatService.onEvent(MainActivity.this, "play_video",
						"AmazonVideoEndOfLevels");
			}
		});
	}

	public void unityNotifyReceivedInstallRewardSuccess(final String prop_num) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Zeroes the stored count before anything else, so checkInstallReward stops
				// resending the reward once the game confirms it.
				getSharedPreferences(KEY_INSTALL_REWARD_PREFS,
						Context.MODE_PRIVATE).edit().putInt("diamond", 0)
						.commit();
				if (DEBUG)
					Log.d(TAG, " Received InstallRewardSuccess from unity ,clean");

				// prop_num has the form "diamond:<count>"
				String[] array = prop_num.split(":");
				// prop_num must contain a colon, or array[1] throws; "diamond:50" shows "You have
				// got 50 diamonds".
				Toast.makeText(MainActivity.this, "You have got " + array[1] + " diamonds", Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Preferences file that holds the pending install bonus under the key "diamond"; it is read by
	 * checkInstallReward and reset to 0 after the game confirms.
	 */
	private static final String KEY_INSTALL_REWARD_PREFS = "install_reward";
	InstallReceiver mReceiver;

	/**
	 * Registered at runtime for "com.dratavik.install.reward", so onReceive runs on the main
	 * thread and can call checkInstallReward directly.
	 */
	private class InstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DEBUG)
				Log.d(TAG, "InstallReceiver onReceive come");
			checkInstallReward();
		}
	}

	/**
	 * Sends "diamond:N" to payListener.notifyRewardInstallSuccess when N > 0, for example bonus 30
	 * sends "diamond:30". It resends on every broadcast and every delayed check until the game's
	 * confirmation sets the count to 0.
	 */
	private void checkInstallReward() {
		SharedPreferences prefs = getSharedPreferences(
				KEY_INSTALL_REWARD_PREFS, Context.MODE_PRIVATE);
		int bonus = prefs.getInt("diamond", 0);
		if (bonus > 0) {
			UnityPlayer.UnitySendMessage("payListener",
					"notifyRewardInstallSuccess", "diamond:" + bonus);
		}
		if (DEBUG)
			Log.d(TAG, "checkInstallReward with diamond:" + bonus);
	}

	boolean unityAlwaysShowBarAD() {
		return PushAppAppManager.sRemoteSettings.always_show_bar_ad;
	}

	int unityAdPercent() {
		return PushAppAppManager.sRemoteSettings.unityad_percent;
	}

	/**
	 * A null day means no reward is due and nothing is sent; any other value goes to
	 * LoginReward.notifyReward as is.
	 */
	private LoginCheckTask.ILoginCheckTaskCompleteListener loginListener = new LoginCheckTask.ILoginCheckTaskCompleteListener() {

		@Override
		public void onComplete(String day) {
			if (day != null) {
				UnityPlayer.UnitySendMessage("LoginReward", "notifyReward", day);
			}
		}
	};

	/**
	 * Called when the game signals readiness: it forces an interstitial, then starts an update
	 * check over any network. One catch covers both, so an exception from the ad skips the update
	 * check without crashing.
	 */
	void unityNotifyImReady() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if (mInterstitialAd != null) {
						mInterstitialAd.showInterstitialAdForce(MainActivity.this) ;
					}
					UmengUpdateAgent.setUpdateOnlyWifi(false);
					UmengUpdateAgent.update(MainActivity.this);
				} catch (Exception e) {
				}
			}
		});
	}

	public void updatePassedLevel(final int level) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				StatService.onEvent(MainActivity.this, "pass_level", level
						+ " : " + getPackageName());
			}
		});

	}

	/**
	 * Returns the manifest versionCode, or 0 if the package manager cannot find this app's own
	 * package.
	 */
	public int getVersionNumber() {
		int version = 0;
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * The action string must match the broadcast sent for install rewards; the receiver is kept in
	 * mReceiver so onDestroy can unregister that same instance.
	 */
	void registerInstallReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dratavik.install.reward");
		mReceiver = new InstallReceiver();
		registerReceiver(mReceiver, intentFilter);

	}

	void unregisterInstallReceiver() {
		unregisterReceiver(mReceiver);
	}
}
