/*
 * Entry screen listing SMS categories, updated ones first, with a search field that filters the
 * list as the text changes. Tapping a category stores an AquaSMSList intent as the pending intent
 * and hands off to the ad-supported base class, which shows an interstitial or launches it. The
 * screen starts the update service when it is created and re-reads the helper's latest version on
 * resume.
 */
package com.evvadex.apps.sms.collection;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evvadex.apps.util.ads.AdSupportedEntryPage;

public class AquaSMSCategoryList extends AdSupportedEntryPage implements AdapterView.OnItemClickListener,TextWatcher {
	
	private static final String PREFS_NAME="aqua_sms";
	private static final String PREF_KEY="shownever";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, otherwise the platform
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sms_categories_list);
		
		//reset
		adDisplayCount=0;
		
		//start the update service
		this.startService(new Intent(this, AquaSMSUpdateAdaptor.class));
		
		//check if the process is still alive
		boolean isAlive=AquaSMSHelperUtil.isAlive();
		// Creating the helper already sets its update ID from the version provider, so a reset is
		// needed only when the singleton survived from earlier.
		AquaSMSHelperUtil helper=AquaSMSHelperUtil.getInstance(this);
		if(isAlive){
			//this means we will have to reset update marker
			helper.resetUpdateID();
		}
		
		ListView listView=(ListView) findViewById(R.id.sms_categories);
		// The category array is taken once here, so later update-ID resets change the icons on
		// redraw but not the order.
		adaptor=new AquaSMSCategoryAdaptor(this, R.id.category_name, AquaSMSHelperUtil.getInstance(this).getSMSCategoryNames());
		listView.setAdapter(adaptor);
		listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0xFFD5D05A, 0xFFD5D05A, 0xFFD5D05A}));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(this);
		listView.requestFocusFromTouch();
		
		EditText editText=(EditText) findViewById(R.id.search_field);
		editText.addTextChangedListener(this);
		
		ImageView info=(ImageView)findViewById(R.id.pp_info);
		info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAboutDialog();
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	@Override
    protected int getAdHolder() {
    	return R.id.adholder;
    }
	
	@Override
    protected String getPrefsName() {
    	return PREFS_NAME;
    }
	
	@Override
    protected String getPrefKey() {
    	return PREF_KEY;
    }
	
	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume lets the new markers follow any version that arrived while
		// the screen was hidden.
		AquaSMSHelperUtil.getInstance(this).resetUpdateID();
	}
	
	private ArrayAdapter<String> adaptor=null;
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position indexes the adapter's current, possibly filtered, items, so the name
		// matches the tapped row.
		String categoryName=adaptor.getItem(position);
		Intent intent=new Intent(this, AquaSMSList.class);
		intent.putExtra(AquaSMSList.KEY_CATEGORY_NAME, categoryName);
		pendingIntent=intent;
		checkAndDisplayInterstitialOrLaunchPendingIntent();
	}

	@Override
	public void afterTextChanged(Editable txt) {
		// The trimmed text goes to ArrayAdapter's filter, which runs asynchronously and narrows
		// the visible categories.
		adaptor.getFilter().filter(txt.toString().trim());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
    protected String getBannerAdCode() {
	    return "BANNER_AD_UNIT_ID";
    }

	@Override
    protected String getInterstitialAdCode() {
	    return "INTERSTITIAL_AD_UNIT_ID";
    }

	@Override
	protected String getPrivacyURL() {
		return "https://privacy.example/index.html";
	}

}
