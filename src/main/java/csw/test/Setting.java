/*
 * Hosts the portal page in a WebView with JavaScript and zoom enabled, and routes link clicks
 * through CustomScheme. Links with a non-http scheme go to another app. Links to the portal host
 * are reloaded over https with LogoDisplay.myNumber appended, and all other links load in place.
 * The back and D-pad keys walk the WebView history, and onResume resets it to the start page.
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

public class Setting extends Activity {
	private static final String PORTAL_URL = "http://portal.example/client/sawon.html";
	WebView web;
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        setContentView(R.layout.setting);
        web = (WebView)findViewById(R.id.webView1);
        web.setWebViewClient(new CustomScheme());
        //webSettings
    	web.getSettings().setJavaScriptEnabled(true);
    	web.getSettings().setSupportZoom(true);
    	web.getSettings().setBuiltInZoomControls(true);
    	web.setHorizontalScrollBarEnabled(true);
    	web.setVerticalScrollBarEnabled(true);
    	
        TelephonyManager mTelephonyMgr;
        mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        
        // A number starting with "+82" is rewritten with a leading 0, so "+8210..." becomes
        // "010...". The result is kept in a local variable.
        String myNumber = mTelephonyMgr.getLine1Number();
        
        if(myNumber != null && myNumber.startsWith("+82")) {
        	myNumber = myNumber.substring(3);
        	myNumber = "0" + myNumber;
        }
        web.loadUrl(PORTAL_URL);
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
    	
    	// History exists once the page has moved past its first entry. In that case, returning to
    	// the screen reloads the portal and clears the history.
    	if (web.canGoBack()) {
    		web.loadUrl(PORTAL_URL);
			web.clearHistory();
		}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pops the WebView history first. The activity handles the key only when no history
        // is left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
        	web.goBack();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    private class CustomScheme extends WebViewClient {
    	@Override
    	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        //Non-http schemes are handed to an external app
    		if (!(url.startsWith("http:") || url.startsWith("https:"))) {
    			Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) { // no app takes the link: stay on the page
                }
            } else if (isPortalUrl(url)) { // the own number goes out only over https
            	view.loadUrl(url.replaceFirst("^http:", "https:")+LogoDisplay.myNumber);
            } else {
            	view.loadUrl(url);
            }

    		// Returning true tells the WebView not to load the url itself, because each branch
    		// above has already loaded it or sent it elsewhere.
    		return true;
    	}

    	private boolean isPortalUrl(String url) {
    		String host = Uri.parse(url).getHost();
    		// Hosts are compared case-insensitively, and a URL with no host gives false.
    		return host != null && host.equalsIgnoreCase(Uri.parse(PORTAL_URL).getHost());
    	}

	    @Override
	    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
	        int keyCode = event.getKeyCode();
    		boolean ret = false;
	        //D-pad left/right navigates the history
	        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && web.canGoBack()) {
	        	web.goBack();
                ret = true;
	        }else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && web.canGoForward()) {
                //shift right
                web.goForward();
                ret = true;
            }
	
	        // Returning true keeps the key from the WebView; every other key falls through to it.
	        return ret;
	    }
	}
}
