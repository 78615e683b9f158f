package com.dratavik.apppush;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.dratavik.ma_explore.MainActivity;
import com.dratavik.remote.RemoteGetter;
import com.dratavik.tool.ImagePathUtil;

import java.io.File;
import java.util.List;

/** The hot apps that the game promotes, from the settings server, with their images. */
public class PushAppProxy {
	public static final String PUSH_APP_FILE_NAME = "pushapp.json";
	static final String TAG = "PushAppProxy";

	public static class PushApp {
		public String packet;
		public String name;
		public String icon;
		public String image_prev;
	}

	static class PushAppList {
		List<PushApp> t_pushApp;
	}

	/** Loads the list and downloads each app's images: null when the server can't be had. */
	public static List<PushApp> loadPushApps(Context context) {
		try {
			String s = Util.getTextFromUrlAndSave2AppData(context,
					new RemoteGetter().address() + "/" + PUSH_APP_FILE_NAME, PUSH_APP_FILE_NAME);
			List<PushApp> apps = new Gson().fromJson(String.format("{\"t_pushApp\":%1$s}", s),
					PushAppList.class).t_pushApp;
			for (PushApp app : apps) {
				Util.download(app.icon, new File(ImagePathUtil.localPathForHttpImage(context, app.icon)));
				Util.download(app.image_prev, new File(ImagePathUtil.localPathForHttpImage(context, app.image_prev)));
			}
			return apps;
		} catch (Exception e) {
			if (MainActivity.DEBUG)
				Log.d(TAG, "error loading " + PUSH_APP_FILE_NAME + ": " + e);
			return null;
		}
	}
}
