/*
 * Uploads a generated PNG to the shared UploadServer stub, then asks ImageRequests for that
 * image's info and for a scaled copy. UploadTask reports success on another thread, so the test
 * polls for its JSON result and reads the uploaded URL from it. Both image requests use the same
 * token with an expiry 10 minutes ahead and report through a Result that accepts both callback
 * types. The same info request with an expiry already passed must fail with 403.
 */
package com.pridelix.wcs.android.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;

import com.pridelix.wcs.android.entity.ImageOptions;
import com.pridelix.wcs.android.listener.InfoCallback;
import com.pridelix.wcs.android.listener.UploadListener;
import com.pridelix.wcs.android.listener.ViewCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import javax.imageio.ImageIO;

import stubs.upload.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class ImageRequestsTest {
    /**
     * The same token is used for the upload and for both image requests.
     */
    private static final String WRITE_TOKEN = "wt-9f2a-5d1e";

    @Test
    public void uploadedImageGivesItsInfoAndAScaledCopy() throws Exception {
        UploadServer.startShared();
        // A fully set-up Activity is used as the context for both the upload and the image
        // requests.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File png = new File(Files.createTempDirectory("img").toFile(), "cover.png");
        BufferedImage image = new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB);
        image.setRGB(3, 3, 0xFF3366);
        ImageIO.write(image, "png", png);

        final JSONObject[] uploaded = new JSONObject[1];
        // The nanoTime part gives the object a different name on every run of the shared server.
        UploadTask task = new UploadTask("0", png.getPath(), "0", "cover", "0", "img" + System.nanoTime() + "_9",
                "9f2a1c07e3", WRITE_TOKEN, activity, new UploadListener() {
            @Override
            public void onProgress(long uploaded, long total) {
            }

            @Override
            public void onSuccess(JSONObject result) {
                uploaded[0] = result;
            }

            @Override
            public void onMessages(HashSet<String> messages) {
                // Any messages callback means the upload reported a problem, so it fails the test
                // outright.
                throw new AssertionError(messages.toString());
            }
        });
        // The upload directory is set to the folder holding the PNG, before start is called.
        task.setUploadDir(png.getParent());
        assertTrue(task.start());
        // Polls up to 1000 × 10 ms = 10 s; if onSuccess never runs, uploaded[0] is still null and
        // the getString below throws.
        for (int i = 0; i < 1000 && uploaded[0] == null; i++) {
            Thread.sleep(10);
        }
        String url = uploaded[0].getString("url");
        // Unix seconds plus 600, so the link stays valid for 10 minutes.
        long expires = System.currentTimeMillis() / 1000 + 600;

        Result info = new Result();
        Result view = new Result();
        ImageRequests.getImageInfo(activity, WRITE_TOKEN, expires, url, info);
        // FIT into 20 × 20 keeps the 2:1 shape of the 80 × 40 image: the scale is min(20/80,
        // 20/40) = 0.25, giving 20 × 10.
        ImageRequests.getImageView(activity, WRITE_TOKEN, expires, url, new ImageOptions(ImageOptions.Mode.FIT, "20", "20", "80", "jpg"), view);
        info.await();
        view.await();
        JSONObject json = (JSONObject) info.value;
        assertEquals(80, json.getInt("width"));
        assertEquals(40, json.getInt("height"));
        assertEquals("png", json.getString("format"));
        // The reported size must match the uploaded file's byte length.
        assertEquals(png.length(), json.getLong("size"));
        Bitmap scaled = (Bitmap) view.value;
        assertEquals(20, scaled.getWidth());
        assertEquals(10, scaled.getHeight());

        // an expired token is refused
        Result expired = new Result();
        // expires - 1200 is 600 s in the past; the failure stores the code 403 in value.
        ImageRequests.getImageInfo(activity, WRITE_TOKEN, expires - 1200, url, expired);
        expired.await();
        assertEquals(403, expired.value);
    }

    /**
     * One class for both callback types; value holds a JSONObject, a Bitmap or an Integer failure
     * code, and is volatile because it is written from another thread while await polls it.
     */
    private static class Result implements InfoCallback, ViewCallback {
        volatile Object value;

        @Override
        public void onSuccess(JSONObject info) {
            value = info;
        }

        @Override
        public void onSuccess(Bitmap bitmap) {
            value = bitmap;
        }

        @Override
        public void onFailure(int code, String message) {
            value = code;
        }

        void await() throws InterruptedException {
            // Runs main-looper tasks between checks, since the callbacks may be posted there;
            // returns after 10 s even if value is still null.
            for (int i = 0; i < 1000 && value == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
        }
    }
}
