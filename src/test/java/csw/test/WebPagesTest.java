/*
 * Checks, for each of seven web screens, how its page loads and how its WebViewClient routes
 * links. page() builds the activity and checks the first URL its web view loaded. It then feeds
 * the client an own-host http link, a foreign link, a tel: link and a market: link that no app can
 * take. Next it checks the history keys and the reload on resume. A separate test opens every
 * screen on a device whose line number is null; that test passes as long as nothing throws.
 */
package csw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The six event pages and the portal, their links and their history keys. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private void page(Class<? extends Activity> screen, int webId, String url, String ownHost) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		Activity activity = controller.get();
		WebView web = (WebView) activity.findViewById(webId);
		ShadowWebView shadow = shadowOf(web);
		String name = screen.getSimpleName();
		assertEquals(name, url, shadow.getLastLoadedUrl());

		WebViewClient client = shadow.getWebViewClient();
		client.shouldOverrideUrlLoading(web, "http://" + ownHost + "/join?tel=");
		// the own number goes out only over https
		assertEquals(name, "https://" + ownHost + "/join?tel=" + AppHost.OWN_NUMBER, shadow.getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page");
		assertEquals(name, "https://elsewhere.example/page", shadow.getLastLoadedUrl());
		client.shouldOverrideUrlLoading(web, "tel:0212345678");
		// A tel: link is not loaded in the web view; it must start an ACTION_VIEW intent carrying
		// the same URI.
		Intent view = AppHost.nextStarted();
		assertEquals(name, Intent.ACTION_VIEW, view.getAction());
		assertEquals(name, "tel:0212345678", view.getDataString());
		// a link that no installed app takes leaves the page as it is
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(name, client.shouldOverrideUrlLoading(web, "market://details?id=csw.test"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

		// the host's part: the web view records the pages it loaded
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory("https://elsewhere.example/page");
		assertTrue(name, client.shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
		assertTrue(name, client.shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
		assertTrue(name, activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// Across the left key, the right key and back, goBack must have run exactly twice.
		assertEquals(name, 2, shadow.getGoBackInvocations());

		// coming back to the screen after walking off its page loads that page again
		shadow.pushEntryToHistory("https://elsewhere.example/page");
		controller.pause().resume();
		assertEquals(name, url, shadow.getLastLoadedUrl());
	}

	@Test
	public void eachPageLoadsAndRoutesItsLinks() throws Exception {
		AppHost.device();
		// LogoDisplay is built without its lifecycle and getMyNumber is called, so the number is
		// read before any page uses it.
		Robolectric.buildActivity(LogoDisplay.class).get().getMyNumber();
		page(Event1.class, R.id.event_webview1, "http://events.example/partner-a/event1.html", "events.example");
		page(Event2.class, R.id.event_webview2, "http://events.example/partner-a/event2.html", "events.example");
		page(Event3.class, R.id.event_webview3, "http://events.example/partner-a/event3.html", "events.example");
		page(Event4.class, R.id.event_webview4, "http://events.example/app/event4.html", "events.example");
		page(Event5.class, R.id.event_webview5, "http://events.example/app/event5.html", "events.example");
		page(Event6.class, R.id.event_webview6, "http://events.example/app/event6.html", "events.example");
		page(Setting.class, R.id.webView1, "http://portal.example/client/sawon.html", "portal.example");
	}

	@Test
	public void eachPageOpensOnADeviceWithoutANumber() {
		Context context = AppHost.device();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		for (Class<? extends Activity> screen : new Class[] { Event1.class, Event2.class, Event3.class, Event4.class,
				Event5.class, Event6.class, Setting.class }) {
			// There are no assertions; the screen passes if creating, pausing and resuming it does
			// not throw with a null line number.
			Robolectric.buildActivity(screen).setup().pause().resume();
		}
	}
}
