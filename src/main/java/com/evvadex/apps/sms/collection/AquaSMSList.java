/*
 * Shows the messages of one category in a searchable list and opens the tapped one in
 * AquaViewSMSActivity. onCreate reads the category name from the launching intent and fills the
 * adapter from AquaSMSHelperUtil with an empty search term. It registers itself as the list's
 * click listener and as the search field's text watcher. Each edit of the search field queries the
 * helper again and replaces the adapter's contents. A tap hands the chosen message's index to the
 * inherited interstitial-or-launch step.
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
import android.widget.ListView;
import android.widget.TextView;

import com.evvadex.apps.util.ads.AdSupportedIntermediatePage;

import java.util.List;

public class AquaSMSList extends AdSupportedIntermediatePage implements AdapterView.OnItemClickListener, TextWatcher {

	public static final String KEY_CATEGORY_NAME = "categoryname";
	
	private ArrayAdapter<AquaSMSWrapper> adaptor;
	private String category = null;

	/** Called when the activity is first created. */
	   @Override
	   public void onCreate(Bundle savedInstanceState) {

	      // Window features must be requested before setContentView adds content, so this call
	      // comes first.
	      requestWindowFeature(Window.FEATURE_NO_TITLE);          
	      setContentView(R.layout.sms_list);
	      
	      
	      Bundle extras = getIntent().getExtras();
	      category = extras.getString(KEY_CATEGORY_NAME);
	      TextView title = (TextView) findViewById(R.id.cat_title);
	      title.setText(category);
	      
	      ListView listView = (ListView) findViewById(R.id.sms_names);
	      adaptor = new AquaSMSAdaptor(this, R.layout.sms_category_item,  AquaSMSHelperUtil.getInstance(this).getAquaSMSWrapperForCategory(category, "")); 
	      listView.setAdapter(adaptor);
	      // Each colour has alpha 00, so the divider is fully transparent; with the height of 2
	      // set below, it acts as a 2-pixel gap between rows.
	      listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[]{0x00FF0000, 0x00FF0000, 0x00FF0000}));
	      listView.setDividerHeight(2);
	      
	      listView.setOnItemClickListener(this);
	      listView.requestFocusFromTouch();
	      
	      EditText searchView = (EditText) findViewById(R.id.search_field);
	      searchView.addTextChangedListener(this);
	      
	      super.onCreate(savedInstanceState);
	      
	      
	 
	   }

	   @Override
	   public void onItemClick(AdapterView<?> parent, View view, int position,
	         long id) {
		      Intent intent = new Intent(this, AquaViewSMSActivity.class);
		      intent.putExtra(AquaViewSMSActivity.KEY_CATEGORY_NAME, category);
		      // position indexes the adapter's current contents, which a search may have filtered,
		      // so the message's own index is passed on instead of the list position.
		      intent.putExtra(AquaViewSMSActivity.KEY_INDEX, adaptor.getItem(position).getSmsIndex());
		      // The intent is stored in the inherited pendingIntent rather than started here; the
		      // base class call below either shows an interstitial first or launches it.
		      pendingIntent = intent;
		      checkAndDisplayInterstitialOrLaunchPendingIntent();
		      
	   }

	@Override
	public void afterTextChanged(Editable term) {
	      // Finds the SMSs in the category matching the search term
	      List<AquaSMSWrapper> smsList = AquaSMSHelperUtil.getInstance(this).getAquaSMSWrapperForCategory(category, term.toString().trim());
		  // An empty trimmed term is the same query onCreate uses, so clearing the field, or
		  // typing only spaces, restores the full category list.
		  adaptor.clear();
	      for(AquaSMSWrapper sms : smsList) {
	    	  adaptor.add(sms);  
	      }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	protected String getPrivacyURL() {
		return "https://privacy.example/index.html";
	}

	@Override
	protected String getBannerAdCode() {
		return "YOUR_BANNER_AD_UNIT_ID";
	}

	@Override
	protected String getInterstitialAdCode() {
		return "YOUR_INTERSTITIAL_AD_UNIT_ID";
	}

	@Override
	protected int getAdHolder() {
		return R.id.adholder;
	}
}
