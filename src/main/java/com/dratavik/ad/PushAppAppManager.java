/*
 * Keeps one RemoteSettings instance in a static field that the whole app shares.
 */
package com.dratavik.ad;

import com.dratavik.remote.RemoteSettings;

public class PushAppAppManager {
	public static RemoteSettings sRemoteSettings = new RemoteSettings();
}
