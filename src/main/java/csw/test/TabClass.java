/*
 * Builds a portrait, title-less screen of four tabs, each hosting its own activity through an
 * Intent. Before the first tab's Dialer intent is built, putExtraData copies the launching
 * intent's "countryPos" extra into pos so it can be forwarded.
 */
package csw.test;

import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

public class TabClass extends TabActivity {

	/**
	 * Stays empty until putExtraData finds extras; becomes null if extras exist without a
	 * "countryPos" key.
	 */
	String pos = "";
	
	Common common;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content is added, so this precedes the
		// inflate below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Resources res = getResources();
		TabHost myHost = getTabHost();

		LayoutInflater.from(this).inflate(R.layout.tab,
				myHost.getTabContentView(), true);

		TabSpec tspec1 = myHost.newTabSpec("tab1");
		tspec1.setIndicator("다이얼", res.getDrawable(R.drawable.padicon_selector));
		// Called here because it sets pos as a side effect, which the Dialer intent reads.
		if(putExtraData()) {
			tspec1.setContent(new Intent(this, Dialer.class).putExtra("countryPos", pos));
		} else {
			tspec1.setContent(new Intent(this, Dialer.class));
		}
		myHost.addTab(tspec1);

		TabSpec tspec2 = myHost.newTabSpec("tab2");
		tspec2.setIndicator("통화내역", res.getDrawable(R.drawable.list_icon_selector));
		tspec2.setContent(new Intent(this, History.class));
		myHost.addTab(tspec2);

		TabSpec tspec3 = myHost.newTabSpec("tab3");
		tspec3.setIndicator("연락처", res.getDrawable(R.drawable.contact_icon_selector));
		tspec3.setContent(new Intent(this, GetContact.class));
		myHost.addTab(tspec3);

		TabSpec tspec4 = myHost.newTabSpec("tab4");
		tspec4.setIndicator("영업사원", res.getDrawable(R.drawable.favorite_icon_selector));
		tspec4.setContent(new Intent(this, Setting.class));
		myHost.addTab(tspec4);
	}
	
	/**
	 * Returns true whenever the launching intent has any extras bundle, even one lacking
	 * "countryPos".
	 */
	public boolean putExtraData() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		boolean has = false;

		if (bundle != null) {
			pos = bundle.getString("countryPos");
			has = true;
		}

		return has;
	}
}
