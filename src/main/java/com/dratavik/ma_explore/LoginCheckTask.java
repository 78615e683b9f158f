/*
 * Looks up the reward day with LoginDbAdapter on a background thread and hands it as text to the
 * listener on the main thread. It records nothing in the database.
 */
package com.dratavik.ma_explore;

import android.content.Context;
import android.os.AsyncTask;

/** Finds the login reward day that a net time falls on: null when there is none to give. */
public class LoginCheckTask extends AsyncTask<Long, Void, String> {
	public interface ILoginCheckTaskCompleteListener {
		void onComplete(String day);
	}

	private Context mContext;
	private ILoginCheckTaskCompleteListener mListener;

	public LoginCheckTask(Context context) {
		mContext = context.getApplicationContext();
	}

	public void setLoginCheckTaskCompleteListener(ILoginCheckTaskCompleteListener listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(Long... netTime) {
		// A negative time, like NetTimeTask's -1, gives null without opening the database; a day
		// of 0 (already received) also becomes null.
		if (netTime[0] < 0)
			return null;
		LoginDbAdapter db = new LoginDbAdapter(mContext).open();
		int day = db.rewardDay(netTime[0]);
		db.close();
		return day > 0 ? String.valueOf(day) : null;
	}

	@Override
	protected void onPostExecute(String day) {
		if (mListener != null)
			mListener.onComplete(day);
	}
}
