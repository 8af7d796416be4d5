/*
 * Builds the splash LogoDisplay and follows the activity it starts. The device number
 * +821012345678 must become 01012345678 in LogoDisplay.myNumber; the rate table is loaded from the
 * server when it runs, and with no server the table stays empty but the tabs still open. There is
 * no @Before: each test calls AppHost.device itself and starts the server only where it needs one.
 */
package csw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;

/** The splash reads the own number, loads the rate table and opens the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Intent launch() throws Exception {
		// setup() runs the splash's create and resume; nextStarted waits for its threads, so the
		// activity started after loading is the one returned.
		Robolectric.buildActivity(LogoDisplay.class).setup();
		return AppHost.nextStarted();
	}

	@Test
	public void launchLoadsTheServedRateTableAndOpensTheTabs() throws Exception {
		Context context = AppHost.device();
		StandInServer server = StandInServer.start();
		Intent next;
		try {
			// The server is stopped in finally so that a failed launch does not leave it running
			// for later tests.
			next = launch();
		} finally {
			server.stop();
		}
		assertEquals(TabClass.class.getName(), next.getComponent().getClassName());
		// The +82 of the line number is replaced with a leading 0.
		assertEquals(AppHost.OWN_NUMBER, LogoDisplay.myNumber);

		ArrayList<RateTable.Nation> table = new RateTable().readDB(new RateTable.DBHelper(context).getReadableDatabase());
		assertEquals(9, table.size());
		RateTable.Nation canada = table.get(1);
		assertEquals("캐나다", canada.getCountryKOR());
		assertEquals("1_1", canada.getPrefix());
		// Rates are stored as the served text, not as numbers.
		assertEquals("무료", canada.getUsd());
		assertEquals("7_1", table.get(4).getPrefix());
		assertEquals("0.10", table.get(3).getUsd());
	}

	@Test
	public void withTheRateServerDownTheTabsStillOpenOnAnEmptyTable() throws Exception {
		Context context = AppHost.device();
		Intent next = launch();
		assertEquals(TabClass.class.getName(), next.getComponent().getClassName());
		// With nothing served, readDB returns null, the same as an empty table.
		assertNull(new RateTable().readDB(new RateTable.DBHelper(context).getReadableDatabase()));
	}

	@Test
	public void aDeviceWithoutANumberStillOpensTheTabs() throws Exception {
		Context context = AppHost.device();
		// A null line number leaves myNumber as the empty string device() set.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(null);
		assertEquals(TabClass.class.getName(), launch().getComponent().getClassName());
		assertEquals("", LogoDisplay.myNumber);
	}

	@Test
	public void aLoadedTableIsUpdatedInPlaceAndNotLoadedAgainAtLaunch() throws Exception {
		Context context = AppHost.device();
		StandInServer server = StandInServer.start();
		try {
			launch();
			// A second load after launch returns true and keeps nine rows, so rows are updated
			// rather than added again.
			assertTrue(new RateTable().registRateTable(Robolectric.buildActivity(LogoDisplay.class).get()));
		} finally {
			server.stop();
		}
		// This launch runs with the server stopped, yet the tabs open and the nine loaded rows
		// remain.
		assertEquals(TabClass.class.getName(), launch().getComponent().getClassName());
		assertEquals(9, new RateTable().readDB(new RateTable.DBHelper(context).getReadableDatabase()).size());
	}

	@Test
	public void theTabsOpenWithTheDialerFirst() throws Exception {
		AppHost.device();
		// TabClass is built from the intent the splash started.
		TabClass tabs = Robolectric.buildActivity(TabClass.class, launch()).setup().get();
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		String[] labels = { "다이얼", "통화내역", "연락처", "영업사원" };
		Class<?>[] screens = { Dialer.class, History.class, GetContact.class, Setting.class };
		for (int i = 0; i < 4; i++) {
			// Tags run from tab1 to tab4, each with its label and the activity it hosts.
			ShadowTabHost.ShadowTabSpec spec = shadowOf(host.getSpecByTag("tab" + (i + 1)));
			assertEquals(labels[i], spec.getIndicatorLabel());
			assertEquals(screens[i].getName(), spec.getContentAsIntent().getComponent().getClassName());
		}
		assertEquals("tab1", host.getCurrentTabSpec().getTag());
		// Launched from the splash, the dialer tab carries no countryPos extra; only a pick in
		// SelectCountry supplies one.
		assertNull(shadowOf(host.getSpecByTag("tab1")).getContentAsIntent().getStringExtra("countryPos"));
	}
}
