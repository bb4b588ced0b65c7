/*
 * Debug logging switched by the app's DEBUG flag, plus alert dialogs built from string resource
 * ids; showErrorDialog is createDialog with the fixed error title, shown at once.
 */
package com.calvanix.prenatalultrasoundlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.calvanix.prenatalultrasoundlib.PrenatalUltrasoundApp;
import com.calvanix.prenatalultrasoundlib.R;

public class Utils {

	public static void log(String tag, String message) {
		// With DEBUG false the message is dropped before it reaches Log.
		if (PrenatalUltrasoundApp.DEBUG) {
			Log.d(tag, message);
		}
	}

	/**
	 * Shows the dialog before returning and returns nothing, so a caller that needs a cancel
	 * listener must use createDialog instead.
	 */
	public static void showErrorDialog(Activity activity, int message) {
		createDialog(activity, R.string.error_title, message).show();
	}

	/**
	 * The dialog is not shown yet. Its one button cancels it, so callers go on in their
	 * OnCancelListener.
	 */
	public static AlertDialog createDialog(Activity activity, int title, int message) {
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
	}
}
