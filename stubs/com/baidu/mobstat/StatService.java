// Stand-in for Baidu's stats SDK: prints each call and keeps the events, as "id|label|count".
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
	public static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());

	public static void setOn(Context context, int exceptionAnalysis) {
		System.out.println("StatService.setOn " + exceptionAnalysis);
	}

	public static void onEvent(Context context, String eventId, String label) {
		onEvent(context, eventId, label, 1);
	}

	/**
	 * The stub only prints and keeps the event, while Baidu's SDK sends it to its stats service.
	 */
	public static void onEvent(Context context, String eventId, String label, int count) {
		System.out.println("StatService.onEvent " + eventId + "|" + label + "|" + count);
		sEvents.add(eventId + "|" + label + "|" + count);
	}

	public static void onResume(Context context) {
		System.out.println("StatService.onResume");
	}

	public static void onPause(Context context) {
		System.out.println("StatService.onPause");
	}
}
