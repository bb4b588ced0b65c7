/*
 * Robolectric tests of the main screen: the due date check behind Begin and the value it passes
 * on, one screen view per start on each of two trackers, the banner ad following the lifecycle,
 * and the menu's share, other apps and bug report items, read through ShadowLog where ads and
 * analytics only log.
 */
package lam.momsapps.fetalultrasound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.DatePicker;

import com.calvanix.prenatalultrasoundlib.PrenatalUltrasoundApp;
import com.calvanix.prenatalultrasoundlib.PrenatalUltrasoundApp.TrackerName;
import com.calvanix.prenatalultrasoundlib.util.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * One week in ms: 7 × 24 × 3600 × 1000 = 604800000.
	 */
	private static final long WEEK = 604800000L;

	/**
	 * Sets the picker to today plus daysFromToday, taps Begin, and returns the intent that click
	 * started, or null if none.
	 */
	private Intent pickDueDateAndBegin(MainActivity activity, int daysFromToday) {
		DatePicker picker = activity.findViewById(R.id.dueDatePicker);
		// Widen the picker's bounds as on devices before Honeycomb, where the click check alone
		// guards the range.
		picker.setMinDate(0);
		picker.setMaxDate(Long.MAX_VALUE / 2);
		Calendar date = Calendar.getInstance();
		date.add(Calendar.DAY_OF_MONTH, daysFromToday);
		picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		activity.findViewById(R.id.beginButton).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only the start
		// made by this click.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void dueDateFromTodayToUnderFortyWeeksStartsTheUltrasound() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// The test expects time already elapsed in the extra, not the date: due today gives 40 ×
		// 604800000 = 24192000000 ms, and due in 273 days gives 280 − 273 = 7 days, one week.
		Intent today = pickDueDateAndBegin(activity, 0);
		assertEquals(UltrasoundActivity.class.getName(), today.getComponent().getClassName());
		assertEquals(40 * WEEK, today.getLongExtra(PrenatalUltrasoundApp.EXTRA_DUE_DATE, -1));

		// 39 weeks out, give or take a daylight saving hour.
		assertEquals(WEEK, pickDueDateAndBegin(activity, 273).getLongExtra(PrenatalUltrasoundApp.EXTRA_DUE_DATE, -1), 3600000L);

		// -1 is a date already passed and 280 exactly 40 weeks away, one day past each end of the
		// accepted range; neither may start anything.
		for (int daysFromToday : new int[] {-1, 280}) {
			assertNull(pickDueDateAndBegin(activity, daysFromToday));
			assertEquals(activity.getString(R.string.invalid_due_date),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
	}

	private List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void eachStartSendsOneScreenViewOnEachTracker() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// setup and then restart give two starts; with one hit per tracker on each, four log lines
		// are expected.
		controller.pause().stop().restart();

		List<String> hits = logs("Tracker");
		assertEquals(4, hits.size());
		// Each line is a sorted map's toString, so fields appear as key=value; even indexes hold
		// the -2 tracker with the screen name, odd ones the -3 tracker.
		for (int i = 0; i < 4; i += 2) {
			assertTrue(hits.get(i).contains("&cd=Main Activity") && hits.get(i).contains("&tid=UA-00000000-2"));
			assertTrue(hits.get(i + 1).contains("&tid=UA-00000000-3"));
		}
		PrenatalUltrasoundApp app = (PrenatalUltrasoundApp) controller.get().getApplication();
		// Repeat calls must return the same tracker and the map must hold two after two starts, so
		// trackers are made once.
		assertSame(app.getTracker(TrackerName.FREE_APP_TRACKER), app.getTracker(TrackerName.FREE_APP_TRACKER));
		assertEquals(2, app.mTrackers.size());
	}

	@Test
	public void bannerAdFollowsTheActivityLifecycle() {
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
		assertEquals(List.of("loadAd", "resume", "pause", "destroy"), logs("AdView"));
	}

	private Intent chooseMenuItem(MainActivity activity, int itemId) {
		assertTrue(shadowOf(activity).clickMenuItem(itemId));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuSharesOpensOtherAppsAndReportsBugs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Share and bug report come wrapped in a chooser, so the send intent is read from its
		// EXTRA_INTENT; other apps is a plain VIEW intent.
		Intent share = chooseMenuItem(activity, R.id.action_share_app).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("http://market.android.com/details?id=lam.momsapps.fetalultrasound", share.getStringExtra(Intent.EXTRA_TEXT));

		Intent otherApps = chooseMenuItem(activity, R.id.action_other_apps);
		assertEquals(Intent.ACTION_VIEW, otherApps.getAction());
		assertEquals("market", otherApps.getData().getScheme());

		Intent bugReport = chooseMenuItem(activity, R.id.action_bug_report).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, bugReport.getAction());
		assertEquals("support@apps.example", bugReport.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The body is the template, a blank line, then the device summary, so editing either text
		// changes what is expected.
		assertEquals(activity.getString(R.string.bug_report_template) + "\n\n" + Device.getSystemInfo(activity),
				bugReport.getStringExtra(Intent.EXTRA_TEXT));
	}
}
