/*
 * Drives OldTutorialActivity under Robolectric through its step-by-step screen. One test starts
 * without permissions, lets ten seconds of main-looper time pass, then clicks through the
 * permission request, the later tip texts and the end screen to the site. The other grants every
 * permission first and checks that the screen starts on the search text and never asks. Each
 * assert reads the text view and button by id, or the activities recorded on the activity's
 * shadow.
 */
package download.mp3.mp3download.downloadmp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import download.mp3.mp3download.downloadmp3.permissions.PermissionsChecker;

@RunWith(RobolectricTestRunner.class)
public class OldTutorialActivityTest {

    @Test
    public void stepsFromPermissionsToEndScreenThenOpenTheSite() {
        OldTutorialActivity activity = Robolectric.buildActivity(OldTutorialActivity.class).setup().get();
        TextView text = activity.findViewById(R.id.textView);
        Button button = activity.findViewById(R.id.button);
        assertEquals(activity.getString(R.string.tutorial_permissions), text.getText().toString());
        assertEquals(View.INVISIBLE, button.getVisibility());

        // Ten seconds of the main looper's clock are run so that delayed work posted during setup
        // executes; the visibility asserts that follow depend on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar2).getVisibility());

        button.performClick();
        // getNextStartedActivity removes the intent it returns, so the null check after the loop
        // only sees activities started by those later clicks.
        assertEquals(PermissionsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.tutorial_search), text.getText().toString());

        // Clicks for steps 1 to 3 move from the search text to the end screen, where the text is
        // invisible and the button reads start, and none of them starts an activity.
        for (int step = 1; step < 4; step++) {
            button.performClick();
        }
        assertEquals(View.INVISIBLE, text.getVisibility());
        assertEquals(activity.getString(R.string.start), button.getText().toString());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        button.performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void grantedPermissionsStartOnStepOneAndNeverAsk() {
        // Granting all of PermissionsChecker.PERMISSIONS before the build makes the screen begin
        // on the search text, and the first click then goes to the download text instead of
        // starting PermissionsActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS);
        OldTutorialActivity activity = Robolectric.buildActivity(OldTutorialActivity.class).setup().get();
        assertEquals(activity.getString(R.string.tutorial_search),
                ((TextView) activity.findViewById(R.id.textView)).getText().toString());
        activity.findViewById(R.id.button).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.tutorial_download),
                ((TextView) activity.findViewById(R.id.textView)).getText().toString());
    }
}
