/*
 * Robolectric tests of DanmakuManager against the shared VodServer stub. Comments are read through
 * openStream and createParser into a DanmakuView, uploaded with setCurrentItem and uploadDanmaku,
 * drawn with addDanmaku, and shown on a timer by start. Uploads add to DanmakuCache and the tests
 * assert on its contents, so the cache is cleared before each test, and each test gets a new view
 * and manager. Uploads finish off the test thread, so tests either poll an item's date, which
 * stays "1" until the server's time stamp replaces it, or wait on a listener latch.
 */
package com.easefun.polyvsdk.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easefun.polyvsdk.ijk.IjkVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;
import stubs.vod.VodServer;

@RunWith(RobolectricTestRunner.class)
public class DanmakuManagerTest {
    /**
     * A single DanmakuContext is shared by every prepare call within one test.
     */
    private final DanmakuContext context = DanmakuContext.create();
    private DanmakuView view;
    private DanmakuManager manager;

    @Before
    public void setUp() throws Exception {
        // The stub server must be running before anything opens a stream or uploads.
        VodServer.startShared();
        DanmakuCache.clear();
        view = new DanmakuView(RuntimeEnvironment.getApplication());
        manager = new DanmakuManager();
    }

    @Test
    public void commentsAreLoadedAndShownInTimeOrder() {
        Loaded loaded = new Loaded();
        manager.setDataListener(loaded);
        // The view shows v101a's comments ordered by time, 1000, 3000 and 7000 ms, each with its
        // type. onDataLoaded's first argument is stored as total, and here it equals the comment
        // count, 3, not the 20 requested.
        view.prepare(manager.createParser(manager.openStream("v101a", 20)), context);

        assertEquals(Arrays.asList("nice example@1000/5", "hello@3000/1", "got it@7000/4"), shown());
        assertEquals(3, loaded.total);
        // the listener gets them oldest first
        assertEquals("hello", loaded.items.get(0).getMsg());
        assertEquals("got it", loaded.items.get(2).getMsg());
    }

    @Test
    public void streamWithoutPageSizeShowsTheVideosComments() {
        // Without a page size, the same three comments of v101a are shown.
        view.prepare(manager.createParser(manager.openStream("v101a")), context);

        assertEquals(3, shown().size());
    }

    @Test
    public void eachOpenedVideoRecordsItsOwnNewestComment() throws Exception {
        DanmakuItem item = new DanmakuItem("v103a", "at seven", "00:00:07", 18, "roll", 0xFFFFFFFF, "1", "1", "1");
        manager.setCurrentItem(item);
        manager.uploadDanmaku();
        // Waits up to 100 × 20 ms = 2 s for the upload to replace the date "1".
        for (int i = 0; i < 100 && "1".equals(item.getDate()); i++) {
            Thread.sleep(20);
        }

        // v101a is opened and released before v103a, so getFirstItem must come from the last
        // stream opened, whose newest comment is "at seven", and not from what v101a left behind.
        manager.openStream("v101a", 20);
        manager.release();
        manager.openStream("v103a", 20);
        assertEquals("at seven", manager.getFirstItem().getMsg());
    }

    @Test
    public void sentCommentIsDrawnAndReachesTheServerAndTheCache() throws Exception {
        // A parser over null gives the view nothing to show at first, so the later assertions see
        // only what addDanmaku draws.
        BaseDanmakuParser parser = manager.createParser(null);
        view.prepare(parser, context);
        Sent sent = new Sent();
        manager.setListener(sent);

        manager.setCurrentItem(new DanmakuItem("v102a", "no clock", "12", 18, "roll", 0xFFFFFFFF, "1", "1", "1"));
        // A time not in the hh:mm:ss form, "12", is refused: the assertion right after the call
        // expects onError to have already received 5.
        manager.uploadDanmaku();
        assertEquals(5, sent.error);

        DanmakuItem item = new DanmakuItem("v102a", "first!", "00:00:12", 24, "top", 0xFFFF0000, "1", "1", "1");
        manager.setCurrentItem(item);
        // addDanmaku draws the item at once with time 200 and type 5, whatever its 00:00:12 time,
        // and with an opaque green underline, 0xFF00FF00.
        manager.addDanmaku(view, parser, context);
        assertEquals(Arrays.asList("first!@200/5"), shown());
        assertEquals(0xFF00FF00, view.getCurrentVisibleDanmakus().getCollection().iterator().next().underlineColor);

        // error is reset so that only this second upload's outcome is checked; the latch waits up
        // to 10 s for onComplete.
        sent.error = 0;
        manager.uploadDanmaku();
        assertTrue(sent.done.await(10, TimeUnit.SECONDS));
        assertEquals(0, sent.error);
        // The cache holds the very item object passed in, and that object's date is then replaced
        // by the server's time stamp, polled for up to 2 s.
        assertSame(item, DanmakuCache.getLast());
        for (int i = 0; i < 100 && "1".equals(item.getDate()); i++) {
            Thread.sleep(20);
        }
        assertNotEquals("server time stamp", "1", item.getDate());

        Loaded loaded = new Loaded();
        manager.setDataListener(loaded);
        // Reopening v102a returns just the uploaded comment, equal under compareWith, which shows
        // the upload reached the stream the server serves back.
        manager.openStream("v102a", 20);
        assertEquals(1, loaded.total);
        assertEquals(0, loaded.items.get(0).compareWith(item));
    }

    @Test
    public void twoCommentsSentBackToBackAreBothUploadedAndCached() throws Exception {
        DanmakuItem one = new DanmakuItem("v104a", "one", "00:00:04", 18, "roll", 0xFFFFFFFF, "1", "1", "1");
        DanmakuItem two = new DanmakuItem("v104a", "two", "00:00:05", 18, "roll", 0xFFFFFFFF, "1", "1", "1");
        manager.setCurrentItem(one);
        // The second upload starts without waiting for the first. The loop allows up to 500 × 20
        // ms = 10 s for both dates to change, and sets are compared because the order in which the
        // uploads finish is not fixed.
        manager.uploadDanmaku();
        manager.setCurrentItem(two);
        manager.uploadDanmaku();
        for (int i = 0; i < 500 && ("1".equals(one.getDate()) || "1".equals(two.getDate())); i++) {
            Thread.sleep(20);
        }

        assertEquals(new HashSet<>(Arrays.asList(one, two)), new HashSet<>(DanmakuCache.getList()));
        Loaded loaded = new Loaded();
        manager.setDataListener(loaded);
        manager.openStream("v104a", 20);
        assertEquals(new HashSet<>(Arrays.asList("one", "two")),
                new HashSet<>(Arrays.asList(loaded.items.get(0).getMsg(), loaded.items.get(1).getMsg())));
    }

    @Test
    public void loadedCommentsWhoseSecondHasPassedAreShown() throws Exception {
        BaseDanmakuParser parser = manager.createParser(null);
        view.prepare(parser, context);
        // The player reports 10000 ms, which is past all three comments of v101a, so all three are
        // shown, each at time 200, in the order got it, nice example, hello.
        manager.start("v101a", 20, 200, view, parser, context, playerAt(10000));
        awaitShown(view, 3);
        manager.release();

        assertEquals(Arrays.asList("got it@200/4", "nice example@200/5", "hello@200/1"), shown());
    }

    @Test
    public void startAfterReleaseDrawsIntoItsNewView() throws Exception {
        BaseDanmakuParser parser = manager.createParser(null);
        view.prepare(parser, context);
        // a video without comments: the first tick takes this view and player
        manager.start("v105a", 20, 200, view, parser, context, playerAt(0));
        // Six seconds lets the first start run before release, so the second start can only pass
        // if it picks up the new view and player.
        Thread.sleep(6000);
        manager.release();

        DanmakuView second = new DanmakuView(RuntimeEnvironment.getApplication());
        BaseDanmakuParser secondParser = manager.createParser(null);
        second.prepare(secondParser, context);
        manager.start("v101a", 20, 200, second, secondParser, context, playerAt(10000));
        awaitShown(second, 3);
        manager.release();
        // shown reads the first view, which must stay empty because the comments went to second.
        assertEquals(0, shown().size());
    }

    /**
     * An IjkVideoView whose getCurrentPosition always returns the given milliseconds, so start
     * sees a playback time fixed by the test.
     */
    private static IjkVideoView playerAt(final int position) {
        return new IjkVideoView(RuntimeEnvironment.getApplication()) {
            @Override
            public int getCurrentPosition() {
                return position;
            }
        };
    }

    /**
     * Polls up to 300 × 50 ms = 15 s and idles the main looper each round so that posted drawing
     * runs, then fails unless exactly count comments are visible.
     */
    private static void awaitShown(DanmakuView view, int count) throws InterruptedException {
        for (int i = 0; i < 300 && view.getCurrentVisibleDanmakus().getCollection().size() < count; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, view.getCurrentVisibleDanmakus().getCollection().size());
    }

    /**
     * Formats each visible comment of the test's own view as text@time/type, in the view's
     * iteration order; unlike awaitShown, it never looks at other views.
     */
    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        for (BaseDanmaku d : view.getCurrentVisibleDanmakus().getCollection()) {
            texts.add(d.text + "@" + d.getTime() + "/" + d.getType());
        }
        return texts;
    }

    /**
     * Any onDataError fails the test, and total starts at -1 so a missing callback can be told
     * apart from a zero count.
     */
    static class Loaded implements DanmakuManager.DanmakuDataListener {
        int total = -1;
        List<DanmakuItem> items;

        @Override
        public void onDataError(int errorType) {
            throw new AssertionError("data error " + errorType);
        }

        @Override
        public void onDataLoaded(int pageSize, List<DanmakuItem> danmakuList) {
            total = pageSize;
            items = danmakuList;
        }
    }

    /**
     * error is volatile and the latch counts down once, because these callbacks can arrive on the
     * upload thread while the test thread waits.
     */
    static class Sent implements DanmakuManager.DanmakuStateListener {
        final CountDownLatch done = new CountDownLatch(1);
        volatile int error;

        @Override
        public void onComplete() {
            done.countDown();
        }

        @Override
        public void onError(int errorType) {
            error = errorType;
        }
    }
}
