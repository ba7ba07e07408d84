/*
 * Checks pass-through messages sent by PassSender to the receiver stub. Before each test the
 * receiver is cleared, the SDK is started with uid "uid-7" and discovery is run, but no connection
 * is made until a test calls connect(). The receiver records each message as an array of type,
 * header JSON and body. The tests then check the header fields and which sends are dropped.
 */
package com.hpplay.sdk.source.pass;

import static org.junit.Assert.assertEquals;

import com.hpplay.sdk.source.callback.SourceSdk;
import com.hpplay.sdk.source.core.SdkCoreProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassSenderTest {
    private final SdkCoreProvider receiver = SdkCoreProvider.getInstance();
    private final PassSender sender = PassSender.getInstance();
    private final SourceSdk sdk = SourceSdk.getInstance();

    @Before
    public void signIn() {
        receiver.clear();
        // The uid given here reappears as the header's sid on every message.
        sdk.startSdk(RuntimeEnvironment.getApplication(), "app-1", "secret", null, "uid-7", null, null);
        sdk.startDiscovery();
        ShadowLooper.idleMainLooper();
    }

    private void connect() {
        // Connects to the first discovered device; PassSender sends only through a connection made
        // this way.
        sdk.connectDevice(sdk.getDevices().get(0));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMessageReachesTheConnectedReceiverWithItsHeader() throws Exception {
        connect();
        sender.sendCustomData("{\"slide\":3}", "student-3");
        // Each entry is [type, header JSON, body].
        List<String[]> got = receiver.getReceived();
        assertEquals(1, got.size());
        // sendCustomData uses type 26, and the header carries version 1, subtype 1, flag 2, the
        // target uid, and the SDK's uid as sid.
        assertEquals("26", got.get(0)[0]);
        assertEquals("{\"slide\":3}", got.get(0)[2]);
        JSONObject header = new JSONObject(got.get(0)[1]);
        assertEquals(1, header.getInt("version"));
        assertEquals(26, header.getInt("type"));
        assertEquals(1, header.getInt("subtype"));
        assertEquals(2, header.getInt("flag"));
        assertEquals("student-3", header.getString("uid"));
        assertEquals("uid-7", header.getString("sid"));
    }

    @Test
    public void dropsWhatHasNoReceiverAnUnknownTypeOrABadList() throws Exception {
        // Sent before any connection, so it never reaches the receiver.
        sender.sendStatus();
        connect();
        // Type 5 and a body that is not a list are both dropped; only the type-100 message
        // arrives, with flag 1 in its header.
        sender.sendPass(5, "volume up", true);
        sender.sendShortVideoList("not a list");
        sender.sendPass(100, "hello", false);
        List<String[]> got = receiver.getReceived();
        assertEquals(1, got.size());
        assertEquals(1, new JSONObject(got.get(0)[1]).getInt("flag"));
        assertEquals("hello", got.get(0)[2]);
    }
}
