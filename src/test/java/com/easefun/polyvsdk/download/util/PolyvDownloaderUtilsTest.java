/*
 * Robolectric tests of PolyvDownloaderUtils and DownloadParamUtils over files written by hand into
 * a temporary download folder: an mp4, audio, an m3u8 with its key and segments, an unfinished
 * download and extra resources. listed turns listAllDownloads into a bitrate-to-status map and
 * fails if an entry repeats a bitrate or names another video, so a whole listing is compared as
 * one string.
 */
package com.easefun.polyvsdk.download.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.download.entity.DownloadItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class PolyvDownloaderUtilsTest {
    private static final String BASE = "c0ffee00c0ffee00c0ffee00c0ffee00";
    /**
     * VID is BASE plus a one-letter suffix, while the files on disk are named with BASE and a
     * bitrate.
     */
    private static final String VID = BASE + "_c";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;

    @Before
    public void setUp() throws Exception {
        root = tmp.newFolder("vidkitdownload");
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setApplicationContext(RuntimeEnvironment.getApplication());
        client.setDownloadDir(root);
        client.setAccount("c0ffee00", "secret", null);
    }

    @Test
    public void downloadsOfEachKindAreListedAndDeletedPerBitrate() throws Exception {
        // Bitrate 1 gets an mp4 and an audio mp3. Bitrate 2 gets an m3u8 whose key, segment folder
        // and both segments exist. Bitrate 3 gets only a file with no extension. extra/VID holds a
        // cover shared by the video.
        write(BASE + "_1.mp4", "mp4");
        write(BASE + "/" + BASE + "_1/audio/" + BASE + "_1.mp3", "mp3");
        write(BASE + "_2.m3u8", "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"k\"\n" + BASE + "_2/0.ts\n" + BASE + "_2/1.ts\n#EXT-X-ENDLIST\n");
        write(BASE + "_2.key", "key");
        write(BASE + "_2/0.ts", "ts");
        write(BASE + "_2/1.ts", "ts");
        write(BASE + "_3", "unfinished");
        write("extra/" + VID + "/cover.jpg", "jpg");

        // bitrate -> status: 1 complete, 2 incomplete; each download once
        assertEquals("{1=1, 2=1, 3=2}", listed());
        // Removing one segment named in the m3u8 turns bitrate 2 incomplete, status 2.
        new File(root, BASE + "_2/1.ts").delete();
        assertEquals("{1=1, 2=2, 3=2}", listed());

        // deleteVideo with a bitrate removes that bitrate's m3u8, key and segment folder and
        // returns 1, while bitrates 1 and 3 stay listed.
        assertEquals(1, PolyvDownloaderUtils.deleteVideo(VID, 2));
        assertFalse(new File(root, BASE + "_2").exists());
        assertFalse(new File(root, BASE + "_2.m3u8").exists());
        assertFalse(new File(root, BASE + "_2.key").exists());
        assertEquals("{1=1, 3=2}", listed());

        // deleteAudio removes only the audio folder of bitrate 1.
        assertEquals(1, PolyvDownloaderUtils.deleteAudio(VID, 1));
        assertFalse(new File(root, BASE + "/" + BASE + "_1/audio").exists());
        // the mp4 still stands, so the shared resources stay
        assertTrue(new File(root, "extra/" + VID).exists());

        // deleteVideo without a bitrate removes every bitrate, and with nothing left of the video
        // it also removes the extra folder.
        assertEquals(1, PolyvDownloaderUtils.deleteVideo(VID));
        assertEquals("{}", listed());
        assertFalse(new File(root, "extra/" + VID).exists());

        write("other_1.mp4", "mp4");
        // deleteAllDownloads removes the whole download folder, root included, even while it holds
        // files of another video.
        assertTrue(PolyvDownloaderUtils.deleteAllDownloads());
        assertFalse(root.exists());
    }

    @Test
    public void deleteRefusesBadVideoIdUnknownBitrateAndMissingDirectory() {
        // Return codes: 2 for ids that fail the form check, "c0ffee" and BASE with "_x"; 3 for a
        // bitrate that has no download; 4 once the download dir is null, where listing also comes
        // back empty.
        assertEquals(2, PolyvDownloaderUtils.deleteVideo("c0ffee"));
        assertEquals(2, PolyvDownloaderUtils.deleteVideo(BASE + "_x"));
        assertEquals(3, PolyvDownloaderUtils.deleteVideo(VID, 9));
        PolyvSDKClient.getInstance().setDownloadDir(null);
        assertEquals(4, PolyvDownloaderUtils.deleteAudio(VID));
        assertTrue(PolyvDownloaderUtils.listAllDownloads().isEmpty());
    }

    @Test
    public void downloadUrlKeepsOneDidPerVideoAndBitrateUntilCleared() {
        // With an appId set, buildDownloadUrl appends did and appId. The same video and bitrate
        // give the same url again, another bitrate gives a different did, and clearDidParam forces
        // a new did for that pair.
        PolyvSDKClient.getInstance().setAccount("c0ffee00", "secret", "app9");
        String first = DownloadParamUtils.buildDownloadUrl(VID, 1, "http://127.0.0.1/v.mp4");
        assertTrue(first, first.matches("http://127\\.0\\.0\\.1/v\\.mp4\\?did=\\w+&appId=app9"));
        assertEquals(first, DownloadParamUtils.buildDownloadUrl(VID, 1, "http://127.0.0.1/v.mp4"));
        assertNotEquals(first, DownloadParamUtils.buildDownloadUrl(VID, 2, "http://127.0.0.1/v.mp4"));

        DownloadParamUtils.clearDidParam(VID, 1);
        assertNotEquals(first, DownloadParamUtils.buildDownloadUrl(VID, 1, "http://127.0.0.1/v.mp4"));
    }

    private String listed() {
        Map<Integer, Integer> map = new TreeMap<>();
        for (DownloadItem item : PolyvDownloaderUtils.listAllDownloads()) {
            assertEquals(VID, item.getVid());
            assertEquals(null, map.put(item.getBitRate(), item.getStatus()));
        }
        return map.toString();
    }

    /**
     * Parent folders are created first, so any nested path can be written, and an existing file is
     * overwritten.
     */
    private void write(String path, String content) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
