/*
 * Runs the token-refresh path end to end against ApiServer on localhost port 8787.
 * MyInstanceIDListenerService must start RegistrationIntentService, whose onHandleIntent runs on
 * its own thread and logs under the RegistrationIntent tag; the last log line holds the server's
 * answer. The server is started before and stopped after each test, so the port is free for the
 * next one.
 */
package download.mp3.mp3download.downloadmp3.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(8787);
    }

    @After
    public void stopServer() {
        // stop(0) closes the server immediately, without waiting for exchanges still in progress.
        server.stop(0);
    }

    /** Runs the registration that a token refresh starts, off the main thread as an IntentService does. */
    private static String register() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class, started).create().get();
        // onHandleIntent is called directly on a new thread, and join waits for it, so every log
        // line is written before the logs are read.
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        worker.join();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RegistrationIntent")) {
            logged.add(item.msg);
        }
        // Only the last message counts; an empty log list makes this throw
        // IndexOutOfBoundsException.
        return logged.get(logged.size() - 1);
    }

    @Test
    public void tokenRefreshSendsTokenAndDeviceAndReusesTheStoredToken() throws Exception {
        // ANDROID_ID is set to device-7, which the server echoes back as the recorded device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-7");
        String first = register();
        // The InstanceIDRpc stub builds a token as the sender, a colon and a hash, so 100000000001
        // is the sender the service requests with.
        assertTrue(first, first.matches("sendTokenToServer: recorded device device-7 with push token 100000000001:\\S+"));
        // An identical second message proves the stored token is reused. The stub mixes
        // System.nanoTime into every new token, so a fresh request would almost surely give a
        // different one.
        assertEquals(first, register());
    }
}
