package lam.momsapps.fetalultrasound;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;

/*Open Splash is the Open Splash Screen activity.
 * It shows the EULA dialog if the EULA has not been accepted yet.
 */

public class OpenSplash extends Activity {
	
	/**
	 * onCreate clears eulaAccepted only when the stored EULA is not accepted.
	 */
	boolean 
	eulaAccepted = true,	//eulaAccepted starts as true, created starts as false
	created = false;
	
	Runnable launcher = new SplashStarter(this);
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.opensplash);	//sets content view to the opensplash page
		
		if (!EulaStore.isAccepted(this)) {				//post an EULA / determine actions if the EULA hasn't been accepted
			eulaAccepted = false;
			Handler handler = new Handler();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);		//shows the EULA dialog
			// setCancelable(false) stops the back key from dismissing the dialog, so it closes
			// only through accept or decline.
			builder.setTitle(R.string.eula_title).setIcon(
					android.R.drawable.ic_dialog_info).setMessage(
                    R.string.eula_text).setCancelable(false).setPositiveButton(
                    R.string.eula_accept, new EulaAcceptListener(this, handler, this)).setNegativeButton
                    (R.string.eula_decline,	new EulaDeclineListener(this)).show();
		}
	
		created = true;
	}
	
	//Once the window has focus, the activity has been created and the EULA
	//was already accepted, the splash timeout is posted after one second.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// While eulaAccepted is false, as when the EULA dialog was shown, no timeout is posted
		// here, even when focus comes back.
		if (hasFocus && created && eulaAccepted) {
			Handler handler = new Handler();
			handler.postDelayed(new SplashTimeout(this), 1000);
		}
	}
	

}
