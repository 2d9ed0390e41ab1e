/*
 * Stand-in for the Fabric crash and analytics service, which is not served: a plain stand-in that
 * starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

	private Fabric() {}

	public static void with(Context context, Kit... kits) {}
}
