/*
 * Application subclass that holds app-wide constants and builds analytics trackers lazily, one per
 * TrackerName. getTracker creates a tracker the first time an id is asked for, turns on
 * advertising-id collection and caches it in mTrackers, so later calls return that same instance.
 */
package com.calvanix.prenatalultrasoundlib;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class PrenatalUltrasoundApp extends Application {
	public static final boolean DEBUG = false;
	public static final int TEST_API_LEVEL = 19;
	/**
	 * Intent extra key under which BaseFullscreenActivity reads a long weeks-along value in
	 * milliseconds, defaulting to 0 when absent.
	 */
	public static final String EXTRA_DUE_DATE = "due_date";

	public enum TrackerName {
		PAID_APP_TRACKER, 
		FREE_APP_TRACKER, 
		GLOBAL_TRACKER, 
	}
	public HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Synchronized so two threads asking for the same id at once cannot both build a tracker. PAID
	 * and FREE each get their own ID string, and every other id, here GLOBAL_TRACKER, takes the
	 * else branch.
	 */
	public synchronized Tracker getTracker(TrackerName trackerId) {
		if (!mTrackers.containsKey(trackerId)) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			
			Tracker tracker;
			if (trackerId == TrackerName.PAID_APP_TRACKER) {
				tracker = analytics.newTracker("UA-00000000-1");
			} else if (trackerId == TrackerName.FREE_APP_TRACKER) {
				tracker = analytics.newTracker("UA-00000000-2");
			} else {
				tracker = analytics.newTracker("UA-00000000-3");
			}
			tracker.enableAdvertisingIdCollection(true);
			mTrackers.put(trackerId, tracker);
		}
 
		return mTrackers.get(trackerId);
	}
}
