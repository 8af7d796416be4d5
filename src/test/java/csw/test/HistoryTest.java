/*
 * Seeds three history rows, seq 1 to 3, then builds the History screen, which lists the highest
 * seq first. Tapping a row calls through the server that StandInServer.start() runs and logs a new
 * top row; the options menu deletes all rows; the long-press menu either deletes one row and
 * renumbers the rest or hands the number to the favourites form. rows() reads the database back as
 * seq:phone in readDB order.
 */
package csw.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** The call history, newest first; call, delete all, delete one, add to favourites. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private Context context;
	private StandInServer server;
	private History history;

	@Before
	public void open() throws Exception {
		// No contacts are given, so the logged rows keep the names written here.
		context = AppHost.device();
		Robolectric.buildActivity(LogoDisplay.class).get().getMyNumber();
		server = StandInServer.start();
		SQLiteDatabase db = new HistoryDB.DBHelper(context).getWritableDatabase();
		HistoryDB hDB = new HistoryDB();
		// The dates are stored as plain text in the same stamp form as Common.getDate.
		hDB.writeDB(db, "1", "가나", "0211111111", "2026/12/01  10:00 AM");
		hDB.writeDB(db, "2", "다라", "0222222222", "2026/12/02  10:00 AM");
		hDB.writeDB(db, "3", "마바", "0233333333", "2026/12/03  10:00 AM");
		history = Robolectric.buildActivity(History.class).setup().get();
	}

	@After
	public void close() {
		server.stop();
	}

	private String rows() {
		ArrayList<String> rows = new ArrayList<String>();
		for (HistoryLog log : new HistoryDB().readDB(new HistoryDB.DBHelper(context).getReadableDatabase())) {
			rows.add(log.getSeq() + ":" + log.getPhone());
		}
		return rows.toString();
	}

	@Test
	public void aTappedRowIsCalledAndLoggedOnTop() throws Exception {
		// Row 0 shows seq 3, the newest.
		View first = history.getListAdapter().getView(0, null, history.getListView());
		assertEquals("0233333333", ((TextView) first.findViewById(R.id.hrow_phone_tv)).getText().toString());
		// Row 1 is seq 2; calling it appends seq 4 with the same number and leaves the older rows
		// untouched.
		shadowOf(history.getListView()).performItemClick(1);
		Intent call = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0700000001", call.getDataString());
		assertEquals("[4:0222222222, 3:0233333333, 2:0222222222, 1:0211111111]", rows());
	}

	@Test
	public void theMenuDeletesAll() {
		shadowOf(history).clickMenuItem(0);
		assertEquals("[]", rows());
		assertEquals(0, history.getListAdapter().getCount());
	}

	@Test
	public void theLongPressMenuDeletesOneAndRenumbers() {
		// Long-pressing row 1 (seq 2) and choosing item 0 deletes it; the old seq 3 becomes 2, so
		// the seqs stay 1..n with no gap.
		AppHost.longPress(history, 1);
		history.onContextItemSelected(new RoboMenuItem(0));
		assertEquals("[2:0233333333, 1:0211111111]", rows());
		assertEquals(2, history.getListAdapter().getCount());
	}

	@Test
	public void theLongPressMenuAddsTheNumberToFavourites() throws Exception {
		// Row 2 is seq 1, the oldest; item 1 opens PhoneBookAdd with that number prefilled.
		AppHost.longPress(history, 2);
		history.onContextItemSelected(new RoboMenuItem(1));
		PhoneBookAdd add = Robolectric.buildActivity(PhoneBookAdd.class, AppHost.nextStarted()).setup().get();
		assertEquals("0211111111", ((EditText) add.findViewById(R.id.padd_phone_et)).getText().toString());
	}
}
