/*
 * Drives the cast SDK end to end under Robolectric, with the shared SdkCoreProvider singleton
 * standing in as the receiver whose state the tests read back. Before each test the SDK singleton
 * is rebuilt and listeners are attached that write every callback into one ordered list. A test
 * then starts the SDK, runs discovery, connects and issues commands, and drains the main looper so
 * that posted callbacks run. Each test ends by comparing that list as a string with the exact
 * sequence it expects. The order start, discover, connect, then command is required: the last two
 * tests show calls made before a successful start, or to a device that is not connected, being
 * refused.
 */
package com.hpplay.sdk.source.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hpplay.sdk.source.browse.DeviceListListener;
import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.common.session.Session;
import com.hpplay.sdk.source.core.SdkCoreProvider;
import com.hpplay.sdk.source.model.DataPacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SourceSdkTest {
    private static final String URL = "http://127.0.0.1/media/lesson1.mp4";
    /**
     * Singleton shared with the SDK; freshSdk clears it so url, pause, volume and mirror state
     * never carry over between tests.
     */
    private final SdkCoreProvider receiver = SdkCoreProvider.getInstance();
    /**
     * Holds callbacks in the order they arrive, so one toString comparison checks both which
     * events fired and in what order.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Cleared and refilled on every update, so it always holds only the most recent device list.
     */
    private final List<LelinkServiceInfo> found = new ArrayList<>();
    private SourceSdk sdk;

    @Before
    public void freshSdk() throws Exception {
        // Nulling the static instance field by reflection makes getInstance build a new SourceSdk,
        // so credentials and listeners from an earlier test cannot leak into this one.
        Field f = SourceSdk.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        receiver.clear();
        sdk = SourceSdk.getInstance();
        sdk.setDeviceListener(new DeviceListListener() {
            @Override
            public void onListUpdated(int state, List<LelinkServiceInfo> devices) {
                found.clear();
                found.addAll(devices);
            }
        });
        sdk.setPlayListener(new CastStatusCallback() {
            @Override
            public void onConnectResult(LelinkServiceInfo service, int extra) {
                events.add("connected " + service.getName());
            }

            @Override
            public void onStatusChanged(LelinkServiceInfo service, int state, int extra) {
                events.add("status " + state + " " + service.getName());
            }
        });
        sdk.setListener(new BaseCastListener() {
            @Override
            public void onStart() {
                events.add("start");
            }

            @Override
            public void onPause() {
                events.add("pause");
            }

            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }

            @Override
            public void onVolumeChanged(float percent) {
                events.add("volume " + percent);
            }

            @Override
            public void onError(int what, String message) {
                events.add("error " + what);
            }
        });
    }

    private boolean start(String secret) {
        // One-element array because the anonymous callback can only capture an effectively final
        // variable; it stays null if the callback never runs, and unboxing it on return then
        // throws a NullPointerException that fails the test.
        final Boolean[] result = new Boolean[1];
        sdk.setCredentials(RuntimeEnvironment.getApplication(), "app-1", secret).setStartListener(new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                result[0] = success;
            }
        }).startWithConfig();
        // The start result is delivered through the main looper, so it has to be drained before
        // result[0] is read.
        ShadowLooper.idleMainLooper();
        return result[0];
    }

    private LelinkServiceInfo connectTv() {
        assertTrue(start("secret"));
        sdk.startDiscovery();
        ShadowLooper.idleMainLooper();
        // Index 0 is the online TV; the last test shows that index 1 is a box reported as offline.
        LelinkServiceInfo tv = found.get(0);
        sdk.connectDevice(tv);
        ShadowLooper.idleMainLooper();
        return tv;
    }

    @Test
    public void discoversConnectsPlaysPausesAndDisconnects() {
        LelinkServiceInfo tv = connectTv();
        assertEquals(2, found.size());
        assertEquals("Living Room TV", tv.getName());
        assertTrue(sdk.isConnected(tv));

        sdk.playUrl(URL, 0, false);
        ShadowLooper.idleMainLooper();
        sdk.pausePlayback();
        ShadowLooper.idleMainLooper();
        assertTrue(receiver.isPaused());
        assertEquals(URL, receiver.getUrl());

        assertTrue(sdk.disconnectDevice(tv));
        ShadowLooper.idleMainLooper();
        assertFalse(sdk.isConnected(tv));
        assertNull(receiver.getUrl());
        // The disconnect produces the cast listener's stop before the status callback with state
        // 4.
        assertEquals("[connected Living Room TV, start, pause, stop, status 4 Living Room TV]", events.toString());
    }

    @Test
    public void controlsThePlayingUrl() {
        connectTv();
        // No idling happens between these calls, so the one idleMainLooper below runs all of them
        // in the order they were issued.
        sdk.playUrl(URL, 0, false);
        sdk.pausePlayback();
        sdk.resumePlayback();
        sdk.setVolume(30);
        sdk.setPlaybackSpeed(1.5f);
        // The assertion below still expects rate 1.5 after this call, so the 1.1 request does not
        // replace the earlier speed.
        sdk.setPlaybackSpeed(1.1f);
        ShadowLooper.idleMainLooper();
        assertFalse(receiver.isPaused());
        // The receiver keeps the raw 30, while the cast listener is told 0.3 (30 / 100), as the
        // expected events show.
        assertEquals(30, receiver.getVolume());
        assertEquals(1.5f, receiver.getRate(), 0f);

        // Moves the looper clock forward 2 s; at rate 1.5 that gives 2000 ms × 1.5 = 3000 as the
        // expected position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(3000, receiver.getPosition());
        // Also ends URL playback: the receiver's url becomes null and the listener receives stop.
        sdk.stopMirror();
        ShadowLooper.idleMainLooper();
        assertNull(receiver.getUrl());
        assertEquals("[connected Living Room TV, start, pause, resume, volume 0.3, stop]", events.toString());
    }

    @Test
    public void mirrorsWithItsSwitches() {
        LelinkServiceInfo tv = connectTv();
        sdk.setMediaDataListener(new MediaDataCallback() {
            @Override
            public void onVideoData(long sampleTime, int sampleSize, int flags, int offset, byte[] data) {
                events.add("video " + sampleSize);
            }

            @Override
            public void onAudioData(long sampleTime, int sampleSize, int flags, int offset, byte[] data) {
                events.add("audio " + sampleSize);
            }
        });
        sdk.startMirrorTo(tv, true, false);
        // The media data listener echoes sizes: this 64-byte buffer comes back as "video 64", and
        // the 16-byte raw frame below as "audio 16".
        sdk.sendBytes(new byte[64], new DataPacket());
        sdk.sendRawFrame(1, 0, 0, new byte[16], 0, 16);
        sdk.disableMirrorAudio();
        sdk.enableFullscreen();
        sdk.enableEncryption();
        ShadowLooper.idleMainLooper();
        assertTrue(receiver.isMirroring());
        // Switches are read straight from the receiver, so these values reflect the calls above
        // only after the idle has run them.
        assertEquals(false, receiver.getSwitch(1048673));
        assertEquals(true, receiver.getSwitch(1048678));
        // The same key returns "" before the SDK has started (see the next test).
        assertEquals("true", sdk.getStringInfo(2097153));

        sdk.stopMirror();
        ShadowLooper.idleMainLooper();
        assertFalse(receiver.isMirroring());
        assertEquals("[connected Living Room TV, start, video 64, audio 16, stop]", events.toString());
    }

    @Test
    public void refusesCallsBeforeStartAndAppliesListenersSetBefore() {
        // Credentials are stored but startWithConfig is never called, so every call below runs
        // against an SDK that has not started.
        sdk.setCredentialsFull(RuntimeEnvironment.getApplication(), "app-1", "secret", "ch-1", "learner-7001", null);
        final List<String> errors = new ArrayList<>();
        sdk.setErrorCallback(new ErrorCallback() {
            @Override
            public void onErrorInfo(int errorType, String description) {
                errors.add("error " + errorType);
            }
        });
        sdk.startDiscovery();
        sdk.playUrl(URL, 0, false);
        // Before start, nothing reaches the receiver: no device list, an empty info string and no
        // connection.
        assertNull(sdk.getDevices());
        assertEquals("", sdk.getStringInfo(2097153));
        assertFalse(sdk.isConnected(new LelinkServiceInfo("Living Room TV", "127.0.0.1")));

        // An empty secret makes the start fail, and discovery after a failed start delivers no
        // devices.
        assertFalse(start(""));
        sdk.startDiscovery();
        ShadowLooper.idleMainLooper();
        assertTrue(found.isEmpty());

        assertTrue(start("secret"));
        // Session uid stays null after this start, even though a user id was passed to
        // setCredentialsFull.
        assertNull(Session.getInstance().getUid());
        sdk.playUrl(URL, 0, false);
        ShadowLooper.idleMainLooper();
        // Playing with no connected device reports error 211001 to both the cast listener and the
        // separate error callback.
        assertEquals("[error 211001]", events.toString());
        assertEquals("[error 211001]", errors.toString());
    }

    @Test
    public void listenersSetAfterAFailedStartHearTheRetry() {
        // After a failed start, the listeners are replaced; the retry's results reach only these
        // new ones, which is why the old lists stay empty at the end.
        assertFalse(start(""));
        final List<String> second = new ArrayList<>();
        sdk.setDeviceListener(new DeviceListListener() {
            @Override
            public void onListUpdated(int state, List<LelinkServiceInfo> devices) {
                second.add(devices.size() + " found");
            }
        });
        sdk.setListener(new BaseCastListener() {
            @Override
            public void onError(int what, String message) {
                second.add("error " + what);
            }
        });
        assertTrue(start("secret"));
        sdk.startDiscovery();
        sdk.playUrl(URL, 0, false);
        ShadowLooper.idleMainLooper();
        // Discovery reports its two devices, then the unconnected play fails with 211001.
        assertEquals("[2 found, error 211001]", second.toString());
        assertTrue(found.isEmpty() && events.isEmpty());
    }

    @Test
    public void connectsOnlyToAFoundReceiverThatIsOnline() {
        assertTrue(start("secret"));
        sdk.startDiscovery();
        ShadowLooper.idleMainLooper();
        LelinkServiceInfo box = found.get(1);
        // The box is listed but offline; queryCommand still answers true for it, yet the connect
        // below fails with status 3 and isConnected stays false.
        assertFalse(sdk.isOnline(box));
        assertEquals(true, sdk.queryCommand(1048675, box));
        sdk.connectDevice(box);
        ShadowLooper.idleMainLooper();
        assertFalse(sdk.isConnected(box));

        // A new object carrying only the uid and ip of the found TV is enough to connect;
        // isConnected then holds for the listed TV entry.
        LelinkServiceInfo again = new LelinkServiceInfo();
        again.setUid("tv-1001");
        again.setIp("127.0.0.1");
        sdk.connectDevice(again);
        ShadowLooper.idleMainLooper();
        assertTrue(sdk.isConnected(found.get(0)));
        assertEquals("[status 3 Bedroom Box, connected Living Room TV]", events.toString());
    }
}
