/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which the host,
 * Robolectric, does not have. It answers a query with the rows its caller added, in the columns
 * of the projection asked for: DISPLAY_NAME and NUMBER.
 */
package csw.test;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {
	private final List<String[]> rows = new ArrayList<String[]>();

	/** Registers the provider and gives it contacts as name, number, name, number, ... */
	public static ContactsStandIn install(String... namesAndNumbers) {
		ContactsStandIn provider = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
		for (int i = 0; i + 1 < namesAndNumbers.length; i += 2) {
			provider.rows.add(new String[] { namesAndNumbers[i], namesAndNumbers[i + 1] });
		}
		return provider;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				if (Phone.DISPLAY_NAME.equals(projection[i])) {
					values[i] = row[0];
				} else if (Phone.NUMBER.equals(projection[i])) {
					values[i] = row[1];
				}
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
