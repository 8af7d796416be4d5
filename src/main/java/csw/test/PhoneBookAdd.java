/*
 * Form that saves one favorite contact, with a name, up to four labeled numbers, mail and memo,
 * through FavoriteDB. onCreate sends every button to the one onClick, and setEditText fills the
 * phone and name fields from intent extras. Each onClick opens a database connection, finds its
 * views again and acts on the clicked button. OK checks name and first number before writing, add
 * reveals the hidden number rows in order, and each delete button clears and hides its row.
 */
package csw.test;

import android.app.Activity;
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

public class PhoneBookAdd extends Activity implements View.OnClickListener {
    /**
     * Rows for the second to fourth numbers, looked up again in each onClick.
     */
    LinearLayout l1, l2, l3, l4;
    ImageButton del2, del3, del4;
    Common common;

    protected static final int P1_BUTTON = 0;
    protected static final int P2_BUTTON = 1;
    protected static final int P3_BUTTON = 2;
    protected static final int P4_BUTTON = 3;

    Button p1Btn, p2Btn, p3Btn, p4Btn;

    EditText padd_name, padd_phone, padd_phone2, padd_phone3, padd_phone4, padd_mail, padd_memo;

    /**
     * Phone number received from the dialer screen's extra.
     */
    String dPhone = "";

    /**
     * Phone number received from the call history screen's extra.
     */
    String hPhone = "";

    /**
     * Name received from the phone book search text.
     */
    String name = "";

    boolean isFull = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.phonebook_add);

        Button okBtn = (Button) findViewById(R.id.padd_ok_btn);
        Button cancelBtn = (Button) findViewById(R.id.padd_cancel_btn);
        ImageButton addBtn = (ImageButton) findViewById(R.id.padd_addbtn_ib);

        ImageButton del2 = (ImageButton) findViewById(R.id.padd_del2_ib);
        ImageButton del3 = (ImageButton) findViewById(R.id.padd_del3_ib);
        ImageButton del4 = (ImageButton) findViewById(R.id.padd_del4_ib);

        p1Btn = (Button) findViewById(R.id.padd_phone1_btn);
        p2Btn = (Button) findViewById(R.id.padd_phone2_btn);
        p3Btn = (Button) findViewById(R.id.padd_phone3_btn);
        p4Btn = (Button) findViewById(R.id.padd_phone4_btn);

        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);

        del2.setOnClickListener(this);
        del3.setOnClickListener(this);
        del4.setOnClickListener(this);

        p1Btn.setOnClickListener(this);
        p2Btn.setOnClickListener(this);
        p3Btn.setOnClickListener(this);
        p4Btn.setOnClickListener(this);

        // Runs after setContentView, because it looks up the name and phone fields in the inflated
        // layout.
        setEditText();
    }

    public void onClick(View v) {
        FavoriteDB fDB = new FavoriteDB();
        FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
        // Opened on every click, even for buttons that do not touch the database, and closed at
        // the end of onClick.
        SQLiteDatabase db = dbH.getReadableDatabase();

        boolean isWriteOk = false;

        l2 = (LinearLayout) findViewById(R.id.padd_phone2_lo);
        l3 = (LinearLayout) findViewById(R.id.padd_phone3_lo);
        l4 = (LinearLayout) findViewById(R.id.padd_phone4_lo);

        padd_name = (EditText) findViewById(R.id.padd_name_et);
        padd_phone = (EditText) findViewById(R.id.padd_phone_et);
        padd_phone2 = (EditText) findViewById(R.id.padd_phone2_et);
        padd_phone3 = (EditText) findViewById(R.id.padd_phone3_et);
        padd_phone4 = (EditText) findViewById(R.id.padd_phone4_et);
        padd_mail = (EditText) findViewById(R.id.padd_mail_et);
        padd_memo = (EditText) findViewById(R.id.padd_memo_et);

        p1Btn = (Button) findViewById(R.id.padd_phone1_btn);
        p2Btn = (Button) findViewById(R.id.padd_phone2_btn);
        p3Btn = (Button) findViewById(R.id.padd_phone3_btn);
        p4Btn = (Button) findViewById(R.id.padd_phone4_btn);

        switch (v.getId()) {
        case R.id.padd_ok_btn:
            // 이름이나 번호가 비어있으면 아무 작업도 안하고 토스트로 메세지를 보낸다.
            if (nameNphoneIsEmpty()) {
                Toast.makeText(this, "이름과 전화번호를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                db.close();
            }
            // 아니면 디비에 입력하고 창 닫기
            else {
                // Arguments are the name, then for each of the four numbers its label button text
                // followed by its field, then mail and memo; hidden rows still pass their fields,
                // which the delete buttons reset to "".
                isWriteOk = fDB.writeDB(db, padd_name.getText().toString(), p1Btn.getText().toString(),
                padd_phone.getText().toString(), p2Btn.getText().toString(), padd_phone2.getText().toString(),
                p3Btn.getText().toString(), padd_phone3.getText().toString(), p4Btn.getText().toString(), 
                padd_phone4.getText().toString(), padd_mail.getText().toString(), padd_memo.getText().toString());

                // Only a successful write closes the form; on failure it stays open with the
                // entered data.
                if (isWriteOk == true) {
                    Toast.makeText(this, "등록 완료!", Toast.LENGTH_SHORT).show();
                    db.close();
                    this.finish();
                } else {
                    Toast.makeText(this, "write failed", Toast.LENGTH_SHORT).show();
                }
            }
            break;

        case R.id.padd_cancel_btn:
            finish();
            break;

        case R.id.padd_addbtn_ib:
            // Shows the first hidden row, trying 2, 3 and 4 in that order; for example with rows 2
            // and 3 shown, a press shows row 4, and once all three are shown it does nothing.
            if (l2.getVisibility() == View.GONE) {
                l2.setVisibility(View.VISIBLE);
            } else if (l3.getVisibility() == View.GONE) {
                l3.setVisibility(View.VISIBLE);
            } else if (l4.getVisibility() == View.GONE) {
                l4.setVisibility(View.VISIBLE);
            }
            break;
 
        case R.id.padd_del2_ib:
            // The text is cleared so a hidden row is saved as an empty number.
            padd_phone2.setText("");
            l2.setVisibility(View.GONE);
            break;
 
        case R.id.padd_del3_ib:
            padd_phone3.setText("");
            l3.setVisibility(View.GONE);
            break;
            
        case R.id.padd_del4_ib:
            padd_phone4.setText("");
            l4.setVisibility(View.GONE);
            break;

        default:
            break;
        }
        dbH.close();
        db.close();
    }

    public boolean nameNphoneIsEmpty() {
        padd_name = (EditText) findViewById(R.id.padd_name_et);
        padd_phone = (EditText) findViewById(R.id.padd_phone_et);

        // Only an exactly empty string counts as missing, so a name of spaces passes.
        if (padd_name.getText().toString().equals("")) {
            return true;
        } else if (padd_phone.getText().toString().equals("")) {
            return true;
        }

        return false;
    }

    public void setEditText() {
        padd_phone = (EditText) findViewById(R.id.padd_phone_et);
        padd_name = (EditText) findViewById(R.id.padd_name_et);
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The dialer extra takes precedence; the history extra is used only when there is no
            // dialer number.
            if (bundle.getString("dialer2add") != null) {
                dPhone = bundle.getString("dialer2add");
                padd_phone.setText(dPhone);
            } else if (bundle.getString("history2add") != null) {
                hPhone = bundle.getString("history2add");
                padd_phone.setText(hPhone);
            }
            // Read whichever phone extra was present; PhoneBook sends it only when its search box
            // had text.
            name = bundle.getString("phonebook2add");
            padd_name.setText(name);
        }
    }
}
