package com.evvadex.apps.util.ads;

/**
 * A page between the entry page and the last page; it has all that AdSupportedPage gives.
 */
public abstract class AdSupportedIntermediatePage extends AdSupportedPage {
}
