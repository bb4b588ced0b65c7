/*
 * Runs the main screen of the lite app on top of a shared base activity. It loads a banner ad and
 * pauses, resumes and destroys it with the activity lifecycle. Each start sends a screen view to
 * two analytics trackers from the application object. The options menu offers app sharing, a store
 * search and an emailed bug report.
 */
package lam.momsapps.fetalultrasound;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.calvanix.prenatalultrasoundlib.PrenatalUltrasoundApp;
import com.calvanix.prenatalultrasoundlib.ui.BaseActivity;
import com.calvanix.prenatalultrasoundlib.util.Device;

public class MainActivity extends BaseActivity
{
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This runs after super.onCreate, so any content view set there is in place before the ad
		// view is looked up and loaded.
		adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	@Override
	protected void startUltrasoundActivity(long weeksAlongInMilliseconds)
	{	
		// Going to the Ultrasound Activity - Launch HERE!!
		Intent i  = new Intent();
		i.setClass(this, UltrasoundActivity.class);
		// The long value is passed on unchanged under the due-date extra key.
		i.putExtra(PrenatalUltrasoundApp.EXTRA_DUE_DATE, weeksAlongInMilliseconds);
		startActivity(i);
	}
	
	
	@Override
	public void onStart() 
	{
	    super.onStart();
	    //Send Analytics screen views
	    Tracker at = ((PrenatalUltrasoundApp)getApplication()).getTracker(PrenatalUltrasoundApp.TrackerName.FREE_APP_TRACKER);
        // The screen name is set before send so that the view hit carries it; the same two steps
        // repeat below for the global tracker.
        at.setScreenName("Main Activity");
        at.send(new HitBuilders.AppViewBuilder().build());
        
        Tracker gt = ((PrenatalUltrasoundApp)getApplication()).getTracker(PrenatalUltrasoundApp.TrackerName.GLOBAL_TRACKER);
        gt.setScreenName("Prenatal Ultrasound Lite");
        gt.send(new HitBuilders.AppViewBuilder().build());
	}
	  
	

	@Override
	protected void onResume() 
	{
		super.onResume();
		
		if (adView != null) 
		{
			// The ad resumes after super.onResume, while onPause and onDestroy act on the ad
			// before super runs. The null check skips ad calls when no view was bound.
			adView.resume();
		}
	}

	@Override
	protected void onPause() 
	{
		if (adView != null) 
		{
			adView.pause();
		}
	
		super.onPause();
	}

	@Override
	public void onDestroy() 
	{
		if (adView != null) 
		{
			adView.destroy();
		}

		super.onDestroy();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
    	// Handle item selection
	    switch (item.getItemId())
	    {	
			case R.id.action_share_app: 
			{
				Intent shareApp = new Intent(Intent.ACTION_SEND);		
				shareApp.setType("text/*");
				shareApp.putExtra(Intent.EXTRA_TEXT,"http://market.android.com/details?id=lam.momsapps.fetalultrasound");
				startActivity(Intent.createChooser(shareApp, "Share This App..."));
				break;
			}
			case R.id.action_other_apps: 
			{
				Intent otherintent = new Intent(Intent.ACTION_VIEW);
				otherintent.setData(Uri.parse("market://search?q=pub:Example Studio"));
				startActivity(otherintent);
				break;
			}
	        case R.id.action_bug_report:
	        {
	
	        	Intent bugReport = new Intent(Intent.ACTION_SEND);
	        	bugReport.setType("text/plain");
	        	bugReport.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
	        	bugReport.putExtra(Intent.EXTRA_SUBJECT, "Prenatal Ultrasound Lite bug report");
	        	// The body is the template, then two line breaks, then the device's system info.
	        	bugReport.putExtra(Intent.EXTRA_TEXT, getString(R.string.bug_report_template) + getString(R.string.line_break) + getString(R.string.line_break) + Device.getSystemInfo(this));
	        	startActivity(Intent.createChooser(bugReport, "Email Bug Report..."));
	            break;
	        }
	        // Unrecognised ids go to the base class, and its result is returned. The three handled
	        // cases break out and return true.
	        default: return super.onOptionsItemSelected(item);
	    }
	    
	    return true;
	}	

}
