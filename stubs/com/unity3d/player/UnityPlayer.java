// Stand-in for the Unity engine's player: a plain coloured view, and the messages sent to the engine,
// printed and kept in order.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends View {
	public static Activity currentActivity;
	/** Each message as "object.method(arg)". */
	public static final List<String> sMessages = Collections.synchronizedList(new ArrayList<String>());

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		setBackgroundColor(Color.rgb(30, 60, 90));
	}

	public static void UnitySendMessage(String obj, String method, String arg) {
		String message = obj + "." + method + "(" + arg + ")";
		System.out.println("UnitySendMessage " + message);
		sMessages.add(message);
	}
}
