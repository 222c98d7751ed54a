package com.evvadex.apps.util.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The first page. It shows the about dialog each time it opens until the user chooses never to
 * see it again, which is kept under getPrefKey() in the preferences getPrefsName().
 */
public abstract class AdSupportedEntryPage extends AdSupportedPage {

	protected abstract String getPrefsName();

	protected abstract String getPrefKey();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!aboutPreferences().getBoolean(getPrefKey(), false)) {
			showAboutDialog();
		}
	}

	@Override
	protected AlertDialog.Builder aboutDialog() {
		return super.aboutDialog().setNegativeButton("Never show again", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				aboutPreferences().edit().putBoolean(getPrefKey(), true).commit();
			}
		});
	}

	private SharedPreferences aboutPreferences() {
		return getSharedPreferences(getPrefsName(), MODE_PRIVATE);
	}
}
