package com.evvadex.apps.util.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * What the entry, intermediate and last pages share: a banner in the page's ad holder, an
 * interstitial shown before pendingIntent is launched, and the about dialog.
 */
public abstract class AdSupportedPage extends Activity {

	/** Interstitials shown since the entry page was created; the entry page resets it. */
	protected static int adDisplayCount = 0;

	/** Launched once the interstitial closes, or at once when none is ready. */
	protected Intent pendingIntent = null;

	InterstitialAd interstitial = null;

	protected abstract int getAdHolder();

	protected abstract String getBannerAdCode();

	protected abstract String getInterstitialAdCode();

	protected abstract String getPrivacyURL();

	/** Called by each page after its own setContentView. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdView adView = new AdView(this);
		adView.setAdUnitId(getBannerAdCode());
		((ViewGroup) findViewById(getAdHolder())).addView(adView);
		adView.loadAd(new AdRequest.Builder().build());

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getInterstitialAdCode());
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				launchPendingIntent();
				interstitial.loadAd(new AdRequest.Builder().build());
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Shows the interstitial when one is ready, and launches pendingIntent when it closes;
	 * otherwise launches pendingIntent at once.
	 */
	protected void checkAndDisplayInterstitialOrLaunchPendingIntent() {
		if (interstitial.isLoaded()) {
			onInterstitialShown();
			interstitial.show();
		} else {
			launchPendingIntent();
		}
	}

	protected void onInterstitialShown() {
		adDisplayCount++;
	}

	private void launchPendingIntent() {
		if (pendingIntent != null) {
			startActivity(pendingIntent);
			pendingIntent = null;
		}
	}

	protected void showAboutDialog() {
		AlertDialog dialog = aboutDialog().show();
		((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** The app's name and version, and the privacy policy link. */
	protected AlertDialog.Builder aboutDialog() {
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		SpannableString message = new SpannableString("Version " + version + "\n\nPrivacy policy: " + getPrivacyURL());
		Linkify.addLinks(message, Linkify.WEB_URLS);
		return new AlertDialog.Builder(this)
				.setTitle(getApplicationInfo().loadLabel(getPackageManager()))
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null);
	}
}
