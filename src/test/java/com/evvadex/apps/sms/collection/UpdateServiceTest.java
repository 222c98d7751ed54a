/*
 * Exercises AquaSMSUpdateAdaptor, the update service. Its daily task raises the stored version,
 * posts a notification and broadcasts MESSAGE_UPDATED. The tests also cover the once-a-day limit
 * and MAX_UPDATE_COUNT, the boot broadcast that starts the service, and the rule that
 * MESSAGE_UPDATED only moves a helper that already exists. runDailyTask reads the service's
 * private updateTask by reflection and runs it on the test thread. The After method destroys the
 * service so its timer does not outlive the test.
 */
package com.evvadex.apps.sms.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	private Application app;
	private ServiceController<AquaSMSUpdateAdaptor> service;

	@Before
	public void install() throws Exception {
		app = AppInstall.install();
	}

	@After
	public void stopTimer() {
		if (service != null) {
			// The service is only built when a test ran the daily task; otherwise this field stays
			// null.
			service.destroy();
		}
	}

	/** Runs the service's daily task once, as its timer would. */
	private void runDailyTask() throws Exception {
		if (service == null) {
			// The service is created only once per test, so a second call runs the same instance's
			// task again, as its timer would.
			service = Robolectric.buildService(AquaSMSUpdateAdaptor.class).create();
		}
		Field task = AquaSMSUpdateAdaptor.class.getDeclaredField("updateTask");
		task.setAccessible(true);
		((TimerTask) task.get(service.get())).run();
		// Idling runs the broadcast delivery queued on the main looper before the test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dailyUpdateRaisesVersionNotifiesAndRefreshesTheLiveHelper() throws Exception {
		// The helper is created first, so the MESSAGE_UPDATED broadcast finds a live helper and
		// moves it to marker 1.
		AquaSMSHelperUtil helper = AquaSMSHelperUtil.getInstance(app);
		runDailyTask();

		assertEquals(1, new AquaSMSVersionProvider(app).getLatestVersion());
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Notification id 1 names the categories the update filled and opens the category list
		// when tapped.
		assertEquals("3 new Birthday, Good Morning SMS added to the SMS Collection", shadowOf(notification).getContentText());
		assertEquals(AquaSMSCategoryList.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertEquals(AquaSMSUpdateAdaptor.MESSAGE_UPDATED, shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(helper.isUpdatedSMS(1));
	}

	@Test
	public void updatesAtMostOnceADayAndNeverPastTheLimit() throws Exception {
		runDailyTask();
		// A second run on the same day leaves the version at 1.
		runDailyTask();
		assertEquals(1, new AquaSMSVersionProvider(app).getLatestVersion());

		// This clears what the service stored under APPNAME, so the daily limit cannot be what
		// stops the next run. With the version already at MAX_UPDATE_COUNT, that run leaves it
		// unchanged. It also sends no broadcast, so only the first run's broadcast is recorded.
		app.getSharedPreferences(AquaSMSUpdateAdaptor.APPNAME, 0).edit().clear().commit();
		new AquaSMSVersionProvider(app).setLatestVersion("" + AquaSMSUpdateAdaptor.MAX_UPDATE_COUNT);
		runDailyTask();
		assertEquals(AquaSMSUpdateAdaptor.MAX_UPDATE_COUNT, new AquaSMSVersionProvider(app).getLatestVersion());
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void bootStartsTheUpdateServiceByItsAction() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		// The boot receiver starts the service by an action equal to the service's class name, and
		// that action resolves back to AquaSMSUpdateAdaptor.
		assertEquals(AquaSMSUpdateAdaptor.class.getName(), started.getAction());
		assertEquals(AquaSMSUpdateAdaptor.class.getName(),
				app.getPackageManager().resolveService(started, 0).serviceInfo.name);
	}

	@Test
	public void messageUpdatedMovesOnlyALiveHelper() {
		new AquaSMSVersionProvider(app).setLatestVersion("1");
		app.sendBroadcast(new Intent(AquaSMSUpdateAdaptor.MESSAGE_UPDATED));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast does not create a helper when none exists.
		assertFalse(AquaSMSHelperUtil.isAlive());

		AquaSMSHelperUtil helper = AquaSMSHelperUtil.getInstance(app);
		new AquaSMSVersionProvider(app).setLatestVersion("2");
		app.sendBroadcast(new Intent(AquaSMSUpdateAdaptor.MESSAGE_UPDATED));
		shadowOf(Looper.getMainLooper()).idle();
		// Once a helper exists, the same broadcast moves it to marker 2.
		assertTrue(helper.isUpdatedSMS(2));
	}
}
