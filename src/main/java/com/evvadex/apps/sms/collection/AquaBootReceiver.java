/*
 * Asks to start a service by an intent whose action is the AquaSMSUpdateAdaptor class name,
 * limited to this app's package.
 */
package com.evvadex.apps.sms.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AquaBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//lets launch the service class
		context.startService(new Intent(AquaSMSUpdateAdaptor.class.getName()).setPackage(context.getPackageName()));
	}

}
