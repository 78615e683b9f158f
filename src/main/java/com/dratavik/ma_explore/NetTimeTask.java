/*
 * Reads a server time on a background thread and passes it to the listener on the main thread.
 */
package com.dratavik.ma_explore;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Takes the time from the Date header of a url's response: -1 when there is none. */
public class NetTimeTask extends AsyncTask<String, Void, Long> {
	private ITimeGetListener mListener;

	public NetTimeTask(ITimeGetListener listener) {
		mListener = listener;
	}

	@Override
	protected Long doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// getDate connects and returns the header in milliseconds since the epoch, or 0 when
			// the header is absent. Connecting and reading may each wait up to ten seconds.
			long date = conn.getDate();
			conn.disconnect();
			return date > 0 ? date : -1L;
		} catch (IOException e) {
			return -1L;
		}
	}

	@Override
	protected void onPostExecute(Long time) {
		mListener.curNetTime(time);
	}
}
