/*
 * Keeps saved contacts in a local SQLite table keyed by name. Each row holds four phone numbers,
 * each with a kind label, plus a mail address and a memo. DBHelper creates the table and drops and
 * recreates it on a version change. Callers open the database through DBHelper and pass it into
 * every method here, so this class holds no connection of its own. readDB maps every row to a
 * PersonInfo, the write, update and delete methods change rows by name, and findNameByPhone turns
 * a number back into a name.
 */
package csw.test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class FavoriteDB {
	private static final String DB_NAME = "favorite.db";
	private static final String DB_TABLE = "person";
	private static final int DB_VERSION = 1;
	
	public static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Name is the primary key, so two contacts cannot share a name. "If not exists" lets
			// this run harmlessly against a table that is already there.
			db.execSQL("create table if not exists "
					+ DB_TABLE
					+ " (name text primary key, phone1k text, phone1 text, "
					+ "phone2k text, phone2 text, phone3k text, phone3 text, phone4k text, phone4 text, mail text, memo text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int old_version, int new_version) {
			// Any version change drops the table, and every saved contact with it, before
			// recreating it; DB_VERSION has to rise for this path to run at all.
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}

	}
	
	public ArrayList<PersonInfo> readDB(SQLiteDatabase db) throws Exception{
		ArrayList<PersonInfo> pi = new ArrayList<PersonInfo>();
		Cursor c = db.query(DB_TABLE, new String[] {"name", "phone1k", "phone1", "phone2k", "phone2", "phone3k", "phone3", "phone4k", "phone4", "mail", "memo" }, null, null, null, null, null);
		PersonInfo person;
		// An empty table throws a bare Exception rather than returning an empty list, so callers
		// must read that exception as "no contacts".
		if (c.getCount() == 0) {
			c.close();
			throw new Exception();
		}
		c.moveToFirst();
		
		// The column indexes follow the projection order in the query above. For example, index 7
		// is phone4k and index 8 is phone4.
		for (int i=0; i<c.getCount(); i++){
			person = new PersonInfo();
			person.setName(c.getString(0));
			
			person.setPhone1Kind(c.getString(1));
			person.setPhone1(c.getString(2));
			
			person.setPhone2Kind(c.getString(3));
			person.setPhone2(c.getString(4));
			
			person.setPhone3Kind(c.getString(5));
			person.setPhone3(c.getString(6));
			
			person.setPhone4Kind(c.getString(7));
			person.setPhone4(c.getString(8));
			
			person.setMail(c.getString(9));
			person.setMemo(c.getString(10));
			pi.add(person);
			c.moveToNext();
		}
		
		c.close();
		return pi;
	}
	
	public boolean writeDB(SQLiteDatabase db, String name, String phone1k, String phone1, String phone2k, String phone2, String phone3k, String phone3, String phone4k, String phone4, String mail, String memo){
		ContentValues values = new ContentValues();
   	 	values.put("name", name);
   	 	
   	 	values.put("phone1k", phone1k);
   	 	values.put("phone1", phone1);
   	 
   	 	values.put("phone2k", phone2k);
   	 	values.put("phone2", phone2);
   	 
   	 	values.put("phone3k", phone3k);
   	 	values.put("phone3", phone3);
   	 
   	 	values.put("phone4k", phone4k);
   	 	values.put("phone4", phone4);
   	 
   	 	values.put("mail", mail);
   	 	values.put("memo", memo);
   	 	
   	 	// Insert returns -1 on failure. One case is a name that already exists, which breaks the
   	 	// primary key.
   	 	if(db.insert(DB_TABLE, "", values) == -1){
   	 		Log.e("FavoriteDB.java", "::: DB Insert Error : line(41)");
   	 		return false;
   	 	}
   	 	return true;
	}
	
	public String findNameByPhone(SQLiteDatabase db, String phone){
		String orName = null;
		// String.valueOf turns a null phone into the text "null", and that text is what gets
		// matched.
		String phoneArg = String.valueOf(phone);
		// Matching uses exact string equality in any of the four phone columns, so "010-1234-5678"
		// does not match a stored "01012345678".
		Cursor c = db.query(DB_TABLE, new String[] {"name", "phone1k", "phone1", "phone2k", "phone2", "phone3k", "phone3", "phone4k", "phone4", "mail", "memo" }, 
						"phone1=? or phone2=? or phone3=? or phone4=?", new String[] {phoneArg, phoneArg, phoneArg, phoneArg}, null, null, null);
		// A name comes back only when exactly one row holds the number; no match and several
		// matches both return the number itself.
		if(c.getCount() == 0){
			orName = phone;
			c.close();
		} else if(c.getCount() == 1){
			c.moveToFirst();
			orName = c.getString(0);
			c.close();
		} else {
			orName = phone;
			c.close();
		}
		
		return orName;
	}
	
	public boolean updateDB(SQLiteDatabase db, String pastName, String name, String phone1k, String phone1, String phone2k, String phone2, String phone3k, String phone3, String phone4k, String phone4, String mail, String memo){
		ContentValues values = new ContentValues();
   	 	values.put("name", name);
   	 	
   	 	values.put("phone1k", phone1k);
   	 	values.put("phone1", phone1);
   	 
   	 	values.put("phone2k", phone2k);
   	 	values.put("phone2", phone2);
   	 
   	 	values.put("phone3k", phone3k);
   	 	values.put("phone3", phone3);
   	 
   	 	values.put("phone4k", phone4k);
   	 	values.put("phone4", phone4);
   	 
   	 	values.put("mail", mail);
   	 	values.put("memo", memo);
   	 	
   	 	// Rows are found by the old name while the name column itself may change. True is returned
   	 	// without checking how many rows update changed.
   	 	db.update(DB_TABLE, values, "name=?", new String[] {String.valueOf(pastName)});
   	 	
   	 	return true;
	}
	
	public boolean deleteDB(SQLiteDatabase db, String name){
		// Only a count of exactly 1 is a success; because name is unique, a count of 0 means no
		// such contact existed.
		if(db.delete(DB_TABLE, "name=?", new String[] {String.valueOf(name)}) == 1 ){
			return true;
		}
		return false;
	}
	
	public void deleteAll(SQLiteDatabase db){
		db.delete(DB_TABLE, null, null);
	}
}
