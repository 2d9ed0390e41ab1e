/*
 * Runs a full-screen tutorial in one activity by changing an icon, a message, an illustration and
 * a button label according to an integer step. The Next button becomes visible, and the progress
 * bar goes away, when the first interstitial loads or a 10-second timer ends, whichever comes
 * first. Each click may show a loaded interstitial, opens the permissions screen from step 0,
 * advances the step and redraws the page. A click past the end screen opens WebViewActivity and
 * closes the tutorial, and every start marks the tutorial as finished in the default shared
 * preferences.
 */
package download.mp3.mp3download.downloadmp3;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;

import download.mp3.mp3download.downloadmp3.permissions.PermissionsChecker;

import java.util.concurrent.TimeUnit;

public class OldTutorialActivity extends AppCompatActivity {
    private ImageView illustration;
    private Button nextButton;
    private TextView messageText;
    private ImageView statusIcon;
    /**
     * Current page. Step 0 is the permissions page and is used only when permissions were lacking
     * at creation. Steps 1 to 3 are content pages, and any higher value falls into the end screen
     * in updateStep.
     */
    private int step;

    /**
     * Set by the first interstitial load so that the load callback and the timer reveal the Next
     * button only until an ad has loaded.
     */
    private boolean adLoaded;
    private ProgressBar progressBar;
    /**
     * Created in onStart and cancelled and cleared in onStop, so each start gets a fresh 10-second
     * countdown.
     */
    private ShowButtonTimer delayTimer;
    /**
     * Computed once in onCreate and not checked again after the user returns from
     * PermissionsActivity.
     */
    private boolean permissionsLacking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_old_tutorial);
        // When required permissions are lacking, the tutorial starts at step 0, the permissions
        // page; otherwise it starts at step 1.
        permissionsLacking = new PermissionsChecker(this).lacksRequiredPermissions();
        step = permissionsLacking ? 0 : 1;
        messageText = (TextView) findViewById(R.id.textView);
        illustration = (ImageView) findViewById(R.id.imageView);
        statusIcon = (ImageView) findViewById(R.id.imageView2);
        nextButton = (Button) findViewById(R.id.button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar2);
        adLoaded = false;
        // Ad SDK calls are wrapped so that an exception is only logged and the tutorial still
        // works without ads.
        try {
            Appodeal.initialize(this, "YOUR_APPODEAL_APP_KEY", 1);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Written on every start, before the user reaches the end, so opening the tutorial once is
        // enough to record it as finished.
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().putBoolean(this.getString(R.string.key_tutorial_finished), true).apply();
        delayTimer = new ShowButtonTimer();
        delayTimer.start();
        try {
            // Only the load event does anything. Its first call reveals Next and hides the
            // progress bar, and later loads leave the UI alone.
            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean isPrecache) {

                    if (!adLoaded) {
                        nextButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        adLoaded = true;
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
        // Redraws the page from the step field, so coming back to the activity shows the same step
        // instead of restarting.
        updateStep();

    }

    public void nextClick(View view) {
        try{
            // The ad appears only on clicks made from odd steps. Clicks on steps 1 and 3 can show
            // it, and clicks on steps 0, 2 and 4 never do.
            if (Appodeal.isLoaded(1) && step % 2 != 0 ) {
                Appodeal.show(this, 1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // PermissionsActivity is started for a result, but the step still advances at once, so
        // step 1 is already drawn behind it.
        if (permissionsLacking && step == 0) {
            PermissionsActivity.launch(this, null, PermissionsChecker.PERMISSIONS);
        }
        step++;
        updateStep();
        // Step 4 is the end screen. The click that makes step 5 starts WebViewActivity and
        // finishes the tutorial.
        if (step > 4) {
            Intent intent = new Intent(this, WebViewActivity.class);
            startActivity(intent);
            // Finishing removes the tutorial from the back stack, so Back from the web view does
            // not come back here.
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (delayTimer != null) {
            delayTimer.cancel();
            delayTimer = null;
        }
    }

    /**
     * Values 0 to 3 each pick a fixed set of resources, and step 0 reuses the step 3 illustration
     * with different text. Every other value reaches the default branch, which hides the icon and
     * message and shows the start label.
     */
    private void updateStep() {
        Log.d("TAG", "setImage: " + step);
        switch (step) {
            case 0:
                Log.d("TAG", "setImage: ");
                statusIcon.setImageResource(R.drawable.attention);
                messageText.setText(R.string.tutorial_permissions);
                illustration.setImageResource(R.drawable.screen3compress);
                nextButton.setText(getString(R.string.next));
                break;
            case 1:
                statusIcon.setImageResource(R.drawable.search);
                messageText.setText(R.string.tutorial_search);
                illustration.setImageResource(R.drawable.screen1compress);
                nextButton.setText(getString(R.string.next));
                break;
            case 2:
                statusIcon.setImageResource(R.drawable.download);
                messageText.setText(R.string.tutorial_download);
                illustration.setImageResource(R.drawable.screen2compress);
                nextButton.setText(getString(R.string.next));
                break;
            case 3:
                statusIcon.setImageResource(R.drawable.attention);
                messageText.setText(R.string.tutorial_ads);
                illustration.setImageResource(R.drawable.screen3compress);
                nextButton.setText(getString(R.string.next));
                break;
            default:
                statusIcon.setVisibility(View.INVISIBLE);
                messageText.setVisibility(View.INVISIBLE);
                illustration.setImageResource(R.drawable.screenendtutorial);
                nextButton.setText(getString(R.string.start));
        }
    }

    /**
     * Its interval equals its 10-second total, so onTick has no work and only onFinish matters.
     */
    private final class ShowButtonTimer extends CountDownTimer {

        private ShowButtonTimer() {
            super(TimeUnit.SECONDS.toMillis(10L), TimeUnit.SECONDS.toMillis(10L));
        }

        @Override
        public final void onTick(final long ms) {
        }

        @Override
        public final void onFinish() {
            Log.d("TAG", "onFinish: ");
            // If an ad has already loaded, its callback has shown the button. Otherwise this
            // reveals it without setting adLoaded.
            if (!adLoaded) {
                nextButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }
    }


}
