/*
 * Checks that UrlActivity shows the "title" extra as its title and loads the "url" extra into its
 * WebView.
 */
package zff.zczh.fy1.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.ApiConstants;
import app.main.TestBackend;

@RunWith(RobolectricTestRunner.class)
public class UrlActivityTest {

    @Test
    public void showsItsTitleAndLoadsItsUrl() {
        // The returned server is unused; the call is made before ApiConstants.BASE_URL is read.
        TestBackend.url();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UrlActivity.class);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", ApiConstants.BASE_URL + "agreement.html");
        UrlActivity activity = Robolectric.buildActivity(UrlActivity.class, intent).setup().get();
        assertEquals("用户协议", activity.titleText.getText().toString());
        // setup() runs the lifecycle, so the load has already happened and no settle is needed
        // before checking it.
        assertEquals(ApiConstants.BASE_URL + "agreement.html", shadowOf(activity.webView).getLastLoadedUrl());
    }
}
