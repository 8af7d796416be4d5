/*
 * Shows one saved contact, places a call to any of its four numbers on a background thread, and
 * offers edit and delete from the options menu. onCreate routes taps on the four phone rows to
 * onClick and stores the "pos" and "name" extras. onResume clears row highlights and calls
 * viewDetail, which reloads every contact, finds the one by name and fills the screen. onClick
 * opens a progress dialog, highlights the row and starts ThreadCall, which asks Common for an
 * access number, dials it unless the result is "ERROR", then dismisses the dialog. The menu hands
 * personPos to PhoneBookMod or deletes by name and returns to PhoneBook.
 */
package csw.test;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PhoneBookDetail extends Activity implements View.OnClickListener{


	/**
	 * Options menu item ids; onOptionsItemSelected switches on these same values, so they must
	 * stay distinct.
	 */
	private static final int MENU_ITEM1 = 0;
	private static final int MENU_ITEM2 = 1;	

	/**
	 * viewDetail rebinds all of these on each resume; onClick also reassigns phone to the TextView
	 * of whichever row was tapped.
	 */
	TextView name, phone, phone2, phone3, phone4, mail, memo, mailTitle, memoTitle; // 화면 표시용 TextView
	/**
	 * Index into the list returned by readDB. It starts as the "pos" extra and viewDetail looks it
	 * up again by name; it is handed to PhoneBookMod as a string.
	 */
	int personPos = 0; //이름 순서
	/**
	 * Replaced with a new instance in viewDetail, in each ThreadCall run and in each menu
	 * selection.
	 */
	Common common; // 번호 디비전에 필요한 클래스
	ImageButton iv1, iv2, iv3, iv4; // 전역변수화
	/**
	 * viewDetail assigns l2 to l4 here to set row visibility; onCreate and onClick look the rows
	 * up into locals of the same names.
	 */
	LinearLayout l1, l2, l3, l4; //전역변수화
	/**
	 * Created in onClick on the UI thread and dismissed at the end of ThreadCall.run, so it spans
	 * the whole background call.
	 */
	ProgressDialog pd; //전역변수화
	/**
	 * Keeps the original "pos" extra, which the name lookup does not change.
	 */
	int detail2Mod = 0; //수정화면으로 넘길 위치
	/**
	 * If no loaded name equals it, viewDetail leaves personPos unchanged; if several match, the
	 * last match wins because the search loop has no break.
	 */
	String exName = "";//교체할 때 전의 이름 검색용

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Title removal has to come before setContentView, which Android requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.phonebook_detail);

		//전화 버튼 배경 설정
		iv1 = (ImageButton)findViewById(R.id.pde_action_call_btn);
		iv1.setBackgroundResource(R.drawable.action_call_selector);
		
		iv2 = (ImageButton)findViewById(R.id.pde_action_call2_btn);
		iv2.setBackgroundResource(R.drawable.action_call_selector);
		
		iv3 = (ImageButton)findViewById(R.id.pde_action_call3_btn);
		iv3.setBackgroundResource(R.drawable.action_call_selector);
		
		iv4 = (ImageButton)findViewById(R.id.pde_action_call4_btn);
		iv4.setBackgroundResource(R.drawable.action_call_selector);


		
		//전화번호 영역 클릭 리스너 처리
		LinearLayout l1 = (LinearLayout)findViewById(R.id.pde_phone1_lo);
		LinearLayout l2 = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		LinearLayout l4 = (LinearLayout)findViewById(R.id.pde_phone4_lo);
		
		// All four rows share this activity as listener; onClick tells them apart by view id.
		l1.setOnClickListener(this); //전화번호 버튼
		l2.setOnClickListener(this);
		l3.setOnClickListener(this);
		l4.setOnClickListener(this);

		//전달받은 Extras 처리
		Bundle bundle = getIntent().getExtras();
		// Without extras, personPos stays 0 and exName stays empty, so viewDetail shows the first
		// record unless some record has an empty name.
		if(bundle!=null){

			personPos = bundle.getInt("pos"); // 선택된 아이템 위치
			// Keeps the original pos while viewDetail may overwrite personPos after its name
			// lookup.
			detail2Mod = personPos;
			exName = bundle.getString("name");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		LinearLayout l;
		
		// Undoes the yellow highlight onClick put on a tapped row, so coming back from the call
		// screen shows every row plain.
		l = (LinearLayout)findViewById(R.id.pde_phone1_lo);
		l.setBackgroundColor(Color.TRANSPARENT);
		
		l = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		l.setBackgroundColor(Color.TRANSPARENT);
		
		l = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		l.setBackgroundColor(Color.TRANSPARENT);
		
		l = (LinearLayout)findViewById(R.id.pde_phone4_lo);
		l.setBackgroundColor(Color.TRANSPARENT);
		
		//상세정보 출력부분.
		viewDetail();
	}


	/**
	 * The dialog is shown before the switch so it is up before the thread starts and its dismiss
	 * at the end of run has something to close.
	 */
	@Override
	public void onClick(View v) {
		//통화중 다이얼로그 출력
		pd = ProgressDialog.show(PhoneBookDetail.this, "", "한빛상회에서 드리는 무료통화로 연결중입니다. " +
				"사용중인 스마트폰의 3G환경에 따라 약간의 시간이 소요될 수 있습니다.", true);
		
		LinearLayout l1 = (LinearLayout)findViewById(R.id.pde_phone1_lo);
		LinearLayout l2 = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		LinearLayout l3 = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		LinearLayout l4 = (LinearLayout)findViewById(R.id.pde_phone4_lo);

		ThreadCall tc;
		switch(v.getId()){

		case R.id.pde_phone1_lo: 
			//스레드를 사용하여 백그라운드로 동작.
			phone = (TextView)findViewById(R.id.pde_phone_tv);
			l1.setBackgroundColor(Color.YELLOW);
			// The number comes from the TextView that viewDetail filled, so the destination is
			// exactly the text the user sees.
			tc = new ThreadCall(R.id.pde_phone1_lo, phone.getText().toString());
			tc.start();
			break;
		case R.id.pde_phone2_lo: 
			phone = (TextView)findViewById(R.id.pde_phone2_tv);
			l2.setBackgroundColor(Color.YELLOW);
			tc = new ThreadCall(R.id.pde_phone2_lo, phone.getText().toString());
			tc.start();
			break;
		case R.id.pde_phone3_lo: 
			phone = (TextView)findViewById(R.id.pde_phone3_tv);
			l3.setBackgroundColor(Color.YELLOW);
			tc = new ThreadCall(R.id.pde_phone3_lo, phone.getText().toString());
			tc.start();
			break;
		case R.id.pde_phone4_lo: 
			phone = (TextView)findViewById(R.id.pde_phone4_tv);
			l4.setBackgroundColor(Color.YELLOW);
			tc = new ThreadCall(R.id.pde_phone4_lo, phone.getText().toString());
			tc.start();
			break;
		default:
			break;
		}
	}



	/*
	 * 버튼을 눌렀을 경우 내부에서 콜을 받아서 스레드를 호출한다.
	 */
	private class ThreadCall extends Thread{

		/**
		 * Layout id of the tapped row; run uses it only to choose a case, and the four cases do
		 * the same work with destNo.
		 */
		int id;
		String destNo;
		public ThreadCall(int id, String destNo){
			this.id = id;
			this.destNo = destNo;
		}
		@Override
		public void run(){
			common = new Common();
			String accessNo;
			// When the cached own number is empty it is fetched through a new LogoDisplay and
			// stored in the static field, so later calls reuse it.
			if(LogoDisplay.myNumber.equals(null)||LogoDisplay.myNumber.equals("")){
				LogoDisplay ld = new LogoDisplay();
				LogoDisplay.myNumber = ld.getMyNumber();
			}

			// Each case sends the own number and destNo to callButtonPressed, takes part 1 of the
			// result with accessNoDivider, and dials that part unless the raw result is the string
			// ERROR.
			switch (id){
			case R.id.pde_phone1_lo: 
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);						
				String access = common.accessNoDivider(accessNo, 1);
				if(!accessNo.equals("ERROR")){
					// The tel: URI holds the divided access number, not destNo; ACTION_CALL dials
					// without a dialer confirmation step.
					Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access));
					startActivity(callI);
				}
				break;
			case R.id.pde_phone2_lo: 
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);
				String access2 = common.accessNoDivider(accessNo, 1);
				if(!accessNo.equals("ERROR")){ 
					Intent callI2 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access2));
					startActivity(callI2);
				}
				break;
			case R.id.pde_phone3_lo: 
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);
				String access3 = common.accessNoDivider(accessNo, 1);
				if(!accessNo.equals("ERROR")){
					Intent callI3 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access3));
					startActivity(callI3);
				}
				break;
			case R.id.pde_phone4_lo: 
				accessNo = common.callButtonPressed(PhoneBookDetail.this, LogoDisplay.myNumber, destNo);
				String access4 = common.accessNoDivider(accessNo, 1);
				if(!accessNo.equals("ERROR")){
					Intent callI4 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access4));
					startActivity(callI4);
				}
				break;
			default:
				break;

			}

			// Reached after every case, including ERROR and default, so the dialog closes whether
			// or not a call was started.
			pd.dismiss();
			return;//스레드를 종료한다.

		}

	}
	
	/**
	 * Opens a readable database, reloads every contact through readDB and fills the screen from
	 * the record at personPos; running from onResume means edits saved in PhoneBookMod appear on
	 * return.
	 */
	public void viewDetail(){

		FavoriteDB fDB = new FavoriteDB();
		FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(PhoneBookDetail.this);

		SQLiteDatabase db = dbH.getReadableDatabase();	
		common = new Common();

		l2 = (LinearLayout)findViewById(R.id.pde_phone2_lo);
		l3 = (LinearLayout)findViewById(R.id.pde_phone3_lo);
		l4 = (LinearLayout)findViewById(R.id.pde_phone4_lo);

		name = (TextView)findViewById(R.id.pde_name_tv);
		phone = (TextView)findViewById(R.id.pde_phone_tv);
		phone2 = (TextView)findViewById(R.id.pde_phone2_tv);
		phone3 = (TextView)findViewById(R.id.pde_phone3_tv);
		phone4 = (TextView)findViewById(R.id.pde_phone4_tv);
		mail = (TextView)findViewById(R.id.pde_mail_tv);
		memo = (TextView)findViewById(R.id.pde_memo_tv);


		TextView phoneName = (TextView)findViewById(R.id.pde_phone_name_tv);
		TextView phoneName2 = (TextView)findViewById(R.id.pde_phone_name2_tv);
		TextView phoneName3 = (TextView)findViewById(R.id.pde_phone_name3_tv);
		TextView phoneName4 = (TextView)findViewById(R.id.pde_phone_name4_tv);

		mailTitle = (TextView)findViewById(R.id.pde_mail_name_tv);
		memoTitle = (TextView)findViewById(R.id.pde_memo_name_tv);

		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();

		try {
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Example: with names A, B, C and exName B, personPos becomes 1 whatever pos was passed,
		// so the record is found even if the list order changed.
		for(int i = 0; i < p_info.size(); i++){
			if(p_info.get(i).getName().equals(exName)){ //이름이 같은 경우
				personPos =i;  //이름값의 포지션을 읽어주는것
			}
		}

		// Kind labels are set for all four rows, even rows that are hidden below.
		phoneName.setText(p_info.get(personPos).getPhone1Kind());
		phoneName2.setText(p_info.get(personPos).getPhone2Kind());
		phoneName3.setText(p_info.get(personPos).getPhone3Kind());
		phoneName4.setText(p_info.get(personPos).getPhone4Kind());

		// 정보 읽기 부분
		name.setText(p_info.get(personPos).getName());
		phone.setText(p_info.get(personPos).getPhone1());
		Log.d(null,"::: 1="+p_info.get(personPos).getPhone1()+
				", 2="+p_info.get(personPos).getPhone2()+
				", 3="+p_info.get(personPos).getPhone3()+
				", 4="+p_info.get(personPos).getPhone4());
		// A row shows only while its number is not empty; a number removed in the edit screen hides
		// its row again when this screen comes back.
		if(!p_info.get(personPos).getPhone2().equals("")){ // 두번째 번호가 있을 경우에만 문자열 set.
			l2.setVisibility(View.VISIBLE);
			phone2.setText(p_info.get(personPos).getPhone2());
		}else{
			l2.setVisibility(View.GONE);
		}
		if(!p_info.get(personPos).getPhone3().equals("")){ // 세번째 번호가 있을 경우에만 문자열 set.
			l3.setVisibility(View.VISIBLE);
			phone3.setText(p_info.get(personPos).getPhone3());
		}else{
			l3.setVisibility(View.GONE);
		}
		if(!p_info.get(personPos).getPhone4().equals("")){ // 네번째 번호가 있을 경우에만 문자열 set.
			l4.setVisibility(View.VISIBLE);
			phone4.setText(p_info.get(personPos).getPhone4());
		}else{
			l4.setVisibility(View.GONE);
		}
		
		// Mail and memo use INVISIBLE rather than GONE, so they keep their layout space while
		// hidden, unlike the phone rows.
		if(((p_info.get(personPos).getMail()).equals(""))){ // 메일이 없으면
			mail.setVisibility(View.INVISIBLE); // 메일 안보임
			mailTitle.setVisibility(View.INVISIBLE); //메일타이틀 안보임
		}else{ // 있으면 메일셋
			mail.setVisibility(View.VISIBLE);
			mailTitle.setVisibility(View.VISIBLE);
			mail.setText(p_info.get(personPos).getMail());
		}

		if(((p_info.get(personPos).getMemo()).equals(""))){ // 메모가 없으면
			memo.setVisibility(View.INVISIBLE); // 메모 안보임
			memoTitle.setVisibility(View.INVISIBLE); //메모타이틀 안보임
		}else{ // 있으면 메모셋
			memo.setVisibility(View.VISIBLE);
			memoTitle.setVisibility(View.VISIBLE);
			memo.setText(p_info.get(personPos).getMemo());
		}
		// Closed here once every value has been copied into the views.
		db.close();

	}


	//옵션메뉴 출력
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items share group 0 and order 0, so they show in the order they are added.
		menu.add(0, MENU_ITEM1, 0, "수정")
		.setIcon(android.R.drawable.ic_menu_edit);
		menu.add(0, MENU_ITEM2, 0, "삭제")
		.setIcon(android.R.drawable.ic_menu_delete);
		return true;
	}

	//옵션메뉴 버튼 눌렀을 경우
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		common = new Common();
		switch (item.getItemId()) {
		// Sends personPos, the index found by name, as a string; PhoneBookMod parses it and
		// indexes its own readDB list with it, so both screens rely on readDB returning the same
		// order.
		case MENU_ITEM1:
			//item1 수정누를 경우 처리
			Intent modIntent = new Intent(PhoneBookDetail.this, PhoneBookMod.class);
			modIntent.putExtra("pos", Integer.toString(personPos));
			startActivity(modIntent);
			break;

		case MENU_ITEM2:
			//item2 삭제부분
			FavoriteDB fDB = new FavoriteDB();
			FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(PhoneBookDetail.this);

			SQLiteDatabase db = dbH.getReadableDatabase();

			name = (TextView)findViewById(R.id.pde_name_tv);
			// Deletion is keyed by the name on screen, not by the list index.
			fDB.deleteDB(db, name.getText().toString());

			dbH.close();
			db.close();
			// finish comes before starting PhoneBook with CLEAR_TOP, so this screen leaves the
			// stack and an existing PhoneBook comes forward with the screens above it cleared.
			finish();
			Intent i = new Intent(PhoneBookDetail.this, PhoneBook.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);			
			break;
		}
		return true;
	}




}
