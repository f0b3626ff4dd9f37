/*
 * Each method reads its value straight from the platform: the app's versionName through
 * PackageManager (or "" when the package lookup fails), the OS release with its API level, and the
 * manufacturer joined to the model.
 */
package net.lanranor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import net.lanranor.AppgradeApplication;

/**
 * What a feedback message says about the device.
 */
public class Device {

	public static String getAppVersion() {
		Context context = AppgradeApplication.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getAndroidVersion() {
		// For example, release "9" on API 28 gives "9 (API 28)".
		return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
