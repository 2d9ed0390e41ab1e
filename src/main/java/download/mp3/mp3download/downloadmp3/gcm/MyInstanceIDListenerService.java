package download.mp3.mp3download.downloadmp3.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Extension of {@link InstanceIDListenerService} to get access to {@link #onTokenRefresh()} events.
 *
 * Called if InstanceID token is updated. This may occur if the security of
 * the previous token had been compromised. Note that this is called when the InstanceID token
 * is initially generated so this is where you would retrieve the token.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

	/**
	 * Called if InstanceID token is updated. This may occur if the security of
	 * the previous token had been compromised. Note that this is called when the InstanceID token
	 * is initially generated so this is where you would retrieve the token.
	 */
	@Override
	public final void onTokenRefresh() {
		// Token work goes to RegistrationIntentService, which runs on its worker thread and
		// refuses to run on the main looper.
		super.onTokenRefresh();
		// Fetch updated Instance ID token and notify our app's server.
		final Intent regIntent = new Intent(this, RegistrationIntentService.class);
		startService(regIntent);
	}
}
