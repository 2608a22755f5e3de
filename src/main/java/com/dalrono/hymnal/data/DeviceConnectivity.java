/*
 * Reports whether a connected active network exists, asking the system connectivity service again
 * on each call.
 */
package com.dalrono.hymnal.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceConnectivity {
	private final Context context;

	public DeviceConnectivity(Context context) {
		this.context = context;
	}

	public boolean isDeviceConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as not connected;
		// the tests use this to simulate being offline.
		return info != null && info.isConnected();
	}
}
