/*
 * Runs a once-a-day content update in the background and tells the user about it. onCreate opens
 * the version store and schedules updateTask on a Timer. Each run skips if the date stored in
 * SharedPreferences equals today's. Otherwise it advances the stored version by one, up to
 * MAX_UPDATE_COUNT, and records today. It then posts a notification naming the count and
 * categories AquaSMSHelperUtil reports for that version, and broadcasts MESSAGE_UPDATED. onDestroy
 * closes the store and cancels the timer.
 */
package com.evvadex.apps.sms.collection;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AquaSMSUpdateAdaptor extends Service {

	
	private static final String TAG = AquaSMSUpdateAdaptor.class.getSimpleName();
	public static final String APPNAME = "smslistapp";
	/**
	 * SharedPreferences key, in the APPNAME file, holding the day string of the last run that
	 * advanced the version.
	 */
	public static final String UPD_DATE = "update date";

	public static final String MESSAGE_UPDATED = "com.evvadex.apps.sms.collection.AquaSMSUpdateAdaptor.MESSAGE_UPDATED";
	/**
	 * Highest version the task will move to; once 150 is stored, the next value 151 is refused and
	 * each later run returns before writing the date, so the check repeats every day.
	 */
	public static final int MAX_UPDATE_COUNT = 150;
	private Timer timer;
	
	AquaSMSVersionProvider provider = null;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Builds a day:month:year string with Calendar's zero-based month; it is only compared for
	 * equality with the stored string, so all that matters is that it changes once per calendar
	 * day.
	 */
	private String createDateStr() {
		   Calendar cal = Calendar.getInstance();
		   int day = cal.get(Calendar.DAY_OF_MONTH);
		   int month = cal.get(Calendar.MONTH);
		   int year = cal.get(Calendar.YEAR);
		return day + ":" + month + ":" + year;
	}
	  
    private TimerTask updateTask = new TimerTask() {
		public void run() {
			
			Log.i(TAG, "Timer task doing work");
			SharedPreferences settings = getSharedPreferences(APPNAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			String lastrun = settings.getString(UPD_DATE, "");
			
			String today = createDateStr();
			
			// We have already updated today so DO nothing...
			if(today.equals(lastrun)) {
				Log.i(TAG, "SMS Already Downloaded Today so SKIPPING " + today);
				return;
			}
			
			
			try {
				// getLatestVersion returns the highest stored version, or 0 when none exists, so
				// the first update gets id 1.
				int smsid = provider.getLatestVersion() + 1 ;
				if(smsid > MAX_UPDATE_COUNT )
					return;
				Log.i(TAG, "New SMS ID" + smsid );
					
				// The date and the new version are saved before the notification is built, so an
				// exception later in this block still marks today as done and keeps the version
				// advanced.
				editor.putString(UPD_DATE, today);
				provider.setLatestVersion("" + smsid);
				editor.commit();
				
				    // Get a handle to the system's NotificationManager
				    NotificationManager notificationManager =
				        (NotificationManager)
				        getSystemService(Context.NOTIFICATION_SERVICE);
		
				    long when = System.currentTimeMillis();
	
				    // Get updated count & Categories updated.
				    AquaSMSHelperUtil util = AquaSMSHelperUtil.getInstance(AquaSMSUpdateAdaptor.this);
				    int count = util.getDayUpdateCount(smsid);
				    Set<String> categories = util.getUpdatedCategories(smsid);

				    StringBuilder updcat = new StringBuilder();
				    for(String cat: categories) {
				    	updcat.append(cat).append(", ");
				    }
				    // Drop the trailing separator
				    updcat.setLength(updcat.length() - 2);
				    
					Notification.Builder builder = new Notification.Builder(AquaSMSUpdateAdaptor.this);
				    // Set the small notification icon
					builder.setSmallIcon(R.drawable.ic_launcher);
				    
					// Set the "ticker" text which is sent to the status bar as soon
				    // as the notification is created
				    builder.setTicker("Updated SMS Database");
				    
				    // Set the notification's persistent data
				    builder.setWhen(when);
	
				    CharSequence title = getApplicationContext().getResources().getString(R.string.app_name);
				    CharSequence text = count + " new " + updcat.toString() + " SMS added to the SMS Collection";
				    
					Intent intent = new Intent(AquaSMSUpdateAdaptor.this, AquaSMSCategoryList.class);
				     
					    // Open the category list when the notification is tapped
					intent.setAction(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					PendingIntent contentIntent = PendingIntent.getActivity(AquaSMSUpdateAdaptor.this, 0, intent, 0);
					    
					builder.setContentIntent(contentIntent);
				    builder.setContentTitle(title);
				    builder.setContentText(text);
				    
				    Notification notification = builder.build();
				    
				    // clear notification after click
				    notification.flags |= Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
				    // Because the id is fixed at 1, each new notification replaces the previous
				    // one rather than stacking.
				    notificationManager.notify(
				        1,
				        notification);
				    
				    Intent messageIntent = new Intent(MESSAGE_UPDATED);
				    sendBroadcast(messageIntent);
			} catch(Throwable t) {
				t.printStackTrace();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// The provider is created before the task is scheduled because run calls it directly.
		provider = new AquaSMSVersionProvider(this.getApplicationContext());
		
		Log.i(TAG,"Creating Content Update Service");
	    timer = new Timer("Content Update Timer");
		Date d = new Date();
		d.setHours(20);
		d.setMinutes(00);
	    Log.i(TAG, "Content Update Timer scheduled " + d.toString());
		// The first run comes after 60,000 ms, one minute, and later runs every 86,400,000 ms, 24
		// hours. The date check in run keeps a restarted service from updating twice on one day.
		timer.schedule(updateTask, 60*1000, 60*60*24*1000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG,"Destroying Content Update Service");
		provider.close();
		// cancel discards the remaining scheduled runs, and the timer thread ends once any task in
		// progress finishes.
		timer.cancel();
		timer = null;
	}

}
