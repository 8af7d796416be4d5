/*
 * Shows the first event page in a JavaScript-enabled WebView whose client routes every link. Links
 * to the event host reload over https with LogoDisplay.myNumber appended, other web links load in
 * place, and other schemes go to whichever app handles them. onResume brings the view back to the
 * start page once the user has followed a link. The back key and the D-pad arrows move through
 * page history before the activity handles them.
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

public class Event1 extends Activity {
	
	WebView web1;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.event1);

		web1 = (WebView)findViewById(R.id.event_webview1);
		web1.setWebViewClient(new CustomScheme());
		web1.getSettings().setJavaScriptEnabled(true);

		TelephonyManager mTelephonyMgr;

		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		// getLine1Number may return null, which the check allows for. A "+82" prefix becomes a
		// leading 0, so "+821012345678" turns into "01012345678".
		String myNumber = mTelephonyMgr.getLine1Number();

		if(myNumber != null && myNumber.startsWith("+82")) {
			myNumber = myNumber.substring(3);
			myNumber = "0" + myNumber;
		}
		
			web1.loadUrl("http://events.example/partner-a/event1.html");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TelephonyManager mTelephonyMgr;

		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		String myNumber = mTelephonyMgr.getLine1Number();

		if(myNumber != null && myNumber.startsWith("+82")) {
			myNumber = myNumber.substring(3);
			myNumber = "0" + myNumber;
		}
		
		// History exists only after a link was followed. In that case the start page is reloaded
		// and earlier entries are dropped.
		if(web1.canGoBack()) {
			web1.loadUrl("http://events.example/partner-a/event1.html");
			web1.clearHistory();
		}
	}


	public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	boolean result = true;
    	// Back walks the WebView history first; the activity gets the key only when there is no
    	// history left.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && web1.canGoBack()) { 
    		web1.goBack(); 
    	} else { 
    		result = super.onKeyDown(keyCode, event); 
    	} 
    	return result; 
    }
    private class CustomScheme extends WebViewClient { 
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
    		if(url.startsWith("http:")||url.startsWith("https:")) {
    			if(isEventPage(url)) // the own number goes out only over https
    				view.loadUrl(url.replaceFirst("^http:", "https:")+LogoDisplay.myNumber);
    			else
    				view.loadUrl(url);
    		} else {
    	    	Uri uri = Uri.parse(url);
    			Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
    			try {
    				startActivity(intent);
    			} catch (ActivityNotFoundException e) { // no app takes the link: stay on the page
    			}
    		}
    		// True tells the WebView that this method handled every URL itself, including the
    		// reloads above.
    		return true; 
    	} 
    	
    	private boolean isEventPage(String url) {
    		// getHost is null for URLs without a host; equalsIgnoreCase on the literal then
    		// returns false.
    		return "events.example".equalsIgnoreCase(Uri.parse(url).getHost());
    	}
    	
    	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) { 
    		int keyCode = event.getKeyCode(); 
    		boolean result = true; 
    		// Left and right step back and forward in history; false passes any other key to the
    		// WebView.
    		if(keyCode==KeyEvent.KEYCODE_DPAD_LEFT && web1.canGoBack()) 
    			web1.goBack(); 
    		else if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT && web1.canGoForward()) 
    			web1.goForward(); 
    		else 
    			result = false; 
    		return result; 
    		} 
    	} 
}
