/*
 * Holds a list of RemoteSettings in the field named t_pushApp.
 */
package com.dratavik.remote;

import java.util.List;

public class RemoteSettingsList {
	public List<RemoteSettings> t_pushApp;
}
