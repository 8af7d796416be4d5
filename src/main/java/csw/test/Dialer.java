/*
 * A dialing screen. Keypad buttons build a number in a text view. The call button passes that
 * number to a worker thread, which uses Common to get an access number and then dials part of it.
 * Other buttons open the contacts list, a quick-add screen, a country picker or one of six event
 * pages. Device contacts are loaded into a list in onCreate. When the launching intent names a
 * country position, the start of that rate-table prefix seeds the number. Static fields keep the
 * last dialed number across instances, so an empty call press can refill it. Every click ends with
 * a contact prefix check and a sound.
 */
package csw.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Dialer extends Activity implements View.OnClickListener, View.OnLongClickListener{

	/**
	 * Set by adjPhoneNum after a call starts, and restored by callBtn when the display is empty.
	 * Being static, it outlives this activity instance.
	 */
	static String redialPhoneNumber = "";
	static String redialNationTime = "";
	static String redialNationName = "";
	
	static int RESULT_CODE = 0;
	
	TextView phoneNum;
	/**
	 * Written from the ThreadCall worker with the latest Common reply; the value "ERROR" stops the
	 * dial.
	 */
	String accessNo = "";
	/**
	 * Rate-table row index as text, taken from the launching intent's "countryPos" extra; it is
	 * null when the extra is absent.
	 */
	String countryPos = "";
	
	TextView event1;
	TextView event2;
	TextView event3;
	TextView event4;
	TextView event5;
	TextView event6;
	
	TextView nationCodes;
	/**
	 * Country prefix placed at the start of the number. backBtn leaves the display alone while it
	 * equals this value. It stays null when no country was passed.
	 */
	private String nationCode;
	
	ImageButton pad01;
	ImageButton pad02;
	ImageButton pad03;
	ImageButton pad04;
	ImageButton pad05;
	ImageButton pad06;
	ImageButton pad07;
	ImageButton pad08;
	ImageButton pad09;
	ImageButton padSharp;
	ImageButton pad0;
	ImageButton padStar;
	ImageButton padCall;
	ImageButton padAdd;
	ImageButton padBack;
	ImageButton padAddFavorite;

	LinearLayout nationLayout;

	Sound s;
	Common common;
	/**
	 * Contacts with dashes stripped from their numbers. Filled once in onCreate, then searched by
	 * prefix in findName_N_Phone and by exact match in ThreadCall.
	 */
	ArrayList<PeopleInContact> pic;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.dialer);
		
		phoneNum = (TextView) findViewById(R.id.phoneNum);

		event1 = (TextView)findViewById(R.id.event_btn01);
		event2 = (TextView)findViewById(R.id.event_btn02);
		event3 = (TextView)findViewById(R.id.event_btn03);
		event4 = (TextView)findViewById(R.id.event_btn04);
		event5 = (TextView)findViewById(R.id.event_btn05);
		event6 = (TextView)findViewById(R.id.event_btn06);
	
		
		pad01 = (ImageButton) findViewById(R.id.pad1);
		pad02 = (ImageButton) findViewById(R.id.pad2);
		pad03 = (ImageButton) findViewById(R.id.pad3);
		pad04 = (ImageButton) findViewById(R.id.pad4);
		pad05 = (ImageButton) findViewById(R.id.pad5);
		pad06 = (ImageButton) findViewById(R.id.pad6);
		pad07 = (ImageButton) findViewById(R.id.pad7);
		pad08 = (ImageButton) findViewById(R.id.pad8);
		pad09 = (ImageButton) findViewById(R.id.pad9);
		padSharp = (ImageButton) findViewById(R.id.padSharp);
		pad0 = (ImageButton) findViewById(R.id.pad0);
		padStar = (ImageButton) findViewById(R.id.padStar);
		padCall = (ImageButton) findViewById(R.id.padCall);
		padAdd = (ImageButton) findViewById(R.id.padadd);
		padBack = (ImageButton) findViewById(R.id.padback);
		padAddFavorite = (ImageButton) findViewById(R.id.padaddfavorite);
		nationLayout = (LinearLayout) findViewById(R.id.main_layout);
	
		event1.setOnClickListener(this);
		event2.setOnClickListener(this);
		event3.setOnClickListener(this);
		event4.setOnClickListener(this);
		event5.setOnClickListener(this);
		event6.setOnClickListener(this);
		
		
		pad01.setOnClickListener(this);
		pad02.setOnClickListener(this);
		pad03.setOnClickListener(this);
		pad04.setOnClickListener(this);
		pad05.setOnClickListener(this);
		pad06.setOnClickListener(this);
		pad07.setOnClickListener(this);
		pad08.setOnClickListener(this);
		pad09.setOnClickListener(this);
		padSharp.setOnClickListener(this);
		pad0.setOnClickListener(this);
		padStar.setOnClickListener(this);
		padCall.setOnClickListener(this);
		padAdd.setOnClickListener(this);
		padBack.setOnClickListener(this);
		padAddFavorite.setOnClickListener(this);
		nationLayout.setOnClickListener(this);
		
		
		// Only the back key has a long-click handler; holding it clears the whole number.
		padBack.setOnLongClickListener(this);
		
		// Loaded before any click can arrive, so the contact searches find a filled list.
		getContactArray();
		
		// the country chosen in SelectCountry: its code starts the number
		countryPos = getIntent().getStringExtra("countryPos");
		if(countryPos != null) {
			RateTable.DBHelper rtDHelper = new RateTable.DBHelper(this);
			SQLiteDatabase db = rtDHelper.getReadableDatabase();
			// readDB yields the rate rows. The chosen row's prefix is cut at the first underscore,
			// so a prefix "82_x" gives "82". A non-numeric or out-of-range position throws here.
			nationCode = new RateTable().readDB(db).get(Integer.parseInt(countryPos)).getPrefix().split("_")[0];
			rtDHelper.close();
			phoneNum.setText(nationCode);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		// A fresh Common is made on each click. ThreadCall reads this field later, so it uses
		// whichever instance the latest click made.
		common = new Common();
		s = new Sound();

		phoneNum = (TextView) findViewById(R.id.phoneNum);
		// Text before this click. Digit cases append to it, and all other cases leave it as it
		// was; findName_N_Phone then checks it.
		String tmp = phoneNum.getText().toString();
		
		switch (v.getId()) {
		case R.id.padback:
			backBtn();
			break;

		case R.id.main_layout:
			startActivity(new Intent(this, SelectCountry.class));
			break;

		case R.id.event_btn01:
			startActivity(new Intent(this,Event1.class));
			break;
			
		case R.id.event_btn02:
			startActivity(new Intent(this,Event2.class));
			break;
		
		case R.id.event_btn03:
			startActivity(new Intent(this,Event3.class));
			break;
		case R.id.event_btn04:
			startActivity(new Intent(this,Event4.class));
			break;
			
		case R.id.event_btn05:
			startActivity(new Intent(this,Event5.class));
			break;
			
		case R.id.event_btn06:
			startActivity(new Intent(this,Event6.class));
			break;
			
		case R.id.pad1:
			tmp += "1";
			phoneNum.setText(tmp);
			break;

		case R.id.pad2:
			tmp += "2";
			phoneNum.setText(tmp);
			break;

		case R.id.pad3:
			tmp += "3";
			phoneNum.setText(tmp);
			break;

		case R.id.pad4:
			tmp += "4";
			phoneNum.setText(tmp);
			break;

		case R.id.pad5:
			tmp += "5";
			phoneNum.setText(tmp);
			break;

		case R.id.pad6:
			tmp += "6";
			phoneNum.setText(tmp);
			break;

		case R.id.pad7:
			tmp += "7";
			phoneNum.setText(tmp);
			break;

		case R.id.pad8:
			tmp += "8";
			phoneNum.setText(tmp);
			break;

		case R.id.pad9:
			tmp += "9";
			phoneNum.setText(tmp);
			break;

		case R.id.padStar:
			tmp += "*";
			phoneNum.setText(tmp);
			break;

		case R.id.pad0:
			tmp += "0";
			phoneNum.setText(tmp);
			break;

		case R.id.padSharp:
			tmp += "#";
			phoneNum.setText(tmp);
			break;

		case R.id.padadd:
			Intent goPhoneBook = new Intent(Dialer.this, PhoneBook.class);
			startActivity(goPhoneBook);
			break;

		case R.id.padCall:
			callBtn();
			break;
			
		case R.id.padaddfavorite:
			if(phoneNum.getText().toString().equals(""))
				Toast.makeText(this, "전화번호를 입력해주세요.", Toast.LENGTH_SHORT).show();
			else {
				Intent fastAddIntent = new Intent(Dialer.this, PhoneBookAdd.class);
				fastAddIntent.putExtra("dialer2add", phoneNum.getText().toString());
				startActivity(fastAddIntent);
			}
			break;

		default:
			break;
		}
		
		// Runs for every view with tmp as set above. For the back key, backBtn already checked the
		// shortened text, and this second call checks the text as it was before deletion.
		findName_N_Phone(tmp);
		s.play(Dialer.this);

		
	}
	
	@Override
	public boolean onLongClick(View v) {
		phoneNum = (TextView) findViewById(R.id.phoneNum);
		switch(v.getId()) {
		case R.id.padback:
			phoneNum.setText("");
			break;
		}
		// False reports the long click as not consumed.
		return false;
	}

	/**
	 * Checks only numbers of at least four characters that begin with 0. The first contact whose
	 * number starts with the input makes the country layout clickable, so "0101" matches
	 * "01012345678". Nothing here makes it unclickable again.
	 */
	public void findName_N_Phone(String Num) {
		if(Num.length() < 4|| !Num.startsWith("0")) {
		} else {
			for (int i = 0; i < pic.size();i++)
	        {                
	        	if(pic.get(i).getPhone().startsWith(Num)) {
	        		nationLayout.setClickable(true);
	            	break;
	        	}
	        }
		}
	}
	
	/**
	 * Saves a non-empty display into redialPhoneNumber, then clears the display, so an empty
	 * display never overwrites the saved number.
	 */
	public void adjPhoneNum() {
		phoneNum = (TextView) findViewById(R.id.phoneNum);

		if(!phoneNum.getText().toString().equals("")) {
			redialPhoneNumber = phoneNum.getText().toString();
		}
		phoneNum.setText("");
	}
	
	public void callBtn() {
		phoneNum = (TextView) findViewById(R.id.phoneNum);

		if(phoneNum.getText().toString().equals("")) { //전화번호가 없으면? -> 최근번호 부르던가 에러메시지
			// On an empty display, the first press only restores the saved number; a second press
			// places the call.
			if(!redialPhoneNumber.equals("")) {
				phoneNum.setText(redialPhoneNumber);
				if(redialNationTime.equals(""))
					;
				
			}
			else {
				Toast.makeText(Dialer.this, "전화번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
			}
		}
		else { //전화번호가 있을때...
			// A number shorter than three characters, such as "12", only gets a toast and is not
			// dialed.
			if(phoneNum.getText().toString().length() < 3)
				Toast.makeText(Dialer.this, "번호가 너무 짧습니다.", Toast.LENGTH_SHORT).show();
			else {
				Toast.makeText(Dialer.this, "예시금융에서 드리는 무료통화입니다. 사용중인 스마트폰의 3G환경에 따라 약간의 시간이 소요될 수 있습니다.",
				Toast.LENGTH_LONG).show();
				// The call request runs off the UI thread. The display is cleared right after
				// start, so the thread works only from the number handed to its constructor.
				ThreadCall tc = new ThreadCall(phoneNum.getText().toString());
				tc.start();
				adjPhoneNum();
			}
		}
	}
	
	/**
	 * Removes the last character unless the display equals nationCode, so the country prefix
	 * cannot be tapped away. With one character left, or an empty field, tmp_l is 0 and the field
	 * ends empty.
	 */
	public void backBtn() {
		String tmp = "";
		int tmp_l = 0;
		if(!phoneNum.getText().toString().equals(nationCode)) {
			if(!phoneNum.getText().toString().equals("")) {
				tmp = phoneNum.getText().toString();
				tmp_l = tmp.length()-1;
			}
			if(tmp_l == 0) {
				phoneNum.setText("");
			}
			else {
				// For example, "0101" gives tmp_l 3 and becomes "010".
				tmp = (String) tmp.subSequence(0, tmp_l);
				phoneNum.setText(tmp);
			}
			
		}
		findName_N_Phone(phoneNum.getText().toString());
	}
	
	/**
	 * Reads the name and number of every phone entry, sorted by localized name, and strips dashes
	 * from each number, so "010-1234-5678" is stored as "01012345678".
	 */
	public void getContactArray() {
    	 pic = new ArrayList<PeopleInContact>();
    	 Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

    	String[] projection = new String[] {
    	        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
    	        ContactsContract.CommonDataKinds.Phone.NUMBER,
    	};
    	String sortOrder = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME 
    	        + " COLLATE LOCALIZED ASC";
        
    	Cursor c = managedQuery(uri, projection, null, null, sortOrder);

		 if (c.moveToFirst()) {

		 do{
		        PeopleInContact p = new PeopleInContact(c.getString(0), c.getString(1).replaceAll("-", ""));
		        pic.add(p);
		 }while(c.moveToNext());
		}
        stopManagingCursor(c); // closed here, so the activity must not query it again on a restart
        c.close();
	}
	
	/**
	 * Worker that fills in the caller's own number when needed, then asks Common for an access
	 * number. Unless the reply is "ERROR", it starts a call to the part that accessNoDivider
	 * picks.
	 */
	private class ThreadCall extends Thread {
		String destNo;

		public ThreadCall(String destNo) {
			this.destNo = destNo;
		}

		public void run() {
			// fetch the own number if it is not known yet
		    if(LogoDisplay.myNumber.equals(null) || LogoDisplay.myNumber.equals("")) {
		    	LogoDisplay ld = new LogoDisplay();
		    	LogoDisplay.myNumber = ld.getMyNumber();
		    }
		    
		    // Numbers beginning with 0 go through callBtnForHistory with the matching contact
		    // name, or an empty name when none matches. Other numbers, and a null list, go through
		    // callButtonPressed.
		    if(destNo.startsWith("0"))
		    	if(pic == null) {
		    		accessNo = common.callButtonPressed(Dialer.this, LogoDisplay.myNumber,destNo);
		    	}
		    	else {
		    		accessNo = common.callBtnForHistory(Dialer.this, LogoDisplay.myNumber,findName(pic,destNo),destNo);
		    	}
		    else
		    	accessNo = common.callButtonPressed(Dialer.this, LogoDisplay.myNumber,destNo);
		    
		    // The split runs before the ERROR check, and only index 1 of the divided reply is
		    // dialed.
		    String access = common.accessNoDivider(accessNo, 1);

			if(!accessNo.equals("ERROR")) {
				Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + access));
				// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
				startActivity(callI);
				return;
			}
		}
		
		/**
		 * Exact match on the dash-free number. The first match wins, and an empty string is
		 * returned when none matches.
		 */
		public String findName(ArrayList<PeopleInContact> pIC, String destNo)
		{     
			String destName = "";
			   for (int i = 0; i < pIC.size();i++)
			   {             
				     if(pIC.get(i).getPhone().equals(destNo))
				     {
				      destName = pIC.get(i).getName();
				      break;
				     }          
			   }   
			   return destName;
			}
	}
	
	/**
	 * Pairs a name with a dash-free number. As a non-static inner class, each instance holds a
	 * reference to its Dialer.
	 */
	public class PeopleInContact
	{
	    String name;
	    String phone;
	 
	    public PeopleInContact(String name, String phone)
	    {
	        this.name = name;
	        this.phone = phone;
	    }
	    
	    public String getName() {
	    	return name;
	    }
	    
	    public void setName(String name) {
	    	this.name = name;
	    }
	    
	    public String getPhone() {
	    	return phone;
	    }
	    
	    public void setPhone(String phone) {
	    	this.phone = phone;
	    }
	}
	
}
