package app.main;

import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/**
 * The backend stand-in for tests, started once per JVM; api.base points the app at it.
 */
public class TestBackend {

    private static BackendServer server;

    public static synchronized BackendServer url() {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("api.base", server.baseUrl());
        }
        return server;
    }

    /** Lets the app's requests answer and runs what they post to the main thread. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            ShadowLooper.idleMainLooper();
        }
    }
}
