/*
 * Stand-in for the Appodeal ad SDK, which is not served: a plain stand-in in which no ad ever
 * loads, so isLoaded answers false and no callback fires.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public final class Appodeal {

	private Appodeal() {}

	public static void initialize(Activity activity, String appKey, int adTypes) {}

	public static void disableNetwork(Context context, String network) {}

	public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {}

	public static boolean isLoaded(int adTypes) { return false; }

	public static void show(Activity activity, int adTypes) {}
}
