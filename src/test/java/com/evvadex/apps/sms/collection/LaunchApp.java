package com.evvadex.apps.sms.collection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README), not a test: installs the app, starts its launcher activity as the launcher
 * does and prints the category list that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		Application app = AppInstall.install();
		Activity activity = AppInstall.launch();
		ListView list = activity.findViewById(R.id.sms_categories);
		System.out.println(app.getString(R.string.app_name) + ": " + list.getCount() + " categories");
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			ImageView icon = row.findViewById(R.id.new_icon);
			boolean isNew = shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_new_sms;
			System.out.println((isNew ? "[new] " : "      ") + ((TextView) row.findViewById(R.id.category_name)).getText());
		}
	}
}
