// Stand-in for Baidu's push SDK: prints the start.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	public static void startWork(Context context, int loginType, String apiKey) {
		System.out.println("PushManager.startWork " + loginType + " " + apiKey);
	}
}
