/*
 * Lets the user pick a due date and turns it into how far along the pregnancy is, in milliseconds,
 * counting back from a forty-week term. The button listener measures the gap from now to the
 * picked date, rejects gaps outside zero to forty weeks with an error dialog, and passes valid
 * results to startUltrasoundActivity.
 */
package com.calvanix.prenatalultrasoundlib.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.calvanix.prenatalultrasoundlib.R;
import com.calvanix.prenatalultrasoundlib.util.Device;
import com.calvanix.prenatalultrasoundlib.util.Utils;

import java.util.Calendar;

public class BaseActivity extends Activity {
	protected DatePicker dueDatePicker;
	protected Button beginButton;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.activity_base);
		
		dueDatePicker = findViewById(R.id.dueDatePicker);
		if (Device.hasHoneycomb()) {
			dueDatePicker.setCalendarViewShown(false);
			// The upper bound is 23,667,700,000 ms ahead, about six days short of FOURTY_WEEKS
			// (24,192,000,000 ms). The lower bound is one minute before now, which keeps today
			// selectable.
			dueDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis() + 23667700000L);
			dueDatePicker.setMinDate(Calendar.getInstance().getTimeInMillis() - 60000);
		}
				
		beginButton = findViewById(R.id.beginButton);
		beginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				long todayInMilliseconds = c.getTimeInMillis();
				Utils.log("todayInMilliseconds", String.valueOf(todayInMilliseconds));
				// set(year, month, day) keeps the current time-of-day fields from getInstance, so
				// picking today yields a gap of 0. That passes the >= 0 check instead of going
				// negative.
				c.set(dueDatePicker.getYear(), dueDatePicker.getMonth(), dueDatePicker.getDayOfMonth());
				long dueDateInMilliseconds = c.getTimeInMillis();
				Utils.log("dueDateInMilliseconds", String.valueOf(dueDateInMilliseconds));
				long weeksTilDueInMilliseconds = dueDateInMilliseconds - todayInMilliseconds;
				Utils.log("weeksTilDueInMilliseconds", String.valueOf(weeksTilDueInMilliseconds));
				
				long weeksAlongInMilliseconds;
				// Example: a due date 10 weeks away gives 6,048,000,000 ms until due, and
				// 24,192,000,000 - 6,048,000,000 = 18,144,000,000 ms, which is 30 weeks along. A
				// past date (negative) or one forty or more weeks ahead shows the error dialog
				// instead.
				if (weeksTilDueInMilliseconds >= 0 && weeksTilDueInMilliseconds < BaseFullscreenActivity.FOURTY_WEEKS) {
					weeksAlongInMilliseconds = BaseFullscreenActivity.FOURTY_WEEKS - weeksTilDueInMilliseconds;
					startUltrasoundActivity(weeksAlongInMilliseconds);
				} else {
					Utils.showErrorDialog(BaseActivity.this, R.string.invalid_due_date);
				}
			}
		});
	}
	
	/**
	 * Empty in this class, so a valid date has no further effect unless a subclass overrides this.
	 */
	protected void startUltrasoundActivity(long weeksAlongInMilliseconds) {
		
	}

	
}
