/*
 * Click listener for declining the EULA that only finishes the given activity; unlike the accept
 * listener it needs no handler or launcher.
 */
package lam.momsapps.fetalultrasound;

import android.app.Activity;
import android.content.DialogInterface;

/*EulaDeclineListener closes the splash and stores nothing, so the next start asks again.
 */

public class EulaDeclineListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public EulaDeclineListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
