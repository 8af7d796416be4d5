/*
 * Opens every activity with setup() and checks that each listed view id is present, so a layout
 * without a view its code looks up fails with that view's resource name. The device holds one
 * contact and one favourite record so the list screens have rows to draw. A second test checks
 * that the contact screens hand the platform only open managed cursors.
 */
package csw.test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every activity of the manifest opens in the host and holds each view its code looks up. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void device() {
		Context context = AppHost.device("홍길동", "010-1111-2222");
		// Gives the favourites screens one record to draw.
		new FavoriteDB().writeDB(new FavoriteDB.DBHelper(context).getWritableDatabase(),
				"김철수", "휴대폰", "0101234", "", "", "", "", "", "", "", "");
	}

	private void opens(Class<? extends Activity> screen, int... ids) {
		// setup() runs create, start and resume, so any lookup made in those steps has already
		// happened.
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		for (int id : ids) {
			View view = activity.findViewById(id);
			// The message names the screen and the view's resource entry, so a failure says which
			// id is absent.
			assertNotNull(screen.getSimpleName() + " lacks view " + activity.getResources().getResourceEntryName(id), view);
		}
		// Only LogoDisplay may already be finishing after setup; any other screen that finishes
		// while opening fails here.
		assertTrue(screen.getSimpleName() + " finished", !activity.isFinishing() || screen == LogoDisplay.class);
	}

	@Test
	public void everyScreenOpensWithItsViews() {
		opens(LogoDisplay.class);
		opens(TabClass.class, android.R.id.tabhost);
		opens(Dialer.class, R.id.main_layout, R.id.phoneNum, R.id.padback, R.id.event_btn01, R.id.event_btn02,
				R.id.event_btn03, R.id.event_btn04, R.id.event_btn05, R.id.event_btn06, R.id.pad0, R.id.pad1,
				R.id.pad2, R.id.pad3, R.id.pad4, R.id.pad5, R.id.pad6, R.id.pad7, R.id.pad8, R.id.pad9,
				R.id.padStar, R.id.padSharp, R.id.padCall, R.id.padadd, R.id.padaddfavorite);
		opens(History.class, android.R.id.list);
		opens(GetContact.class, android.R.id.list, R.id.pip_search_et);
		opens(Setting.class, R.id.webView1);
		opens(PhoneBook.class, android.R.id.list, R.id.phonebook_search_et, R.id.phonebook_add_btn,
				R.id.phonebook_headline_tv);
		opens(PhoneBookAdd.class, R.id.padd_ok_btn, R.id.padd_cancel_btn, R.id.padd_addbtn_ib, R.id.padd_del2_ib,
				R.id.padd_del3_ib, R.id.padd_del4_ib, R.id.padd_phone1_btn, R.id.padd_phone2_btn,
				R.id.padd_phone3_btn, R.id.padd_phone4_btn, R.id.padd_phone2_lo, R.id.padd_phone3_lo,
				R.id.padd_phone4_lo, R.id.padd_name_et, R.id.padd_phone_et, R.id.padd_phone2_et,
				R.id.padd_phone3_et, R.id.padd_phone4_et, R.id.padd_mail_et, R.id.padd_memo_et);
		opens(PhoneBookDetail.class, R.id.pde_action_call_btn, R.id.pde_action_call2_btn, R.id.pde_action_call3_btn,
				R.id.pde_action_call4_btn, R.id.pde_phone1_lo, R.id.pde_phone2_lo, R.id.pde_phone3_lo,
				R.id.pde_phone4_lo, R.id.pde_name_tv, R.id.pde_phone_tv, R.id.pde_phone2_tv, R.id.pde_phone3_tv,
				R.id.pde_phone4_tv, R.id.pde_mail_tv, R.id.pde_memo_tv, R.id.pde_phone_name_tv,
				R.id.pde_phone_name2_tv, R.id.pde_phone_name3_tv, R.id.pde_phone_name4_tv, R.id.pde_mail_name_tv,
				R.id.pde_memo_name_tv);
		opens(PhoneBookMod.class, R.id.pmod_ok_btn, R.id.pmod_cancel_btn, R.id.pmod_addbtn_ib, R.id.pmod_del2_ib,
				R.id.pmod_del3_ib, R.id.pmod_del4_ib, R.id.pmod_phone1_btn, R.id.pmod_phone2_btn,
				R.id.pmod_phone3_btn, R.id.pmod_phone4_btn, R.id.pmod_phone2_lo, R.id.pmod_phone3_lo,
				R.id.pmod_phone4_lo, R.id.pmod_name_et, R.id.pmod_phone_et, R.id.pmod_phone2_et,
				R.id.pmod_phone3_et, R.id.pmod_phone4_et, R.id.pmod_mail_et, R.id.pmod_memo_et);
		opens(SelectCountry.class, android.R.id.list);
		opens(Event1.class, R.id.event_webview1);
		opens(Event2.class, R.id.event_webview2);
		opens(Event3.class, R.id.event_webview3);
		opens(Event4.class, R.id.event_webview4);
		opens(Event5.class, R.id.event_webview5);
		opens(Event6.class, R.id.event_webview6);
	}

	/** On a restart the platform queries each cursor the screen still manages again. */
	@Test
	public void theContactScreensLeaveNoClosedCursorToTheHost() {
		// Dialer and GetContact are the screens checked, each built fresh.
		for (Class<? extends Activity> screen : new Class[] { Dialer.class, GetContact.class }) {
			// getManagedCursors lists the cursors the activity handed over for the platform to
			// manage.
			for (Cursor cursor : shadowOf(Robolectric.buildActivity(screen).setup().get()).getManagedCursors()) {
				// A managed cursor that is already closed fails the test, with the screen's name
				// as the message.
				assertFalse(screen.getSimpleName(), cursor.isClosed());
			}
		}
	}
}
