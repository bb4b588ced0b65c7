/*
 * An empty subclass: all behaviour comes from BaseFullscreenActivity, under this app's class name.
 */
package lam.momsapps.fetalultrasound;

import com.calvanix.prenatalultrasoundlib.ui.BaseFullscreenActivity;

public class UltrasoundActivity extends BaseFullscreenActivity {
}
