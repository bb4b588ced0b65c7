/*
 * Runnable that runs the splash's launcher, the same one the EULA accept listener posts, so both
 * paths share one launch.
 */
package lam.momsapps.fetalultrasound;

/*SplashTimeout is posted once the splash has shown for a second: it runs the splash's launcher.
 */

public class SplashTimeout implements Runnable {
	private final OpenSplash openSplash;

	public SplashTimeout(OpenSplash openSplash) {
		this.openSplash = openSplash;
	}

	@Override
	public void run() {
		openSplash.launcher.run();
	}
}
