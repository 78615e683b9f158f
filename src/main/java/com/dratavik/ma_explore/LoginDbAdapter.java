/*
 * Keeps login awards in SQLite, one row per day number, where the day number is the net time
 * divided by MainActivity.ONE_DAY_TIME_IN_MS. open must come before rewardDay or receiveAward, and
 * close after them. receiveAward stores the streak day that rewardDay computes.
 */
package com.dratavik.ma_explore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The login awards received: one row a day, with the day of the streak it gave. */
public class LoginDbAdapter {
	private static class DbHelper extends SQLiteOpenHelper {
		DbHelper(Context context) {
			super(context, "login_award.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// day as the primary key allows at most one row per day.
			db.execSQL("CREATE TABLE award (day INTEGER PRIMARY KEY, streak INTEGER NOT NULL)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DbHelper mDbHelper;
	private SQLiteDatabase mDb;

	public LoginDbAdapter(Context context) {
		mDbHelper = new DbHelper(context);
	}

	public LoginDbAdapter open() {
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	/** The streak day that netTime's day awards: 0 when today's award is already received. */
	public int rewardDay(long netTime) {
		long today = netTime / MainActivity.ONE_DAY_TIME_IN_MS;
		Cursor c = mDb.rawQuery("SELECT day, streak FROM award ORDER BY day DESC LIMIT 1", null);
		try {
			if (!c.moveToFirst())
				return 1;
			long last = c.getLong(0);
			if (last == today)
				return 0;
			// Only the newest row counts. With day 100 at streak 3, today 101 gives 4, today 102
			// or later gives 1, and a day before 100 also gives 1.
			return last == today - 1 ? c.getInt(1) + 1 : 1;
		} finally {
			c.close();
		}
	}

	public int receiveAward(long netTime) {
		int day = rewardDay(netTime);
		// A result of 0 writes nothing.
		if (day > 0) {
			ContentValues values = new ContentValues();
			values.put("day", netTime / MainActivity.ONE_DAY_TIME_IN_MS);
			values.put("streak", day);
			mDb.insert("award", null, values);
		}
		return day;
	}
}
