/*
 * Shows the help layout and calls Splash_Call_Activity's showSlider and Adcounter on creation. It
 * then mirrors lifecycle changes to Ad_Manager: on resume it passes false to isBackground and true
 * to showAds, then calls showAdsNow, and on pause it passes the reverse values.
 */
package app.photo.editor;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		new Splash_Call_Activity().showSlider(this);
		new Splash_Call_Activity().Adcounter(this);

	}

	@Override
	protected void onResume() {
		Ad_Manager.getAdInstance(this).isBackground(false);
		Ad_Manager.getAdInstance(this).showAds(true);
		Ad_Manager.getAdInstance(this).showAdsNow();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Ad_Manager.getAdInstance(this).isBackground(true);
		Ad_Manager.getAdInstance(this).showAds(false);
		super.onPause();
	}

}
