/*
 * HTTP GET helpers. download reads the whole response into memory, writes it to the given file,
 * replacing what was there, and returns the bytes. getTextFromUrlAndSave2AppData keeps that copy
 * in the app's files dir under fileName and decodes it as UTF-8.
 */
package com.dratavik.apppush;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Util {
	public static String getTextFromUrlAndSave2AppData(Context context, String url, String fileName)
			throws IOException {
		return new String(download(url, new File(context.getFilesDir(), fileName)), "UTF-8");
	}

	/** GETs url into the file out and returns its bytes. */
	public static byte[] download(String url, File out) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			byte[] bytes = inputStreamToBytes(conn.getInputStream());
			FileOutputStream fos = new FileOutputStream(out);
			fos.write(bytes);
			fos.close();
			return bytes;
		} finally {
			// The connection is closed whether the copy succeeds or an IOException travels on to
			// the caller.
			conn.disconnect();
		}
	}

	public static byte[] inputStreamToBytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) > 0)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
