/*
 * Thin wrapper that forwards to ConnectivityManager's startUsingNetworkFeature and
 * requestRouteToHost and returns their results unchanged.
 */
package com.mob.secverify.pure.net;

import android.net.ConnectivityManager;

public class ConnectivityWrapper {
	public final ConnectivityManager manager;

	public ConnectivityWrapper(ConnectivityManager manager) {
		this.manager = manager;
	}

	public static ConnectivityWrapper create(ConnectivityManager manager) {
		return new ConnectivityWrapper(manager);
	}

	public int startUsingFeature(int networkType, String feature) {
		return manager.startUsingNetworkFeature(networkType, feature);
	}

	/**
	 * hostAddress is an IPv4 address packed into an int, as requestRouteToHost expects.
	 */
	public boolean requestRoute(int networkType, int hostAddress) {
		return manager.requestRouteToHost(networkType, hostAddress);
	}
}
