/*
 * Click listener for accepting the EULA; the launch goes through the handler's queue instead of
 * running inside onClick, and the launcher is read from OpenSplash at click time.
 */
package lam.momsapps.fetalultrasound;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/*EulaAcceptListener stores the acceptance and hands the splash's launcher to the handler,
 * the only way on to the main screen on a first start.
 */

public class EulaAcceptListener implements DialogInterface.OnClickListener {
	private final Context context;
	private final Handler handler;
	private final OpenSplash openSplash;

	public EulaAcceptListener(Context context, Handler handler, OpenSplash openSplash) {
		this.context = context;
		this.handler = handler;
		this.openSplash = openSplash;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// commit writes synchronously, so the flag is saved before the launch is queued.
		EulaStore.setAccepted(context);
		handler.post(openSplash.launcher);
	}
}
