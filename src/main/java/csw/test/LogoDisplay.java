package csw.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Window;

public class LogoDisplay extends Activity {

	Common common;

	/**
	 * Shared with History, which reads it when dialing.
	 */
	public static String myNumber = "";

	ProgressDialog dialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		// get mobile number
		getMyNumber();

		// download process dialog
		dialog = ProgressDialog.show(LogoDisplay.this, ""
				, "예시금융에서 드리는 무료통화입니다. 처음 사용자를 위한 데이타를 받아오고 있습니다.", true);

		// Thread start -- to download data and something
		ThreadDown td = new ThreadDown();
		td.start();
	}

	private class ThreadDown extends Thread {
		@Override
		public void run() {
			RateTable rt = new RateTable();
			RateTable.DBHelper rtDHelper = new RateTable.DBHelper(LogoDisplay.this);
			SQLiteDatabase db = rtDHelper.getReadableDatabase();
			// The rate table is registered only when nothing can be read from it.
			if(rt.readDB(db) == null){
				rt.registRateTable(LogoDisplay.this);		// call registRateTable method
			}
			rtDHelper.close();
			db.close();
			
			// The dialog is dismissed before the pause. TabClass then replaces this screen, and
			// finish() keeps the splash off the back stack.
			dialog.dismiss();
			try{
				sleep(500);
			} catch (InterruptedException e){	}
			
			Intent i = new Intent(LogoDisplay.this, TabClass.class);
			finish();
			startActivity(i);
		}
	}

	public String getMyNumber() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String myNum = mTelephonyMgr.getLine1Number();
		if (myNum == null) { // no SIM, or a carrier that keeps the number: none known
			myNum = "";
		}
		// convert the Korean international prefix to the domestic form
		if (myNum.startsWith("+82")) {
			myNum = "0" + myNum.substring(3);
		}
		myNumber = myNum;
		return myNum;
	} // end of getMyNumber()

}
