/*
 * Shows the stored call history as a list, newest entry first, and dials the entry the user taps.
 * viewHistory reads every HistoryDB row, wraps each in a Call with the call-button drawable and
 * gives the list to HistoryAdapter. onResume runs it, so the list is rebuilt each time the screen
 * comes back. A tap shows a progress dialog and starts ThreadCall, which finds the row's number,
 * gets a dial string from Common and starts the dialer. A long press stores the row index in
 * historyPosition, which the context menu then uses to delete that entry or to pass its number to
 * PhoneBookAdd.
 */
package csw.test;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class History extends ListActivity {
	/**
	 * MENU_ITEM and MENU_CONTEXT_DELETE share the value 0 without clashing, because one belongs to
	 * the options menu and the other to the context menu, and each menu has its own callback.
	 */
	private static final int MENU_ITEM = 0;
	private static final int MENU_CONTEXT_DELETE = 0;
	private static final int MENU_CONTEXT_ADD = 1;
	
	/**
	 * Row index of the last long-pressed item. The long-click listener set in
	 * HistoryAdapter.getView writes it and onContextItemSelected reads it; it stays 0 until the
	 * first long press.
	 */
	int historyPosition = 0;
	
	ImageButton callBtn;

	Common common;
	
	/**
	 * The ThreadCall run dismisses this dialog on both of its exit paths.
	 */
	ProgressDialog pd;

	ThreadCall td;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.history);
		// Without this, a long press on a row would not open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(getListView());		//context menu register
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		viewHistory();
	}

	/**
	 * Opens the database, builds a fresh adapter from all rows, then closes the helper and the
	 * database; it runs after every change so the list matches the table.
	 */
	public void viewHistory() {
		HistoryDB hDB = new HistoryDB();
		HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(History.this);
		SQLiteDatabase db = dHelper.getReadableDatabase();
		
		ArrayList<Call> h_orders = new ArrayList<Call>();
		ArrayList<HistoryLog> hLog = new ArrayList<HistoryLog>();
		hLog = hDB.readDB(db);
		
		for (int i = 0; i < hLog.size(); i++){
			Call c = new Call(hLog.get(i).getName(), hLog.get(i).getPhone(), hLog.get(i).getDate(), R.drawable.action_call_selector);
			h_orders.add(c);
		}
		
		HistoryAdapter hAdapter = new HistoryAdapter(
				History.this, R.layout.history_rows, h_orders);
		setListAdapter(hAdapter);
		
		dHelper.close();
		db.close();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		pd = ProgressDialog.show(History.this, ""
				, "예시금융에서 드리는 무료통화로 연결중입니다. " +
						"사용중인 스마트폰의 3G환경에 따라 약간의 시간이 소요될 수 있습니다."
				, true);

		// The lookup and the Common request run off the UI thread; the tapped position is copied
		// into the thread so later taps can't change it.
		td = new ThreadCall(position);		// call Thread
		td.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ITEM, 0, "전체 삭제")
		.setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		common = new Common();
		HistoryDB hDB = new HistoryDB();
		HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(History.this);
		SQLiteDatabase db = dHelper.getReadableDatabase();
		
		switch (item.getItemId()) {
		case MENU_ITEM:
			// Empties the table, then viewHistory rebuilds the adapter so the list shows as empty.
			hDB.deleteAll(db); 			//delete all history
			
			viewHistory();				//delete all >>> refresh
			
			dHelper.close();
			db.close();
			break;
		}
		return true;
	}
	
	   public boolean onContextItemSelected(MenuItem item) {
			HistoryDB hDB = new HistoryDB();
			HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(History.this);
			SQLiteDatabase db = dHelper.getReadableDatabase();

		   switch (item.getItemId()) {
		   case MENU_CONTEXT_DELETE :				//delete
			   // A list position maps to a seq as lastSeq minus position, because rows are listed
			   // newest first and seqs are kept as 1..n; with 5 rows, position 1 gives seq 4.
			   int delSeq = hDB.getLastSeq(db) - historyPosition;
			   boolean delete = hDB.deleteDB(db, Integer.toString(delSeq));
			   if(delete){
				   viewHistory();
			   }else{
				   Log.d("History.java : in onContextItemSelected()", "::: delete failed!");
				   Toast.makeText(History.this, "삭제 실패 (ErrCode='deleteDB Fail')",
							Toast.LENGTH_SHORT).show();
				   viewHistory();
			   }
			   
				dHelper.close();
				db.close();
			   break;
		   case MENU_CONTEXT_ADD :				//phonebook add
			   // readDB returns rows in the same newest-first order as the list, so
			   // historyPosition indexes the long-pressed row directly.
			   String addPhoneNo = hDB.readDB(db).get(historyPosition).getPhone();
			   Intent i = new Intent(History.this, PhoneBookAdd.class);
			   i.putExtra("history2add", addPhoneNo);
			   
			   startActivity(i);
			   
				dHelper.close();
				db.close();
			   break;
		   }
	      return super.onContextItemSelected(item);
	   }
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(Menu.NONE, MENU_CONTEXT_ADD, 0, "즐겨찾기 추가");
		menu.add(Menu.NONE, MENU_CONTEXT_DELETE, 0, "통화기록 삭제");
	}

	/**
	 * One display row: the name, number and date of a history entry, plus the drawable resource id
	 * used as the row's call-button background.
	 */
	public class Call {
		private String name;
		private String phone;
		private String date;
		private int callBtn;
		
		public Call(String name, String phone, String date, int callBtn){
			this.name = name;
			this.phone = phone;
			this.date = date;
			this.callBtn = callBtn;
		}

		public String getName() {
			return name;
		}

		public String getPhone() {
			return phone;
		}

		public String getDate() {
			return date;
		}

		public int getCallBtn() {
			return callBtn;
		}
		
	}
	
	private class HistoryAdapter extends ArrayAdapter<Call> {
		private ArrayList<Call> items;
		

		public HistoryAdapter(Context context, int textViewResourceId,
				ArrayList<Call> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// remember the long-pressed row for the context menu
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				// The listener is set again on every getView call. Returning false lets the long
				// press go on to open the registered context menu once the position is recorded.
				public boolean onItemLongClick(AdapterView<?> parentView, View v, int pos,
						long id) {
					historyPosition = pos;
					return false;
				}
			});
			
			View v = convertView;
			// A recycled row view is reused; a new one is inflated only when none is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.history_rows, null);
			}

			Call c = items.get(position);
			if (c != null) {
				TextView name = (TextView) v.findViewById(R.id.hrow_name_tv);
				TextView phone = (TextView) v.findViewById(R.id.hrow_phone_tv);
				TextView date = (TextView) v.findViewById(R.id.hrow_date_tv);
				
				ImageButton callBtn = (ImageButton) v.findViewById(R.id.hrow_callbtn_ib);
				
				if (name != null) {
					name.setText(c.getName());
				}
				if (phone != null) {
					phone.setText(c.getPhone());
				}
				if (date != null) {
					date.setText(c.getDate());
				}
				if (callBtn != null) {
					// With the button neither focusable nor clickable, taps fall through to the
					// row and reach onListItemClick.
					callBtn.setFocusable(false);
					callBtn.setClickable(false);
					callBtn.setBackgroundResource(c.getCallBtn());
				}
			}
			return v;
		}
	}

	/**
	 * Resolves the tapped row's name and number and dials it, using its own database connection,
	 * which it closes before returning.
	 */
	private class ThreadCall extends Thread {
		int position;
		public ThreadCall(int position){
			this.position = position; 
		}
		
		@Override
		public void run() {
			Common common = new Common();
			HistoryDB hDB = new HistoryDB();
			HistoryDB.DBHelper dHelper = new HistoryDB.DBHelper(History.this);
			SQLiteDatabase db = dHelper.getReadableDatabase();
			ArrayList<HistoryLog> hLog = hDB.readDB(db);
			
			String destNum = "";
			String destName = "";
			if(LogoDisplay.myNumber.equals(null) || LogoDisplay.myNumber.equals("")){
				LogoDisplay ld = new LogoDisplay();
				LogoDisplay.myNumber = ld.getMyNumber();
			}
			// Uses the same mapping as the delete path, seq = lastSeq - position; with 5 rows, a
			// tap on position 0 picks seq 5. If no row matches, destName and destNum stay empty.
			int callSeq = hDB.getLastSeq(db) - position;
			for(int i=0; i<hLog.size(); i++){
				if(hLog.get(i).getSeq().equals(Integer.toString(callSeq))){
					destName = hLog.get(i).getName();
					destNum = hLog.get(i).getPhone();
				}else continue;
			}
			
			String accessNo = common.callBtnForHistory(History.this, LogoDisplay.myNumber, destName, destNum); 
			String access = common.accessNoDivider(accessNo, 1);	//access_number divider method

			// A result of "ERROR" from Common means no call is placed; both branches close the
			// database and dismiss the dialog before returning.
			if (accessNo.equals("ERROR")) {
				dHelper.close();
				db.close();
				if (pd != null) {
					pd.dismiss();
				}
				return;
			} else {
				// call 바로 걸기
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + access));
				startActivity(callI);
				dHelper.close();
				db.close();
				if (pd != null) {
					pd.dismiss();
				}
				return;
			}
		}
	}
}
