/*
 * Edits the contact at the list index passed as the string extra "pos". onResume reloads every
 * contact with readDB, shows rows 2 to 4 that hold a number, fills the form and keeps the loaded
 * name in pastName. onClick reloads the list and rebinds the views on each tap, then reveals the
 * next hidden phone row, clears and hides a row, or saves. Saving first checks name and first
 * phone with isEmpty, then writes the form and the four kind-button labels through updateDB keyed
 * by pastName and returns to PhoneBook with CLEAR_TOP; cancel returns the same way without saving.
 */
package csw.test;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

public class PhoneBookMod extends Activity implements View.OnClickListener{

	Common common;
	Button okBtn, cancelBtn; // 확인, 취소 버튼
	LinearLayout l2, l3, l4; //전화번호들
	EditText name, phone, phone2, phone3, phone4, mail, memo;//입력폼
	Button p1Btn, p2Btn, p3Btn, p4Btn;// 전화번호1~4의 종류 선택 
	protected static final int P1_BUTTON = 0;
	protected static final int P2_BUTTON = 1;
	protected static final int P3_BUTTON = 2;
	protected static final int P4_BUTTON = 3;
	/**
	 * Name as loaded from the database; updateDB receives it to find the record, so a rename still
	 * targets the old row.
	 */
	public String pastName ="";
	/**
	 * Index into the readDB list, parsed from the pos extra in onResume.
	 */
	int modPos = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.phonebook_modify);

		// 확인, 취소 버튼에 대한 리스너 부분
		okBtn = (Button)findViewById(R.id.pmod_ok_btn); 
		cancelBtn = (Button)findViewById(R.id.pmod_cancel_btn);
		// Delete buttons exist only for rows 2 to 4; row 1 cannot be removed, matching isEmpty
		// requiring the first phone.
		ImageButton del2Btn = (ImageButton)findViewById(R.id.pmod_del2_ib);
		ImageButton del3Btn = (ImageButton)findViewById(R.id.pmod_del3_ib);
		ImageButton del4Btn = (ImageButton)findViewById(R.id.pmod_del4_ib);
		p1Btn = (Button)findViewById(R.id.pmod_phone1_btn);
		p2Btn = (Button)findViewById(R.id.pmod_phone2_btn);
		p3Btn = (Button)findViewById(R.id.pmod_phone3_btn);
		p4Btn = (Button)findViewById(R.id.pmod_phone4_btn);

		ImageButton addBtn = (ImageButton)findViewById(R.id.pmod_addbtn_ib);
		// 리스너 설정
		addBtn.setOnClickListener(this); //번호 추가할 수 있다.

		okBtn.setOnClickListener(this); 
		cancelBtn.setOnClickListener(this); 
		//번호 삭제 버튼 리스너 추가
		del2Btn.setOnClickListener(this);
		del3Btn.setOnClickListener(this);
		del4Btn.setOnClickListener(this);

		//전화번호 종류 설정 버튼 리스너 추가
		p1Btn.setOnClickListener(this);
		p2Btn.setOnClickListener(this);
		p3Btn.setOnClickListener(this);
		p4Btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		common = new Common();
		FavoriteDB fDB = new FavoriteDB();
		FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
		SQLiteDatabase db = dbH.getReadableDatabase();
		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();
		
		// The extra arrives as a decimal string, since PhoneBookDetail puts it with
		// Integer.toString, so it is read with getString and parsed rather than read with getInt.
		Bundle bundle = getIntent().getExtras(); // PhoneBookDetail.class로 부터 전달 받은 번들내용
		if (bundle != null) {
			modPos = Integer.parseInt(bundle.getString("pos"));
		}

		//DB 읽는부분.
		try {
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// presetEditText only turns rows on and needs modPos, which is why the bundle is read
		// first.
		presetEditText(p_info); //저장된 번호가 있는 입력 줄을 보이게 함
		setEditText(p_info); // 기존 데이터로 EditText 채움
		// Runs on every resume, so the form is refilled from the database and any unsaved typing
		// is replaced when the screen comes back.
		pastName = name.getText().toString(); // 수정 전 이름을 받아놓음.
		db.close();
	}

	@Override
	public void onClick(View v) {
		
		// Each tap reloads the list and looks the views up again, so the save works on the
		// database as it is at tap time.
		common = new Common();
		FavoriteDB fDB = new FavoriteDB();
		FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(PhoneBookMod.this);
		SQLiteDatabase db = dbH.getReadableDatabase();
		ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();
		try {
			p_info = fDB.readDB(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//전역변수 잔재주의!
		l2 = (LinearLayout)findViewById(R.id.pmod_phone2_lo);
		l3 = (LinearLayout)findViewById(R.id.pmod_phone3_lo);
		l4 = (LinearLayout)findViewById(R.id.pmod_phone4_lo);

		name = (EditText) findViewById(R.id.pmod_name_et);
		phone = (EditText) findViewById(R.id.pmod_phone_et);
		phone2 = (EditText) findViewById(R.id.pmod_phone2_et);
		phone3 = (EditText) findViewById(R.id.pmod_phone3_et);
		phone4 = (EditText) findViewById(R.id.pmod_phone4_et);
		mail = (EditText) findViewById(R.id.pmod_mail_et);
		memo = (EditText) findViewById(R.id.pmod_memo_et);

		p1Btn = (Button)findViewById(R.id.pmod_phone1_btn);
		p2Btn = (Button)findViewById(R.id.pmod_phone2_btn);
		p3Btn = (Button)findViewById(R.id.pmod_phone3_btn);
		p4Btn = (Button)findViewById(R.id.pmod_phone4_btn);

		switch(v.getId()){
		case R.id.pmod_addbtn_ib: 
			// Reveals the first gone row in order 2, 3, 4; example: row 2 shown and rows 3 and 4
			// gone, one tap shows row 3. With all three shown, nothing changes.
			if(l2.getVisibility() == View.GONE){ // 두번째 입력폼이 보이지 않는상태 라면
				l2.setVisibility(View.VISIBLE); //두번째 입력폼을 보이게
			} else if(l3.getVisibility() == View.GONE){ //l2가 보이고 l3가 보이지 않는 상태. 
				l3.setVisibility(View.VISIBLE); // l3를 보이게 한다.
			}else if(l4.getVisibility() == View.GONE){ //l3가 보이고 l4가 보이지 않는 상태. 
				l4.setVisibility(View.VISIBLE); // l4를 보이게 한다.
			}
			break;
			//삭제버튼 누를경우.
		case R.id.pmod_del2_ib:
			// Clearing the text matters because updateDB saves phone2's text regardless of row
			// visibility, so hiding alone would keep the old number.
			phone2.setText("");
			l2.setVisibility(View.GONE);

			break;	
		case R.id.pmod_del3_ib:
			phone3.setText("");
			l3.setVisibility(View.GONE);
			break;
		case R.id.pmod_del4_ib:
			phone4.setText("");
			l4.setVisibility(View.GONE);				
			break;

		case R.id.pmod_ok_btn:

			// On failure only a toast is shown and the form stays open for correction.
			if(isEmpty()){

				Toast.makeText(PhoneBookMod.this, "이름과 전화번호를 입력해주세요.",Toast.LENGTH_SHORT).show();
				db.close();
			}else{

				p_info.get(modPos).setName(name.getText().toString());
				p_info.get(modPos).setPhone1(phone.getText().toString());
				p_info.get(modPos).setPhone2(phone2.getText().toString());
				p_info.get(modPos).setPhone3(phone3.getText().toString());
				p_info.get(modPos).setPhone4(phone4.getText().toString());
				p_info.get(modPos).setMail(mail.getText().toString());
				p_info.get(modPos).setMemo(memo.getText().toString());

				// Kind labels are taken from the kind buttons' current text, so whatever those
				// buttons show is what is stored.
				fDB.updateDB(db, pastName, name.getText().toString(),
						p1Btn.getText().toString(), phone.getText().toString(),
						p2Btn.getText().toString(), phone2.getText().toString(),
						p3Btn.getText().toString(), phone3.getText().toString(),
						p4Btn.getText().toString(), phone4.getText().toString(),
						mail.getText().toString(), memo.getText().toString());

				//변경된 리스트를 다시 불러오게 됨.
				Intent pbIntent = new Intent(PhoneBookMod.this, PhoneBook.class);
				db.close();
				// finish before CLEAR_TOP so this screen does not linger; PhoneBook then reloads
				// the changed list.
				finish();

				//기존에 실행된 PhoneBook이 있지만 그 스택에 쌓여있는 액티비티를 도려냄.
				pbIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pbIntent);
			}

			break;

		case R.id.pmod_cancel_btn:

			// Cancel neither saves nor calls finish; CLEAR_TOP closes this screen and anything
			// above an existing PhoneBook in the task.
			Intent pbIntent = new Intent(PhoneBookMod.this, PhoneBook.class);

			pbIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(pbIntent);

			break;

		default:
			break;
		}
		dbH.close(); // every tap opened it, and only a save closed it
	}

	/*
	 * 이름이나 폰 1 중 하나라도 비어있으면 true, 둘 다 있으면 false
	 */
	public boolean isEmpty(){

		// Looks the fields up itself, so it does not depend on onClick having rebound them.
		// Example: name filled and phone empty gives true, blocking the save.
		name = (EditText)findViewById(R.id.pmod_name_et);
		phone = (EditText)findViewById(R.id.pmod_phone_et);

		if(name.getText().toString().equals("")||phone.getText().toString().equals("")){
			return true;
		}else {
			return false;
		}
	}

	/*
	 * 저장된 번호가 있는 입력 줄만 보이게 설정.
	 */
	public void presetEditText(ArrayList<PersonInfo> p_info){
		// Example: phone2 empty and phone3 set shows only row 3 here; the add button later fills
		// the gap at row 2 first.
		common = new Common();

		l2 = (LinearLayout)findViewById(R.id.pmod_phone2_lo);
		l3 = (LinearLayout)findViewById(R.id.pmod_phone3_lo);
		l4 = (LinearLayout)findViewById(R.id.pmod_phone4_lo);

		//기존에 있으면 나타나게 한다.
		if(!(p_info.get(modPos).getPhone2().equals(""))){
			l2.setVisibility(View.VISIBLE);
		}
		if(!(p_info.get(modPos).getPhone3().equals(""))){
			l3.setVisibility(View.VISIBLE);
		}
		if(!(p_info.get(modPos).getPhone4().equals(""))){
			l4.setVisibility(View.VISIBLE);
		}


	}

	/*
	 * 기존 DB 데이터를 불러오는 부분.
	 */
	public void setEditText(ArrayList<PersonInfo> p_info){

		// Fills every field, hidden rows included; any row still hidden after presetEditText has
		// an empty stored number, so it carries empty text into updateDB.
		name = (EditText) findViewById(R.id.pmod_name_et);
		phone = (EditText) findViewById(R.id.pmod_phone_et);
		phone2 = (EditText) findViewById(R.id.pmod_phone2_et);
		phone3 = (EditText) findViewById(R.id.pmod_phone3_et);
		phone4 = (EditText) findViewById(R.id.pmod_phone4_et);
		mail = (EditText) findViewById(R.id.pmod_mail_et);
		memo = (EditText) findViewById(R.id.pmod_memo_et);

		name.setText(p_info.get(modPos).getName());
		phone.setText(p_info.get(modPos).getPhone1());
		phone2.setText(p_info.get(modPos).getPhone2());
		phone3.setText(p_info.get(modPos).getPhone3());
		phone4.setText(p_info.get(modPos).getPhone4());
		mail.setText(p_info.get(modPos).getMail());
		memo.setText(p_info.get(modPos).getMemo());

	}

}
