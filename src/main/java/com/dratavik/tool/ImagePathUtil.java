package com.dratavik.tool;

import android.content.Context;

import java.io.File;

public class ImagePathUtil {
	/** Where the image of a url is kept: one url, one file in the app's files dir. */
	public static String localPathForHttpImage(Context context, String url) {
		return new File(context.getFilesDir(), url.replaceAll("[^A-Za-z0-9.]", "_")).getPath();
	}
}
