/*
 * Checks what AquaSMSHelperUtil reports for the installed app's SMS data. The first test covers
 * the state with no version marker. The second raises the marker to 2 through
 * AquaSMSVersionProvider and calls resetUpdateID, then checks the new category order and which SMS
 * count as updated. The third checks that a search filter keeps each SMS's index from the whole
 * category.
 */
package com.evvadex.apps.sms.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AquaSMSHelperUtilTest {

	private Application app;

	@Before
	public void install() throws Exception {
		// AppInstall.install sets the helper's static SINGLE_INSTANCE to null, so each test's
		// getInstance call builds a new helper instead of reusing one from an earlier test.
		app = AppInstall.install();
	}

	@Test
	public void markerZeroHidesLaterSMSAndMarksNothingNew() {
		AquaSMSHelperUtil helper = AquaSMSHelperUtil.getInstance(app);
		assertArrayEquals(new String[] {"Birthday", "Friendship", "Good Morning"}, helper.getSMSCategoryNames());
		// With no marker set, Birthday lists 3 SMS; after the marker reaches 2 the same call gives
		// 5.
		assertEquals(3, helper.getAquaSMSWrapperForCategory("Birthday", "").size());
		assertFalse(helper.isUpdatedCategory("Birthday"));
		assertFalse(helper.isUpdatedSMS(0));
	}

	@Test
	public void liveMarkerShowsItsSMSAndPutsItsCategoriesFirst() {
		AquaSMSHelperUtil helper = AquaSMSHelperUtil.getInstance(app);
		AquaSMSVersionProvider provider = new AquaSMSVersionProvider(app);
		provider.setLatestVersion("1");
		provider.setLatestVersion("2");
		// The helper already exists, so it only takes up the raised marker after resetUpdateID.
		helper.resetUpdateID();

		assertArrayEquals(new String[] {"Friendship", "Good Morning", "Birthday"}, helper.getSMSCategoryNames());
		assertTrue(helper.isUpdatedCategory("Friendship"));
		assertFalse(helper.isUpdatedCategory("Birthday"));
		// Only marker 2 counts as updated here: the array form with "2" as its second entry is
		// true, while the int form with 1 or 0 is false.
		assertTrue(helper.isUpdatedSMS(new String[] {"", "2"}));
		assertFalse(helper.isUpdatedSMS(1));
		assertFalse(helper.isUpdatedSMS(0));
		assertEquals(5, helper.getAquaSMSWrapperForCategory("Birthday", "").size());
	}

	@Test
	public void filterKeepsEachSMSIndexInTheWholeList() {
		// The upper-case "CAKE" still matches two SMS. Their indices, 1 and 2, are their places
		// among all 3 Birthday SMS, not 0 and 1 in the filtered list.
		List<AquaSMSWrapper> sms = AquaSMSHelperUtil.getInstance(app).getAquaSMSWrapperForCategory("Birthday", "CAKE");
		assertEquals(2, sms.size());
		assertEquals(1, sms.get(0).getSmsIndex());
		assertEquals(2, sms.get(1).getSmsIndex());
		assertTrue(sms.get(1).getSmsText().startsWith("Cake first"));
	}
}
