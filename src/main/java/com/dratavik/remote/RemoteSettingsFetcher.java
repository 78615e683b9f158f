/*
 * Loads a JSON array of remote settings on a background thread, from an HTTP address or a local
 * file path, and applies its first element. That element is stored in
 * PushAppAppManager.sRemoteSettings, and the AdMob banner and interstitial IDs in ADConfig may be
 * overwritten from it. Every failure, from I/O to parsing or an empty array, is caught and logged,
 * leaving the earlier settings unchanged.
 */
package com.dratavik.remote;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratavik.ad.ADConfig;
import com.dratavik.ad.PushAppAppManager;
import com.dratavik.apppush.Util;

import java.io.FileInputStream;
import java.net.URI;

public class RemoteSettingsFetcher {

    protected static String JSON_FILE_NAME = "settings.json";
    protected static final String TAG = "RemoteSettingsFetcher";
    protected static final boolean DEBUG = true;

    public static void FeatchJsonAsync(final Context context) {

        // Each call overwrites this shared static before the thread starts, so the file name
        // always follows the calling context's package.
        JSON_FILE_NAME = context.getPackageName()+".json";
        Thread thread = new Thread() {
            public void run() {

                if (DEBUG)
                    Log.d("MainActivity", "start RemoteSettingsFetcher");

                Gson gson = new GsonBuilder().create();
                String url = new RemoteGetter().address() + "/" + JSON_FILE_NAME;
                if (DEBUG)
                    Log.d("MainActivity", "start RemoteSettingsFetcher url : " + url);

                try {
                    String s;
                    if (url.startsWith("http")) {
                        s = Util.getTextFromUrlAndSave2AppData(context, url, JSON_FILE_NAME);
                    } else {
                        FileInputStream inputStream = new FileInputStream(URI.create(url).getPath());
                        byte[] bytes = Util.inputStreamToBytes(inputStream);
                        s = new String(bytes, "UTF-8");
                    }

                    // Empty text skips parsing entirely, so the current settings and ad IDs stay
                    // as they were.
                    if (s.length() > 0) {
                        // wrap the JSON array so it parses as a RemoteSettingsList
                        s = String.format("{\"t_pushApp\":%1$s}", s);

                        RemoteSettingsList rs = gson.fromJson(s, RemoteSettingsList.class);

                        if (DEBUG) {
                            Log.d(TAG, "get " + JSON_FILE_NAME + "  :" + rs.t_pushApp.get(0).toString());
                        }
                        // A null or empty t_pushApp throws here or in the log above; the catch
                        // below absorbs it.
                        PushAppAppManager.sRemoteSettings = rs.t_pushApp.get(0);

                        // The ad-ID overrides run only when "remaining" was present in the JSON.
                        if (PushAppAppManager.sRemoteSettings.remaining == null) {
                            PushAppAppManager.sRemoteSettings.remaining = RemoteSettings.REMAINING_USE_DEFAULT;
                        } else {
                            if (PushAppAppManager.sRemoteSettings.admob_banner_id != null) {
                                // An ID replaces the current one only when the lengths match, e.g.
                                // a 38-character current ID accepts only a 38-character value.
                                if (PushAppAppManager.sRemoteSettings.admob_banner_id.length() == ADConfig.ADMOB_BANNER_ID.length()) {
                                    ADConfig.ADMOB_BANNER_ID = PushAppAppManager.sRemoteSettings.admob_banner_id;
                                    if (DEBUG)
                                        Log.d(TAG, "set  ADMOB_BANNER_ID:"+ADConfig.ADMOB_BANNER_ID);
                                }
                            }
                            if (PushAppAppManager.sRemoteSettings.admob_inter_id != null) {
                                if (PushAppAppManager.sRemoteSettings.admob_inter_id.length() == ADConfig.ADMOB_INTERSTITIAL_ID.length()) {
                                    ADConfig.ADMOB_INTERSTITIAL_ID = PushAppAppManager.sRemoteSettings.admob_inter_id;
                                    if (DEBUG)
                                        Log.d(TAG, "set  ADMOB_INTERSTITIAL_ID :"+ADConfig.ADMOB_INTERSTITIAL_ID );
                                }
                            }
                        }
                    }
                    
                } catch (Exception e) {
                    if (DEBUG)
                        Log.d(TAG, " error get " + JSON_FILE_NAME + e.getMessage());
                    e.printStackTrace();
                }

            }
        };
        // Returns at once, so code reading ADConfig right after this call may still see the
        // previous IDs.
        thread.start();
    }

}
