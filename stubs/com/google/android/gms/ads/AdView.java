/*
 * Stand-in for Google Play services' AdView, which no registry here serves: a plain View that a
 * layout can inflate. It shows no ad and calls no server; it only logs each call of its lifecycle.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private static final String TAG = "AdView";

	/**
	 * Reads no adSize or adUnitId attributes, unlike the library's AdView.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest adRequest) {
		Log.i(TAG, "loadAd");
	}

	public void resume() {
		Log.i(TAG, "resume");
	}

	public void pause() {
		Log.i(TAG, "pause");
	}

	public void destroy() {
		Log.i(TAG, "destroy");
	}
}
