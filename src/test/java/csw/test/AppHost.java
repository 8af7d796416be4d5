package csw.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host's part in tests: the device's number and contacts, and waiting for the app's threads. */
final class AppHost {
	static final String OWN_NUMBER = "01012345678";
	/** What the app's threads threw and did not catch: on a device, any of them ends the app. */
	private static final List<Throwable> uncaught = Collections.synchronizedList(new ArrayList<Throwable>());

	private AppHost() {
	}

	/** Gives the device the number +821012345678 and the contacts name, number, name, number, ... */
	static Context device(String... contacts) {
		// a new process: the app's statics as they start
		LogoDisplay.myNumber = "";
		Dialer.redialPhoneNumber = "";
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+82" + OWN_NUMBER.substring(1));
		ContactsStandIn.install(contacts);
		uncaught.clear();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> uncaught.add(e));
		return context;
	}

	/**
	 * Waits for the app's own threads to end, then runs what they posted to the main thread; fails
	 * when one of them died of an uncaught throwable.
	 */
	static void settle() throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getName().startsWith("csw.test.")) {
				thread.join(20000);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		if (!uncaught.isEmpty()) {
			throw new AssertionError("an app thread died", uncaught.get(0));
		}
	}

	/** Long-presses a shown row: the row is drawn first, as on screen, and its list's listener runs. */
	static void longPress(ListActivity screen, int row) {
		ListView list = screen.getListView();
		View shown = list.getAdapter().getView(row, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, shown, row, row);
	}

	/** The next activity the app started, once its threads are done; null when none. */
	static Intent nextStarted() throws InterruptedException {
		settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
