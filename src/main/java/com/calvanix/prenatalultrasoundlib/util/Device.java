/*
 * Static helpers that compare the running API level with fixed Android releases and render the
 * device and the app's installed version as text, one labelled field per line.
 */
package com.calvanix.prenatalultrasoundlib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Device {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBeanMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}

	/**
	 * The device details that a bug report carries, one per line.
	 */
	public static String getSystemInfo(Context context) {
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception is caught so the report is still built, with this placeholder
			// for the version.
			versionName = "unknown";
		}
		return "Manufacturer: " + Build.MANUFACTURER + "\n"
				+ "Model: " + Build.MODEL + "\n"
				+ "Android: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")\n"
				+ "App version: " + versionName;
	}
}
