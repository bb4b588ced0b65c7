/*
 * Static access to one boolean in a private preferences file: it reads false until setAccepted
 * runs, and nothing here clears it again.
 */
package lam.momsapps.fetalultrasound;

import android.content.Context;
import android.content.SharedPreferences;

/*EulaStore keeps whether the EULA has been accepted, in the app's shared preferences.
 */

public class EulaStore {
	private static final String PREFERENCES = "eula";
	private static final String KEY_ACCEPTED = "eula_accepted";

	public static boolean isAccepted(Context context) {
		return preferences(context).getBoolean(KEY_ACCEPTED, false);
	}

	public static void setAccepted(Context context) {
		// commit blocks until written, so an isAccepted call right after sees true.
		preferences(context).edit().putBoolean(KEY_ACCEPTED, true).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
