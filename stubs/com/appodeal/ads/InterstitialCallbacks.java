/*
 * Stand-in for the Appodeal ad SDK's interstitial callbacks (the SDK is not served).
 */
package com.appodeal.ads;

public interface InterstitialCallbacks {
	void onInterstitialLoaded(boolean isPrecache);

	void onInterstitialFailedToLoad();

	void onInterstitialShown();

	void onInterstitialClicked();

	void onInterstitialClosed();
}
