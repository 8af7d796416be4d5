/*
 * Downloads a rate list as text from a fixed address, turns it into Nation records, merges them
 * into the SQLite table "rate", and reads that table back for display. registRateTable drives the
 * flow. getURL fetches and filters the text, and divider splits it on ';' and '|'. Each record is
 * then looked up by prefix with readCodeInDB and either updated through updateDB or inserted
 * through writeDB. RateTable keeps no fields of its own: the database methods use the handle their
 * caller opened, and registRateTable opens and closes its own handle.
 */
package csw.test;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class RateTable {
    private static final String DB_NAME = "rate_table.db";
    private static final int DB_VERSION = 1;
    private static final String DB_TABLE = "rate";	

    /**
     * Opens rate_table.db at version 1. Every column, including the seq primary key, is stored as
     * text, so numbers from the feed stay strings.
     */
    public static class DBHelper extends SQLiteOpenHelper {
        public DBHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("create table if not exists "+DB_TABLE+" (seq text primary key, rt_code text, countryCode text, countryUSA text, countryKOR text, prefix text, gmt text, major text, free text, kind text, cwu text, kwn text, usd text, p_wire text, p_wireless text)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change drops the table with all stored rates and recreates it empty, so
            // the rows must be downloaded again.
            db.execSQL("drop table if exists "+DB_TABLE);
            onCreate(db);
        }
    }
    
	/**
	 * Inserts one row with the fifteen given values and returns false instead of throwing when the
	 * insert fails. The "" null-column argument matters only for an empty ContentValues, and every
	 * column is put here.
	 */
	public boolean writeDB(SQLiteDatabase db, String nSeq, String nRtCode, String nCountryCode, String nCountryUSA, String nCountryKOR
			, String nPrefix, String nGmt, String nMajor, String nFree, String nKind, String nCwu, String nKwn, String nUsd, String nP_wire, String nP_wireless) {
    	boolean retVal = true;
		
		ContentValues values = new ContentValues();
		values.put("seq", nSeq);
		values.put("rt_code", nRtCode);
		values.put("countryCode", nCountryCode);
		values.put("countryUSA", nCountryUSA);
		values.put("countryKOR", nCountryKOR);
		values.put("prefix", nPrefix);
		values.put("gmt", nGmt);
		values.put("major", nMajor);
		values.put("free", nFree);
		values.put("kind", nKind);
		values.put("cwu", nCwu);
		values.put("kwn", nKwn);
		values.put("usd", nUsd);
		values.put("p_wire",  nP_wire);
		values.put("p_wireless",  nP_wireless);
		
		// insert reports failure as -1. That includes a seq that is already stored, because seq is
		// the primary key. The failure is only logged.
		if(db.insert(DB_TABLE , "", values) == -1) {
			Log.d("RateTable.java:writeDB()", "::: DB Insert Error : line(41)");
			retVal = false;
		}		
		
		return retVal;
	}
	
	/**
	 * Refreshes the table from the network. Returns false when nothing was downloaded or an insert
	 * failed, and true otherwise. Rows are matched by prefix, not by seq.
	 */
	public boolean registRateTable(Activity activity) {
		boolean retVal = true;
		
		DBHelper dHelper = new DBHelper(activity);
		SQLiteDatabase db = dHelper.getReadableDatabase();
		
		ArrayList<Nation> nArray = new ArrayList<Nation>();
        String rateData = getURL();
        Nation tmpNation = new Nation();
		
        nArray = divider(rateData);
        
        // Nothing was downloaded
        if(nArray == null) {
        	dHelper.close();
        	db.close();
        	return false;
        }
        
        for(int i = 0 ; i < nArray.size() ; i++) {
        	// For a prefix that is already stored, only p_wireless changes, to the downloaded kwn.
        	// updateDB writes through the getters, so a stored "0" in kwn, usd, p_wire or
        	// p_wireless is written back as "무료".
        	tmpNation = readCodeInDB(db, nArray.get(i).getPrefix());
        	if(tmpNation != null) {
        		tmpNation.setP_wireless(nArray.get(i).getKwn());
        		updateDB(db, tmpNation);
        	} else {
        		// A new prefix is inserted with the downloaded kwn in both kwn and p_wire and an
        		// empty p_wireless. getKwn and getUsd have already turned a "0" into "무료", so that
        		// text is what gets stored.
        		boolean isOK = writeDB(db, nArray.get(i).getSeq(), nArray.get(i).getRtCode(), nArray.get(i).getCountryCode(), nArray.get(i).getCountryUSA(),
                		nArray.get(i).getCountryKOR(), nArray.get(i).getPrefix(), nArray.get(i).getGmt(), nArray.get(i).getMajor(), nArray.get(i).getFree(), nArray.get(i).getKind(),
                		nArray.get(i).getCwu(), nArray.get(i).getKwn(), nArray.get(i).getUsd(), nArray.get(i).getKwn(), "");
        		// The first failed insert stops the loop. Rows written before it stay, because no
        		// transaction wraps them. Update results are not checked.
        		if(!isOK) {
        			retVal =  isOK;
        			break;
        		}
        	}
        }
        
        dHelper.close();
		db.close();
		
		return retVal;
	}
	
	/**
	 * Reads the response as EUC-KR line by line and joins the kept lines with no separator, so
	 * records are told apart only by the '|' markers that divider looks for. Returns "" on a bad
	 * URL, on an I/O error, or when no line qualifies.
	 */
	public String getURL() {
        String urlString = "http://rates.example/?cocode=KTS&req=11&msg=rate_smart";
        String retVal = "";

		try {
			URL url = new URL(urlString);
			URLConnection c = url.openConnection();
			InputStream is = c.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"euc-kr"));
			String recv;

			while ((recv = br.readLine()) != null) {
				// Only lines whose first character is a digit 0-9 are kept. For example, "12;..."
				// is kept, while a blank line or a markup line is dropped.
				if (recv.startsWith("1") || recv.startsWith("2")
						|| recv.startsWith("3") || recv.startsWith("4")
						|| recv.startsWith("5") || recv.startsWith("6")
						|| recv.startsWith("7") || recv.startsWith("8")
						|| recv.startsWith("9") || recv.startsWith("0"))
					retVal += recv;
			}

			br.close();
			is.close();
		} catch (MalformedURLException e) {
			Log.e("RateTable.java:getURL()", "::: MalformedURLException ! ");
			Log.e("RateTable.java:getURL()", "::: " + e.toString());
		} catch (IOException e) {
			Log.e("RateTable.java:getURL()", "::: IOException ! ");
			Log.e("RateTable.java:getURL()", "::: " + e.toString());
		}
		
		return retVal;
	}

    /**
     * Maps every row to a Nation in cursor order, which no ORDER BY fixes. An empty table gives
     * null rather than an empty list, so callers must check for null.
     */
    public ArrayList<Nation> readDB(SQLiteDatabase db) {
        ArrayList<Nation> nArray = new ArrayList<Nation>();
        Cursor cursor = db.query(DB_TABLE,
                new String[] { "seq", "rt_code", "countryCode", "countryUSA", "countryKOR", "prefix", "gmt", "major"
                		, "free", "kind", "cwu", "kwn", "usd", "p_wire", "p_wireless"  }, null, null, null, null, null);
        Nation tmpNation;
        
        if(cursor.getCount() == 0) {
        	cursor.close();
        	return null;
        }
        cursor.moveToFirst();
        for(int i = 0 ; i < cursor.getCount() ; i++) {
        	tmpNation = new Nation();
        	// Column indexes 0-14 follow the projection array above, so changing one means
        	// changing the other.
        	tmpNation.setSeq(cursor.getString(0));
        	tmpNation.setRtCode(cursor.getString(1));
        	tmpNation.setCountryCode(cursor.getString(2));
        	tmpNation.setCountryUSA(cursor.getString(3));
        	tmpNation.setCountryKOR(cursor.getString(4));
        	tmpNation.setPrefix(cursor.getString(5));
        	tmpNation.setGmt(cursor.getString(6));
        	tmpNation.setMajor(cursor.getString(7));
        	tmpNation.setFree(cursor.getString(8));
        	tmpNation.setKind(cursor.getString(9));
        	tmpNation.setCwu(cursor.getString(10));
        	tmpNation.setKwn(cursor.getString(11));
        	tmpNation.setUsd(cursor.getString(12));
        	tmpNation.setP_wire(cursor.getString(13));
        	tmpNation.setP_wireless(cursor.getString(14));
        	
        	cursor.moveToNext();
        	nArray.add(tmpNation);
        }
        
        cursor.close();
        
        return nArray;
    }

    /**
     * Returns the first row whose prefix equals code, or null if there is none. String.valueOf
     * turns a null code into the text "null", which is then searched for.
     */
    public Nation readCodeInDB(SQLiteDatabase db, String code) {
        Nation nation = new Nation();
        Cursor cursor = db.query(DB_TABLE,
                new String[] { "seq", "rt_code", "countryCode", "countryUSA", "countryKOR", "prefix", "gmt", "major"
                		, "free", "kind", "cwu", "kwn", "usd", "p_wire", "p_wireless"  }, "prefix=?", new String[] { String.valueOf(code) }, null, null, null);
        if(cursor.getCount() != 0) { 
        	cursor.moveToFirst();
        	nation.setSeq(cursor.getString(0));
        	nation.setRtCode(cursor.getString(1));
        	nation.setCountryCode(cursor.getString(2));
        	nation.setCountryUSA(cursor.getString(3));
        	nation.setCountryKOR(cursor.getString(4));
        	nation.setPrefix(cursor.getString(5));
        	nation.setGmt(cursor.getString(6));
        	nation.setMajor(cursor.getString(7));
        	nation.setFree(cursor.getString(8));
        	nation.setKind(cursor.getString(9));
        	nation.setCwu(cursor.getString(10));
        	nation.setKwn(cursor.getString(11));
        	nation.setUsd(cursor.getString(12));
        	nation.setP_wire(cursor.getString(13));
        	nation.setP_wireless(cursor.getString(14));
        	cursor.close();
        } else {
        	cursor.close();
        	return null;
        }
        
        return nation;
    }
    
	/**
	 * Rewrites every column except seq on all rows with the Nation's prefix. Always returns true,
	 * whether or not any row matched.
	 */
	public boolean updateDB(SQLiteDatabase db, Nation nation) {
		boolean retVal = true;
		
		ContentValues values = new ContentValues();
		
		values.put("rt_code", nation.getRtCode());
		values.put("countryCode", nation.getCountryCode());
		values.put("countryUSA", nation.getCountryUSA());
		values.put("countryKOR", nation.getCountryKOR());
		values.put("prefix", nation.getPrefix());
		values.put("gmt", nation.getGmt());
		values.put("major", nation.getMajor());
		values.put("free", nation.getFree());
		values.put("kind", nation.getKind());
		values.put("cwu", nation.getCwu());
		values.put("kwn",  nation.getKwn());
		values.put("usd", nation.getUsd());
		values.put("p_wire",  nation.getP_wire());
		values.put("p_wireless",  nation.getP_wireless());
		
		db.update(DB_TABLE, values , "prefix=?", new String[] { String.valueOf(nation.getPrefix()) });
		
		return retVal;
	}
	
	/**
	 * Splits the text into records: ';' ends each of the first 12 fields (seq through kwn), and
	 * '|' ends the record, whose remaining text becomes usd. Example:
	 * "1;A;B;C;D;82;9;Y;N;K;10;20;30|" gives seq "1", prefix "82", kwn "20" and usd "30". Returns
	 * null for "" and an empty list when no '|' occurs. Text after the last '|' is dropped.
	 */
	public ArrayList<Nation> divider(String data) {
		if(data.equals("")) return null;
		
        ArrayList<Nation> nArray = new ArrayList<Nation>();
        Nation tmpNation;

        int dividerCount = 0; // 구분자 식별용
       
        String tmpStr = "";// 구분자 사이에 있는 내용을 분리하기 위한 임시변수
       
       // These fields are not cleared at '|'. A record with fewer than 12 separators therefore
       // keeps the previous record's values in the fields it lacks.
       String nSeq = "";
       String nRtCode = "";
       String nCountryCode = "";
       String nCountryUSA = "";
       String nCountryKOR = "";
       String nPrefix = "";
       String nGmt = "";
       String nMajor = "";
       String nFree = "";
       String nKind = "";
       String nCwu = "";
       String nKwn = "";
       String nUsd = "";

        for (int i = 0; i < data.length(); i++) {
            switch (data.charAt(i)) {
            case (';') :
                switch (dividerCount) {
                	case 0 : nSeq = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 1 : nRtCode = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 2 : nCountryCode = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 3 : nCountryUSA = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 4 : nCountryKOR = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 5 : nPrefix = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 6 : nGmt = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 7 : nMajor = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 8 : nFree = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 9 : nKind = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 10 : nCwu = tmpStr; dividerCount++; tmpStr = ""; break;
                	case 11 : nKwn = tmpStr; dividerCount++; tmpStr = ""; break;
                	// After 12 fields, any further ';' is kept as text and ends up inside usd.
                	default : tmpStr += data.charAt(i); break;
            	}
                break;
            case ('|') :
                nUsd = tmpStr;
                // These two countries get the prefixes "1_1" and "7_1" instead of the downloaded
                // one, which gives them keys of their own in the prefix lookups. SelectCountry
                // shows them as "1" and "7".
                if(nCountryKOR.equals("캐나다")) {
                	tmpNation = new Nation(nSeq, nRtCode, nCountryCode, nCountryUSA, nCountryKOR, "1_1", nGmt, nMajor
                    		, nFree, nKind, nCwu, nKwn, nUsd, "", "");
                } else if(nCountryKOR.equals("카자흐스탄")) {
                	tmpNation = new Nation(nSeq, nRtCode, nCountryCode, nCountryUSA, nCountryKOR, "7_1", nGmt, nMajor
                    		, nFree, nKind, nCwu, nKwn, nUsd, "", "");
                } else {
                	tmpNation = new Nation(nSeq, nRtCode, nCountryCode, nCountryUSA, nCountryKOR, nPrefix, nGmt, nMajor
                    		, nFree, nKind, nCwu, nKwn, nUsd, "", "");
                }
                nArray.add(tmpNation);
                tmpStr = "";
                // Resetting the count makes the next ';' fill seq again for the next record.
                dividerCount = 0;
    			break;
            default :
                tmpStr += data.charAt(i);
            }
        }

        Log.d("RateTable.java:divider()","::: size="+nArray.size());
        
		return nArray;
	}
	
    /**
     * Holds one rate row. Every field starts as "", so a Nation built with no arguments can be
     * read before it is filled. As an inner class, it is created through a RateTable instance.
     */
    public class Nation {
        private String seq="";
    	private String rtCode="";
        private String countryCode="";
        private String countryUSA="";
        private String countryKOR="";
        private String prefix="";
        private String gmt="";
        private String major="";
        private String free="";
        private String kind="";
        private String cwu="";
        private String kwn="";
        private String usd="";
        private String p_wire="";
        private String p_wireless="";
        
        public Nation() {
        }
        
        public Nation(String nSeq, String nRtCode, String nCountryCode, String nCountryUSA, String nCountryKOR, String nPrefix, String nGmt, String nMajor
        		, String nFree, String nKind, String nCwu, String nKwn, String nUsd, String nP_wire, String nP_wireless) {
        	seq = nSeq;
        	rtCode = nRtCode;
        	countryCode = nCountryCode;
        	countryKOR = nCountryKOR;
        	countryUSA = nCountryUSA;
        	prefix = nPrefix;
        	gmt = nGmt;
        	major = nMajor;
        	free = nFree;
        	kind = nKind;
        	cwu = nCwu;
        	kwn = nKwn;
        	usd = nUsd;
        	p_wire = nP_wire;
        	p_wireless = nP_wireless;
        }

        /**
         * This getter, getP_wireless, getKwn and getUsd return "무료" in place of a stored "0" and
         * return any other value verbatim. Callers that copy values through them therefore store
         * that text rather than "0".
         */
        public String getP_wire() {
        	if(p_wire.equals("0")) return "무료";
    		else return p_wire;
    	}

    	public void setP_wire(String p_wire) {
    		this.p_wire = p_wire;
    	}

    	public String getP_wireless() {
       	 if(p_wireless.equals("0")) return "무료";
		else return p_wireless;
    	}

    	public void setP_wireless(String p_wireless) {
    		this.p_wireless = p_wireless;
    	}

		public String getSeq() {
			return seq;
		}

		public void setSeq(String seq) {
			this.seq = seq;
		}

		public String getRtCode() {
			return rtCode;
		}

		public void setRtCode(String rtCode) {
			this.rtCode = rtCode;
		}

		public String getCountryCode() {
			return countryCode;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public String getCountryUSA() {
			return countryUSA;
		}

		public void setCountryUSA(String countryUSA) {
			this.countryUSA = countryUSA;
		}

		public String getCountryKOR() {
			return countryKOR;
		}

		public void setCountryKOR(String countryKOR) {
			this.countryKOR = countryKOR;
		}

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getGmt() {
			return gmt;
		}

		public void setGmt(String gmt) {
			this.gmt = gmt;
		}

		public String getMajor() {
			return major;
		}

		public void setMajor(String major) {
			this.major = major;
		}

		public String getFree() {
			return free;
		}

		public void setFree(String free) {
			this.free = free;
		}

		public String getKind() {
			return kind;
		}

		public void setKind(String kind) {
			this.kind = kind;
		}

		public String getCwu() {
			return cwu;
		}

		public void setCwu(String cwu) {
			this.cwu = cwu;
		}

		public String getKwn() {
			if(kwn.equals("0")) return "무료";
			else return kwn;
		}

		public void setKwn(String kwn) {
			this.kwn = kwn;
		}

		public String getUsd() {
			if(usd.equals("0")) return "무료";
			else return usd;
		}

		public void setUsd(String usd) {
			this.usd = usd;
		}
    }
}
