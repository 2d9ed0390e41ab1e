/*
 * Builds WebViewActivity and checks that its WebView last loaded the webview_url string.
 */
package download.mp3.mp3download.downloadmp3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsTheAppsSite() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        // setContentView placed the WebView as child 0 of the android.R.id.content container,
        // which is how it is found here.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.webview_url), shadowOf(webView).getLastLoadedUrl());
    }
}
