/*
 * Stores call-history rows (seq, name, phone, date, all as text) in a SQLite table opened through
 * DBHelper, and keeps seq numbered 1..n. readDB and getLastSeq both read the table in cursor
 * order, and readDB reverses it so callers get the last row first. deleteDB removes one seq, then
 * rewriteSeqWhenDelete renumbers the remaining rows so that lastSeq minus a list position still
 * finds the matching row.
 */
package csw.test;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class HistoryDB {
	private static final String DB_NAME = "history.db";
	private static final String DB_TABLE = "history_db";
	private static final int DB_VERSION = 1;
	
	public void writeDB(SQLiteDatabase db, String seq, String name, String phone, String date){
		ContentValues values = new ContentValues();
		values.put("seq", seq);
		values.put("name", name);
		values.put("phone", phone);
		values.put("date", date);
		// insert returns -1 on failure, which is only logged; a duplicate seq, which is the
		// primary key, fails this way.
		long l = db.insert(DB_TABLE, "", values);
		if(l == -1){
			Log.d("HistoryDB.java:writeDB()","::: DB Insert Error : line(41)");
		}
	}

	public ArrayList<HistoryLog> readDB(SQLiteDatabase db){
		ArrayList<HistoryLog> h_orders = new ArrayList<HistoryLog>();
		Cursor c = db.query(DB_TABLE, new String[] {"seq", "name", "phone", "date"},
				null, null, null, null, null);
		if (c.getCount() == 0){
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Walks from the last cursor row back to the first, so index 0 of the result is the last
		// row.
		c.moveToLast();
		for(int i=0; i<c.getCount(); i++){
			HistoryLog hl = new HistoryLog();
			hl.setSeq(c.getString(0));
			hl.setName(c.getString(1));
			hl.setPhone(c.getString(2));
			hl.setDate(c.getString(3));

			h_orders.add(hl);

			c.moveToPrevious();
		}
		c.close();
		return h_orders;
	}
	
	public int getLastSeq(SQLiteDatabase db){
		Cursor c = db.query(DB_TABLE, new String[] {"seq", "name", "phone", "date"},
				null, null, null, null, null);
		int lastSeq = 0;
		if (c.getCount() == 0){
			lastSeq = 0;
			c.close();
		}else{
			c.moveToLast();
			// seq is stored as text and parsed here; an empty table yields 0.
			lastSeq = Integer.parseInt(c.getString(0));
			c.close();
		}
		return lastSeq;
	}
	
	public boolean deleteDB(SQLiteDatabase db, String seq){
		db.delete(DB_TABLE, "seq=?", new String[] {seq});
		rewriteSeqWhenDelete(db);
		return true;
	}
	
	/**
	 * Reads the rows newest first, empties the table and writes them back oldest first with seq 1,
	 * 2, and so on. With seqs 1, 2 and 4 left, old 4 is rewritten as 3.
	 */
	public void rewriteSeqWhenDelete(SQLiteDatabase db){
		ArrayList<HistoryLog> hLog = new ArrayList<HistoryLog>();
		hLog = readDB(db);	
		deleteAll(db);
		int size = hLog.size() - 1;
		
		for(int i = 0; i < hLog.size(); i++){
			hLog.get(size-i).setSeq(Integer.toString(i+1));
			writeDB(db, hLog.get(size-i).getSeq(), 
					hLog.get(size-i).getName(), 
					hLog.get(size-i).getPhone(), 
					hLog.get(size-i).getDate() );
		}
	}

	public void deleteAll(SQLiteDatabase db){
		db.delete(DB_TABLE, null, null);
	}

	public static class DBHelper extends SQLiteOpenHelper {
		public DBHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table if not exists " + DB_TABLE + " ("
					+ "seq text primary key, " + "name text, " + "phone text, "
					+ "date text)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// A version change drops the table, so all stored history is lost.
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}
	}
}
