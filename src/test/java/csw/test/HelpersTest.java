/*
 * Checks helpers the screens rely on, outside any screen: Common's date stamp, field splitter and
 * per-category text files, RateTable's parser and upgrades, HistoryDB's upgrade, AmericaCodes'
 * area-code lookup and SoundSearcher's match. Robolectric supplies the storage, the databases and,
 * for the parser, the server that StandInServer.start() runs. restoreZone puts back the default
 * time zone that dateAt changes.
 */
package csw.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** The helpers the screens call. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** getDate(9, false) with the clock set to the given local time. */
	private String dateAt(LocalDateTime local) {
		// Reading the wanted wall time as if it were UTC gives the epoch millisecond the clock
		// must show. The zone offset is that value minus now, so now plus the offset reads as
		// local; for example, now 12:00 UTC and a wanted 14:05 give +2h05m. The few milliseconds
		// spent before getDate runs stay within the minute, since every tested time falls on a
		// whole minute.
		long target = local.toInstant(ZoneOffset.UTC).toEpochMilli();
		// The offset fits an int: ±20 days plus under a day is about 1.81e9 ms, below the int
		// limit of about 2.147e9.
		TimeZone.setDefault(new SimpleTimeZone((int) (target - System.currentTimeMillis()), "clock"));
		return new Common().getDate(9, false);
	}

	@Test
	public void getDateStampsLocalTimeAroundMonthEnds() {
		// KK is the 0–11 hour and a is AM/PM, so 00:10 formats as 00:10 AM and 14:05 as 02:05 PM;
		// the two spaces match getDate's stamp.
		DateTimeFormatter stamp = DateTimeFormatter.ofPattern("yyyy/MM/dd  KK:mm a", Locale.US);
		LocalDate today = LocalDate.now(ZoneOffset.UTC);
		// 41 days either side of today, at four times each, so month ends and date changes across
		// the offset are crossed.
		for (LocalDate day = today.minusDays(20); !day.isAfter(today.plusDays(20)); day = day.plusDays(1)) {
			for (LocalTime time : new LocalTime[] { LocalTime.of(0, 10), LocalTime.of(3, 10),
					LocalTime.of(8, 10), LocalTime.of(14, 5) }) {
				LocalDateTime local = day.atTime(time);
				assertEquals(local.format(stamp), dateAt(local));
			}
		}
	}

	@Test
	public void accessNoDividerReturnsTheKindthField() {
		Common common = new Common();
		// Fields split on ';' and are counted from 1; asking for field 7 of six returns ERROR.
		String reply = "0700000001;01012345678;0212345678;d;e;f";
		assertEquals("0700000001", common.accessNoDivider(reply, 1));
		assertEquals("01012345678", common.accessNoDivider(reply, 2));
		assertEquals("0212345678", common.accessNoDivider(reply, 3));
		assertEquals("d", common.accessNoDivider(reply, 4));
		assertEquals("e", common.accessNoDivider(reply, 5));
		assertEquals("f", common.accessNoDivider(reply, 6));
		assertEquals("ERROR", common.accessNoDivider(reply, 7));
	}

	@Test
	public void sdCardTextStoreWritesAppendsReadsAndRemovesPerCategory() throws Exception {
		// The external store must read as mounted for the writes to land.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Common common = new Common();
		// In category 1 the flag picks overwrite or append, so a then b reads back as both.
		common.writeSDCard("a\n", 1, false);
		common.writeSDCard("b\n", 1, true);
		assertEquals("a\nb\n", common.readSDCard(1));
		// In category 3, two appending writes leave only the last one.
		common.writeSDCard("x\n", 3, true);
		common.writeSDCard("y\n", 3, true);
		assertEquals("y\n", common.readSDCard(3));
		common.writeSDCard("h1\nh2\n", 2, false);
		// Category 2 reads back without its final newline.
		assertEquals("h1\nh2", common.readSDCard(2));

		assertTrue(common.removeFile(1));
		// Once removed, category 1 reads FNFE_ERROR, while category 2 reads " ; ".
		assertEquals("FNFE_ERROR", common.readSDCard(1));
		assertTrue(common.removeFile(2));
		assertEquals(" ; ", common.readSDCard(2));
	}

	@Test
	public void dividerParsesTheServedRateTable() throws Exception {
		StandInServer server = StandInServer.start();
		ArrayList<RateTable.Nation> nations;
		try {
			// divider parses the text that getURL returns while the server runs; the server is
			// stopped in finally, even if parsing throws.
			nations = new RateTable().divider(new RateTable().getURL());
		} finally {
			server.stop();
		}
		assertEquals(9, nations.size());
		RateTable.Nation japan = nations.get(3);
		assertEquals("4", japan.getSeq());
		assertEquals("JP", japan.getCountryCode());
		assertEquals("일본", japan.getCountryKOR());
		assertEquals("81", japan.getPrefix());
		assertEquals("9", japan.getGmt());
		assertEquals("120", japan.getKwn());
		assertEquals("0.10", japan.getUsd());
		// Prefixes are kept as served: rows 1 and 4 hold 1_1 and 7_1, and row 5 holds plain 7.
		assertEquals("1_1", nations.get(1).getPrefix());
		assertEquals("7_1", nations.get(4).getPrefix());
		assertEquals("7", nations.get(5).getPrefix());
		// Empty text parses to null rather than to an empty list.
		assertNull(new RateTable().divider(""));
	}

	@Test
	public void aNewerDatabaseVersionRebuildsTheRateAndHistoryTables() {
		Context context = RuntimeEnvironment.getApplication();
		RateTable.DBHelper rates = new RateTable.DBHelper(context);
		SQLiteDatabase db = rates.getWritableDatabase();
		new RateTable().writeDB(db, "1", "1", "US", "USA", "미국", "1", "-5", "1", "0", "0", "0", "0", "무료", "0", "");
		// The upgrade drops the rows: the rate table's readDB then returns null, while the
		// history's readDB below returns an empty list.
		rates.onUpgrade(db, 1, 2);
		assertNull(new RateTable().readDB(db));

		HistoryDB.DBHelper history = new HistoryDB.DBHelper(context);
		db = history.getWritableDatabase();
		new HistoryDB().writeDB(db, "1", "가나", "0211111111", "2026/12/01  10:00 AM");
		history.onUpgrade(db, 1, 2);
		assertEquals(0, new HistoryDB().readDB(db).size());
	}

	@Test
	public void getCodeFindsTheAreaCodeAfterTheFirstCharacter() {
		AmericaCodes codes = new AmericaCodes();
		// The lookup skips the first character, so (212) looks up 212, which is found at index 10;
		// an unknown code gives -1, as does text too short to hold three digits.
		assertEquals(10, codes.getCode("(212)555-0100"));
		assertEquals(-1, codes.getCode("(999)555-0100"));
		assertEquals(-1, codes.getCode("(21"));
	}

	@Test
	public void matchStringFindsTheSearchInEitherCase() {
		// An all-caps or all-lower search matches, a mixed-case Gil does not, and a search longer
		// than the text never matches.
		assertTrue(SoundSearcher.matchString("Hong Gildong", "GIL"));
		assertTrue(SoundSearcher.matchString("Hong Gildong", "dong"));
		assertTrue(SoundSearcher.matchString("홍길동", "길동"));
		assertFalse(SoundSearcher.matchString("Hong Gildong", "Gil"));
		assertFalse(SoundSearcher.matchString("홍", "홍길동"));
	}
}
