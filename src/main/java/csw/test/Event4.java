/*
 * Shows an events page in a portrait WebView with no title bar and JavaScript on, and keeps the
 * user's navigation inside that view. The nested client decides where each followed link goes.
 * Pages on the events host reload over https with LogoDisplay.myNumber appended. Other http(s)
 * pages load in the same view, and any other scheme is handed to an outside app. Back and the
 * left/right keys step through the view's history before the activity handles them, and onResume
 * returns a view that has moved on to the start page.
 */
package csw.test;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Event4 extends Activity{
	WebView web4;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, which comes a few lines
		// later, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.event4);

		web4 = (WebView) findViewById(R.id.event_webview4);
		// The client is installed before the first load, so links followed from the page pass
		// through CustomScheme.
		web4.setWebViewClient(new CustomScheme());
		web4.getSettings().setJavaScriptEnabled(true);
		
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		String myNumber = mTelephonyMgr.getLine1Number();
		if(myNumber != null && myNumber.startsWith("+82")){
		    myNumber = myNumber.substring(3);
		    myNumber = "0"+myNumber;
		}

		web4.loadUrl("http://events.example/app/event4.html");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
		String myNumber = mTelephonyMgr.getLine1Number();
		if(myNumber != null && myNumber.startsWith("+82")){
		    myNumber = myNumber.substring(3);
		    myNumber = "0"+myNumber;
		}
		
		// A view still on its first page has no back history and is left alone; otherwise the
		// start page is loaded again and the history is cleared.
		if(web4.canGoBack()){
			web4.loadUrl("http://events.example/app/event4.html");
			web4.clearHistory(); // WebView History 를 삭제
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This true survives only when Back steps back in the page history; every other path takes
		// the superclass result.
		boolean tmp = true;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (web4.canGoBack()) {
				web4.goBack();
			} else {
				tmp = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			tmp = super.onKeyDown(keyCode, event);
			break;
		}
		return tmp;
	}
	
	private class CustomScheme extends WebViewClient{
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			// The scheme check is a case-sensitive prefix test, so a link written as "HTTP:" goes
			// to the intent branch below.
			if(url.startsWith("http:")||url.startsWith("https:")){
				if("events.example".equalsIgnoreCase(Uri.parse(url).getHost())){
					// the own number goes out only over https
					view.loadUrl(url.replaceFirst("^http:", "https:") + LogoDisplay.myNumber);
				} else {
					view.loadUrl(url);
				}
				
			} else {
				// Schemes such as tel: are never loaded by the view; ACTION_VIEW lets the system
				// pick an app for them.
				Uri uri = Uri.parse(url);
				Intent i = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(i);
				} catch (ActivityNotFoundException e) { // no app takes the link: stay on the page
				}
			}
			// Every branch has already loaded or dispatched the URL itself, so true stops WebView
			// from loading it a second time.
			return true;
		}
		
		@Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
	        // Left/right keys navigate back/forward in the WebView history
	        boolean ret = false;

	        int keyCode = event.getKeyCode();

	        // True comes back only when a step was taken, so at either end of the history the key
	        // goes on to normal handling.
	        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && web4.canGoBack()) {
	            web4.goBack();

	            ret = true;
	        }
	        else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && web4.canGoForward()) {
	            web4.goForward();

	            ret = true;
	        }
	      
	        return ret;
	    }
	}
	
}
