// Stand-in for Google Play services' check: prints it and answers 0, available.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {
	public static int isGooglePlayServicesAvailable(Context context) {
		System.out.println("GooglePlayServicesUtil.isGooglePlayServicesAvailable");
		return 0;
	}
}
