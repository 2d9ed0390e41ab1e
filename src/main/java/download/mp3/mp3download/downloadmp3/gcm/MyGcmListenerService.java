/*
 * Turns incoming GCM data messages into a single notification. A message needs a non-null sender
 * plus message and type strings, and type decides where a tap leads. Type 1 opens WebViewActivity,
 * type 2 opens the store page of the package named in the data, and type 3 opens the given url.
 * Any other type, or a missing package or url, posts nothing. For type 2, isPackageInstalled
 * chooses between a market link and a web store link.
 */
package download.mp3.mp3download.downloadmp3.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import download.mp3.mp3download.downloadmp3.R;
import download.mp3.mp3download.downloadmp3.WebViewActivity;

/**
 * An {@link GcmListenerService} for handling downstream
 * messages targeted to devices running your app.
 */
public class MyGcmListenerService extends GcmListenerService {

	/**
	 * Called when message is received.
	 *
	 * @param from SenderID of the sender.
	 * @param data Data bundle containing message data as key/value pairs. For Set of keys use data.keySet().
	 */
	@Override
	public final void onMessageReceived(String from, Bundle data) {
		Log.d("MyGcmListenerService", "onMessageReceived() called with: from = [" + from + "], data = [" + data + "]");
		if (from == null) {
			Log.w("MyGcmListenerService", "Couldn't determine origin of message. Skipping.");
			return;
		}

		// Both keys are required; if either is missing, both values are logged and the message is
		// dropped.
		final String message = data.getString("message");
		final String type = data.getString("type");
		if (message == null || type == null) {
			Log.d("MyGcmListenerService", "digestData: message " + message);
			Log.d("MyGcmListenerService", "digestData: type " + type);
			return;
		}
		Log.d("MyGcmListenerService", "digestData: " + message);
		Log.d("MyGcmListenerService", "digestData: " + type);

		Intent intent = null;
		switch (type) {
			case "1":
				intent = new Intent(this, WebViewActivity.class);
				break;
			case "2":
				if (data.getString("package") == null) return;
				final String packageName = data.getString("package");
				final String url = isPackageInstalled("com.android.vending", getPackageManager()) ?
						"market://details?id=" + packageName : "https://play.google.com/store/apps/details?id=" + packageName;
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				break;
			case "3":
				if (data.getString("url") == null) return;
				final String url2 = data.getString("url");
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url2));
				break;
			default:
				break;
		}
		if (intent == null) return;

		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same pending intent slot, with its
		// extras updated for each message.
		final PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		final Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_sativa)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(false)
				.setSound(defaultSoundUri);
		notificationBuilder.setContentIntent(pIntent);

		// The fixed id 0 means a new message replaces the previous notification instead of adding
		// another. setAutoCancel(false) keeps it shown after a tap.
		notificationManager.notify(0, notificationBuilder.build());
	}

	/**
	 * Treats the package as installed unless the lookup throws NameNotFoundException, which is the
	 * only case that yields false.
	 */
	private static boolean isPackageInstalled(String packagename, PackageManager pm) {
		boolean installed = true;
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

}
