package app.main;

import org.robolectric.shadows.ShadowLooper;


/**
 * api.base points the app at this machine (a closed local port until the backend stand-in comes).
 */
public class TestBackend {

    public static synchronized Object url() {
        System.setProperty("api.base", "http://127.0.0.1:9/");
        return null;
    }

    /** Lets the app's requests answer and runs what they post to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
    }
}
