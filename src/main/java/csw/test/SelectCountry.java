/*
 * Shows every stored rate row as a list entry with a flag, a "countryKOR(countryUSA)" label, a
 * code column and a rate column, then passes the tapped position to TabClass. viewCountryList
 * reads the rows through RateTable.readDB and converts each one to a Country. It then binds the
 * list through CountryAdapter, which fills one country_row view per entry.
 */
package csw.test;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectCountry extends ListActivity {
	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.country);
        viewCountryList();
    }
    
    /**
     * When the table is empty, readDB returns null and this method returns before any adapter is
     * set, so the list stays empty.
     */
    public void viewCountryList() {    	
        //RateTable Read & Select
        RateTable rt = new RateTable();
        RateTable.DBHelper rtDHelper = new RateTable.DBHelper(this);
        SQLiteDatabase db = rtDHelper.getReadableDatabase();
        
        ArrayList<RateTable.Nation> n_orders = rt.readDB(db);
        ArrayList<Country> c_orders = new ArrayList<Country>();
        Country tmpCountry = null;
        
        if(n_orders != null) {
        	for(int i = 0 ; i < n_orders.size() ; i++) {
        		Resources res = getResources();
        		// Flags are found by name: prefix "82" looks up the drawable c_82, and "1_1" looks
        		// up c_1_1. getIdentifier gives 0 when no such drawable exists.
        		int flagId = res.getIdentifier("c_"+n_orders.get(i).getPrefix(), "drawable", getPackageName());
        		// The two special rows show the plain codes "1" and "7" instead of their stored
        		// prefixes "1_1" and "7_1".
        		if(n_orders.get(i).getCountryKOR().equals("캐나다")) {
        			tmpCountry = new Country(flagId, n_orders.get(i).getCountryKOR()+"("+n_orders.get(i).getCountryUSA()+")", "1", n_orders.get(i).getUsd());
        		} else if(n_orders.get(i).getCountryKOR().equals("카자흐스탄")) {
        			tmpCountry = new Country(flagId, n_orders.get(i).getCountryKOR()+"("+n_orders.get(i).getCountryUSA()+")", "7", n_orders.get(i).getUsd());
        		} else {
        			// The wire slot gets the prefix, and the wireless slot gets usd through
        			// getUsd, which shows "무료" for "0".
        			tmpCountry = new Country(flagId, n_orders.get(i).getCountryKOR()+"("+n_orders.get(i).getCountryUSA()+")", n_orders.get(i).getPrefix(), n_orders.get(i).getUsd());
        		}
        		c_orders.add(tmpCountry);
        	}
        } else {
        	return;
        }
        
        CountryAdapter c_adapter = new CountryAdapter(this, R.layout.country_row, c_orders);
        this.setListAdapter(c_adapter);
        
        rtDHelper.close();
        db.close();
    }
    
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The position indexes c_orders, which is built in readDB's row order. It travels as a
        // string under "countryPos", so the receiver must parse it. Calling finish keeps this
        // screen off the back stack.
        Intent i = new Intent(SelectCountry.this, TabClass.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
        i.putExtra("countryPos", Integer.toString(position));
        this.startActivity(i);
    }
    
    /**
     * Reuses convertView when the list passes one and inflates country_row otherwise. Each child
     * view is null-checked, so a layout that lacks one of the four ids still fills the others.
     */
    private class CountryAdapter extends ArrayAdapter<Country> {
        private ArrayList<Country> items;
        public CountryAdapter(Context context, int textViewResourceId, ArrayList<Country> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

	/*
	* Return Country View
	*/
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = convertView;
                if (v == null) {
                    LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.country_row, null);
                }
                Country c = items.get(position);
                if (c != null) {
                    ImageView countryFlag = (ImageView) v.findViewById(R.id.crow_country_flag_iv);
                    TextView countryName = (TextView) v.findViewById(R.id.crow_country_name_tv);
                    TextView textWire = (TextView) v.findViewById(R.id.crow_wire_tv);
                    TextView textWireless = (TextView) v.findViewById(R.id.crow_wireless_tv);
                    if (countryFlag != null) {
                        countryFlag.setBackgroundResource(c.getFlag());
                    }
                    if (countryName != null) {
                        countryName.setText(c.getName());
                    }
                    if (textWire != null) {
                        textWire.setText(c.getWire());
                    }
                    if (textWireless != null) {
                        textWireless.setText(c.getWireless());
                    }
                }
                return v;
            }
    }
    
    /**
     * Holds one display row: a drawable id plus three strings, used as given.
     */
    public class Country implements Comparable<Country> {
        private int flag;
        private String name;
        private String wire;
        private String wireless;
        
        public Country(int resId, String name, String wire, String wireless)  {
                this.flag = resId;
                this.name = name;
                this.wire = wire;
                this.wireless = wireless;
        }
        
        public int getFlag() {
            return flag;
        }
        
        public void setFlag(int flag) {
            this.flag = flag;
        }
        
        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
       
        public String getWire() {
            return wire;
        }
        
        public void setWire(String wire) {
            this.wire = wire;
        }

        public String getWireless() {
            return wireless;
        }
        
        public void setWireless(String wireless) {
            this.wireless = wireless;
        }
        
        /**
         * Orders by name using String.compareTo, which compares UTF-16 code units rather than
         * using locale-aware collation.
         */
        public int compareTo(Country c){
            return this.name.compareTo(c.getName());
        }
    }
}
