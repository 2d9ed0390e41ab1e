/*
 * Tests PermissionsActivity as started by its own launch helper. With every permission granted, it
 * finishes at once with result 100 and hands the URL back. After a denial, it shows a help dialog:
 * the negative button finishes with 404, and the positive button opens the app's settings page,
 * after which a later resume checks the permissions again. launch replays the real intent from a
 * plain caller activity, and deny feeds in a permission result with one denied entry.
 */
package download.mp3.mp3download.downloadmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import download.mp3.mp3download.downloadmp3.permissions.PermissionsChecker;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {

    private static final String[] PERMISSIONS = PermissionsChecker.PERMISSIONS;

    /**
     * The intent is taken from the caller's shadow, so the built activity gets exactly the extras
     * launch puts in. setup() runs create through resume, so any check made on start has already
     * happened when this returns.
     */
    private static ActivityController<PermissionsActivity> launch() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsActivity.launch(caller, "http://localhost/page", PERMISSIONS);
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PermissionsActivity.class, intent).setup();
    }

    private static AlertDialog deny(PermissionsActivity activity) {
        // The first requested permission must be the first of PERMISSIONS. The next line discards
        // the intent recorded for the system prompt, so a later getNextStartedActivity sees only
        // the settings intent.
        assertEquals(PERMISSIONS[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        int[] results = new int[PERMISSIONS.length];
        // PERMISSION_GRANTED is 0, so the new array marks every entry granted except index 1; that
        // single denial is what brings up the dialog.
        results[1] = PackageManager.PERMISSION_DENIED;
        activity.onRequestPermissionsResult(0, PERMISSIONS, results);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void allGrantedReturnsTheUrl() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        PermissionsActivity activity = launch().get();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("http://localhost/page",
                shadowOf(activity).getResultIntent().getStringExtra("com.stylingandroid.permissions.EXTRA_URL"));
    }

    @Test
    public void denialShowsHelpWhoseGiveUpButtonGives404() {
        PermissionsActivity activity = launch().get();
        AlertDialog dialog = deny(activity);
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work queued by the button click before the finishing
        // state and result code are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(404, shadowOf(activity).getResultCode());
    }

    @Test
    public void denialHelpOpensSettingsAndChecksAgainOnReturn() {
        ActivityController<PermissionsActivity> controller = launch();
        PermissionsActivity activity = controller.get();
        deny(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // the resume after the system prompt only resets; the return from settings checks again
        controller.pause().resume();
        assertFalse(activity.isFinishing());
        // Permissions are granted only after the first resume. The second resume, which stands for
        // the return from settings, therefore finds them all and finishes with 100.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
    }
}
