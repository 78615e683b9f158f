package com.dratavik.remote;

public class RemoteGetter {
	/** The settings server's base address: a setting, pointed at the server by whoever starts the game. */
	public static String SERVER_URL = "http://settings.invalid";

	public String address() {
		return SERVER_URL;
	}
}
