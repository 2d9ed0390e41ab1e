/*
 * Small working replacement for the GCM client's listener service (the GCM client is not served):
 * the extras of a start command are one message, whose "from" is the sender and whose other
 * extras are the data handed to onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

	@Override
	public IBinder onBind(Intent intent) { return null; }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle data = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		String from = data.getString("from");
		data.remove("from");
		onMessageReceived(from, data);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public abstract void onMessageReceived(String from, Bundle data);
}
