/*
 * Small working replacement for the GCM client's InstanceID (the GCM client is not served): the
 * default instance (subtype ""), its token store, its token request and the app's version.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.pm.PackageManager;

import java.security.KeyPair;

public class InstanceID {

	public static InstanceIDStore store;
	public static InstanceIDRpc rpc;
	public static String appVersion;

	public KeyPair keyPair;
	public String subtype = "";
	public long creationTime;

	public static InstanceID getInstance(Context context) {
		Context app = context.getApplicationContext();
		store = new InstanceIDStore(app);
		rpc = new InstanceIDRpc();
		try {
			appVersion = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return new InstanceID();
	}
}
