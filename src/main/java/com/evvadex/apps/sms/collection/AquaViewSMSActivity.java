/*
 * Pages through every message of one category with a ViewPager and marks messages flagged as
 * updated. onCreate reads the category and the starting index from the intent and loads the
 * category's full list from AquaSMSHelperUtil. A page listener updates the n/total counter and the
 * new-message icon. Share, previous, next and random buttons each read or move the pager's current
 * item. AwesomePagerAdapter builds one panel per position from the shared smsList, and from the
 * fifth page change on, each change calls the inherited interstitial-or-launch step.
 */
package com.evvadex.apps.sms.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evvadex.apps.util.ads.AdSupportedLastPage;

import java.util.List;
import java.util.Random;

public class AquaViewSMSActivity extends AdSupportedLastPage {
	
	public static final String KEY_INDEX = "index";
	/**
	 * Differs from AquaSMSList's own key string, so callers must use this constant when starting
	 * the activity.
	 */
	public static final String KEY_CATEGORY_NAME = "catname";
	private List<AquaSMSWrapper> smsList = null;
	private AwesomePagerAdapter awesomeAdapter;
	private TextView page = null;
	private ImageView newIcon = null;
	
	private ViewPager awesomePager;
	
	   @Override
	   public void onCreate(Bundle savedInstanceState) {

		  requestWindowFeature(Window.FEATURE_NO_TITLE);          
	      setContentView(R.layout.display_page);
	      
	      Bundle extras = getIntent().getExtras();
	      String category = extras.getString(KEY_CATEGORY_NAME);
	      TextView title = (TextView) findViewById(R.id.cat_title);
	      title.setText(category);
	      
	      final AquaSMSHelperUtil helper = AquaSMSHelperUtil.getInstance(this);
	      // The empty term loads the whole category, and the incoming index is used as a position
	      // in this unfiltered list.
	      smsList = helper.getAquaSMSWrapperForCategory(category, "");
	      
	      page = (TextView)findViewById(R.id.page_number);
	      newIcon = (ImageView)findViewById(R.id.new_icon);
	      
	      awesomeAdapter = new AwesomePagerAdapter();
	      awesomePager = (ViewPager)findViewById(R.id.pager);
	      awesomePager.setAdapter(awesomeAdapter);
	      
	      System.out.println("Category: "+ category);
	      // Sets the counter for position 0 before any page event; with 20 messages it reads
	      // "1/20".
	      page.setText("1/"+awesomeAdapter.getCount());	      
	      if(helper.isUpdatedSMS(awesomeAdapter.getSMS(0).getSmsID())) {
	    	  newIcon.setVisibility(View.VISIBLE);
	      } else {
	    	  newIcon.setVisibility(View.GONE);
	      }
	      
	   	  // The listener is attached before the setCurrentItem call below, so a non-zero starting
	   	  // index also fires onPageSelected and replaces the counter and icon set above.
	   	  awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

	   		    @Override
	   		    public void onPageSelected(int pos) {
	   		      // pos is zero-based, so position 4 of 20 shows "5/20".
	   		      page.setText((pos+1)+"/"+awesomeAdapter.getCount());
	   		      if(helper.isUpdatedSMS(awesomeAdapter.getSMS(pos).getSmsID())) {
	   		    	  newIcon.setVisibility(View.VISIBLE);
	   		      } else {
	   		    	  newIcon.setVisibility(View.GONE);
	   		      }
	   		      
	   		      // locShift is inherited and not reset here, so from the fifth page change on,
	   		      // every change calls the interstitial-or-launch step; the initial jump to a
	   		      // non-zero index counts as one change.
	   		      locShift++;
	   		      if(locShift >= 5) {
	   		    	  checkAndDisplayInterstitialOrLaunchPendingIntent();
	   		      }
	   		    }
	   		    
	   		    @Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
	   		    
	   		    @Override
				public void onPageScrollStateChanged(int state) {
				}
	   		});
	   	  
	   	  final Random rand = new Random();
	   	  
	   	  int index = getIntent().getExtras().getInt(KEY_INDEX);
	   	  awesomePager.setCurrentItem(index, true);
	   	  
	   	  ImageView shareicon = (ImageView) findViewById(R.id.share_icon);
	   	  shareicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				String smsListText = awesomeAdapter.getSMS(awesomePager.getCurrentItem()).getSmsText();
				shareSmsVia("SMS",  smsListText);
			}
		  });
	   	  
	   	  ImageView previcon = (ImageView) findViewById(R.id.prev_icon);
	   	  previcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The bounds checks keep the pager within 0..count-1, so a tap at either end does
				// nothing.
				if(awesomePager.getCurrentItem() > 0) {
					awesomePager.setCurrentItem(awesomePager.getCurrentItem() - 1, true);
				}
			}
		  });
	   	  
	   	  ImageView nexticon = (ImageView) findViewById(R.id.next_icon);
		  nexticon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(awesomePager.getCurrentItem() < awesomeAdapter.getCount() - 1) {
					awesomePager.setCurrentItem(awesomePager.getCurrentItem() + 1, true);
				}
			}
		  });
		  
		  ImageView randicon = (ImageView) findViewById(R.id.rand_icon);
		  randicon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// nextInt(count) yields a valid position from 0 to count-1; it may pick the
				// current page, in which case nothing moves.
				int i = rand.nextInt(awesomeAdapter.getCount());
				awesomePager.setCurrentItem(i, true);
			}
		  });
		  
		  super.onCreate(savedInstanceState);
	   }
	   
	  private void shareSmsVia(String subject, String text) {
		  // Shares the text through a system chooser listing apps that accept ACTION_SEND with
		  // plain text, and sets the inherited intentStarted flag before leaving the activity.
		  Intent sendIntent = new Intent(Intent.ACTION_SEND); 
		  sendIntent.setType("text/plain"); 
		  sendIntent.putExtra(Intent.EXTRA_TEXT, text);
	      intentStarted = true;
		  startActivity(Intent.createChooser(sendIntent, "Send Message Via... ")); 
	  }
			
	  /**
	   * Creates pages on demand and reads smsList directly, so the list must be loaded before
	   * setAdapter is called.
	   */
	  private class AwesomePagerAdapter extends PagerAdapter{
			@Override
			public int getCount() {
				return smsList.size();
			}
			
			private AquaSMSWrapper getSMS(int position) {
				return smsList.get(position);
			}
		
			@Override
			public Object instantiateItem(View collectionView, int position) {
				String smsText = getSMS(position).getSmsText();

				LayoutInflater inflater = LayoutInflater.from(AquaViewSMSActivity.this);
				// Each position gets a freshly inflated panel; the layout itself is returned as
				// the page key, which isViewFromObject matches by identity and destroyItem
				// removes.
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.sms_panel, null);
				
				TextView text = (TextView) layout.findViewById(R.id.sms_text);
				text.setText(smsText);
				
				((ViewPager) collectionView).addView(layout,0);		
				return layout;
			}
		
			@Override
			public void destroyItem(View collectionView, int position, Object view) {
				((ViewPager) collectionView).removeView((LinearLayout) view);
			}
		
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
			
		
			@Override
			public void finishUpdate(View collectionView) {}
		
			@Override
			public void restoreState(Parcelable state, ClassLoader loader) {}
		
			@Override
			public Parcelable saveState() {
				// Returning null means the pager keeps no adapter state when the activity is
				// recreated.
				return null;  
			}
					
			@Override
			public void startUpdate(View collectionView) {}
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
