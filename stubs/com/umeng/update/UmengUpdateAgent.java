// Stand-in for Umeng's update SDK: prints what it is asked.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		System.out.println("UmengUpdateAgent.setUpdateOnlyWifi " + onlyWifi);
	}

	public static void update(Context context) {
		System.out.println("UmengUpdateAgent.update");
	}
}
