/*
 * Stand-in for the ad network's SDK (Splash_Call_Activity), which is not rebuilt here.
 * The slider and the ad counter ask the ad network for what no job here shows.
 */
package app.photo.editor;

import android.app.Activity;

public class Splash_Call_Activity {

	public static final String AD_USERAGENT = "Mozilla/5.0 (Linux; Android) PhotoEditor/1.0";

	public void showSlider(Activity activity) {
	}

	public void Adcounter(Activity activity) {
	}
}
