/*
 * Runs PolyvUploader against the shared stub upload server on both of its paths. The tests that
 * pass an Activity through setContext see their data arrive in blocks, under a key made from the
 * vid and the file name. The tests without one see plain uploads keyed by the vid alone. Each test
 * writes random bytes to a fresh temporary file, uploads it, and compares the bytes the server
 * stored, the offsets it received, and the progress and states Recorder saw. The cancel tests stop
 * partway and check that a new uploader resumes from the server's offset. Other tests cover a
 * refused write token, the space check, a token reply that breaks while being read, an unreadable
 * file, and refused plain sessions.
 */
package com.easefun.polyvsdk.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CacheRequest;
import java.net.CacheResponse;
import java.net.HttpURLConnection;
import java.net.ResponseCache;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubs.upload.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class PolyvUploaderTest {
    private static final String USER = "9f2a1c07e3";
    private static final String FULL_USER = "4be0d2a9c1";
    /**
     * The chunked tests expect server offsets at multiples of this 64 KiB size.
     */
    private static final int BLOCK = 64 * 1024;
    private UploadServer server;
    private Activity activity;
    private File dir;
    private File records;

    @Before
    public void setUp() throws Exception {
        // Each test gets the shared server, the account and write token set on the SDK client, and
        // a new temporary folder; the records folder is not created here.
        server = UploadServer.startShared();
        PolyvSDKClient.getInstance().setApplicationContext(RuntimeEnvironment.getApplication());
        PolyvSDKClient.getInstance().setAccount(USER, null, null);
        PolyvSDKClient.getInstance().setWritetoken("wt-9f2a-5d1e");
        // A started Activity serves as the context that setContext needs in the chunked tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        dir = Files.createTempDirectory("upload").toFile();
        records = new File(dir, "records");
    }

    @Test
    public void chunkedUploadArrivesWhole() throws Exception {
        // 5 blocks plus 1000 bytes makes six blocks, the last one 1000 bytes long, so the offsets
        // run from 0 to 5 * BLOCK.
        byte[] bytes = video("lesson.mp4", 5 * BLOCK + 1000);
        PolyvUploader uploader = new PolyvUploader(path("lesson.mp4"), "Lesson one", "first lesson");
        uploader.setContext(activity);
        Recorder recorder = new Recorder();
        uploader.setListener(recorder);
        uploader.startUpload();

        recorder.await();
        assertEquals(PolyvUploader.buildVid(path("lesson.mp4")), recorder.vid);
        assertEquals(bytes.length, recorder.total);
        assertEquals(Arrays.asList(0L, 1L * BLOCK, 2L * BLOCK, 3L * BLOCK, 4L * BLOCK, 5L * BLOCK), server.offsets(key(recorder.vid, "lesson.mp4")));
        assertArrayEquals(bytes, server.file(key(recorder.vid, "lesson.mp4")));
        // The last progress report equals the full file length.
        assertEquals(bytes.length, (long) recorder.progress.get(recorder.progress.size() - 1));
    }

    @Test
    public void cancelledChunkedUploadResumesFromTheServersOffset() throws Exception {
        // Exactly six full blocks, so a resume after block two leaves four blocks to send.
        byte[] bytes = video("course.mov", 6 * BLOCK);
        final PolyvUploader first = new PolyvUploader(path("course.mov"), "Course", "");
        first.setContext(activity);
        first.setUploadDir(records.getPath());
        Recorder cancelling = new Recorder() {
            @Override
            public void onProgress(long progress, long total) {
                super.onProgress(progress, total);
                // Cancels once two blocks are reported, then waits up to 5 s inside the callback
                // for the resume record to appear.
                if (progress == 2L * BLOCK) {
                    first.cancelUpload();
                    // the cancel leaves a resume record; no further block is sent after it
                    for (int i = 0; i < 500 && records() == 0; i++) {
                        sleep(10);
                    }
                }
            }
        };
        first.setListener(cancelling);
        first.startUpload();
        // Waits up to 30 s, idling the main looper, until the cancelled run writes its record.
        for (int i = 0; i < 3000 && records() == 0; i++) {
            ShadowLooper.idleMainLooper();
            sleep(10);
        }
        String vid = PolyvUploader.buildVid(path("course.mov"));
        // Only offsets 0 and BLOCK arrived, so the server holds exactly two blocks.
        assertEquals(Arrays.asList(0L, 1L * BLOCK), server.offsets(key(vid, "course.mov")));
        // A cancelled upload never reaches onSuccess.
        assertNull(cancelling.vid);

        // Uses the same file and records folder, so the new uploader finds the record of the first
        // run.
        PolyvUploader again = new PolyvUploader(path("course.mov"), "Course", "");
        again.setContext(activity);
        again.setUploadDir(records.getPath());
        Recorder recorder = new Recorder();
        again.setListener(recorder);
        again.startUpload();

        recorder.await();
        assertEquals(vid, recorder.vid);
        // the second run starts where the server stopped: each block went up once
        assertEquals(2L * BLOCK, (long) recorder.progress.get(0));
        assertEquals(Arrays.asList(0L, 1L * BLOCK, 2L * BLOCK, 3L * BLOCK, 4L * BLOCK, 5L * BLOCK), server.offsets(key(vid, "course.mov")));
        assertArrayEquals(bytes, server.file(key(vid, "course.mov")));
        // A successful run leaves no resume record behind.
        assertEquals(0, records());
    }

    @Test
    public void plainUploadResumesFromTheServersOffsetAfterCancel() throws Exception {
        // 1 MiB is 1048576 bytes, so the cancel below fires once progress passes 349525 bytes.
        final byte[] bytes = video("talk.mp4", 1024 * 1024);
        final PolyvUploader uploader = new PolyvUploader(path("talk.mp4"), "Talk", "a talk", "7");
        final boolean[] cancelled = new boolean[1];
        Recorder cancelling = new Recorder() {
            @Override
            public void onProgress(long progress, long total) {
                super.onProgress(progress, total);
                if (cancelled[0]) {
                    sleep(50); // slow the writer until the cancel lands
                } else if (progress > bytes.length / 3) {
                    cancelled[0] = true;
                    uploader.cancelUpload();
                }
            }
        };
        uploader.setListener(cancelling);
        uploader.startUpload();
        // Polls up to 30 s until the cancel was issued and the uploader reports that it has
        // stopped.
        for (int i = 0; i < 3000 && !(cancelled[0] && !uploader.isUploading()); i++) {
            sleep(10);
        }
        assertTrue(cancelled[0] && !uploader.isUploading());
        String vid = PolyvUploader.buildVid(path("talk.mp4"));
        List<Long> offsets = server.offsets(vid);
        // The plain path sent one request from offset 0 before the cancel.
        assertEquals(Arrays.asList(0L), offsets);
        assertNull(cancelling.vid);

        // a new uploader (the app started again) asks the server where to go on
        PolyvUploader again = new PolyvUploader(path("talk.mp4"), "Talk", "a talk", "7");
        Recorder recorder = new Recorder();
        again.setListener(recorder);
        again.startUpload();
        recorder.await();
        offsets = server.offsets(vid);
        // The second run sent one more request, at an offset strictly between 0 and the length, so
        // it resumed and did not start over.
        assertEquals(2, offsets.size());
        assertTrue(offsets.get(1) > 0 && offsets.get(1) < bytes.length);
        assertArrayEquals(bytes, server.file(vid));
        assertEquals(vid, recorder.vid);
    }

    @Test
    public void refusedTokenReportsItsErrorState() throws Exception {
        video("refused.mp4", 3000);
        // The server refuses this token, so getting a token fails.
        PolyvSDKClient.getInstance().setWritetoken("not-the-write-token");
        PolyvUploader uploader = new PolyvUploader(path("refused.mp4"), "Refused", "");
        uploader.setContext(activity);
        Recorder recorder = new Recorder();
        uploader.setListener(recorder);
        // Read before starting because the counter is shared with the other tests on the same
        // server.
        int tokens = server.tokenRequests();
        uploader.startUpload();

        recorder.awaitState(PolyvUploader.ERROR_NETWORK);
        // Exactly one token request was made, so the refusal was not retried.
        assertEquals(tokens + 1, server.tokenRequests());
        // No block reached the server.
        assertTrue(server.offsets(key(PolyvUploader.buildVid(path("refused.mp4")), "refused.mp4")).isEmpty());
        assertNull(recorder.vid);
    }

    @Test
    public void spaceCheckStopsAFullAccountAndLetsOthersUpload() throws Exception {
        byte[] bytes = video("space.mp4", 2000);
        // The same ptime goes into createSign and checkSpaceAndUpload.
        long ptime = System.currentTimeMillis();
        // The server reports this account's space as full.
        PolyvSDKClient.getInstance().setAccount(FULL_USER, null, null);
        PolyvUploader full = new PolyvUploader(path("space.mp4"), "Space", "");
        Recorder refused = new Recorder();
        full.setListener(refused);
        full.checkSpaceAndUpload(PolyvUploader.createSign("sk-4be0-19f4", ptime), ptime);
        refused.awaitState(PolyvUploader.ERROR_SPACE_FULL);
        // The refused check sent no data.
        assertTrue(server.offsets(PolyvUploader.buildVid(path("space.mp4"))).isEmpty());

        // The same file and ptime under the other account pass the check and upload.
        PolyvSDKClient.getInstance().setAccount(USER, null, null);
        PolyvUploader uploader = new PolyvUploader(path("space.mp4"), "Space", "");
        Recorder recorder = new Recorder();
        uploader.setListener(recorder);
        uploader.checkSpaceAndUpload(PolyvUploader.createSign("sk-9f2a-77b0", ptime), ptime);
        recorder.await();
        assertArrayEquals(bytes, server.file(recorder.vid));
    }

    @Test
    public void tokenReplyBrokenWhileReadGoesOnWithTheRepeatedRequest() throws Exception {
        byte[] bytes = video("retry.mp4", 2 * BLOCK);
        final int[] tokenRequests = new int[1];
        // Installs a process-wide java.net.ResponseCache, which HttpURLConnection consults before
        // using the network.
        ResponseCache.setDefault(new ResponseCache() {
            @Override
            public CacheResponse get(URI uri, String method, Map<String, List<String>> headers) {
                // Counts only token requests, because || stops before the increment on other
                // paths; the first one gets the fake reply and later ones go to the server.
                if (!uri.getPath().endsWith("wsuploadtoken/client") || tokenRequests[0]++ > 0) {
                    return null;
                }
                // the first token reply comes with 200 and breaks while its body is read
                return new CacheResponse() {
                    @Override
                    public Map<String, List<String>> getHeaders() {
                        // The entry under the null key is the status line, so the connection sees
                        // 200.
                        return Collections.singletonMap((String) null, Collections.singletonList("HTTP/1.1 200 OK"));
                    }

                    @Override
                    public InputStream getBody() {
                        return new InputStream() {
                            @Override
                            public int read() throws IOException {
                                throw new IOException("connection reset");
                            }
                        };
                    }
                };
            }

            @Override
            public CacheRequest put(URI uri, URLConnection connection) {
                // Returning null means nothing is ever stored.
                return null;
            }
        });
        try {
            PolyvUploader uploader = new PolyvUploader(path("retry.mp4"), "Retry", "");
            uploader.setContext(activity);
            Recorder recorder = new Recorder();
            uploader.setListener(recorder);
            uploader.startUpload();

            recorder.await();
            assertArrayEquals(bytes, server.file(key(recorder.vid, "retry.mp4")));
        } finally {
            // Removes the cache in finally so it cannot affect later tests in the process.
            ResponseCache.setDefault(null);
        }
    }

    @Test
    public void unreadableVideoReportsAReadErrorOnBothPaths() throws Exception {
        // a folder named like a video: it exists and has a length, but reads as no file
        new File(path("folder.mp4"), "part").mkdirs();
        // The chunked path and the plain path must each report ERROR_FILE_READ.
        PolyvUploader chunked = new PolyvUploader(path("folder.mp4"), "Folder", "");
        chunked.setContext(activity);
        Recorder recorder = new Recorder();
        chunked.setListener(recorder);
        chunked.startUpload();
        recorder.awaitState(PolyvUploader.ERROR_FILE_READ);

        PolyvUploader plain = new PolyvUploader(path("folder.mp4"), "Folder", "");
        Recorder plainRecorder = new Recorder();
        plain.setListener(plainRecorder);
        plain.startUpload();
        plainRecorder.awaitState(PolyvUploader.ERROR_FILE_READ);
    }

    @Test
    public void refusedPlainUploadSessionReportsItsErrorState() throws Exception {
        video("session.mp4", 3000);
        PolyvSDKClient.getInstance().setWritetoken("not-the-write-token");
        PolyvUploader uploader = new PolyvUploader(path("session.mp4"), "Session", "");
        Recorder recorder = new Recorder();
        uploader.setListener(recorder);
        uploader.startUpload();

        recorder.awaitState(PolyvUploader.ERROR_NETWORK);
        // The refused session sent no data.
        assertTrue(server.offsets(PolyvUploader.buildVid(path("session.mp4"))).isEmpty());
        assertNull(recorder.vid);
    }

    @Test
    public void refusedPlainResumeReportsAnErrorAndNoSuccess() throws Exception {
        video("resume.mp4", 3000);
        String vid = PolyvUploader.buildVid(path("resume.mp4"));
        // an upload of this file was opened earlier with the account's write token
        long ts = System.currentTimeMillis();
        HttpURLConnection open = (HttpURLConnection) new URL(server.url("files/")).openConnection();
        open.setRequestMethod("POST");
        open.setRequestProperty("vid", vid);
        open.setRequestProperty("userid", USER);
        open.setRequestProperty("ts", String.valueOf(ts));
        open.setRequestProperty("hash", new String(PolyvUploader.toHex(PolyvUploader.md5OfString(ts + "wt-9f2a-5d1e"))));
        open.setRequestProperty("Final-Length", "3000");
        assertEquals(201, open.getResponseCode());

        // another write token may not go on with it
        PolyvSDKClient.getInstance().setWritetoken("not-the-write-token");
        PolyvUploader uploader = new PolyvUploader(path("resume.mp4"), "Resume", "");
        Recorder recorder = new Recorder();
        uploader.setListener(recorder);
        uploader.startUpload();

        recorder.awaitState(PolyvUploader.ERROR_NETWORK);
        assertNull(recorder.vid);
        // The second uploader's refusal means no data reached the server.
        assertTrue(server.offsets(vid).isEmpty());
    }

    private String path(String name) {
        return new File(dir, name).getPath();
    }

    /**
     * The records folder may not exist yet; list then returns null, which counts as zero.
     */
    private int records() {
        String[] names = records.list();
        return names == null ? 0 : names.length;
    }

    /**
     * Seeds Random from nanoTime, so every run uploads different bytes.
     */
    private byte[] video(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(System.nanoTime()).nextBytes(bytes);
        Files.write(new File(path(name)).toPath(), bytes);
        return bytes;
    }

    /**
     * Joins the vid's part before its first underscore with the file name, for example "abc_d" and
     * "lesson.mp4" give "abc/lesson.mp4"; a vid with no underscore makes substring throw.
     */
    private static String key(String vid, String fileName) {
        return vid.substring(0, vid.indexOf('_')) + "/" + fileName;
    }

    /**
     * Turns InterruptedException into a RuntimeException so the listener overrides, which declare
     * no exceptions, can sleep.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The lists are guarded by synchronized methods, and vid and total are volatile for the
     * polling test thread.
     */
    private static class Recorder implements PolyvUploader.UploadListener {
        final List<Long> progress = new ArrayList<>();
        final List<Integer> states = new ArrayList<>();
        volatile String vid;
        volatile long total;

        @Override
        public synchronized void onStateChanged(int state) {
            states.add(state);
        }

        @Override
        public synchronized void onProgress(long progress, long total) {
            this.progress.add(progress);
        }

        @Override
        public void onSuccess(long total, String vid) {
            // total is written before the volatile vid, so once a poll sees vid it also sees
            // total.
            this.total = total;
            this.vid = vid;
        }

        /**
         * Waits up to 30 s, idling the main looper each round, until onSuccess has set vid.
         */
        void await() {
            for (int i = 0; i < 3000 && vid == null; i++) {
                ShadowLooper.idleMainLooper();
                sleep(10);
            }
            assertTrue("upload finished, states " + states, vid != null);
        }

        void awaitState(int state) {
            for (int i = 0; i < 3000 && !hasState(state); i++) {
                ShadowLooper.idleMainLooper();
                sleep(10);
            }
            assertTrue("state " + state + " in " + states, hasState(state));
        }

        /**
         * Synchronized so the read of states does not overlap onStateChanged adding to it.
         */
        synchronized boolean hasState(int state) {
            return states.contains(state);
        }
    }
}
