/*
 * Stand-in for the ad network's SDK (Ad_Manager), which is not rebuilt here.
 * It fetches one interstitial page from the ad server that the setting
 * "ad_server" (preferences "ad_settings") names, by default this machine,
 * and shows it in PotraitWebViewActivity. With no server, no ad shows.
 */
package app.photo.editor;

import android.content.Context;
import android.content.Intent;

public class Ad_Manager {

	private static Ad_Manager adInstance;
	private Context context;
	private volatile String page;
	private boolean showAds, background;

	public static synchronized Ad_Manager getAdInstance(Context context) {
		if (adInstance == null) {
			adInstance = new Ad_Manager();
		}
		adInstance.context = context;
		return adInstance;
	}

	/** Asks the ad network to start a session: nothing to do here. */
	public void start_Ads() {
	}

	/** Fetches the interstitial page off the main thread; it shows at the next showAdsNow. */
	public void loadSelfIntertital(boolean show) {
		final String url = context.getSharedPreferences("ad_settings",
				Context.MODE_PRIVATE).getString("ad_server", "http://localhost:8080/");
		new Thread(new Runnable() {
			@Override
			public void run() {
				page = ConnectionHandler.getAppDataFrmUrl(url);
			}
		}).start();
	}

	public void showAds(boolean show) {
		showAds = show;
	}

	public void isBackground(boolean inBackground) {
		background = inBackground;
	}

	public void showAdsNow() {
		String data = page;
		if (data != null && showAds && !background) {
			page = null;
			Intent intent = new Intent(context, PotraitWebViewActivity.class);
			intent.putExtra("data", data);
			context.startActivity(intent);
		}
	}

	public void stopAdsNow() {
		page = null;
	}
}
