/*
 * Drives the three SMS pages through Robolectric: the category list started from the launcher
 * intent, one category's SMS list, and the pager that shows single SMS. The helpers start pages,
 * read row text, type into the search field, and report which drawable resource a row's new-icon
 * uses. Tests that need updated SMS raise the version marker through AquaSMSVersionProvider before
 * starting a page. A tap returns the intent the page would start, and the test passes that intent
 * to AppInstall.start, so the category name and index extras carry from one page to the next.
 */
package com.evvadex.apps.sms.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AquaSMSPagesTest {

	private Application app;

	@Before
	public void install() throws Exception {
		app = AppInstall.install();
	}

	private AquaSMSCategoryList startCategoryList() throws Exception {
		// launch starts whatever activity the launcher intent names; the cast only holds while
		// that activity is AquaSMSCategoryList.
		return (AquaSMSCategoryList) AppInstall.launch();
	}

	private static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows are compared by each adapter item's toString, which for the category list is
			// the category name.
			rows.add(list.getItemAtPosition(i).toString());
		}
		return rows;
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh view, so the icon and background
		// reflect this position alone.
		return list.getAdapter().getView(position, null, list);
	}

	private static void type(Activity page, String text) {
		((EditText) page.findViewById(R.id.search_field)).setText(text);
		// Idling the main looper runs the work the text change posts, so the list is already
		// filtered when the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AquaSMSList openCategory(String category) {
		return AppInstall.start(AquaSMSList.class, new Intent(app, AquaSMSList.class).putExtra(AquaSMSList.KEY_CATEGORY_NAME, category));
	}

	private static int icon(View row) {
		// The drawable itself does not say which resource it came from, so the Robolectric shadow
		// is asked for it.
		return shadowOf(((ImageView) row.findViewById(R.id.new_icon)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startListsCategoriesWithTheUpdatedOnesFirstAndStartsTheUpdateService() throws Exception {
		// Marker 1 updates Birthday and Good Morning, so both move ahead of Friendship. Good
		// Morning's row shows ic_new_sms, Friendship's shows ic_enter_sms, and the first two rows
		// get different background colours.
		new AquaSMSVersionProvider(app).setLatestVersion("1");
		ListView list = startCategoryList().findViewById(R.id.sms_categories);

		assertEquals(Arrays.asList("Birthday", "Good Morning", "Friendship"), rows(list));
		assertEquals(R.drawable.ic_new_sms, icon(row(list, 1)));
		assertEquals(R.drawable.ic_enter_sms, icon(row(list, 2)));
		assertNotEquals(((ColorDrawable) row(list, 0).getBackground()).getColor(),
				((ColorDrawable) row(list, 1).getBackground()).getColor());
		// Opening the category list also starts the update service.
		assertEquals(AquaSMSUpdateAdaptor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void typingNarrowsTheCategories() throws Exception {
		AquaSMSCategoryList page = startCategoryList();
		ListView list = page.findViewById(R.id.sms_categories);
		type(page, "mor");
		assertEquals(Arrays.asList("Good Morning"), rows(list));
		// A lone space brings back all three categories, even though "Birthday" contains no space,
		// so a blank query does not filter.
		type(page, " ");
		assertEquals(3, list.getCount());
	}

	@Test
	public void tappingACategoryOpensItsSMSUpToTheMarker() throws Exception {
		new AquaSMSVersionProvider(app).setLatestVersion("1");
		// Row 0 is Birthday, because it leads the list once marker 1 is set.
		Intent intent = AppInstall.tap((ListView) startCategoryList().findViewById(R.id.sms_categories), 0);
		assertEquals(AquaSMSList.class.getName(), intent.getComponent().getClassName());
		assertEquals("Birthday", intent.getStringExtra(AquaSMSList.KEY_CATEGORY_NAME));

		AquaSMSList page = AppInstall.start(AquaSMSList.class, intent);
		ListView list = page.findViewById(R.id.sms_names);
		assertEquals("Birthday", ((TextView) page.findViewById(R.id.cat_title)).getText().toString());
		// Under marker 1, Birthday has 5 SMS instead of 3. Row 1 hides the new icon and row 2
		// shows it.
		assertEquals(5, list.getCount());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.new_icon).getVisibility());
		assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.new_icon).getVisibility());
	}

	@Test
	public void searchNarrowsTheSMSInAnyCase() {
		AquaSMSList page = openCategory("Birthday");
		ListView list = page.findViewById(R.id.sms_names);
		// Mixed-case "hAPPY" matches the one SMS containing "Happy", so the search ignores case.
		// An empty query restores all three SMS.
		type(page, "hAPPY");
		assertEquals(Arrays.asList("Another year older, another year wiser. Happy birthday!"), rows(list));
		type(page, "");
		assertEquals(3, list.getCount());
	}

	@Test
	public void tappingAnSMSOpensItInThePager() {
		AquaSMSList list = openCategory("Birthday");
		// "cake" leaves two rows. Tapping filtered row 1 sends index 2, its place in the whole
		// category. With no marker set, the pager opens at item 2 and shows "3/3".
		type(list, "cake");
		Intent intent = AppInstall.tap((ListView) list.findViewById(R.id.sms_names), 1);
		assertEquals(AquaViewSMSActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Birthday", intent.getStringExtra("catname"));
		assertEquals(2, intent.getIntExtra("index", -1));

		AquaViewSMSActivity page = AppInstall.start(AquaViewSMSActivity.class, intent);
		assertEquals("3/3", ((TextView) page.findViewById(R.id.page_number)).getText().toString());
		assertEquals(2, ((ViewPager) page.findViewById(R.id.pager)).getCurrentItem());
	}

	private AquaViewSMSActivity view(String category, int index) {
		return AppInstall.start(AquaViewSMSActivity.class, new Intent(app, AquaViewSMSActivity.class).putExtra("catname", category).putExtra("index", index));
	}

	private static void swipeToNext(View pager) {
		long time = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// The finger drags from 90% to 10% of the width along the middle line, with events 10 ms
		// apart. The pager takes this as a move to the next page.
		float[] xs = {pager.getWidth() * 0.9f, pager.getWidth() * 0.5f, pager.getWidth() * 0.1f};
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xs[0], y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, xs[1], y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, xs[2], y, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, xs[2], y, 0));
	}

	@Test
	public void prevNextRandomAndSwipesMoveThePagerWithinTheCategory() {
		new AquaSMSVersionProvider(app).setLatestVersion("1");
		// The page opens at index 2 of the 5 Birthday SMS present under marker 1.
		AquaViewSMSActivity page = view("Birthday", 2);
		ViewPager pager = page.findViewById(R.id.pager);
		TextView label = page.findViewById(R.id.page_number);
		View newIcon = page.findViewById(R.id.new_icon);

		swipeToNext(pager);
		// The swipe moves to item 3, shown as "4/5" with its new icon hidden. Two Next clicks then
		// only reach "5/5", and the icon is visible on that last item.
		assertEquals("4/5", label.getText().toString());
		assertEquals(View.GONE, newIcon.getVisibility());
		page.findViewById(R.id.next_icon).performClick();
		page.findViewById(R.id.next_icon).performClick();
		assertEquals("5/5", label.getText().toString());
		assertEquals(View.VISIBLE, newIcon.getVisibility());
		for (int i = 0; i < 5; i++) {
			page.findViewById(R.id.prev_icon).performClick();
		}
		// Starting from item 4, five Prev clicks end at 0, so Prev stops at the first item and
		// does not wrap.
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1/5", label.getText().toString());
		for (int i = 0; i < 20; i++) {
			page.findViewById(R.id.rand_icon).performClick();
			// Whatever item Random picks, the label always reads current item plus one over 5.
			assertEquals((pager.getCurrentItem() + 1) + "/5", label.getText().toString());
		}
	}

	@Test
	public void shareOffersTheCurrentSMSAsPlainText() {
		AquaViewSMSActivity page = view("Birthday", 2);
		// With no marker set, index 2 is the "Cake first" SMS. Share wraps an ACTION_SEND with
		// text/plain in a chooser.
		page.findViewById(R.id.share_icon).performClick();

		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Cake first, questions later. Have a great birthday!", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
