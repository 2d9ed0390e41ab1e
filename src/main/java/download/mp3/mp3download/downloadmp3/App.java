package download.mp3.mp3download.downloadmp3;

import android.support.multidex.MultiDexApplication;

import com.appodeal.ads.Appodeal;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

/**
 * Application that starts Answers and Crashlytics
 * and disables the Appodeal Cheetah network.
 */
public class App extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // The cheetah network is disabled here, before any activity initializes Appodeal.
        Appodeal.disableNetwork(this, "cheetah");
        Fabric.with(this, new Answers(), new Crashlytics());
    }
}
