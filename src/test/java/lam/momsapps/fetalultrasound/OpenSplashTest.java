/*
 * Robolectric tests of the splash: without stored acceptance a non-cancelable EULA dialog shows,
 * accept stores and opens MainActivity, decline only finishes; once accepted, no dialog shows and
 * the main screen opens one second after focus.
 */
package lam.momsapps.fetalultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OpenSplashTest {

	private AlertDialog startFirstTime(ActivityController<OpenSplash> controller) {
		controller.setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Not cancelable, so Back cannot dismiss it without a choice.
		assertFalse(shadowOf(dialog).isCancelable());
		return dialog;
	}

	@Test
	public void acceptStoresItAndOpensTheMainScreen() {
		ActivityController<OpenSplash> controller = Robolectric.buildActivity(OpenSplash.class);
		startFirstTime(controller).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The accept listener posts the launcher to a handler, so the looper must run before
		// anything has started.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(EulaStore.isAccepted(RuntimeEnvironment.getApplication()));
		assertEquals(MainActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void declineClosesAndAsksAgainNextTime() {
		ActivityController<OpenSplash> controller = Robolectric.buildActivity(OpenSplash.class);
		startFirstTime(controller).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(controller.get().isFinishing());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertFalse(EulaStore.isAccepted(RuntimeEnvironment.getApplication()));
		// A fresh splash must show the dialog again, since declining stored nothing.
		startFirstTime(Robolectric.buildActivity(OpenSplash.class));
	}

	@Test
	public void laterStartOpensTheMainScreenOneSecondAfterFocus() {
		// Each Robolectric test begins with empty preferences, so this test sets the flag itself
		// to take the later-start path.
		EulaStore.setAccepted(RuntimeEnvironment.getApplication());
		ActivityController<OpenSplash> controller = Robolectric.buildActivity(OpenSplash.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		controller.windowFocusChanged(true);
		// The second is counted from focus, not setup: at 999 ms nothing has happened, and one
		// more millisecond launches.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(controller.get().isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(MainActivity.class.getName(),
				shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(controller.get().isFinishing());
	}
}
