package csw.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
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
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;

/** Jobs 10, 11, 13 and 14 on a searched list: the row pressed is the record called, edited or deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	private Context context;
	private StandInServer server;

	@Before
	public void open() throws Exception {
		context = AppHost.device("홍길동", "010-1111-2222", "김영희", "010-3333-4444");
		Robolectric.buildActivity(LogoDisplay.class).get().getMyNumber();
		server = StandInServer.start();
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

	private PhoneBook searched(String name) {
		PhoneBook book = Robolectric.buildActivity(PhoneBook.class).setup().get();
		((EditText) book.findViewById(R.id.phonebook_search_et)).setText(name);
		return book;
	}

	private void longPress(PhoneBook book, int row) {
		ListView list = book.getListView();
		View shown = list.getAdapter().getView(row, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, shown, row, row);
	}

	private ArrayList<String> names() throws Exception {
		ArrayList<String> names = new ArrayList<String>();
		for (PersonInfo person : new FavoriteDB().readDB(new FavoriteDB.DBHelper(context).getReadableDatabase())) {
			names.add(person.getName());
		}
		return names;
	}

	private String lastCalled() {
		return new HistoryDB().readDB(new HistoryDB.DBHelper(context).getReadableDatabase()).get(0).getPhone();
	}

	@Test
	public void aSearchedRowsCallButtonCallsThatPerson() throws Exception {
		PhoneBook book = searched("마바");
		ListView list = book.getListView();
		list.getAdapter().getView(0, null, list).findViewById(R.id.prow_call_ib).performClick();
		assertEquals(Intent.ACTION_CALL, AppHost.nextStarted().getAction());
		assertEquals("0233333333", lastCalled());
	}

	@Test
	public void theLongPressMenuDeletesTheSearchedRow() throws Exception {
		PhoneBook book = searched("마바");
		longPress(book, 0);
		book.onContextItemSelected(new RoboMenuItem(1));
		assertEquals("[가나, 다라]", names().toString());
	}

	@Test
	public void theLongPressMenuModifiesTheSearchedRow() throws Exception {
		PhoneBook book = searched("다라");
		longPress(book, 0);
		book.onContextItemSelected(new RoboMenuItem(0));
		PhoneBookMod mod = Robolectric.buildActivity(PhoneBookMod.class, AppHost.nextStarted()).setup().get();
		assertEquals("다라", ((EditText) mod.findViewById(R.id.pmod_name_et)).getText().toString());
	}

	@Test
	public void editFromADetailOpenedFromASearchRenamesThatRecord() throws Exception {
		PhoneBook book = searched("마바");
		shadowOf(book.getListView()).performItemClick(0);
		PhoneBookDetail detail = Robolectric.buildActivity(PhoneBookDetail.class, AppHost.nextStarted()).setup().get();
		assertEquals("0233333333", ((TextView) detail.findViewById(R.id.pde_phone_tv)).getText().toString());
		shadowOf(detail).clickMenuItem(0);
		PhoneBookMod mod = Robolectric.buildActivity(PhoneBookMod.class, AppHost.nextStarted()).setup().get();
		((EditText) mod.findViewById(R.id.pmod_name_et)).setText("마바사");
		mod.findViewById(R.id.pmod_ok_btn).performClick();
		assertEquals("[가나, 다라, 마바사]", names().toString());
		assertEquals(PhoneBook.class.getName(), AppHost.nextStarted().getComponent().getClassName());
	}

	@Test
	public void aContactTappedAfterASearchIsClearedIsCalled() throws Exception {
		GetContact contacts = Robolectric.buildActivity(GetContact.class).setup().get();
		EditText search = (EditText) contacts.findViewById(R.id.pip_search_et);
		search.setText("홍");
		assertEquals(1, contacts.getListAdapter().getCount());
		search.setText("");
		assertEquals(2, contacts.getListAdapter().getCount());
		shadowOf(contacts.getListView()).performItemClick(0);
		assertEquals("tel:0700000001", AppHost.nextStarted().getDataString());
		assertEquals("01033334444", lastCalled());
	}
}
