/*
 * Runs the app end to end under Robolectric and prints what each step shows. It sets up a device
 * with an own number and two contacts, starts the local HTTP server, and launches LogoDisplay. It
 * then takes the intent LogoDisplay started and launches TabClass with it. It prints the own
 * number, the rate table read from the app's database, and the activity behind each of the four
 * tabs. The server is stopped in a finally block, so its port is released even if a step throws.
 */
package csw.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import java.util.ArrayList;

/**
 * The start: the app in its host, Robolectric. Does the host's part (the stand-in servers, the
 * device's number and contacts), launches LogoDisplay and then each activity the app asks for, and
 * prints what the user would see. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = AppHost.device("홍길동", "010-1111-2222", "김영희", "010-3333-4444");
		StandInServer server = StandInServer.start();
		try {
			Robolectric.buildActivity(LogoDisplay.class).setup();
			// Taken before TabClass is built, so TabClass gets exactly the intent LogoDisplay
			// sent, with any extras it added.
			Intent tabs = AppHost.nextStarted();
			System.out.println("own number: " + LogoDisplay.myNumber);
			ArrayList<RateTable.Nation> table = new RateTable().readDB(new RateTable.DBHelper(context).getReadableDatabase());
			// readDB can return null; an empty list keeps the loop below valid and prints "0
			// rows".
			if (table == null) {
				table = new ArrayList<RateTable.Nation>();
			}
			System.out.println("rate table: " + table.size() + " rows");
			for (RateTable.Nation nation : table) {
				System.out.println("  " + nation.getCountryKOR() + " (" + nation.getCountryUSA() + ") +"
						+ nation.getPrefix() + "  " + nation.getUsd());
			}

			Activity tabClass = Robolectric.buildActivity(TabClass.class, tabs).setup().get();
			System.out.println("started: " + tabClass.getClass().getSimpleName());
			TabHost host = ((TabClass) tabClass).getTabHost();
			// Tabs are looked up by the tags "tab1" to "tab4", so a renamed tag makes getSpecByTag
			// fail here.
			for (int tab = 1; tab <= 4; tab++) {
				TabHost.TabSpec spec = shadowOf(host).getSpecByTag("tab" + tab);
				ShadowTabHost.ShadowTabSpec shadowSpec = shadowOf(spec);
				Intent content = shadowSpec.getContentAsIntent();
				// Each tab's activity class is resolved by name from the tab's content intent and
				// built with that same intent, as the real tab host would launch it.
				Activity screen = Robolectric.buildActivity(
						Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class), content)
						.setup().get();
				System.out.println("tab " + tab + ": " + shadowSpec.getIndicatorLabel() + " -> "
						+ screen.getClass().getSimpleName());
				// Only the Dialer screen's number field is printed, to show what it starts with.
				if (screen instanceof Dialer) {
					System.out.println("  number field: '"
							+ ((TextView) screen.findViewById(R.id.phoneNum)).getText() + "'");
				}
			}
		} finally {
			server.stop();
		}
	}
}
