/*
 * Robolectric tests of PptZipDownloader against the VodServer stub, with the SDK client pointed at
 * a temporary download folder and account before each test. download runs a downloader with a
 * State listener that records onStart, every progress count and the last error code; each test
 * reads that listener right after start returns. The tests follow a downloaded PPT into the
 * downloads listing, PolyvVideoUtil.validatePpt and deletion, and also cover cancellation and a
 * video that has no PPT.
 */
package com.easefun.polyvsdk.download.ppt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.download.entity.DownloadItem;
import com.easefun.polyvsdk.download.util.PolyvDownloaderUtils;
import com.easefun.polyvsdk.video.PolyvVideoUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.vod.VodServer;

@RunWith(RobolectricTestRunner.class)
public class PptZipDownloaderTest {
    private static final String USER = "e5d4c3b2a1";
    /**
     * VID is a 32-character base followed by "_e"; the local files below are named with that base
     * and a bitrate.
     */
    private static final String VID = "e5d4c3b2a19f8e7d6c5b4a3f2e1d0c9b_e";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void setUp() throws Exception {
        VodServer.startShared();
        // The folder set as the SDK's download dir lies under the temporary folder, so every path
        // checked here is under root and is removed after the test.
        root = tmp.newFolder("vidkitdownload");
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setApplicationContext(RuntimeEnvironment.getApplication());
        client.setDownloadDir(root);
        client.setAccount(USER, "vod-secret-1", null);
    }

    @Test
    public void pptIsDownloadedUnzippedWrittenListedWithItsVideoAndDeleted() throws Exception {
        // the video itself, downloaded before as mp4 at bitrate 1
        File mp4 = new File(root, "e5d4c3b2a19f8e7d6c5b4a3f2e1d0c9b_1.mp4");
        // Only the file's presence matters here: it makes the listing below report the PPT as one
        // entry at bitrate 1.
        Files.write(mp4.toPath(), new byte[] {1, 2, 3});

        State state = download(new PptZipDownloader(RuntimeEnvironment.getApplication(), USER, VID, 1));
        assertTrue(state.done);
        assertEquals(0, state.error);
        // Progress must end at 100 and never go negative; on failure, the message prints the whole
        // list.
        assertEquals(Integer.valueOf(100), state.progress.get(state.progress.size() - 1));
        assertTrue(state.progress.toString(), Collections.min(state.progress) >= 0);
        File pptDir = new File(root, "ppt/" + VID);
        String[] files = pptDir.list();
        Arrays.sort(files);
        // three pages, a picture and a thumbnail each, and the JS; the zip is gone
        assertArrayEquals(new String[] {"1.png", "1_s.png", "2.png", "2_s.png", "3.png", "3_s.png", VID + ".js"}, files);
        String js = new String(Files.readAllBytes(new File(pptDir, VID + ".js").toPath()), StandardCharsets.UTF_8);
        // The JS must refer to the local page and thumbnail file names, with no http links left in
        // it.
        assertTrue(js, js.contains("\"img\":\"2.png\",\"thumb\":\"2_s.png\""));
        assertFalse(js, js.contains("http"));
        // validatePpt gives 1 for a complete PPT; the cancel test expects 3 for a partial one.
        assertEquals(1, PolyvVideoUtil.validatePpt(VID).getResult());

        ArrayList<DownloadItem> items = PolyvDownloaderUtils.listAllDownloads();
        // The PPT and the mp4 together are listed as a single download of VID, at bitrate 1 with
        // status 1.
        assertEquals(1, items.size());
        assertEquals(VID, items.get(0).getVid());
        assertEquals(1, items.get(0).getBitRate());
        assertEquals(1, items.get(0).getStatus());

        // already downloaded: finished at once
        State again = download(new PptZipDownloader(null, USER, VID, 1));
        // The context is null this time, and the listener still gets onStart with no progress at
        // all.
        assertTrue(again.done);
        assertTrue(again.progress.isEmpty());

        // deleteVideo returns 1 and removes both the PPT folder and the mp4, which leaves the
        // listing empty.
        assertEquals(1, PolyvDownloaderUtils.deleteVideo(VID));
        assertFalse(pptDir.exists());
        assertFalse(mp4.exists());
        assertTrue(PolyvDownloaderUtils.listAllDownloads().isEmpty());
    }

    @Test
    public void videoWithoutPptReportsItsErrorCode() {
        // The stub has no PPT for this id, so onStart never comes, the error is
        // ErrorCode.ERROR_PARSE and no ppt folder is created.
        State state = download(new PptZipDownloader(null, USER, "e5d4c3b2a10000000000000000000000_e", 1));
        assertFalse(state.done);
        assertEquals(ErrorCode.ERROR_PARSE, state.error);
        assertFalse(new File(root, "ppt").exists());
    }

    @Test
    public void cancelledDownloadIsCleanedUpAndFinishedByTheNextStart() {
        final PptZipDownloader downloader = new PptZipDownloader(null, USER, VID, 1);
        State cancelled = new State() {
            @Override
            public void onProgress(int easeCount, int total) {
                // Cancelling inside the first onProgress ends the run with neither onStart nor an
                // error. validatePpt then reports 3 for what is left, and a fresh downloader
                // completes it.
                downloader.cancel();
            }
        };
        downloader.setListener(cancelled);
        downloader.start();
        assertFalse(cancelled.done);
        assertEquals(0, cancelled.error);
        assertEquals(3, PolyvVideoUtil.validatePpt(VID).getResult());

        assertTrue(download(new PptZipDownloader(null, USER, VID, 1)).done);
        assertEquals(1, PolyvVideoUtil.validatePpt(VID).getResult());
    }

    @Test
    public void cancelledDownloaderRunsAgainOnTheNextStart() {
        PptZipDownloader downloader = new PptZipDownloader(null, USER, VID, 1);
        // A cancel made before start does not carry over: the same downloader still runs to the
        // end when started.
        downloader.cancel();
        assertTrue(download(downloader).done);
    }

    private static State download(PptZipDownloader downloader) {
        State state = new State();
        downloader.setListener(state);
        downloader.start();
        return state;
    }

    /**
     * onStart sets done, and the tests read done as the download having run to the end; error and
     * cancel runs leave it false.
     */
    private static class State implements PptZipStateListener {
        boolean done;
        int error;
        final List<Integer> progress = new ArrayList<>();

        @Override
        public void onStart() {
            done = true;
        }

        @Override
        public void onProgress(int easeCount, int total) {
            progress.add(easeCount);
        }

        @Override
        public void onError(int errorCode) {
            error = errorCode;
        }
    }
}
