/*
 * Checks that the process binder forwards calls to the engine and relays engine events to the
 * listeners registered with it. The binder is initialised, given device, path, player and state
 * listeners, then started; discovery, connect, play and pause follow, with the main looper drained
 * so queued work runs. The player listener throws from onStart, and the expected event list shows
 * relaying continuing afterwards. After disconnect, a play request comes back as an error event.
 */
package com.hpplay.sdk.source.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.sdk.source.DeviceListener;
import com.hpplay.sdk.source.NameListener;
import com.hpplay.sdk.source.PathListener;
import com.hpplay.sdk.source.PlayerListener;
import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.callback.BaseCastListener;
import com.hpplay.sdk.source.core.SdkCoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LelinkServiceBinderTest {
    private final List<String> events = new ArrayList<>();
    private final List<LelinkServiceInfo> found = new ArrayList<>();

    /**
     * Serves as both player listener and state listener, so name and playback events land in one
     * list.
     */
    private class RemotePlayer extends BaseCastListener implements PlayerListener, NameListener {
        @Override
        public void onName(String name) {
            events.add("name " + name);
        }

        @Override
        public void onStart() {
            events.add("start");
            // Throws on purpose; the pause and later events in the expected list show the binder
            // keeps relaying after a listener throws.
            throw new IllegalStateException("remote side gone");
        }

        @Override
        public void onPause() {
            events.add("pause");
        }

        @Override
        public void onError(int what, String message) {
            events.add("error " + what);
        }
    }

    @Test
    public void relaysCallsToTheEngineAndEventsToTheRemoteListeners() {
        // Clears the shared receiver so state from other test classes does not affect the device
        // list or playback.
        SdkCoreProvider.getInstance().clear();
        LelinkServiceBinder binder = new LelinkServiceBinder(RuntimeEnvironment.getApplication());
        binder.init("app-1", "key-1", "secret", "4.00.13", "info");
        binder.setDeviceListener(new DeviceListener() {
            @Override
            public void onListUpdated(int state, List<LelinkServiceInfo> devices) {
                found.addAll(devices);
            }
        });
        binder.setPathListener(new PathListener() {
            @Override
            public void onConnectResult(LelinkServiceInfo service, int extra) {
                events.add("connected " + service.getName());
            }

            @Override
            public void onStatusChanged(LelinkServiceInfo service, int state, int extra) {
                events.add("status " + state);
            }
        });
        RemotePlayer player = new RemotePlayer();
        binder.setPlayerListener(player);
        // The same object is passed here, which is how it receives the name event after
        // connecting.
        binder.setStateListener(player);
        binder.start();
        ShadowLooper.idleMainLooper();
        LelinkServiceInfo tv = found.get(0);
        binder.connect(tv);
        // Queued together and run by the single idle below, in call order.
        binder.startPlay("http://127.0.0.1/media/lesson2.mp4", 0, false);
        binder.pause();
        ShadowLooper.idleMainLooper();
        assertEquals(tv, binder.getConnectedDevices().get(0));
        assertTrue(binder.isDeviceEnabled(tv));
        // The three keys are checked on the connected TV; only the first reads true.
        assertTrue(binder.checkNumericResult(1048675, tv));
        assertFalse(binder.checkNumericResult(1048631, tv));
        assertFalse(binder.checkNumericResult(1048676, tv));

        // disconnect reports success; the play that follows reaches the player listener as error
        // 211001.
        assertTrue(binder.disconnect(tv));
        binder.startPlay("http://127.0.0.1/media/lesson3.mp4", 0, false);
        ShadowLooper.idleMainLooper();
        // The name event arrives right after the connect result, before playback starts.
        assertEquals("[connected Living Room TV, name Living Room TV, start, pause, status 4, error 211001]", events.toString());
    }
}
