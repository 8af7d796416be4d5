/*
 * Helpers for a dialer screen: they fetch a status line from an HTTP endpoint, store and read text
 * files for four numbered categories under external storage, build a display timestamp, and split
 * ';'-separated records. The two call-button methods chain these steps. They send a request
 * through getURL and, only on a reply starting with "0", add a history row stamped by getDate. The
 * write, read and remove methods rebuild the same folder-and-file path from the category number,
 * so the three mappings must be kept in step. The getUrlPage field holds the last reply of either
 * call method.
 */
package csw.test;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Calendar;

public class Common {
	/**
	 * Overwritten by each call-button method; holds the filtered reply of the most recent request.
	 */
	String getUrlPage = "";

	// get Result
	public String getURL(String url) {
		String retVal = "";
		String recv;

		try {
			URL getURL = new URL(url);
			URLConnection connection = getURL.openConnection();

			InputStream is = connection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			while (true) {
				recv = br.readLine();
				if (recv == null)
					break;
				// Lines starting with anything else, such as markup, are dropped.
				if (recv.startsWith("0") || recv.startsWith("1")
						|| recv.startsWith("2") || recv.startsWith("3")
						|| recv.startsWith("4") || recv.startsWith("5")
						|| recv.startsWith("6") || recv.startsWith("7")
						|| recv.startsWith("8") || recv.startsWith("9")
						|| recv.startsWith("N") || recv.startsWith("E")) {
					retVal += recv;
				}
			}
			br.close();
			is.close();
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return retVal;
	}

	/**
	 * Category 1 to 4 picks both the folder and the file name; isAppend is honoured only for
	 * categories 1 and 2, while 3 and 4 always overwrite.
	 */
	public void writeSDCard(String msg, int category, boolean isAppend)
			throws IOException {
		String sdCardPath;
		String finalPath = "";

		String ext = Environment.getExternalStorageState();

		// Without mounted storage the path becomes relative to the process working directory under
		// "unmounted/".
		if (ext.equals(Environment.MEDIA_MOUNTED))
			sdCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/";
		else
			sdCardPath = "unmounted/";

		if (category == 1) { // favorite
			finalPath += (sdCardPath + "Telvoro/phonebook");
		} else if (category == 2) { // history
			finalPath += (sdCardPath + "Telvoro/history");
		} else if (category == 3) { // nation
			finalPath += (sdCardPath + "Telvoro/nation");
		} else if (category == 4) { // language
			finalPath += (sdCardPath + "Telvoro/language");
		}

		File file = new File(finalPath);
		// The folder is created before the file name is appended, because FileWriter does not
		// create missing parent folders.
		if (!file.isDirectory()) {
			file.mkdirs();
		}

		if (category == 1) { // favorite
			finalPath += ("/favorite.txt");
		} else if (category == 2) { // history
			finalPath += ("/history.txt");
		} else if (category == 3) { // nation
			finalPath += ("/nation_codes.txt");
		} else if (category == 4) { // language
			finalPath += ("/language.txt");
		}

		if (isAppend) {
			if (category == 1 || category == 2) {
				BufferedWriter out = new BufferedWriter(new FileWriter(
						finalPath, true));
				out.write(msg);
				out.close();
			} else {
				BufferedWriter out = new BufferedWriter(
						new FileWriter(finalPath));
				out.write(msg);
				out.close();
			}
		} else {
			if (category == 1 || category == 2) {
				BufferedWriter out = new BufferedWriter(
						new FileWriter(finalPath));
				out.write(msg);
				out.close();
			} else {
				BufferedWriter out = new BufferedWriter(
						new FileWriter(finalPath));
				out.write(msg);
				out.close();
			}
		}
	}

	/**
	 * Uses the same category-to-file mapping as writeSDCard and returns the whole file with each
	 * line ended by "\n"; callers must check for the "FNFE_ERROR" and "IO_ERROR" strings, which
	 * come back in place of content.
	 */
	public String readSDCard(int category) {
		String data;
		String sdCardPath;
		String finalPath = "";
		String ext = Environment.getExternalStorageState();
		String r = "";

		if (ext.equals(Environment.MEDIA_MOUNTED))
			sdCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/";
		else
			sdCardPath = "unmounted/";

		if (category == 1) { // favorite
			finalPath += (sdCardPath + "Telvoro/phonebook/favorite.txt");
		} else if (category == 2) { // history
			finalPath += (sdCardPath + "Telvoro/history/history.txt");
		} else if (category == 3) { // nation
			finalPath += (sdCardPath + "Telvoro/nation/nation_codes.txt");
		} else if (category == 4) { // language
			finalPath += (sdCardPath + "Telvoro/language/language.txt");
		}

		try {
			FileReader fr = new FileReader(finalPath);
			BufferedReader br = new BufferedReader(fr);
			while (true) {
				data = br.readLine();
				if (data == null)
					break;
				r += (data + "\n");
			}
			br.close();
		} catch (FileNotFoundException e) {
			return "FNFE_ERROR";
		} catch (IOException e) {
			return "IO_ERROR";
		}

		// drop the trailing newline
		if ((category == 2 || category == 4) && r.length() > 0) {
			r = r.substring(0, r.length() - 1);
		}

		return r;
	}

	// today's date
	public String getDate(int gmt, boolean isUSA) {
		DecimalFormat decimalFormat = new DecimalFormat("00");
		Calendar rightNow = Calendar.getInstance();
		String r = "";

		int year = rightNow.get(Calendar.YEAR);
		int month = rightNow.get(Calendar.MONTH) + 1;
		int date = rightNow.get(Calendar.DATE);
		int hour = rightNow.get(Calendar.HOUR_OF_DAY);
		int min = rightNow.get(Calendar.MINUTE);

		// For the listed years only, adds one hour when the month is April through October; the
		// date tests after the first clause never change the result, since March and November are
		// already excluded.
		if (isUSA) {
			if (year == 2011) {
				if (!(month <= 3 || month >= 11)
						&& !(month == 3 && date < 13)
						&& !(month == 11 && date > 6)) {
					gmt = gmt + 1;
				}
			} else if (year == 2012) {
				if (!(month <= 3 || month >= 11)
						&& !(month == 3 && date < 11)
						&& !(month == 11 && date > 4)) {
					gmt = gmt + 1;
				}
			} else if (year == 2013) {
				if (!(month <= 3 || month >= 11)
						&& !(month == 3 && date < 10)
						&& !(month == 11 && date > 3)) {
					gmt = gmt + 1;
				}
			} else if (year == 2014) {
				if (!(month <= 3 || month >= 11)
						&& !(month == 3 && date < 9)
						&& !(month == 11 && date > 2)) {
					gmt = gmt + 1;
				}
			} else if (year == 2015) {
				if (!(month <= 3 || month >= 11)
						&& !(month == 3 && date < 8)
						&& !(month == 11 && date > 1)) {
					gmt = gmt + 1;
				}
			}
		}

		// shift the local time back by 9 hours before applying the offset
		if (hour > 8) {
			hour -= 9;
		} else if (date == 1) {
			if (month == 1) {
				year = year - 1;
				month = month + 11;
				date = date + 30;
				hour = hour + 24;
				hour -= 9;
			} else if (month == 2 || month == 4 || month == 6 || month == 8
					|| month == 9 || month == 11) {
				month = month - 1;
				date = date + 30;
				hour = hour + 24;
				hour -= 9;
			} else if (month == 5 || month == 7 || month == 10 || month == 12) {
				month = month - 1;
				date = date + 29;
				hour = hour + 24;
				hour -= 9;
			} else if (month == 3) {
				if (year % 4 == 0 || year % 400 == 0) {
					if (year % 100 == 0) {
						month = month - 1;
						date = date + 27;
						hour = hour + 24;
						hour -= 9;
					} else {
						month = month - 1;
						date = date + 28;
						hour = hour + 24;
						hour -= 9;
					}
				} else {
					month = month - 1;
					date = date + 27;
					hour = hour + 24;
					hour -= 9;
				}
			}
		} else {
			// On any other day before 09:00 the date steps back one day and 24 hours are added, so
			// hour stays non-negative.
			date = date - 1;
			hour = hour + 24;
			hour -= 9;
		}

		// With gmt 9, as both call methods pass, the two shifts cancel: 03:00 on the 10th goes to
		// 18:00 on the 9th, then to hour 27, and the carry below brings it back to 03:00 on the
		// 10th.
		hour = hour + gmt;

		if (hour < 0) {
			if (date == 1) {
				if (month == 1) {
					year = year - 1;
					month = month + 11;
					date = date + 30;
					hour = hour + 24;
				} else if (month == 2) {
					if (year % 4 == 0 || year % 400 == 0) {
						if (year % 100 == 0) {
							month = month - 1;
							date = date + 27;
							hour = hour + 24;
							hour -= 9;
						} else {
							month = month - 1;
							date = date + 28;
							hour = hour + 24;
							hour -= 9;
						}
					}
				} else if (month == 3 || month == 5 || month == 7 || month == 8
						|| month == 10 || month == 12) {
					month = month - 1;
					date = date + 30;
					hour = hour + 24;
				} else if (month == 4 || month == 6 || month == 9
						|| month == 11) {
					month = month - 1;
					date = date + 29;
					hour = hour + 24;
				}
			} else {
				date = date - 1;
				hour = hour + 24;
			}
		} else if (hour >= 24) {
			if (date == 30
					&& (month == 4 || month == 6 || month == 9 || month == 11)) {
				month = month + 1;
				date = date - 29;
				hour = hour - 24;
			}
			if (date == 31) {
				if (month == 1 || month == 3 || month == 5 || month == 7
						|| month == 8 || month == 10) {
					month = month + 1;
					date = date - 30;
					hour = hour - 24;
				} else if (month == 12) {
					year = year + 1;
					month = month - 11;
					date = date - 30;
					hour = hour - 24;
				}
			}
			if (date == 28 || date == 29) {
				if (month == 2 && date == 28 && (year % 4 != 0 || year % 100 == 0)) {
					month = month + 1;
					date = date - 27;
					hour = hour - 24;
				} else if (month == 2 && date == 29) {
					month = month + 1;
					date = date - 28;
					hour = hour - 24;
				}
			}
			// Reached only when no month-end block above already took off the 24 hours.
			if (hour >= 24) { // any other day rolls forward within its month
				date = date + 1;
				hour = hour - 24;
			}
		}

		// Hours from 12 to 23 print as hour minus 12 with "PM", so 15 prints "03" and 12 prints
		// "00"; hours 0 to 11 print unchanged with "AM".
		if (hour > 11) {
			r = decimalFormat.format(year) + "/"
					+ decimalFormat.format(month) + "/"
					+ decimalFormat.format(date) + "  "
					+ decimalFormat.format(hour - 12) + ":"
					+ decimalFormat.format(min) + " PM";
		} else {
			r = decimalFormat.format(year) + "/"
					+ decimalFormat.format(month) + "/"
					+ decimalFormat.format(date) + "  "
					+ decimalFormat.format(hour) + ":"
					+ decimalFormat.format(min) + " AM";
		}

		return r;
	}

	/**
	 * Returns only whether the delete succeeded; categories other than 1 to 3 leave the path
	 * empty.
	 */
	public boolean removeFile(int category) {
		String sdCardPath;
		String finalPath = "";

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			sdCardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/";
		else
			sdCardPath = "unmounted/";

		if (category == 1) { // favorite
			finalPath += (sdCardPath + "Telvoro/phonebook/favorite.txt");
		} else if (category == 2) { // history
			finalPath += (sdCardPath + "Telvoro/history/history.txt");
		} else if (category == 3) { // nation
			finalPath += (sdCardPath + "Telvoro/nation/nation_codes.txt");
		}

		boolean f = new File(finalPath).delete();

		// The history file is recreated at once with a single " ; \n" placeholder record, so later
		// reads find a file rather than getting "FNFE_ERROR".
		if (category == 2) {
			try {
				writeSDCard(" ; \n", 2, true);
			} catch (IOException e) {
			}
		}

		return f;
	}

	/**
	 * Sends the caller and callee numbers as "myNo;destNo" and, when the reply starts with "0",
	 * records the given name and number in history; the reply is returned on success, otherwise
	 * "ERROR".
	 */
	public String callBtnForHistory(Activity activity, String myNo,
			String destNm, String destNo) {
		String req = "00";
		String baseUrl = "http://dialer.telvoro.example/?";
		String msg = myNo + ";" + destNo;
		String finalUrl = baseUrl + "cocode=KTS&req=" + req + "&msg=" + msg;
		getUrlPage = getURL(finalUrl);

		if (getUrlPage.startsWith("0")) {
			HistoryDB hDB = new HistoryDB();
			HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(activity);
			SQLiteDatabase db = dHelper.getReadableDatabase();

			// The new row's sequence is one past the highest stored one, so concurrent writers
			// could produce duplicates.
			int lastSeq = hDB.getLastSeq(db);
			hDB.writeDB(db, Integer.toString(lastSeq + 1), destNm, destNo,
					getDate(9, false));
			dHelper.close();

			return getUrlPage;
		}
		return "ERROR";
	}

	// call button pressed
	public String callButtonPressed(Activity activity, String myNo,
			String destNo) {
		String req = "00";
		String baseUrl = "http://dialer.telvoro.example/?";
		String msg = myNo + ";" + destNo;
		String finalUrl = baseUrl + "cocode=KTS&req=" + req + "&msg=" + msg;
		getUrlPage = getURL(finalUrl);

		if (getUrlPage.startsWith("0")) {
			HistoryDB hDB = new HistoryDB();
			HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(activity);
			FavoriteDB fDB = new FavoriteDB();
			FavoriteDB.DBHelper fdHelper = new FavoriteDB.DBHelper(activity);
			SQLiteDatabase f_db = fdHelper.getReadableDatabase();
			SQLiteDatabase db = dHelper.getReadableDatabase();

			String ifName = fDB.findNameByPhone(f_db, destNo);
			int lastSeq = hDB.getLastSeq(db);
			hDB.writeDB(db, Integer.toString(lastSeq + 1), ifName, destNo,
					getDate(9, false));
			dHelper.close();
			fdHelper.close();

			return getUrlPage;
		}
		return "ERROR";
	}

	// returns the kind-th ';'-separated field
	public String accessNoDivider(String accessNo, int kind) {
		String r = "";

		if (kind == 1) {
			for (int i = 0; i < accessNo.length(); i++) {
				if (accessNo.charAt(i) == ';') {
					break;
				}
				r += accessNo.charAt(i);
			}

		} else if (kind == 2) {
			int cnt = 0;

			for (int i = 0; i < accessNo.length(); i++) {
				if (accessNo.charAt(i) == ';') {
					if (cnt == 0) {
						cnt++;
						r = "";
						continue;
					} else if (cnt == 1) {
						break;
					}
				}
				r += accessNo.charAt(i);
			}

		} else if (kind == 3) {
			int cnt = 0;

			for (int i = 0; i < accessNo.length(); i++) {
				if (accessNo.charAt(i) == ';') {
					if (cnt != 2) {
						cnt++;
						r = "";
						continue;
					} else if (cnt == 2) {
						break;
					}
				}
				r += accessNo.charAt(i);
			}
		} else if (kind == 4) {
			int cnt = 0;

			for (int i = 0; i < accessNo.length(); i++) {
				if (accessNo.charAt(i) == ';') {
					if (cnt != 3) {
						cnt++;
						r = "";
						continue;
					} else if (cnt == 3) {
						break;
					}
				}
				r += accessNo.charAt(i);
			}
		} else if (kind == 5) {
			int cnt = 0;

			for (int i = 0; i < accessNo.length(); i++) {
				if (accessNo.charAt(i) == ';') {
					if (cnt != 4) {
						cnt++;
						r = "";
						continue;
					} else if (cnt == 4) {
						break;
					}
				}
				r += accessNo.charAt(i);
			}
		} else if (kind == 6) {
			int cnt = 0;

			for (int i = 0; i < accessNo.length(); i++) {
				if (accessNo.charAt(i) == ';') {
					if (cnt != 5) {
						cnt++;
						r = "";
						continue;
					} else if (cnt == 5) {
						break;
					}
				}
				r += accessNo.charAt(i);
			}
		} else {
			return "ERROR";
		}

		return r;
	}
}
