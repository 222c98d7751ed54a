package com.evvadex.apps.util.ads;

/**
 * The last page of a flow. It counts its page changes in locShift, which restarts from 0 each time
 * an interstitial shows.
 */
public abstract class AdSupportedLastPage extends AdSupportedPage {

	/** Page changes since the last interstitial. */
	protected int locShift = 0;

	/** Set when the page itself started the share chooser. */
	protected boolean intentStarted = false;

	@Override
	protected void onInterstitialShown() {
		super.onInterstitialShown();
		locShift = 0;
	}
}
