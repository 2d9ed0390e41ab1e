/*
 * Launches the app as the launcher would and walks TutorialActivity's pager. It starts on a
 * loading adapter; after ten seconds it becomes a five-page pager with an indicator and back and
 * next image buttons. The page is saved and restored on relaunch, page three asks for missing
 * permissions, and the last page opens WebViewActivity. Two tests add a TutorialFragment directly
 * to check that param1 2 gives an underlined, clickable start text, while param1 1 gives plain
 * text. pass moves time on the main looper's clock.
 */
package download.mp3.mp3download.downloadmp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import download.mp3.mp3download.downloadmp3.adapters.TutorialFragmentAdapter;
import download.mp3.mp3download.downloadmp3.adapters.TutorialPagerAdapter;
import download.mp3.mp3download.downloadmp3.fragments.TutorialFragment;
import download.mp3.mp3download.downloadmp3.permissions.PermissionsChecker;

@RunWith(RobolectricTestRunner.class)
public class TutorialActivityTest {

    /** Starts the activity that the manifest's launcher intent names, as a device would. */
    private static Activity launch() throws Exception {
        // Class.forName with asSubclass throws ClassCastException if the launcher target is not an
        // Activity. The launcher intent is handed to the built activity, so it sees the same
        // action and category a device would give it.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * idleFor advances the clock by the given time and runs every task due within it.
     */
    private static void pass(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void launcherShowsLoadingThenPagerThatNavigatesAndOpensTheSite() throws Exception {
        Activity activity = launch();
        assertTrue(activity.getApplication() instanceof App);
        ViewPager pager = activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof TutorialFragmentAdapter);

        pass(Duration.ofSeconds(10));
        assertTrue(pager.getAdapter() instanceof TutorialPagerAdapter);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageButton).getVisibility());

        // Next, next, back moves page 0 to 1 to 2 to 1. The saved key_fragment_count of 1 matches
        // that final page, so the stored value follows the current page.
        activity.findViewById(R.id.imageButton2).performClick();
        activity.findViewById(R.id.imageButton2).performClick();
        activity.findViewById(R.id.imageButton).performClick();
        // One second of looper time lets the pager's posted work finish before its current item is
        // read.
        pass(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity)
                .getInt(activity.getString(R.string.key_fragment_count), -1));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // a permission is missing: arriving on page 3 asks for it
        activity.findViewById(R.id.imageButton2).performClick();
        activity.findViewById(R.id.imageButton2).performClick();
        pass(Duration.ofSeconds(1));
        assertEquals(3, pager.getCurrentItem());
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals(4, asked.getStringArrayExtra("com.stylingandroid.permissions.EXTRA_PERMISSIONS").length);

        // the tutorial reopens on the saved page
        ViewPager reopened = launch().findViewById(R.id.pager);
        pass(Duration.ofSeconds(1));
        assertEquals(3, reopened.getCurrentItem());

        // the last page hides the navigation, and a tap on it opens the site
        activity.findViewById(R.id.imageButton2).performClick();
        pass(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.imageButton2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.indicator).getVisibility());
        // The page is found by its title text, not by index, because the order of the pager's
        // child views need not match page order.
        pageWithText(pager, activity.getString(R.string.tutorial_start)).performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Only the pager's current child views are searched. Children without textView3 are skipped by
     * the null check, and an AssertionError naming the text fails the test when nothing matches.
     */
    private static View pageWithText(ViewPager pager, String text) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = pager.getChildAt(i).findViewById(R.id.textView3);
            if (title != null && text.equals(title.getText().toString())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows " + text);
    }

    @Test
    public void grantedPermissionsLetPageThreeShowWithoutAsking() throws Exception {
        // Granting before launch means arriving on page 3 needs no request, so no activity is
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsChecker.PERMISSIONS);
        Activity activity = launch();
        pass(Duration.ofSeconds(10));
        // Three next clicks from page 0 reach page 3.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.imageButton2).performClick();
        }
        pass(Duration.ofSeconds(1));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** The view of a TutorialFragment with the given "param1", shown in the activity. */
    private static LinearLayout pageView(TutorialActivity activity, int param1) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putInt("param1", param1);
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so its view exists when getView is called on
        // the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return (LinearLayout) fragment.getView();
    }

    @Test
    public void lastTutorialFragmentIsUnderlinedAndOpensTheSite() throws Exception {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // With param1 2, the first child is the start text; it carries exactly one UnderlineSpan,
        // and clicking it starts WebViewActivity.
        TextView text = (TextView) pageView(activity, 2).getChildAt(0);
        assertEquals(activity.getString(R.string.tutorial_start), text.getText().toString());
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), UnderlineSpan.class).length);
        text.performClick();
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void earlierTutorialFragmentForwardsNoClicks() throws Exception {
        TutorialActivity activity = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        // With param1 1, the second child is the ads text; it is not Spanned, and clicking it
        // starts nothing.
        TextView text = (TextView) pageView(activity, 1).getChildAt(1);
        assertEquals(activity.getString(R.string.tutorial_ads), text.getText().toString());
        assertFalse(text.getText() instanceof Spanned);
        text.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
