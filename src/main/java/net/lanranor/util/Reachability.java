/*
 * True only when there is an active network and it reports itself connected; no active network
 * gives false.
 */
package net.lanranor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.lanranor.AppgradeApplication;

public class Reachability {

	public static boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) AppgradeApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
