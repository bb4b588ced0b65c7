/*
 * Runnable that opens MainActivity from the splash, then finishes the splash so Back cannot return
 * to it.
 */
package lam.momsapps.fetalultrasound;

import android.content.Intent;

/*SplashStarter starts the main screen and closes the splash.
 */

public class SplashStarter implements Runnable {
	private final OpenSplash openSplash;

	public SplashStarter(OpenSplash openSplash) {
		this.openSplash = openSplash;
	}

	@Override
	public void run() {
		openSplash.startActivity(new Intent(openSplash, MainActivity.class));
		openSplash.finish();
	}
}
