/*
 * Runs on the IntentService worker thread to get a GCM token for the app's sender id and report it
 * to the app's server. A token stored through InstanceID.store is reused only when the stored app
 * version matches and the token is at most a week old. Otherwise it builds a request bundle, loads
 * or creates the instance key pair, sends the request through InstanceID.rpc and may save the
 * result. sendTokenToServer then passes a non-null token and the device's ANDROID_ID as query
 * parameters to api.php under webview_url. Any exception on this path is printed, and nothing is
 * sent.
 */
package download.mp3.mp3download.downloadmp3.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.google.android.gms.iid.InstanceIDRpc;

import download.mp3.mp3download.downloadmp3.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPair;

/**
 * An {@link IntentService} subclass which fetches the GCM registration token
 * and sends it to the app's server.
 */
public class RegistrationIntentService extends IntentService {

    /**
     * The name given to the superclass is used for the worker thread.
     */
    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean storeToken = true;
        Log.d("RegistrationIntent", "onHandleIntent: ");
        InstanceID instanceID = InstanceID.getInstance(this);
        try {
            String senderId = getString(R.string.gcm_defaultSenderId);
            // Throwing here lands in the catch below, so nothing is requested when this runs on
            // the main thread.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IOException("MAIN_THREAD");
            }

            // a cached token is reused only for the same app version and if it is at most a week old
            String appVersion = InstanceID.store.get("appVersion");
            // lastToken holds seconds. With lastToken 1000 and a current time of 605801 seconds,
            // the gap of 604801 exceeds 604800 (seven days), so a new token is requested.
            boolean refreshNeeded;
            if (appVersion != null && appVersion.equals(InstanceID.appVersion)) {
                String lastTokenTime = InstanceID.store.get("lastToken");
                if (lastTokenTime == null) {
                    refreshNeeded = true;
                } else {
                    // A non-numeric lastToken throws NumberFormatException, which is caught below,
                    // so no token is sent.
                    long lastTime = Long.parseLong(lastTokenTime);
                    refreshNeeded = System.currentTimeMillis() / 1000L - lastTime > 604800L;
                }
            } else {
                refreshNeeded = true;
            }
            String token;
            if (refreshNeeded) {
                token = null;
            } else {
                token = InstanceID.store.getToken(instanceID.subtype, senderId, "GCM");
            }

            if (token == null) {
                // request a new token
                Bundle extras = new Bundle();
                if (extras.getString("ttl") != null) {
                    storeToken = false;
                }
                if ("jwt".equals(extras.getString("type"))) {
                    storeToken = false;
                }
                extras.putString("scope", "GCM");
                extras.putString("sender", senderId);
                String subtype;
                // An empty subtype falls back to senderId as the subtype.
                if ("".equals(instanceID.subtype)) {
                    subtype = senderId;
                } else {
                    subtype = instanceID.subtype;
                }
                // scope and sender are always set; the subscription and subtype pairs are added
                // only when legacy.register is absent.
                if (!extras.containsKey("legacy.register")) {
                    extras.putString("subscription", senderId);
                    extras.putString("subtype", subtype);
                    extras.putString("X-subscription", senderId);
                    extras.putString("X-subtype", subtype);
                }
                InstanceIDRpc rpc = InstanceID.rpc;
                // Tries the first lookup. Only if keyPair is still null is creationTime set to the
                // current time and passed to the second call.
                if (instanceID.keyPair == null) {
                    instanceID.keyPair = InstanceID.store.loadKeyPair(instanceID.subtype);
                }
                if (instanceID.keyPair == null) {
                    instanceID.creationTime = System.currentTimeMillis();
                    instanceID.keyPair = InstanceID.store.createKeyPair(instanceID.subtype, instanceID.creationTime);
                }
                KeyPair keyPair = instanceID.keyPair;
                // If the first response carries a google.messenger extra, the same request is sent
                // once more and only the second response is parsed.
                Intent response = rpc.sendRequest(extras, keyPair);
                token = InstanceIDRpc.getTokenFromResponse(response != null && response.hasExtra("google.messenger") ? rpc.sendRequest(extras, keyPair) : response);
                // The token is saved under the subtype and sender with InstanceID.appVersion, so a
                // later run can reuse it.
                if (token != null && storeToken) {
                    InstanceID.store.saveToken(instanceID.subtype, senderId, "GCM", token, InstanceID.appVersion);
                }
            }

            // No token, for example when the response carried an error, is not sent.
            if (token != null) {
                sendTokenToServer(token);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendTokenToServer(String token) throws IOException {
        Log.d("RegistrationIntent", "sendTokenToServer() called");
        final String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String refWebView = getString(R.string.webview_url);
        // Ensures exactly one slash before api.php, whether or not the configured base url ends
        // with one.
        refWebView = (refWebView.endsWith("/") ? refWebView : (refWebView + "/"));
        final String urlFinal =
                refWebView + String.format("api.php?action=initUser&push_token=%s&device_id=%s", token, androidId);
        final URL url = new URL(urlFinal);
        // Failures to open or connect throw IOException, which propagates to the catch in
        // onHandleIntent.
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        // Only a 200 response body is read, line by line into one string for the log; any other
        // code just logs an error.
        if (connection.getResponseCode() == 200) {
            Log.d("RegistrationIntent", "sendTokenToServer: finish");
            BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            final StringBuilder buffer = new StringBuilder();
            String inputLine;
            while ((inputLine = br.readLine()) != null) {
                buffer.append(inputLine);
            }
            br.close();
            Log.d("RegistrationIntent", "sendTokenToServer: " + buffer.toString());

            br.close();
        } else {
            Log.d("RegistrationIntent", "sendTokenToServer: error");
        }

    }
}
