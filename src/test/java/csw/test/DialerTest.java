/*
 * Drives the Dialer screen against the server that StandInServer.start() runs. Key presses build
 * the number field, and the call key sends that number through the server, which should start an
 * ACTION_CALL to the number the server returns. The tests also cover redial, the refusal toasts,
 * the shortcut buttons and the chain SelectCountry → TabClass → Dialer. Each test starts from
 * open(), which resets the app's statics and contacts through AppHost.device and fills the own
 * number before the Dialer is built; close() stops the server so the next test can start its own.
 */
package csw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The keypad, dialling through the call-back server, redial, shortcuts and the country list. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
	private Context context;
	private StandInServer server;
	private Dialer dialer;

	@Before
	public void open() throws Exception {
		context = AppHost.device("홍길동", "010-1111-2222");
		// The splash is only built, not created, so getMyNumber fills LogoDisplay.myNumber
		// (emptied by device()) without starting the tabs.
		Robolectric.buildActivity(LogoDisplay.class).get().getMyNumber();
		server = StandInServer.start();
		// setup() takes the activity through create, start and resume, so the keypad's click
		// listeners are in place before any press.
		dialer = Robolectric.buildActivity(Dialer.class).setup().get();
	}

	@After
	public void close() {
		server.stop();
	}

	/**
	 * Clicks each id in the order given, so the field receives the keys left to right.
	 */
	private void press(int... keys) {
		for (int key : keys) {
			dialer.findViewById(key).performClick();
		}
	}

	private String field() {
		return ((TextView) dialer.findViewById(R.id.phoneNum)).getText().toString();
	}

	/**
	 * Opens a fresh helper on each call so rows written by the app's threads are read back; index
	 * 0 is the newest row.
	 */
	private ArrayList<HistoryLog> history() {
		return new HistoryDB().readDB(new HistoryDB.DBHelper(context).getReadableDatabase());
	}

	@Test
	public void keysTypeRemoveAndClear() {
		press(R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5, R.id.pad6, R.id.pad7, R.id.pad8, R.id.pad9,
				R.id.padStar, R.id.pad0, R.id.padSharp);
		assertEquals("123456789*0#", field());
		press(R.id.padback);
		assertEquals("123456789*0", field());
		// A long click on the back key empties the whole field, not just the last character.
		dialer.findViewById(R.id.padback).performLongClick();
		assertEquals("", field());
	}

	@Test
	public void callKeyDialsTheAccessNumberAndWritesHistory() throws Exception {
		// Ten digits, 0212345678; the dialled data below is the server's access number, while the
		// typed number is what lands in history.
		press(R.id.pad0, R.id.pad2, R.id.pad1, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5, R.id.pad6, R.id.pad7, R.id.pad8);
		press(R.id.padCall);
		Intent call = AppHost.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0700000001", call.getDataString());
		assertEquals("0212345678", history().get(0).getPhone());
	}

	@Test
	public void anErrorReplyPlacesNoCall() throws Exception {
		// The test expects the server to answer this number, which contains a star, with an error,
		// so nothing is dialled and no history row is written.
		press(R.id.pad0, R.id.pad2, R.id.padStar, R.id.pad1, R.id.pad2);
		press(R.id.padCall);
		assertNull(AppHost.nextStarted());
		assertEquals(0, history().size());
	}

	@Test
	public void shortOrEmptyNumbersOnlyToast() throws Exception {
		// With an empty field and then with two digits, each press only shows its toast;
		// nextStarted returning null confirms that neither press dialled.
		press(R.id.padCall);
		assertEquals("전화번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		press(R.id.pad1, R.id.pad2, R.id.padCall);
		assertEquals("번호가 너무 짧습니다.", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted());
	}

	@Test
	public void typingAContactsNumberKeepsTheDialerGoing() {
		// 01011 begins the installed contact's 010-1111-2222, yet the field still holds every key
		// typed.
		press(R.id.pad0, R.id.pad1, R.id.pad0, R.id.pad1, R.id.pad1);
		assertEquals("01011", field());
	}

	@Test
	public void afterACallTheCallKeyOnTheEmptyFieldRedials() throws Exception {
		press(R.id.pad0, R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5);
		press(R.id.padCall);
		// The field is cleared as soon as the call key is pressed, before the app's threads are
		// settled.
		assertEquals("", field());
		assertEquals(Intent.ACTION_CALL, AppHost.nextStarted().getAction());
		// The call key on an empty field puts the last dialled number, 02345, back into the field
		// (Dialer.redialPhoneNumber, reset by device()).
		press(R.id.padCall);
		assertEquals("02345", field());
	}

	@Test
	public void theCountryChosenInTheListStartsTheNumber() throws Exception {
		press(R.id.main_layout);
		assertEquals(SelectCountry.class.getName(), AppHost.nextStarted().getComponent().getClassName());

		// Loads the served rate table into the database so that SelectCountry has rows; row 4,
		// whose prefix the table holds as 7_1, shows 7 in its wire column.
		new RateTable().registRateTable(dialer);
		SelectCountry list = Robolectric.buildActivity(SelectCountry.class).setup().get();
		assertEquals("7", ((TextView) list.getListAdapter().getView(4, null, null).findViewById(R.id.crow_wire_tv)).getText());
		shadowOf(list.getListView()).performItemClick(4);
		Intent tabs = AppHost.nextStarted();
		TabClass tabClass = Robolectric.buildActivity(TabClass.class, tabs).setup().get();
		// tab1's content intent is what carries the chosen country on to the Dialer built next.
		Intent dialerIntent = shadowOf(shadowOf(tabClass.getTabHost()).getSpecByTag("tab1")).getContentAsIntent();
		dialer = Robolectric.buildActivity(Dialer.class, dialerIntent).setup().get();
		assertEquals("7", field());
		// The back key leaves the country's 7 in place, so the prefix cannot be erased key by key.
		press(R.id.padback);
		assertEquals("7", field());
	}

	/**
	 * Presses one key, waits for the app's threads, and returns the short class name of the
	 * activity that the key started.
	 */
	private String started(int key) throws Exception {
		press(key);
		return AppHost.nextStarted().getComponent().getShortClassName();
	}

	@Test
	public void shortcutsOpenThePhoneBookTheAddFormAndTheEventPages() throws Exception {
		assertEquals(".PhoneBook", started(R.id.padadd));
		// An empty field only toasts; after 0, 2 and 9 the add form is started with the typed text
		// in the dialer2add extra.
		press(R.id.padaddfavorite);
		assertEquals("전화번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.nextStarted());
		press(R.id.pad0, R.id.pad2, R.id.pad9);
		press(R.id.padaddfavorite);
		Intent add = AppHost.nextStarted();
		assertEquals(PhoneBookAdd.class.getName(), add.getComponent().getClassName());
		assertEquals("029", add.getStringExtra("dialer2add"));
		// Each event button opens its own numbered Event screen.
		assertEquals(".Event1", started(R.id.event_btn01));
		assertEquals(".Event2", started(R.id.event_btn02));
		assertEquals(".Event3", started(R.id.event_btn03));
		assertEquals(".Event4", started(R.id.event_btn04));
		assertEquals(".Event5", started(R.id.event_btn05));
		assertEquals(".Event6", started(R.id.event_btn06));
	}
}
