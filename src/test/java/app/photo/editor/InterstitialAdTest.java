/*
 * Starts AdServer on a free local port and points the "ad_server" preference at it. It then
 * launches MainActivity and repeats pause and resume until an interstitial activity starts, since
 * the page arrives on another thread. Finally it checks that PotraitWebViewActivity loads the
 * served page, that touching the page opens its click URL and finishes, and that the close button
 * finishes.
 */
package app.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

	/**
	 * Only ACTION_DOWN is sent, so the asserted reactions must happen on the press itself.
	 */
	private static void touch(android.view.View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void servedPageShowsOnALaterResumeAndClosesOrOpensTheClickUrl() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the preference URL.
		HttpServer server = AdServer.start(0);
		try {
			// commit writes synchronously, so the URL is stored before MainActivity's setup reads
			// it.
			RuntimeEnvironment.getApplication().getSharedPreferences("ad_settings", Context.MODE_PRIVATE).edit()
					.putString("ad_server", "http://localhost:" + server.getAddress().getPort() + "/").commit();
			ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
			Intent ad = null;
			// The loop polls for up to about 5 s (100 x 50 ms). If no activity starts, ad stays
			// null and the next assertion throws.
			for (int i = 0; i < 100 && ad == null; i++) {
				Thread.sleep(50);
				// The ad can only start on a resume that comes after the page has arrived, so each
				// pass pauses and resumes again.
				main.pause().resume();
				ad = shadowOf(main.get()).getNextStartedActivity();
			}
			assertEquals(PotraitWebViewActivity.class.getName(), ad.getComponent().getClassName());
			assertEquals(AdServer.PAGE, ad.getStringExtra("data"));

			PotraitWebViewActivity page = Robolectric.buildActivity(PotraitWebViewActivity.class, ad).setup().get();
			WebView web = page.findViewById(R.id.webView_intertital);
			assertEquals(AdServer.PAGE, shadowOf(web).getLastLoadDataWithBaseURL().data);
			touch(web);
			assertEquals(page.defaultAd_ClickUrl, shadowOf(page).getNextStartedActivity().getDataString());
			assertTrue(page.isFinishing());

			// A second instance built from the same intent tests the close button on a fresh page.
			PotraitWebViewActivity closed = Robolectric.buildActivity(PotraitWebViewActivity.class, ad).setup().get();
			touch(closed.findViewById(R.id.closebutton));
			assertTrue(closed.isFinishing());
		} finally {
			// The server is stopped even when an assertion fails, freeing the port.
			server.stop(0);
		}
	}
}
