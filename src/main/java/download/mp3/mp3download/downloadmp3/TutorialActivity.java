/*
 * Shows a paged tutorial whose real pager is built only after the first interstitial loads or a
 * 10-second timer ends, whichever comes first. Until then the pager uses a
 * TutorialFragmentAdapter. The loading flag and the selected page are saved in the default shared
 * preferences, so a later launch builds the pager at once at the saved page. Selecting a page
 * saves it, updates the navigation buttons, and then either opens PermissionsActivity on page 3
 * when permissions are lacking or may show an ad. A tap inside a page opens WebViewActivity and
 * finishes the tutorial.
 */
package download.mp3.mp3download.downloadmp3;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.viewpagerindicator.CirclePageIndicator;

import download.mp3.mp3download.downloadmp3.adapters.TutorialFragmentAdapter;
import download.mp3.mp3download.downloadmp3.adapters.TutorialPagerAdapter;
import download.mp3.mp3download.downloadmp3.fragments.TutorialFragment;
import download.mp3.mp3download.downloadmp3.permissions.PermissionsChecker;

import java.util.concurrent.TimeUnit;

public class TutorialActivity extends AppCompatActivity implements TutorialFragment.OnFragmentInteractionListener {
    /**
     * Evaluated once when the class loads.
     */
    public static final boolean needsRuntimePermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    private static final String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * For example, on Android M and later the pager has 5 pages indexed 0 to 4, and on earlier
     * versions it has 4 pages indexed 0 to 3.
     */
    private static final int pageCount = needsRuntimePermissions ? 5 : 4;
    private ViewPager pager;
    private ImageButton nextButton;
    private ImageButton backButton;
    private CirclePageIndicator indicator;
    /**
     * Restored from preferences in onCreate and saved on each page selection, so the tutorial
     * reopens where it was left.
     */
    private int currentPage;
    /**
     * Once true, it is stored in preferences, and this activity never resets it.
     */
    private boolean loadingFinished;
    private SetupTimer delayTimer;
    private PermissionsChecker permissionChecker;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_tutorial);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        delayTimer = new SetupTimer();
        try {
            Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        permissionChecker = new PermissionsChecker(this);
        currentPage = prefs.getInt(getString(R.string.key_fragment_count), 0);
        loadingFinished = prefs.getBoolean(getString(R.string.key_loading_finished), false);
        pager = (ViewPager) findViewById(R.id.pager);
        backButton = (ImageButton) findViewById(R.id.imageButton);
        nextButton = (ImageButton) findViewById(R.id.imageButton2);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // On a first run, the pager stays on the fragment adapter until the ad callback or the
        // timer calls setupPager.
        if (!loadingFinished) {
            pager.setAdapter(new TutorialFragmentAdapter(getSupportFragmentManager()));
        } else {
            setupPager();
        }
    }

    private void updateButtons() {
        // On the last page, every navigation control is removed. For example, with pageCount 5,
        // page 4 gives 4 + 1 >= 5. On page 0, Back is made invisible rather than gone, so it keeps
        // its space in the layout.
        if (currentPage + 1 >= pageCount) {
            backButton.setVisibility(View.GONE);
            nextButton.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else if (currentPage == 0) {
            backButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }
    }

    private void setupPager() {
        // Both flags are written only on the first build. Building the pager is enough to record
        // the tutorial as finished.
        if (!loadingFinished) {
            loadingFinished = true;
            prefs.edit().putBoolean(getString(R.string.key_loading_finished), loadingFinished).apply();
            prefs.edit().putBoolean(this.getString(R.string.key_tutorial_finished), true).apply();
        }
        // This runs before the adapter is set and uses the restored page, so resuming on an even
        // page can show an ad right away.
        showAdIfNeeded();
        updateButtons();
    pager.setAdapter(new TutorialPagerAdapter(pageCount, new TutorialPagerAdapter.OnTutorialClickListener() {
        @Override
        public final void onTutorialClick(final View button) {

            TutorialActivity.this.onFragmentInteraction(button);
        }
    }));
    indicator.setViewPager(pager);
        // Page changes are observed through the indicator's listener, which is set after the
        // indicator is bound to the pager.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public final void onPageScrolled(final int position, final float offset, final int offsetPixels) {
        }

        @Override
        public final void onPageSelected(final int position) {
            currentPage = position;
            prefs.edit().putInt(getString(R.string.key_fragment_count), currentPage).apply();
            updateButtons();
            // Opening the permissions screen takes the place of the ad for that selection.
            if (position == 3 && permissionChecker.lacksRequiredPermissions()) {
                PermissionsActivity.launch(TutorialActivity.this, null, PermissionsChecker.PERMISSIONS);
            } else {
                showAdIfNeeded();
            }
        }

        @Override
        public final void onPageScrollStateChanged(final int state) {
        }
    });
        // Moves to the saved page after the adapter and listeners are in place.
        pager.setCurrentItem(currentPage);
}

    @Override
    protected void onStart() {
        super.onStart();
        // Restarted on each start and cancelled in onStop. A restart begins the full 10 seconds
        // again.
        delayTimer.start();
        try {
            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean isPrecache) {
                    // The guard stops an ad loading after the timer has already built the pager
                    // from rebuilding it.
                    if (!loadingFinished) {
                        setupPager();
                    }
                }

                @Override
                public void onInterstitialFailedToLoad() {
                }

                @Override
                public void onInterstitialShown() {

                }

                @Override
                public void onInterstitialClicked() {

                }

                @Override
                public void onInterstitialClosed() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAdIfNeeded() {
        // Ads are shown only on even pages such as 0, 2 and 4, and only if one is loaded.
        if (currentPage % 2 == 0) {
            try {
            if (Appodeal.isLoaded(1)) {
                    Appodeal.show(TutorialActivity.this, 1);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void nextClick(View view) {
        // arrowScroll moves one page, just as an arrow key would, and the move triggers
        // onPageSelected.
        pager.arrowScroll(View.FOCUS_RIGHT);
    }

    public void backClick(View view) {
        pager.arrowScroll(View.FOCUS_LEFT);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delayTimer.cancel();
    }

    @Override
    public void onFragmentInteraction(View view) {
        showAdIfNeeded();
        // The page is changed only in memory. The preferences keep the last page the user
        // selected.
        currentPage = pageCount;
        Intent intent = new Intent(TutorialActivity.this, WebViewActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Builds the pager 10 seconds after start if no ad has loaded by then.
     */
    private final class SetupTimer extends CountDownTimer {

        private SetupTimer() {
            super(TimeUnit.SECONDS.toMillis(10L), TimeUnit.SECONDS.toMillis(10L));
        }

        @Override
        public final void onTick(final long ms) {
        }

        @Override
        public final void onFinish() {
            if (!loadingFinished) {
                setupPager();
            }
        }
    }

}
