/*
 * Robolectric tests of the ultrasound screen through its intent, VideoView, sensors and dialogs:
 * which clip a time along selects, that playback needs a connection, that Charging shows while the
 * position stands still, that a shake pauses once, and that completion, errors and interruption
 * end in a dialog that closes the screen. The Charging tests use real sleeps.
 */
package lam.momsapps.fetalultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.VideoView;

import com.calvanix.prenatalultrasoundlib.PrenatalUltrasoundApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVideoView;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UltrasoundActivityTest {
	private static final long WEEK = 604800000L;
	/**
	 * Every expected clip address is this prefix, a clip name and _weeks.mp4.
	 */
	private static final String CLIPS = "http://media.example/clips/";

	/**
	 * The value goes in as the due date extra, which holds time along, as MainActivityTest shows;
	 * setup runs through resume.
	 */
	private static ActivityController<UltrasoundActivity> open(long weeksAlongInMilliseconds) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UltrasoundActivity.class)
				.putExtra(PrenatalUltrasoundApp.EXTRA_DUE_DATE, weeksAlongInMilliseconds);
		return Robolectric.buildActivity(UltrasoundActivity.class, intent).setup();
	}

	private static ShadowVideoView video(UltrasoundActivity activity) {
		return shadowOf((VideoView) activity.findViewById(R.id.videoView));
	}

	/** Opens the screen at 30 weeks, with an accelerometer, and presses the instructions' button. */
	private static ActivityController<UltrasoundActivity> play() {
		ActivityController<UltrasoundActivity> controller = open(30 * WEEK);
		UltrasoundActivity activity = controller.get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added only now, after setup, and the listener is checked after the
		// button, so registration is expected once playback starts.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AlertDialog instructions = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.instructions_title), shadowOf(instructions).getTitle().toString());
		instructions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowVideoView.START, video(activity).getCurrentVideoState());
		assertTrue(shadowOf(sensors).hasListener(activity));
		return controller;
	}

	/**
	 * Common end of the closing dialogs: the latest dialog has the title, cannot be cancelled, and
	 * finishes the activity on OK.
	 */
	private static void pressAndExpectFinish(UltrasoundActivity activity, int title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void weeksAlongPickTheClip() {
		// Upper bounds are inclusive: 4 weeks still gives unknown and one millisecond more eight;
		// 12 weeks gives twelve, 12 weeks + 1 ms sixteen; 28 weeks + 1 ms through 39 weeks give
		// thirty_two, and past 39 weeks unknown returns.
		Object[][] weeksToClip = {{0L, "unknown"}, {4 * WEEK, "unknown"}, {4 * WEEK + 1, "eight"}, {12 * WEEK, "twelve"},
				{12 * WEEK + 1, "sixteen"}, {20 * WEEK, "twenty"}, {24 * WEEK, "twenty_four"}, {28 * WEEK, "twenty_eight"},
				{28 * WEEK + 1, "thirty_two"}, {39 * WEEK, "thirty_two"}, {39 * WEEK + 1, "unknown"}};
		for (Object[] pair : weeksToClip) {
			// Each pair opens its own activity, as the clip is chosen from the intent during
			// setup.
			assertEquals(CLIPS + pair[1] + "_weeks.mp4", video(open((Long) pair[0]).get()).getVideoURIString());
		}
	}

	@Test
	public void instructionsStartPlaybackOnlyWithAConnection() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back before play() needs a connection.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		UltrasoundActivity offline = open(30 * WEEK).get();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Offline, no instructions dialog is even built and the video stays paused.
		assertEquals(ShadowVideoView.PAUSE, video(offline).getCurrentVideoState());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		play().pause();
	}

	/**
	 * Checks up to 50 times, 100 ms apart, idling the main looper each round so posts from other
	 * threads run; past about five seconds the last assert fails.
	 */
	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Waits for Charging while the position stands still, then moves it and waits for Charging to go. */
	private static void expectChargingUntilThePositionMoves(UltrasoundActivity activity) throws InterruptedException {
		// Charging appears through real-time checks, so it is awaited rather than expected right
		// after play().
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog charging = ShadowDialog.getLatestDialog();
		assertEquals("Charging", shadowOf((ProgressDialog) charging).getMessage().toString());

		((VideoView) activity.findViewById(R.id.videoView)).seekTo(5000);
		// The seek just above moves the position to 5 s, which must make Charging go away.
		waitFor(() -> !charging.isShowing());
	}

	@Test
	public void chargingShowsWhileThePositionStandsStill() throws InterruptedException {
		ActivityController<UltrasoundActivity> controller = play();
		expectChargingUntilThePositionMoves(controller.get());
		controller.pause();
	}

	@Test
	public void returningToTheScreenRestartsPollingAndShakeDetection() throws InterruptedException {
		ActivityController<UltrasoundActivity> controller = play();
		UltrasoundActivity activity = controller.get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		controller.pause();
		// Pause must take the shake listener off; after a real 1.5 s wait, resume must put it back
		// and bring the Charging checks back too.
		assertFalse(shadowOf(sensors).hasListener(activity));
		Thread.sleep(1500);
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(activity));
		expectChargingUntilThePositionMoves(activity);
		controller.pause();
	}

	@Test
	public void shakeVibratesPausesAndInterruptsOnce() {
		UltrasoundActivity activity = play().get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Resting gravity, then 15 and 25 on z; one 100 ms vibration, a paused video and exactly
		// one interrupted dialog are expected, so the shake response fires once across these
		// readings.
		for (float z : new float[] {SensorManager.GRAVITY_EARTH, 15f, 25f}) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0, 0, z}).build());
		}

		assertEquals(100, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals(ShadowVideoView.PAUSE, video(activity).getCurrentVideoState());
		assertEquals(1, ShadowDialog.getShownDialogs().stream()
				.filter(dialog -> activity.getString(R.string.interrupted_title).equals(shadowOf((AlertDialog) dialog).getTitle().toString()))
				.count());
		pressAndExpectFinish(activity, R.string.interrupted_title);
	}

	@Test
	public void endOfTheClipShowsEndedAndCloses() {
		UltrasoundActivity activity = play().get();
		// The completion listener is called directly with a null player, so ending must not need
		// the MediaPlayer.
		video(activity).getOnCompletionListener().onCompletion(null);
		pressAndExpectFinish(activity, R.string.ended_title);
	}

	@Test
	public void playbackErrorShowsTheWarningAndCloses() {
		UltrasoundActivity activity = play().get();
		// true tells VideoView the error is handled, so it shows no error dialog of its own.
		assertTrue(video(activity).getOnErrorListener().onError(null, 1, 0));
		assertEquals(R.drawable.ic_action_warning, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getIconId());
		pressAndExpectFinish(activity, R.string.error_title);
	}

	@Test
	public void turningTheDeviceKeepsTheScreenAndTheClip() {
		ActivityController<UltrasoundActivity> controller = open(30 * WEEK);
		UltrasoundActivity activity = controller.get();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Robolectric recreates the activity on a configuration change unless it declares that
		// change handled, so assertSame demands rotation be handled in place.
		controller.configurationChange(landscape);

		assertSame(activity, controller.get());
		assertFalse(activity.isFinishing());
		assertEquals(CLIPS + "thirty_two_weeks.mp4", video(activity).getVideoURIString());
	}
}
