/*
 * Checks that the capture bridge configures the shared capture module from CastParams and relays
 * its callbacks. The bridge is built from the params and given a FrameSink that records status,
 * frame and data events in order. The same module is then fetched from ModuleLinker by its key, so
 * the test can read back the settings the bridge handed to it. The lifecycle order start, encode,
 * feed, stop, destroy is exercised, and a start after destroy must have no effect.
 */
package com.hpplay.sdk.source.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.hpplay.component.core.config.FrameSink;
import com.hpplay.component.modulelinker.api.ModuleLinker;
import com.hpplay.sdk.source.model.CastParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CaptureBridgeTest {
    /**
     * Records sink callbacks in arrival order, so the final string checks both the events and
     * their sequence.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void setsUpTheCaptureModuleAndRelaysItsFrames() throws Exception {
        CastParams params = new CastParams();
        params.deviceName = "Classroom phone";
        params.tokenKey = "k1";
        params.tokenValue = "v1";
        // The params passed here and again to startScreenCapture supply the device name and the
        // two token parts.
        CaptureBridge bridge = new CaptureBridge(RuntimeEnvironment.getApplication(), params);
        bridge.setCallback(new FrameSink() {
            @Override
            public void onFrame(ByteBuffer frame, int len, int frameType, int flags, long pts) {
                events.add("frame " + len);
            }

            @Override
            public void onStatus(int status) {
                events.add("status " + status);
            }

            @Override
            public void onError(int code) {
            }

            @Override
            public void onMessage(int code, String msg) {
            }

            @Override
            public void onEvent(int event) {
            }

            @Override
            public void onData(byte[] data, int size, int type, int extra) {
                events.add("data " + size);
            }
        });
        bridge.startScreenCapture(params, 1280, 720, 30, 90, "4.00.13");
        // Loading by the same key returns the module instance the bridge configured, so its
        // settings can be inspected directly.
        ModuleLinker.CaptureModule module = (ModuleLinker.CaptureModule) ModuleLinker.getInstance()
                .loadModule("611AA009C976C187CCF7D33B09C321D4");
        // The access token is tokenKey and tokenValue joined with "=": "k1" + "=" + "v1" gives
        // "k1=v1".
        assertEquals("k1=v1", module.get("accessToken"));
        assertEquals("Classroom phone", module.get("deviceName"));

        // start produces status 1, encodeFrame is relayed as a 64-byte frame, feedData as 16 bytes
        // of data, and stop produces status 11.
        bridge.start();
        bridge.encodeFrame(1280, 720, 0, new byte[64], 1280, 0);
        bridge.feedData(new byte[16], 16, 0);
        assertTrue(bridge.isRunning());
        bridge.stop();
        bridge.destroy();
        // A start after destroy neither sets isRunning nor adds an event, so the list ends at
        // "status 11".
        bridge.start();
        assertFalse(bridge.isRunning());
        assertEquals("[status 1, frame 64, data 16, status 11]", events.toString());
    }

    @Test
    public void handsEachCaptureSettingToItsOwnModuleSetting() throws Exception {
        CastParams params = new CastParams();
        params.audioEnabled = true;
        params.qualityMode = 4;
        CaptureBridge bridge = new CaptureBridge(RuntimeEnvironment.getApplication(), params);
        bridge.startScreenCapture(params, 1280, 720, 30, 90, "4.00.13");
        bridge.setDeviceName("Classroom tablet");
        // The getters return the dimensions given to startScreenCapture, its last string argument
        // from getSessionName, and the setDeviceName value from getDeviceId.
        assertEquals("1280x720 4.00.13 Classroom tablet",
                bridge.getWidth() + "x" + bridge.getHeight() + " " + bridge.getSessionName() + " " + bridge.getDeviceId());
        ModuleLinker.CaptureModule module = (ModuleLinker.CaptureModule) ModuleLinker.getInstance()
                .loadModule("611AA009C976C187CCF7D33B09C321D4");
        // With audio on and qualityMode 4 the module's mode is 2, so the quality value is mapped
        // rather than copied; orientation 90 passes through unchanged.
        assertEquals("2 90 7340032", module.get("mode") + " " + module.get("orientation") + " " + module.get("bitrate"));
        bridge.destroy();
    }
}
