/*
 * Exercises the favourites screens (PhoneBook, PhoneBookAdd, PhoneBookDetail, PhoneBookMod) and
 * GetContact, over a FavoriteDB seeded with three records and a device holding two contacts.
 * Several tests search first, so the row index on screen differs from the record's position in the
 * database; they check that calling, editing and deleting act on the record shown. Calls go
 * through the server that StandInServer.start() runs and are checked by the ACTION_CALL intent and
 * by the newest history row. Screens are chained by building the activity from each intent the app
 * started, as taken from AppHost.nextStarted().
 */
package csw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Contacts and favourites; on a searched list the row pressed is the record called, edited or
 * deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private Context context;
	private StandInServer server;

	@Before
	public void open() throws Exception {
		// Contacts are given as name, number pairs; after a cleared search, row 0 of GetContact is
		// the second pair, whose number is 010-3333-4444.
		context = AppHost.device("홍길동", "010-1111-2222", "김영희", "010-3333-4444");
		Robolectric.buildActivity(LogoDisplay.class).get().getMyNumber();
		server = StandInServer.start();
		// The three writes in this order give readDB positions 0, 1 and 2, which names() reports
		// as the starting [가나, 다라, 마바].
		SQLiteDatabase db = new FavoriteDB.DBHelper(context).getWritableDatabase();
		FavoriteDB fDB = new FavoriteDB();
		fDB.writeDB(db, "가나", "휴대폰", "0211111111", "", "", "", "", "", "", "", "");
		fDB.writeDB(db, "다라", "휴대폰", "0222222222", "", "", "", "", "", "", "", "");
		fDB.writeDB(db, "마바", "휴대폰", "0233333333", "", "", "", "", "", "", "", "");
	}

	@After
	public void close() {
		server.stop();
	}

	/**
	 * The search text is set after setup, so the list filters on the text change; a search for 마바
	 * leaves one row, the database's third record.
	 */
	private PhoneBook searched(String name) {
		PhoneBook book = Robolectric.buildActivity(PhoneBook.class).setup().get();
		((EditText) book.findViewById(R.id.phonebook_search_et)).setText(name);
		return book;
	}

	/**
	 * Record names in the order readDB returns them, which the assertions compare as a printed
	 * list.
	 */
	private ArrayList<String> names() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		for (PersonInfo person : new FavoriteDB().readDB(new FavoriteDB.DBHelper(context).getReadableDatabase())) {
			names.add(person.getName());
		}
		return names;
	}

	/**
	 * The phone number of the newest history row, which is the number the last call logged.
	 */
	private String lastCalled() {
		return new HistoryDB().readDB(new HistoryDB.DBHelper(context).getReadableDatabase()).get(0).getPhone();
	}

	@Test
	public void aSearchedRowsCallButtonCallsThatPerson() throws Exception {
		PhoneBook book = searched("마바");
		ListView list = book.getListView();
		// The row is drawn through the adapter so that its call button exists with the listener
		// the adapter attached.
		list.getAdapter().getView(0, null, list).findViewById(R.id.prow_call_ib).performClick();
		assertEquals(Intent.ACTION_CALL, AppHost.nextStarted().getAction());
		assertEquals("0233333333", lastCalled());
	}

	@Test
	public void theLongPressMenuDeletesTheSearchedRow() throws Exception {
		PhoneBook book = searched("마바");
		AppHost.longPress(book, 0);
		// Context item 1 deletes; it removes 마바, the searched row 0, not the database's record 0.
		book.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("[가나, 다라]", names().toString());
	}

	@Test
	public void theLongPressMenuModifiesTheSearchedRow() throws Exception {
		PhoneBook book = searched("다라");
		AppHost.longPress(book, 0);
		// Context item 0 opens the edit form filled from the searched row's record.
		book.onContextItemSelected(new RoboMenuItem(0));
		PhoneBookMod mod = Robolectric.buildActivity(PhoneBookMod.class, AppHost.nextStarted()).setup().get();
		assertEquals("다라", ((EditText) mod.findViewById(R.id.pmod_name_et)).getText().toString());
	}

	@Test
	public void editFromADetailOpenedFromASearchRenamesThatRecord() throws Exception {
		PhoneBook book = searched("마바");
		// Tapping searched row 0 opens that record's detail; detail menu item 0 then opens the
		// edit form for it.
		shadowOf(book.getListView()).performItemClick(0);
		PhoneBookDetail detail = Robolectric.buildActivity(PhoneBookDetail.class, AppHost.nextStarted()).setup().get();
		assertEquals("0233333333", ((TextView) detail.findViewById(R.id.pde_phone_tv)).getText().toString());
		shadowOf(detail).clickMenuItem(0);
		PhoneBookMod mod = Robolectric.buildActivity(PhoneBookMod.class, AppHost.nextStarted()).setup().get();
		((EditText) mod.findViewById(R.id.pmod_name_et)).setText("마바사");
		// Saving renames the third record in place and returns to PhoneBook.
		mod.findViewById(R.id.pmod_ok_btn).performClick();
		assertEquals("[가나, 다라, 마바사]", names().toString());
		assertEquals(PhoneBook.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aContactTappedAfterASearchIsClearedIsCalled() throws Exception {
		GetContact contacts = Robolectric.buildActivity(GetContact.class).setup().get();
		EditText search = (EditText) contacts.findViewById(R.id.pip_search_et);
		// The filter narrows to one contact; clearing the search must bring back both contacts.
		search.setText("홍");
		assertEquals(1, contacts.getListAdapter().getCount());
		search.setText("");
		assertEquals(2, contacts.getListAdapter().getCount());
		shadowOf(contacts.getListView()).performItemClick(0);
		// The call dials the access number, and the contact's number is logged without its dashes:
		// 010-3333-4444 becomes 01033334444.
		assertEquals("tel:0700000001", AppHost.nextStarted().getDataString());
		assertEquals("01033334444", lastCalled());
	}

	private String opened() throws Exception {
		return AppHost.nextStarted().getComponent().getShortClassName();
	}

	@Test
	public void theListsButtonsMenusAndBackKeyOpenTheirScreens() throws Exception {
		// A search that matches nothing; the add button then carries the search text into the new
		// form's name field.
		PhoneBook book = searched("사아");
		assertEquals(0, book.getListAdapter().getCount());
		book.findViewById(R.id.phonebook_add_btn).performClick();
		PhoneBookAdd add = Robolectric.buildActivity(PhoneBookAdd.class, AppHost.nextStarted()).setup().get();
		assertEquals("사아", ((EditText) add.findViewById(R.id.padd_name_et)).getText().toString());

		book = searched("");
		assertEquals(3, book.getListAdapter().getCount());
		// Options item 0 and context item 2 both open the add form; the back key opens TabClass;
		// options item 1 deletes every record and empties the list.
		shadowOf(book).clickMenuItem(0);
		assertEquals(".PhoneBookAdd", opened());
		AppHost.longPress(book, 2);
		book.onContextItemSelected(new RoboMenuItem(2));
		assertEquals(".PhoneBookAdd", opened());
		book.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(".TabClass", opened());
		shadowOf(book).clickMenuItem(1);
		assertEquals(0, book.getListAdapter().getCount());
		// no record is left to name the number
		assertEquals("0211111111", new FavoriteDB().findNameByPhone(new FavoriteDB.DBHelper(context).getReadableDatabase(), "0211111111"));
	}

	@Test
	public void theAddFormSavesOnlyWithANameAndANumber() throws Exception {
		// Pressing OK on an empty form only toasts and saves nothing.
		PhoneBookAdd add = Robolectric.buildActivity(PhoneBookAdd.class).setup().get();
		add.findViewById(R.id.padd_ok_btn).performClick();
		assertEquals("이름과 전화번호를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.padd_name_et)).setText("사아");
		((EditText) add.findViewById(R.id.padd_phone_et)).setText("0244444444");
		// Each press of the add button reveals one more number row, here rows two and three.
		add.findViewById(R.id.padd_addbtn_ib).performClick();
		add.findViewById(R.id.padd_addbtn_ib).performClick();
		((EditText) add.findViewById(R.id.padd_phone2_et)).setText("0255555555");
		((EditText) add.findViewById(R.id.padd_phone3_et)).setText("0266666666");
		// Deleting row three hides it, and its number is not saved, though its kind stays 회사; that
		// is why the expected text has two spaces after that kind.
		add.findViewById(R.id.padd_del3_ib).performClick();
		assertEquals(View.GONE, add.findViewById(R.id.padd_phone3_lo).getVisibility());
		((EditText) add.findViewById(R.id.padd_mail_et)).setText("saa@mail.example");
		((EditText) add.findViewById(R.id.padd_memo_et)).setText("메모");
		add.findViewById(R.id.padd_ok_btn).performClick();

		// Index 3 is the new record, written after the three seeded ones.
		PersonInfo saved = new FavoriteDB().readDB(new FavoriteDB.DBHelper(context).getReadableDatabase()).get(3);
		assertEquals("사아 휴대폰 0244444444 집 0255555555 회사  saa@mail.example 메모",
				saved.getName() + " " + saved.getPhone1Kind() + " " + saved.getPhone1() + " " + saved.getPhone2Kind() + " "
						+ saved.getPhone2() + " " + saved.getPhone3Kind() + " " + saved.getPhone3() + " " + saved.getMail()
						+ " " + saved.getMemo());
		// Saving finishes the form.
		assertTrue(add.isFinishing());
	}

	@Test
	public void theDetailCallsATappedNumberAndDeletes() throws Exception {
		PhoneBook book = searched("");
		// Row 1 of the unfiltered list is the second seeded record.
		shadowOf(book.getListView()).performItemClick(1);
		PhoneBookDetail detail = Robolectric.buildActivity(PhoneBookDetail.class, AppHost.nextStarted()).setup().get();
		assertEquals("다라", ((TextView) detail.findViewById(R.id.pde_name_tv)).getText().toString());
		// Tapping the first number's row calls that number, which is then logged.
		detail.findViewById(R.id.pde_phone1_lo).performClick();
		assertEquals(Intent.ACTION_CALL, AppHost.nextStarted().getAction());
		assertEquals("0222222222", lastCalled());
		// Detail menu item 1 deletes the shown record and opens PhoneBook.
		shadowOf(detail).clickMenuItem(1);
		assertEquals("[가나, 마바]", names().toString());
		assertEquals(".PhoneBook", opened());
	}

	@Test
	public void theDetailShowsTheRecordAsEditedWhenItComesBack() throws Exception {
		// updateDB takes the old name, then the new name, kinds and numbers; this gives record 0 a
		// second number and no mail.
		new FavoriteDB().updateDB(new FavoriteDB.DBHelper(context).getWritableDatabase(), "가나", "가나",
				"휴대폰", "0211111111", "집", "0299999999", "", "", "", "", "", "");
		// The detail screen reads pos as an int, while the edit form below is given pos as a
		// string.
		Intent open = new Intent(context, PhoneBookDetail.class).putExtra("pos", 0).putExtra("name", "가나");
		ActivityController<PhoneBookDetail> detail = Robolectric.buildActivity(PhoneBookDetail.class, open).setup();
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.pde_phone2_lo).getVisibility());
		// An empty mail leaves its text view INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, detail.get().findViewById(R.id.pde_mail_tv).getVisibility());

		Intent edit = new Intent(context, PhoneBookMod.class).putExtra("pos", "0");
		PhoneBookMod mod = Robolectric.buildActivity(PhoneBookMod.class, edit).setup().get();
		// Clearing the second number and adding a mail, then saving, rewrites record 0 behind the
		// open detail screen.
		mod.findViewById(R.id.pmod_del2_ib).performClick();
		((EditText) mod.findViewById(R.id.pmod_mail_et)).setText("ga@mail.example");
		mod.findViewById(R.id.pmod_ok_btn).performClick();
		// Pausing and resuming the detail must reread the record; without that, the old number row
		// and hidden mail would still show.
		detail.pause().resume();
		assertEquals(View.GONE, detail.get().findViewById(R.id.pde_phone2_lo).getVisibility());
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.pde_mail_tv).getVisibility());
		assertEquals(View.VISIBLE, detail.get().findViewById(R.id.pde_mail_name_tv).getVisibility());
		assertEquals("ga@mail.example", ((TextView) detail.get().findViewById(R.id.pde_mail_tv)).getText().toString());
	}

	@Test
	public void theEditFormRefusesAnEmptyNameAndCancels() throws Exception {
		// Record 1 is opened for editing by its string position.
		Intent edit = new Intent(context, PhoneBookMod.class).putExtra("pos", "1");
		PhoneBookMod mod = Robolectric.buildActivity(PhoneBookMod.class, edit).setup().get();
		((EditText) mod.findViewById(R.id.pmod_name_et)).setText("");
		// An empty name is refused with a toast; cancel then returns to PhoneBook, and the
		// database is unchanged.
		mod.findViewById(R.id.pmod_ok_btn).performClick();
		assertEquals("이름과 전화번호를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		mod.findViewById(R.id.pmod_cancel_btn).performClick();
		assertEquals(".PhoneBook", opened());
		assertEquals("[가나, 다라, 마바]", names().toString());
	}
}
