/*
 * Starts one backend server per JVM and publishes its URL in the api.base system property. settle
 * waits until the app's HTTP calls are done. It polls the running OkHttp threads and, by default,
 * drains the main looper so that posted callbacks run.
 */
package app.main;

import org.robolectric.shadows.ShadowLooper;

import stubs.backend.BackendServer;

/**
 * The backend stand-in for tests, started once per JVM; api.base points the app at it.
 */
public class TestBackend {

    private static BackendServer server;

    /**
     * Synchronized so that two callers never start two servers; later calls return the same
     * server.
     */
    public static synchronized BackendServer url() {
        if (server == null) {
            server = BackendServer.start();
            System.setProperty("api.base", server.baseUrl());
        }
        return server;
    }

    /** Lets the app's requests answer and runs what they post to the main thread. */
    public static void settle() throws InterruptedException {
        settle(true);
    }

    /** With idle false, what the requests post stays queued, as behind a busy main thread. */
    public static void settle(boolean idle) throws InterruptedException {
        int quiet = 0;
        // At least 10 rounds of 20 ms always run. After that, the loop ends once 3 quiet checks
        // come in a row, capped at 250 rounds, or about 5 s. For example, calls still busy in
        // round 12 end the loop after round 15.
        for (int i = 0; i < 250 && (i < 10 || quiet < 3); i++) {
            Thread.sleep(20);
            // Idling can run callbacks that start new calls, which resets the quiet count.
            if (idle) ShadowLooper.idleMainLooper();
            quiet = requestRunning() ? 0 : quiet + 1;
        }
    }

    /** OkHttp names the thread of a running call after its URL; a new call thread runs as "OkHttp Dispatcher" until it takes that name. */
    private static boolean requestRunning() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            String name = thread.getName();
            // Because && binds tighter than ||, a dispatcher thread counts only while it is not in
            // TIMED_WAITING, the state an idle pooled thread waits in.
            if (name.startsWith("OkHttp http") || name.equals("OkHttp Dispatcher") && thread.getState() != Thread.State.TIMED_WAITING) {
                return true;
            }
        }
        return false;
    }
}
