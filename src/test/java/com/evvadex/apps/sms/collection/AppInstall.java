package com.evvadex.apps.sms.collection;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The installer's part, for the start and the tests: the app signed with src/main/signing.cer, in
 * a fresh process with no helper yet.
 */
public final class AppInstall {

	public static Application install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature(Files.readAllBytes(Paths.get("src/main/signing.cer")))};
		Field instance = AquaSMSHelperUtil.class.getDeclaredField("SINGLE_INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
		return app;
	}

	/** Starts the app's launcher activity with the launcher's intent. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
	}

	/** Creates, starts and resumes the page for the intent, as Android does. */
	public static <T extends Activity> T start(Class<T> page, Intent intent) {
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/** Taps the row and returns the intent that the page then starts. */
	public static Intent tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf((Activity) list.getContext()).getNextStartedActivity();
	}
}
