/*
 * Lists the phone's contact numbers by name, filters them as the user types, and calls an entry
 * when it is tapped. getContactList reads the contacts provider into conOrders and shows it.
 * searchNreview builds c_orders from the names SoundSearcher matches, or reloads the full list
 * when the search box is empty. A tap starts ThreadCall, which takes the entry at that position
 * from whichever list is showing, asks Common for an access number and dials it. Because the
 * tapped position indexes the shown list, conOrders and c_orders must match what the adapter
 * holds.
 */
package csw.test;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class GetContact extends ListActivity implements android.widget.TextView.OnEditorActionListener{

	ImageButton callBtn;
	ArrayList<Contact> conOrders;
	ArrayList<Contact> c_orders;
	Common common;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	registerForContextMenu(getListView());
    	
        setContentView(R.layout.phonebook_in_phone);  
        getContactList();
        
        EditText searchET = (EditText)findViewById(R.id.pip_search_et);
        searchET.setOnEditorActionListener(this);
        searchET.addTextChangedListener(textWatcherInput);
	}

	public void getContactList(){
		conOrders = new ArrayList<Contact>();
		Uri uri = android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		
		String[] projection = {ContactsContract.Data.DISPLAY_NAME, android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER};
		// COLLATE LOCALIZED orders rows by the device locale. Collections.sort below then reorders
		// them by plain String.compareTo, so that sort sets the order the user sees.
		String sortOrder = android.provider.ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
		Cursor c = managedQuery(uri, projection, null, null, sortOrder);
		if(c.moveToFirst()){
			do{				
				// The query reads phone rows, so a contact with two numbers appears twice, once
				// for each number.
				Contact contact = new Contact(c.getString(0), c.getString(1), android.R.drawable.sym_action_call);
				conOrders.add(contact);
			}while(c.moveToNext());
		}
		Collections.sort(conOrders);
		ContactAdapter c_adapter = new ContactAdapter(this, R.layout.phonebook_inphone_row, conOrders);
		setListAdapter(c_adapter);
		stopManagingCursor(c); // closed here, so the activity must not query it again on a restart
		c.close();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) 
	{
		super.onListItemClick(l, v, position, id);
		callBtn(position);
	}

	public void callBtn(int pos) {
		// The toast is shown before the thread starts, so the user gets feedback while the access
		// number is fetched away from the UI thread.
		Toast.makeText(this, "샘플금융에서 드리는 무료통화로 연결중입니다. 사용중인 스마트폰의 3G환경에 따라 약간의 시간이 소요될 수 있습니다.", Toast.LENGTH_SHORT).show();
		ThreadCall tc = new ThreadCall(pos);
		tc.start();
	}
	
	private class ThreadCall extends Thread{
		int pos;
		
		public ThreadCall(int pos) {
			this.pos = pos;
		}

		public void run() {
			if(LogoDisplay.myNumber.equals(null) || LogoDisplay.myNumber.equals("")){
				LogoDisplay ld = new LogoDisplay();
				LogoDisplay.myNumber = ld.getMyNumber();
			}
			
			// an empty c_orders, after a search is cleared, means the full list is shown
			if(c_orders == null || c_orders.size() == 0){
				c_orders = conOrders;
			}
			String toNumber= c_orders.get(pos).getPhone();
			String toName = c_orders.get(pos).getName();
			
			// For example, "010-1234-5678" becomes "01012345678" before it is sent on.
			toNumber = toNumber.replaceAll("-", ""); // 번호에 -가 있으면 지워준다.
			
			Common common = new Common();
			// Common gets the caller, the callee's name and the stripped number. Its answer is
			// split, and the first part becomes the number that is dialed.
			String accessNo = common.callBtnForHistory(GetContact.this, LogoDisplay.myNumber, toName, toNumber);
			String access = common.accessNoDivider(accessNo, 1);
			// A call is placed only when Common did not answer "ERROR"; otherwise the thread ends
			// without dialing.
			if(!accessNo.equals("ERROR")){
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + access));
				startActivity(callI);
				return;
			}
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves editor actions, such as the keyboard's done key, to default
		// handling.
		return false;
	}

	TextWatcher textWatcherInput = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			// Filtering runs on every change, deletions included, on the UI thread.
			searchNreview(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	
	public void searchNreview(String search){
		// c_orders is replaced rather than cleared in place, so the list held by an adapter that
		// is already showing is not changed under it.
		c_orders = new ArrayList<Contact>();
		
		// An empty search queries the provider again and rebuilds conOrders, which leaves c_orders
		// empty; ThreadCall reads an empty c_orders as the full list.
		if(!search.equals("")){
			for(int i=0; i<conOrders.size(); i++){ 
				if(SoundSearcher.matchString(conOrders.get(i).getName(), search)){
					// Matches are copied into new Contact objects, so the filtered list shares no
					// instances with conOrders.
					Contact c = new Contact(conOrders.get(i).getName(), conOrders.get(i).getPhone(), android.R.drawable.sym_action_call);
					c_orders.add(c);
				}
			}
			
			Collections.sort(c_orders);
			ContactAdapter c_adapter = new ContactAdapter(this, R.layout.phonebook_inphone_row, c_orders);
			setListAdapter(c_adapter);
		} else {
			this.getContactList(); 
		}
	}
	
	private class Contact implements Comparable<Contact>{
		private int iconId;
		private String name;
		private String phone;

		public Contact(String name, String phone, int icon) {
			this.name = name;
			this.phone = phone;
			this.iconId = icon;
		}

		public int getIconId() {
			return iconId;
		}

		public String getName() {
			return name;
		}
		
		public String getPhone() {
			return phone;
		}

		@Override
		public int compareTo(Contact contact) {
			// Names compare by String.compareTo, which is case-sensitive: "Zoe" sorts before
			// "adam" because upper-case letters have lower code units.
			return this.name.compareTo(contact.name);
		}
	}

	private class ContactAdapter extends ArrayAdapter<Contact> {
		/**
		 * This is the same list given to the superclass, so positions here match what ArrayAdapter
		 * counts.
		 */
		private ArrayList<Contact> items;

		public ContactAdapter(Context context, int textViewResourceId,
				ArrayList<Contact> items) {
			super(context, textViewResourceId, items);

			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			// A row is inflated only when no recycled view is offered; a recycled row keeps its
			// child views and is refilled below.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.phonebook_inphone_row, null);
			}

			Contact c = items.get(position);
			
			if (c != null) {

				TextView tv1 = (TextView) v.findViewById(R.id.pipr_name_tv);
				TextView tv2 = (TextView) v.findViewById(R.id.pipr_phone_tv);
				ImageButton ib = (ImageButton) v.findViewById(R.id.pipr_call_ib);

				if (tv1 != null) {
					tv1.setText(c.getName());
				}
				if(tv2 != null){
					tv2.setText(c.getPhone());
				}

				if (ib != null) {
					// The call button is made neither clickable nor focusable so taps reach the
					// row, and onListItemClick, instead of stopping at the button.
					ib.setClickable(false);
					ib.setFocusable(false);
					ib.setBackgroundResource(c.getIconId());
				}
			}

			return v;
		}
	}
}
