/*
 * Feeds push messages to MyGcmListenerService as extras of a RECEIVE intent and reads back the
 * notification posted with id 0. Type 1 opens WebViewActivity with the message as its text. Type 2
 * opens the store page for "package": a web link before a package named com.android.vending is
 * installed, a market link after. Type 3 opens "url". A missing from or type, an unknown type, or
 * type 3 without a url posts nothing.
 */
package download.mp3.mp3download.downloadmp3.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import download.mp3.mp3download.downloadmp3.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MyGcmListenerServiceTest {

    /** Delivers one push message as the push service does and answers what it posted. */
    private static Notification receive(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // Arguments are key and value pairs in order; an odd count makes extras[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        // In the GcmListenerService stub, onStartCommand removes "from" from the extras and passes
        // it to onMessageReceived, with the remaining extras as the data.
        Robolectric.buildService(MyGcmListenerService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This is null when nothing has been posted under id 0.
        return shadowOf(manager).getNotification(0);
    }

    private static Intent opens(Notification notification) {
        // The saved intent of contentIntent is what a tap on the notification would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void eachTypePostsANotificationThatOpensItsTarget() {
        Notification site = receive("from", "1", "message", "hello", "type", "1");
        assertEquals(WebViewActivity.class.getName(), opens(site).getComponent().getClassName());
        assertEquals("hello", shadowOf(site).getContentText());

        assertEquals("https://play.google.com/store/apps/details?id=some.app",
                opens(receive("from", "1", "message", "m", "type", "2", "package", "some.app")).getDataString());
        // Registering a package named com.android.vending switches the same message from the https
        // link to the market link.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        assertEquals("market://details?id=some.app",
                opens(receive("from", "1", "message", "m", "type", "2", "package", "some.app")).getDataString());

        assertEquals("https://example.org/news",
                opens(receive("from", "1", "message", "m", "type", "3", "url", "https://example.org/news")).getDataString());
    }

    @Test
    public void incompleteOrUnknownMessagesPostNothing() {
        // The four cases lack "from", lack "type", use the unknown type 4, and use type 3 without
        // "url".
        assertEquals(null, receive("message", "m", "type", "1"));
        assertEquals(null, receive("from", "1", "message", "m"));
        assertEquals(null, receive("from", "1", "message", "m", "type", "4"));
        assertEquals(null, receive("from", "1", "message", "m", "type", "3"));
    }
}
