/*
 * On a broadcast, refreshes the helper's update ID only if the singleton already exists; null is
 * passed to getInstance because an existing instance ignores its argument.
 */
package com.evvadex.apps.sms.collection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AquaSMSChangedReciver extends BroadcastReceiver {
	
	private static final String TAG=AquaSMSChangedReciver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		if(AquaSMSHelperUtil.isAlive()){
			Log.i(TAG, "Helper is alive, refreshing");
			AquaSMSHelperUtil helper=AquaSMSHelperUtil.getInstance(null);
			helper.resetUpdateID();
		}else{
			Log.i(TAG, "Helper is dead, ignoring refresh");
		}
	}
}
