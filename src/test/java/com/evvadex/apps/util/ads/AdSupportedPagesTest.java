/*
 * Checks the AdSupportedPage family through the SMS pages: the entry page's about dialog, each
 * page's banner and interstitial, the shared adDisplayCount, and the last page's locShift. The
 * InterstitialAd in this build is ready as soon as it loads and reports itself closed as soon as
 * it is shown. So one tap both counts an interstitial and launches the pending intent within the
 * same call.
 */
package com.evvadex.apps.util.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evvadex.apps.sms.collection.AppInstall;
import com.evvadex.apps.sms.collection.AquaSMSCategoryList;
import com.evvadex.apps.sms.collection.AquaSMSList;
import com.evvadex.apps.sms.collection.AquaViewSMSActivity;
import com.evvadex.apps.sms.collection.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdSupportedPagesTest {

	@Before
	public void install() throws Exception {
		AppInstall.install();
		// adDisplayCount is static and outlives each test, so it is set back to zero here.
		AdSupportedPage.adDisplayCount = 0;
	}

	private static AquaSMSCategoryList startEntryPage() throws Exception {
		return (AquaSMSCategoryList) AppInstall.launch();
	}

	private static String banner(Activity page) {
		// The AdView here shows "Ad: " followed by its unit id, so the text reveals which banner
		// code the page passed.
		return ((AdView) ((ViewGroup) page.findViewById(R.id.adholder)).getChildAt(0)).getText().toString();
	}

	@Test
	public void aboutDialogShowsOnEachStartUntilNeverIsChosen() throws Exception {
		AquaSMSCategoryList page = startEntryPage();
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		TextView message = about.findViewById(android.R.id.message);
		// The message carries the version name and the privacy URL, which Linkify turns into the
		// first link.
		assertTrue(message.getText().toString().contains("2.4"));
		assertEquals("https://privacy.example/index.html", message.getUrls()[0].getURL());
		about.dismiss();

		// pp_info reopens the dialog. Its negative button, "Never show again", commits the
		// preference, and idling lets the click run.
		page.findViewById(R.id.pp_info).performClick();
		about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		startEntryPage();
		// Starting the entry page again adds no dialog, so the total stays at the two already
		// shown.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void everyPageShowsItsBannerAndTapsPassTheInterstitialCheck() throws Exception {
		AquaSMSCategoryList entry = startEntryPage();
		assertEquals("Ad: BANNER_AD_UNIT_ID", banner(entry));
		// interstitial is package-private, so this same-package test can read it directly.
		assertEquals("INTERSTITIAL_AD_UNIT_ID", ((AdSupportedPage) entry).interstitial.getAdUnitId());
		Intent next = AppInstall.tap((ListView) entry.findViewById(R.id.sms_categories), 0);
		// The entry page loaded its interstitial in onCreate, so the tap shows it, counts it, and
		// launches the intent on close.
		assertEquals(1, AdSupportedPage.adDisplayCount);

		AquaSMSList list = AppInstall.start(AquaSMSList.class, next);
		assertEquals("Ad: YOUR_BANNER_AD_UNIT_ID", banner(list));
		((AdSupportedPage) list).interstitial = new InterstitialAd(list);
		next = AppInstall.tap((ListView) list.findViewById(R.id.sms_names), 0);
		assertEquals(1, AdSupportedPage.adDisplayCount);

		assertEquals("Ad: YOUR_BANNER_AD_UNIT_ID", banner(AppInstall.start(AquaViewSMSActivity.class, next)));
		startEntryPage();
		// Creating the entry page sets the shared count back to zero.
		assertEquals(0, AdSupportedPage.adDisplayCount);
	}

	@Test
	public void everyFifthPageChangeShowsTheInterstitial() {
		AquaViewSMSActivity page = AppInstall.start(AquaViewSMSActivity.class,
				new Intent().putExtra("catname", "Birthday").putExtra("index", 0));
		for (int change = 1; change <= 10; change++) {
			// Next and Prev alternate so the pager stays in range while every click still counts
			// as a page change.
			page.findViewById(change % 2 == 1 ? R.id.next_icon : R.id.prev_icon).performClick();
			// For example, change 5 gives count 1 and locShift 0, change 7 gives 1 and 2, and
			// change 10 gives 2 and 0. onAdClosed reloads the interstitial, so it is ready again
			// in time.
			assertEquals(change / 5, AdSupportedPage.adDisplayCount);
			assertEquals(change % 5, page.locShift);
		}
	}
}
