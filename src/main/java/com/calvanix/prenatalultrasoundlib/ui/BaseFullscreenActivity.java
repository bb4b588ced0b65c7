/*
 * Plays an ultrasound clip full screen, choosing it from the weeks-along value in the launching
 * intent, and watches playback and the accelerometer while it runs. prepareUltrasoundVideo sets
 * the clip and, if a network is up, shows an instructions dialog whose cancel callback starts
 * playback, a polling thread and the shake listener; onPause stops them and onResume restarts
 * them. Once a second the polling thread posts to BufferingHandler, which shows a progress dialog
 * while the position stalls. A shake, completion or error sets stopThread, and their dialogs
 * finish the activity when cancelled.
 */
package com.calvanix.prenatalultrasoundlib.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.calvanix.prenatalultrasoundlib.PrenatalUltrasoundApp;
import com.calvanix.prenatalultrasoundlib.R;
import com.calvanix.prenatalultrasoundlib.util.Device;
import com.calvanix.prenatalultrasoundlib.util.Utils;

import java.lang.ref.WeakReference;

public class BaseFullscreenActivity extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, SensorEventListener {
		

	/**
	 * Each constant is its week count times 604,800,000 ms. For example, 12 × 604,800,000 =
	 * 7,257,600,000.
	 */
	protected static final long TWELVE_WEEKS = 7257600000l;
	protected static final long FOUR_WEEKS = 2419200000l;
	protected static final long SIXTEEN_WEEKS = 9676800000l;
	protected static final long TWENTY_EIGHT_WEEKS = 16934400000l;
	protected static final long FOURTY_WEEKS = 24192000000l;
	protected static final long EIGHT_WEEKS = 4838400000l;
	protected static final long THIRTY_NINE_WEEKS = 23587200000l;
	protected static final long THIRTY_TWO_WEEKS = 19353600000l;
	protected static final long TWENTY_WEEKS = 12096000000l;
	protected static final long TWENTY_FOUR_WEEKS = 14515200000l;
	
	private static final long ONE_WEEK = 604800000;
	
	/**
	 * getUltrasoundUri picks one of these by weeks-along range.
	 */
	protected static final String UNKNOWN_WEEKS_URI = "http://media.example/clips/unknown_weeks.mp4";
	protected static final String EIGHT_WEEKS_URI = "http://media.example/clips/eight_weeks.mp4";
	protected static final String TWELVE_WEEKS_URI = "http://media.example/clips/twelve_weeks.mp4";
	protected static final String SIXTEEN_WEEKS_URI = "http://media.example/clips/sixteen_weeks.mp4";
	protected static final String THIRTY_TWO_WEEKS_URI = "http://media.example/clips/thirty_two_weeks.mp4";
	protected static final String TWENTY_EIGHT_WEEKS_URI = "http://media.example/clips/twenty_eight_weeks.mp4";
	protected static final String TWENTY_WEEKS_URI = "http://media.example/clips/twenty_weeks.mp4";
	protected static final String TWENTY_FOUR_WEEKS_URI = "http://media.example/clips/twenty_four_weeks.mp4";
	
	protected VideoView mVideoView;
	protected MediaPlayer mMediaPlayer;
	protected ProgressDialog mProgressDialog;

	/**
	 * Written by the polling thread and reset to 0 when it exits, so a restarted thread compares
	 * from zero.
	 */
	protected int currentPosition = 0;
	protected int lastPosition = 0;

	protected BufferingHandler mHandler;
	
	/**
	 * stopThread is set by onPause, a shake, completion and error, and cleared by onResume. The
	 * polling thread exits when it sees it set. polling records that the instructions dialog has
	 * started playback.
	 */
	private boolean stopThread = false;
	private boolean previouslyShaken = false;
	private boolean polling = false;
	private Thread mBufferingThread;
	
	private SensorManager mSensorManager;
	private float mAccel; // acceleration apart from gravity
	private float mAccelCurrent; // current acceleration including gravity
	private float mAccelLast; // last acceleration including gravity
	/**
	 * Compared against the filtered mAccel value, in m/s².
	 */
	private int SHAKE_THRESHOLD = 4;
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fullscreen);
		
		// With no extra the value is 0, which is at most FOUR_WEEKS and so selects the
		// unknown-weeks clip.
		long weeksAlongInMilliseconds = getIntent().getLongExtra(PrenatalUltrasoundApp.EXTRA_DUE_DATE, 0);
        
		mVideoView = findViewById(R.id.videoView);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnPreparedListener(this);
		// setOnInfoListener exists on VideoView only from API 17, hence the version check and the
		// TargetApi annotation.
		if (Device.hasJellyBeanMR1()) {
			mVideoView.setOnInfoListener(this);
		}
		mHandler = new BufferingHandler(this);
		
		mSensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		mAccel = 0.00f;
        // Both readings start at gravity, so the first event from a device at rest gives a delta
        // near zero rather than a jump of about 9.8.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;
        
		prepareUltrasoundVideo(weeksAlongInMilliseconds);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The thread and sensor listener are started from the instructions dialog, and again here
		// when they were still running at the last pause.
		stopThread = false;
		if (polling) {
			mVideoView.start();
			// The old thread is replaced only once it has exited, so two polling threads never run
			// at once.
			if (!mBufferingThread.isAlive()) {
				mBufferingThread = new Thread(buffering);
				mBufferingThread.start();
			}
			mSensorManager.registerListener(BaseFullscreenActivity.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	@Override
	protected void onPause() {
		// The polling thread exits at its next check, within about a second. Once a shake, the end
		// or an error has stopped it, onResume leaves it stopped.
		polling = polling && !stopThread;
		stopThread = true;
		mSensorManager.unregisterListener(BaseFullscreenActivity.this);
		super.onPause();
	}
		
    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mVideoView.getLayoutParams();
		// Reapplies the same layout params and requests a layout pass so the view is measured
		// again for the new configuration.
		mVideoView.setLayoutParams(lp);
		mVideoView.requestLayout();
	}
	
    protected void prepareUltrasoundVideo(long weeksAlongInMilliseconds) {
    	Utils.log("weeksAlongInMilliseconds", String.valueOf(weeksAlongInMilliseconds));
    	Uri uri = getUltrasoundUri(weeksAlongInMilliseconds);
    	Utils.log("UltrasoundUri", uri.toString());
    	mVideoView.setVideoURI(uri);
    	// start followed by pause leaves the view's target state paused, so nothing plays until
    	// the instructions dialog's cancel callback calls start.
    	mVideoView.start();
    	mVideoView.pause();
    	
    	// Without a connection no dialog is shown and polling stays false, so playback, polling
    	// and shake detection are never started, not even from onResume.
    	if (hasConnection()) {
    		AlertDialog dialog = Utils.createDialog(BaseFullscreenActivity.this, R.string.instructions_title, R.string.instructions_message);
			dialog.setCancelable(false);
			// Playback, the polling thread and the shake listener are first started from this
			// callback; onResume starts them again after a pause.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mVideoView.start();
	        		mBufferingThread = new Thread(buffering);
	        		mBufferingThread.start();
	        		polling = true;
	        		
	        		mSensorManager.registerListener(BaseFullscreenActivity.this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

				}
			});
			dialog.show();
    	}
    	
		
    }
        
    private boolean hasConnection() {
    	ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    	return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    /**
     * Bounds are inclusive and checked in ascending order. Example: 30 weeks (18,144,000,000) is
     * above 28 weeks and at most 39 weeks, so it gets the thirty-two-week clip. Values up to 4
     * weeks, or over 39 weeks, get the unknown clip.
     */
    private Uri getUltrasoundUri(long weeksAlongInMilliseconds) {
    	return weeksAlongInMilliseconds <= FOUR_WEEKS ? Uri.parse(UNKNOWN_WEEKS_URI) :
    		weeksAlongInMilliseconds <= EIGHT_WEEKS ? Uri.parse(EIGHT_WEEKS_URI) :
    			weeksAlongInMilliseconds <= TWELVE_WEEKS ? Uri.parse(TWELVE_WEEKS_URI) :
    				weeksAlongInMilliseconds <= SIXTEEN_WEEKS ? Uri.parse(SIXTEEN_WEEKS_URI) :
    					weeksAlongInMilliseconds <= TWENTY_WEEKS ? Uri.parse(TWENTY_WEEKS_URI) :
    						weeksAlongInMilliseconds <= TWENTY_FOUR_WEEKS ? Uri.parse(TWENTY_FOUR_WEEKS_URI) :
    							weeksAlongInMilliseconds <= TWENTY_EIGHT_WEEKS ? Uri.parse(TWENTY_EIGHT_WEEKS_URI) :
		    						weeksAlongInMilliseconds <= THIRTY_NINE_WEEKS ? Uri.parse(THIRTY_TWO_WEEKS_URI) :
		    							Uri.parse(UNKNOWN_WEEKS_URI);
    }
    
	public Runnable buffering = new Runnable() {
		@Override
		public void run() {

			try {
				// An interrupted sleep does not end the loop, but any other exception does,
				// through the outer catch.
				while (mVideoView != null) {
					if (stopThread) { 
						currentPosition = 0;
						lastPosition = 0;
						return;
					}
					currentPosition = mVideoView.getCurrentPosition();
					Message msg = new Message();

					// what 0 means playback advanced since the last check, and 1 means it stalled.
					// Example: 5000 then 5000 posts 1, then 6000 posts 0.
					if (currentPosition > lastPosition) {
						msg.what = 0;
					} else {
						msg.what = 1;
					}
					lastPosition = currentPosition;
					// The handler was created on the main thread in onCreate, so handleMessage
					// runs there and can show dialogs.
					mHandler.sendMessage(msg);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Static, holding only a weak reference, so queued messages do not keep the activity alive.
	 * Messages are dropped once the activity is collected or finishing.
	 */
	static class BufferingHandler extends Handler {
	    private final WeakReference<BaseFullscreenActivity> mActivity;

	    BufferingHandler(BaseFullscreenActivity activity) {
	     mActivity = new WeakReference<BaseFullscreenActivity>(activity);
	    }
	    
	    @Override
	    public void handleMessage(Message msg) {
	    	BaseFullscreenActivity activity = mActivity.get();
	    	if (activity != null && !activity.isFinishing()) {
	    		activity.handleMessage(msg);
	    	}
	  }
	}
	
	/**
	 * On a stall a new indeterminate progress dialog is shown unless one is already showing. On
	 * progress any showing dialog is dismissed.
	 */
	private void handleMessage(Message msg) {
		if (msg.what == 1) {
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog = ProgressDialog.show(this, "", "Charging", true);
			} else if (mProgressDialog == null) {
				mProgressDialog = ProgressDialog.show(this, "", "Charging", true);
			}
		} else {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Returning false leaves info events to default handling.
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Keep a reference for future use
		mMediaPlayer = mp;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		stopThread = true;
		AlertDialog dialog = Utils.createDialog(BaseFullscreenActivity.this, R.string.error_title, R.string.error_message);
		dialog.setIcon(R.drawable.ic_action_warning);
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Ends polling so the stalled position at the end does not raise the progress dialog.
		stopThread = true;
		AlertDialog dialog = Utils.createDialog(BaseFullscreenActivity.this, R.string.ended_title, R.string.ended_message);
		dialog.setCancelable(false);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onSensorChanged(SensorEvent se) {

		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		mAccelLast = mAccelCurrent;
		// mAccelCurrent is the magnitude of the acceleration vector. mAccel decays by 0.9 each
		// event and adds the change in magnitude. Example: at rest (about 9.81) the delta is 0 and
		// mAccel decays toward 0, while a jump to 15 adds about 5.2, which exceeds 4.
		mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
		float delta = mAccelCurrent - mAccelLast;
		mAccel = mAccel * 0.9f + delta; // perform low-cut filter

		if (mAccel > SHAKE_THRESHOLD) {
			onDeviceShaken();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	
	/**
	 * Every shake stops polling, but previouslyShaken is never cleared, so the 100 ms vibration,
	 * the pause and the dialog happen only on the first shake.
	 */
	private void onDeviceShaken() {
		stopThread = true;
		if (!previouslyShaken) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			v.vibrate(100);
	        previouslyShaken = true;
	        mVideoView.pause();
	        AlertDialog dialog = Utils.createDialog(BaseFullscreenActivity.this, R.string.interrupted_title, R.string.interrupted_message);
			dialog.setIcon(R.drawable.ic_action_warning);
			dialog.setCancelable(false);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
			dialog.show();
		}
	}
	
}
