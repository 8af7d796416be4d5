/*
 * Shows favorite contacts stored in a local SQLite table as a list, filters them by name as the
 * user types, and opens the add, edit, detail and call screens. viewContactList rebuilds pOrders,
 * the full list in database read order, on every resume. searchNreview fills p_orders with
 * matching copies, and tableIndex maps a row of whichever list is shown back to its index in
 * pOrders by name. A long press stores that index in phonebookPosition, which the context menu
 * uses for its title, editing and deleting. The call button passes the mapped index to ThreadCall,
 * which re-reads the table off the UI thread and dials.
 */
package csw.test;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class PhoneBook extends ListActivity implements View.OnClickListener, TextView.OnEditorActionListener {
    // 리스트뷰를 위한 변수
    ArrayList<Phone> p_orders;
    /**
     * Full list from the last viewContactList, in the order the database returned it; searches
     * filter this list and tableIndex searches it.
     */
    ArrayList<Phone> pOrders;
    ImageButton callBtn;
    Button bt;
    Common common;
    EditText et;
    TextView head;

     // 각각의 메뉴 전용 Id
    private static final int MENU_ITEM1 = 0;
    private static final int MENU_ITEM2 = 1;
    // 주소록의 현재 선택한 포지션 값
    int phonebookPosition = 0;

    // Context_Menu Set 전용 Id
    private final static int MENU_CONTEXT_MODIFICATION = 0;
    private final static int MENU_CONTEXT_DELETE = 1;
    private final static int MENU_CONTEXT_ADD = 2;

    /**
     * 화면 초기화 및 리스너 등록
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView adds content, so this call
        // stays above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.phonebook);
        // Lets a long press on a row open the menu built in onCreateContextMenu.
        registerForContextMenu(getListView());

        et = (EditText)findViewById(R.id.phonebook_search_et);
        bt = (Button)findViewById(R.id.phonebook_add_btn);
        head = (TextView)findViewById(R.id.phonebook_headline_tv);

        et.setOnEditorActionListener(this);
        // Every keystroke in the search box refilters the list through searchNreview.
        et.addTextChangedListener(textWatcherInput); 
        bt.setOnClickListener(this);

    }

    /**
     * 아웃풋 리스트를 "새로" 출력하는 부분을 resume에 설정
     */
    @Override
    protected void onResume() {
        super.onResume();
        et = (EditText)findViewById(R.id.phonebook_search_et);
        // Clearing the search box drops any filter, so the freshly read full list below is what
        // the user sees after returning from the add or edit screens.
        et.setText("");
        viewContactList();
    }

    /**
     * 리스트의 아이템을 눌렀을때에 어떤 액션을 취할 것인가.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id){
        super.onListItemClick(l, v, position, id);
        common = new Common();
        
        // searchNreview resets p_orders to an empty list before showing the full list, so a null
        // or empty p_orders means the full list is on screen and pOrders is the list to index.
        if(p_orders == null){
            p_orders = pOrders;
        }else{
            if(p_orders.size() == 0)
                p_orders = pOrders;
        }
        
        Intent i = new Intent(this, PhoneBookDetail.class);
        // Passes the on-screen position together with the name; this path does not map the
        // position through tableIndex.
        i.putExtra("pos", position);
        i.putExtra("name", p_orders.get(position).getTextName());
        startActivity(i);
    }

    /**
     * 리스트를 출력할때, 각각의 리스트 오더별 이름, 전화번호와 아이콘을 출력
     */
    public void viewContactList() {
        common = new Common();
        FavoriteDB fDB = new FavoriteDB();
        FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
        SQLiteDatabase db = dbH.getReadableDatabase();

        // A local list, so the field p_orders keeps whatever the last search left in it.
        ArrayList<Phone> p_orders = new ArrayList<Phone>();
        ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();

        // If readDB throws, p_info stays the empty list created above and the list shows no rows.
        try {
            p_info = fDB.readDB(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (int i = 0; i < p_info.size(); i++) {
            // Only name and first phone number are kept for display; rows built here use the call
            // selector icon, while search results use the system call icon.
            Phone p = new Phone(p_info.get(i).getName(), p_info.get(i).getPhone1(), R.drawable.action_call_selector);
            p_orders.add(p);
        }

        // Replaced on each reload so searches and tableIndex work on the latest read.
        pOrders = p_orders;

        PhoneBookAdapter p_adapter = new PhoneBookAdapter(this,
        R.layout.phonebook_rows, p_orders);
        setListAdapter(p_adapter);

        dbH.close();
        db.close();
    }

    /**
     * 추가 버튼을 눌렀을때에 "추가" 액티비티로 넘기되, 추가 스트링이 있으면 스트링을 넘기고 없으면 그냥 빈창을 넘김
     */
    @Override
    public void onClick(View v) {
        et = (EditText)findViewById(R.id.phonebook_search_et);

        // 추가버튼
        if(v.getId() == R.id.phonebook_add_btn){
            // Non-empty search text is sent as the "phonebook2add" extra, which PhoneBookAdd puts
            // into its name field; for example typing "Kim" and pressing add opens the form with
            // the name "Kim".
            if(!et.getText().toString().equals("")){
                Intent addIntent = new Intent(this, PhoneBookAdd.class);
                addIntent.putExtra("phonebook2add", et.getText().toString());
                startActivity(addIntent);
            }else{
                Intent addIntent = new Intent(this, PhoneBookAdd.class);
                startActivity(addIntent);
            }
        }
    }

    /**
     * 주소록에서 선택한 번호로 전화를 거는 쓰레드를 시작한다.
     */
    public void phoneBookCall(int pos) {
        Toast.makeText(this, "샘플금융에서 드리는 무료통화로 연결중입니다. 사용중인 스마트폰의 3G환경에 따라 약간의 시간이 소요될 수 있습니다.", Toast.LENGTH_LONG).show();

        // The call is looked up and placed off the UI thread; pos is the table index of the row
        // whose call button was pressed.
        ThreadCall tc = new ThreadCall(pos);
        // Starts the lookup and dial on a separate thread, so the Toast above shows while it runs.
        tc.start();
    }

    /** 
     * 메뉴 생성
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The ids given here are the ones onOptionsItemSelected switches on.
        MenuItem item1 = menu.add(0, MENU_ITEM1, 0, "추가");
        MenuItem item2 = menu.add(0, MENU_ITEM2, 0, "삭제");

        item1.setIcon(android.R.drawable.ic_menu_add); //menu생성시 icon설정
        item2.setIcon(android.R.drawable.ic_menu_delete);

        return true;
    }

    /** 
     * 메뉴 선택시 오퍼레이션
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FavoriteDB fDB = new FavoriteDB();
        FavoriteDB.DBHelper dHelper = new FavoriteDB.DBHelper(this);
        SQLiteDatabase db = dHelper.getReadableDatabase();

        switch (item.getItemId()) {
        case MENU_ITEM1:    //추가
            Intent addIntent = new Intent(this, PhoneBookAdd.class);
            startActivity(addIntent);
            break;
        case MENU_ITEM2:    //삭제
            // Removes every stored contact, then reloads so the list shows empty.
            fDB.deleteAll(db);
            viewContactList();
            break;
        }
        dHelper.close();
        return true;
    }

    /**
     * 주소록 각각의 로우를 길게 눌렀을때에 실행할 콘텍스트 메뉴
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        FavoriteDB fDB = new FavoriteDB();
        FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
        SQLiteDatabase db = dbH.getReadableDatabase();

        ArrayList<PersonInfo> p_info = new ArrayList<PersonInfo>();
        try {
            p_info = fDB.readDB(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The title comes from a fresh read at phonebookPosition, so the long-click listener must
        // already have set that index for the pressed row.
        menu.setHeaderTitle(p_info.get(phonebookPosition).getName());
        menu.add(0, MENU_CONTEXT_MODIFICATION, 0, "즐겨찾기 수정");
        menu.add(0, MENU_CONTEXT_DELETE, 1, "즐겨찾기 삭제");
        menu.add(0, MENU_CONTEXT_ADD, 2, "즐겨찾기 추가");
        db.close();
    }

    /**
     * 콘텍스트 메뉴 아이템에 해당하는 액션 메뉴
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        common = new Common();

        switch (item.getItemId()) {
        case MENU_CONTEXT_MODIFICATION:
            Intent modIntent = new Intent(this, PhoneBookMod.class);
            // The position is passed as an index into database read order, as a string, the way
            // PhoneBookMod reads it.
            modIntent.putExtra("pos",Integer.toString(phonebookPosition));

            startActivity(modIntent);
            break;

        case MENU_CONTEXT_DELETE:
            // Deleting reloads the list by finishing this activity and starting a new instance of
            // it.
            Intent reIntent = new Intent(this, PhoneBook.class);

            // The row is removed before finish, so the new instance reads the table without it.
            deleteDB();
            finish();
            startActivity(reIntent);
            break;

        case MENU_CONTEXT_ADD:
            Intent addIntent = new Intent(this, PhoneBookAdd.class);
            startActivity(addIntent);
            break;

        default:
            break;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * 주소록에서 콘텍스트메뉴에서 삭제버튼때의 삭제 액션
     */
    public void deleteDB() {
        FavoriteDB fDB = new FavoriteDB();
        FavoriteDB.DBHelper dbH = new FavoriteDB.DBHelper(this);
        SQLiteDatabase db = dbH.getReadableDatabase();
        ArrayList<PersonInfo> pInfo = new ArrayList<PersonInfo>();

        try {
            pInfo = fDB.readDB(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The name at phonebookPosition in a fresh read chooses the row; the deletion is made by
        // that name.
        fDB.deleteDB(db, pInfo.get(phonebookPosition).getName());

        dbH.close();
        db.close();
    }

    TextWatcher textWatcherInput = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change reruns the name search on the whole text.
            searchNreview(s.toString());
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 에디터 액션은 별도로 처리하지 않는다.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves the editor action to the default handling.
        return false;
    }

    /**
     * SoundSearcher를 사용한 이름 검색 결과 출력
     * @param search 찾고자하는 검색명
     */
    public void searchNreview(String search) {
        // Starts empty on every call; for an empty search it stays empty, which onListItemClick
        // reads as the full list being shown.
        p_orders = new ArrayList<Phone>();

        if (!search.equals("")) {

            // Always filters pOrders, never the previous result, so deleting characters widens the
            // match again.
            for (int i = 0; i < pOrders.size(); i++) {
                if(SoundSearcher.matchString(pOrders.get(i).getTextName(), search)) {
                    // Copies keep name and phone but not position; tableIndex finds the table
                    // index again by name. Example: pOrders [A, B, C] and a search matching only B
                    // gives a one-row list whose row 0 maps to index 1.
                    Phone c = new Phone(pOrders.get(i).getTextName(), pOrders.get(i).getTextPhone(), android.R.drawable.sym_action_call);
                    this.p_orders.add(c);
                }
            }

            PhoneBookAdapter p_adapter = new PhoneBookAdapter(this, R.layout.phonebook_rows, p_orders);
            setListAdapter(p_adapter);
        }
        else {
            viewContactList();
        }
    }

    /**
     * The table index of the row shown at pos: pOrders is in table order, and a search result
     * holds copies of its rows, found again by name, the table's key.
     */
    int tableIndex(ArrayList<Phone> shown, int pos) {
        // Linear scan; the first name match wins, and if no name matches, pos is returned
        // unchanged.
        for (int i = 0; i < pOrders.size(); i++) {
            if (pOrders.get(i).getTextName().equals(shown.get(pos).getTextName()))
                return i;
        }
        return pos;
    }

    /**
     * 백버튼 액션 : 탭간 전환을 위해, 백버튼을 누르면 탭클래스를 다시 호출
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent i = new Intent(this, TabClass.class);
            // Back finishes this screen and brings TabClass to the front, with CLEAR_TOP removing
            // activities above it.
            finish();
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * One display row: name, phone number and the drawable for its call button; compareTo orders
     * rows by name with String.compareTo.
     */
    public class Phone implements Comparable<Phone> {

        public Phone(String textName, String textPhone, int iconId) {
            this.iconId = iconId;
            this.textName = textName;
            this.textPhone = textPhone;
        }

        private String textName;
        private String textPhone;
        private int iconId;

        public String getTextName() {
            return textName;
        }

        public String getTextPhone() {
            return textPhone;
        }

        public int getIconId() {
            return iconId;
        }

        public int compareTo(Phone o) {
            return this.textName.compareTo(o.textName);
        }
    }

    /**
     * 리스트뷰를 이미지 + 오더 명으로 변경 출력하도록 하기 위한 변환.
     */
    private class PhoneBookAdapter extends ArrayAdapter<Phone> {

        /**
         * The list this adapter shows, either pOrders or a search result; getView passes it to
         * tableIndex.
         */
        private ArrayList<Phone> items;

        public PhoneBookAdapter(Context context, int textViewResourceId,
        ArrayList<Phone> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            /**
             * 리스트 아이템을 꾹 누르면 출력되는 메뉴를 위한 클릭 이벤트
             */
            getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
                // Replaced on each getView call so the captured items is the list currently shown.
                public boolean onItemLongClick(AdapterView<?> arg0, View v, int pos, long id) {
                    phonebookPosition = tableIndex(items, pos);
                    // Returning false leaves the long press unconsumed, so the context menu still
                    // opens after phonebookPosition is set.
                    return false;
                }
            });

            View v = convertView;

            // The call button listener is attached only when a row view is inflated; reused views
            // keep it, and the tag is refreshed further down.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.phonebook_rows, null);


                callBtn = (ImageButton) v.findViewById(R.id.prow_call_ib);
                // A focusable child in a list row stops the row from taking item clicks, so the
                // button is made non-focusable.
                callBtn.setFocusable(false);
                callBtn.setTag(position);

                /**
                 * 통화 버튼 클릭이벤트. 태그에 저장된 포지션으로 전화를 건다.
                 */

                callBtn.setOnClickListener(new View.OnClickListener() { 
                    public void onClick(View v) {
                        Log.d("PhoneBook.java:getView()", "::: callBtn.pos="+v.getTag().toString());
                        // The tag holds the on-screen position, which is mapped to a table index
                        // before calling.
                        int pos = Integer.parseInt(v.getTag().toString());
                        phoneBookCall(tableIndex(items, pos));
                    }
                });
            }

            Phone p = items.get(position);

            if (p != null) {
                TextView tv1 = (TextView) v.findViewById(R.id.prow_name_tv);
                TextView tv2 = (TextView) v.findViewById(R.id.prow_phone_tv);
                ImageButton iv = (ImageButton) v.findViewById(R.id.prow_call_ib);

                /**
                 * viewContactList에서 설정한 Phone order에 따른 출력
                 */

                if (tv1 != null) {
                    tv1.setText(p.getTextName());
                }
                if (tv2 != null) {
                    tv2.setText(p.getTextPhone());
                }
                if (iv != null) {
                    iv.setBackgroundResource(p.getIconId());
                    // 재사용된 뷰도 현재 포지션을 가리키도록 갱신
                    iv.setTag(position);
                }
            }

            return v;
        }
    }

    private class ThreadCall extends Thread {
        /**
         * Index into database read order, as produced by tableIndex.
         */
        int position;

        public ThreadCall(int position){
            this.position = position;
        }

        @Override
        public void run(){
            FavoriteDB.DBHelper dHelper;
            SQLiteDatabase db;
            dHelper = new FavoriteDB.DBHelper(PhoneBook.this);
            db = dHelper.getReadableDatabase();

            Cursor c;

            Common common = new Common();
            
            String accessNo;
            String access;
            
            ArrayList<Phone> pp = new ArrayList<Phone>();
            
            // Fetches the device's own number again when it is empty.
            if(LogoDisplay.myNumber.equals(null) || LogoDisplay.myNumber.equals("")){
                // myNumber를 가지고 있지 않을 경우 다시 가져온다.
                LogoDisplay ld = new LogoDisplay();
                LogoDisplay.myNumber = ld.getMyNumber();
            }
            
            // Reads the whole person table with no filter or ordering; column 0 is name and column
            // 2 is phone1.
            c = db.query("person", new String[] {"name", "phone1k", "phone1", "phone2k", "phone2", "phone3k", "phone3", "phone4k", "phone4", "mail", "memo"}, null, null, null, null, null);
            
            if(c.getCount() == 0){
                try{
                    throw new Exception();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            c.moveToFirst();

            // Built in cursor order, so position has to be an index in the same read order that
            // pOrders came from.
            for(int i=0;i<c.getCount();i++){
                Phone p = new Phone(c.getString(0), c.getString(2), android.R.drawable.sym_action_call);
                pp.add(p);
                c.moveToNext();
            }

            // The access number comes from the device's own number and the chosen contact's first
            // phone; a result of "ERROR" means no call is placed.
            accessNo = common.callButtonPressed(PhoneBook.this, LogoDisplay.myNumber, pp.get(position).getTextPhone());
            access = common.accessNoDivider(accessNo,1);

            if(!accessNo.equals("ERROR")){
                // Dials the number that accessNoDivider extracts from the access number.
                Intent callI = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+access));
                startActivity(callI);
            }

            c.close();
            dHelper.close();
            db.close();
            return;
        }
    }
}
