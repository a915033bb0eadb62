/*
 * Full-screen portrait activity that renders HTML from the "data" extra in a WebView. A touch-down
 * on the page opens the "url" extra in an ACTION_VIEW intent, or defaultAd_ClickUrl when none is
 * given, and closes the activity. The close button finishes the activity on any touch.
 */
package app.photo.editor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class PotraitWebViewActivity extends Activity  {
	

	private WebView web_View;
	
	
	private String url = null;
	private String data = null; 

	
	public String defaultAd_ClickUrl = "http://www.ad-click.example";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 super.onCreate(savedInstanceState);
		 
	     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	     setContentView(R.layout.vertical_layout);
	      
	    
		 Bundle extras = getIntent().getExtras(); 
	      // Without extras, the layout is shown but no content is loaded and no listeners are
	      // attached.
	      if (extras != null) {
	         url = extras.getString("url");
	         data = extras.getString("data");
	         WebView web_View = findViewById(R.id.webView_intertital);
		     // A null base URL loads the HTML string directly as the page.
		     web_View.loadDataWithBaseURL(null, data, "text/html", "UTF-8",null);		   
		     configure_interstitalWebViews(web_View);
		     web_View.setOnTouchListener(touch_Listener);
		     Button close = findViewById(R.id.closebutton);
	          
	    	  close.setOnTouchListener(closeListener);
	          
	      }
	   }
	
	
	/**
	 * Turns on JavaScript, turns off zoom and caching, makes the background transparent, and uses
	 * a software layer from API 11 up.
	 */
	@SuppressLint("NewApi")
	private static void configure_interstitalWebViews(WebView wViews) {
		
		WebSettings web_Settings = wViews.getSettings();
		web_Settings.setSupportZoom(false);		
		web_Settings.setJavaScriptEnabled(true);
		web_Settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		wViews.setBackgroundColor(Color.TRANSPARENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
		wViews.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
	
	}
	
		
	public View.OnTouchListener touch_Listener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// Only ACTION_DOWN opens the link; returning true consumes every event.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				try {
					
					String _url = url;
					if (_url == null)
						_url = defaultAd_ClickUrl;
					
					 Intent intent = 
						        new Intent(Intent.ACTION_VIEW, 
						        Uri.parse(_url));
						        startActivity(intent);
					  finish();
				} catch (Exception e) {
					// If startActivity fails, for example because no app handles the URI, the
					// error is printed and the activity stays open.
					e.printStackTrace();
				}

			}
			return true;

		}

	};
	
	public View.OnTouchListener closeListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Finishes on any touch event, then still lets the button handle the event.
			finish();
			return v.onTouchEvent(event);
					
		}

	};
	
}
