package csw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job 1: the splash reads the own number, loads the rate table and opens the tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private Intent launch() throws Exception {
		Robolectric.buildActivity(LogoDisplay.class).setup();
		return AppHost.nextStarted();
	}

	@Test
	public void launchLoadsTheServedRateTableAndOpensTheTabs() throws Exception {
		Context context = AppHost.device();
		StandInServer server = StandInServer.start();
		Intent next;
		try {
			next = launch();
		} finally {
			server.stop();
		}
		assertEquals(TabClass.class.getName(), next.getComponent().getClassName());
		assertEquals(AppHost.OWN_NUMBER, LogoDisplay.myNumber);

		ArrayList<RateTable.Nation> table = new RateTable().readDB(new RateTable.DBHelper(context).getReadableDatabase());
		assertEquals(9, table.size());
		RateTable.Nation canada = table.get(1);
		assertEquals("캐나다", canada.getCountryKOR());
		assertEquals("1_1", canada.getPrefix());
		assertEquals("무료", canada.getUsd());
		assertEquals("7_1", table.get(4).getPrefix());
		assertEquals("0.10", table.get(3).getUsd());
	}

	@Test
	public void withTheRateServerDownTheTabsStillOpenOnAnEmptyTable() throws Exception {
		Context context = AppHost.device();
		Intent next = launch();
		assertEquals(TabClass.class.getName(), next.getComponent().getClassName());
		assertNull(new RateTable().readDB(new RateTable.DBHelper(context).getReadableDatabase()));
	}
}
