/*
 * Runs the meeting client against a local MeetingServer stub started once for the whole class,
 * whose address is given to the code through the "meeting.api" system property. Before each test
 * the SDK is started with a user id. Requests run asynchronously: every callback appends its
 * outcome to one results list, and next() drains the main looper until an outcome appears. Tests
 * chain create, join, list, push-to-TV, leave and close calls, feeding ids from one reply into the
 * next request. Server state persists across tests, and the last two tests cover error messages
 * for a bad join, a missing request and a non-JSON reply.
 */
package com.hpplay.sdk.source.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hpplay.sdk.source.callback.ConnectCallback;
import com.hpplay.sdk.source.callback.DeviceCallback;
import com.hpplay.sdk.source.callback.DeviceInfoCallback;
import com.hpplay.sdk.source.callback.SourceSdk;
import com.hpplay.sdk.source.callback.StateCallback;
import com.hpplay.sdk.source.callback.TrackListCallback;
import com.hpplay.sdk.source.meeting.api.MeetingApi;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.model.ApiResult;
import com.hpplay.sdk.source.model.MeetingRequest;
import com.hpplay.sdk.source.model.MeetingResult;
import com.hpplay.sdk.source.model.UserListResult.MediaTrack;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import stubs.meeting.MeetingServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingUtilsTest {
    /**
     * Static and started once, so meetings created by one test remain on the server while later
     * tests run.
     */
    private static final MeetingServer server = new MeetingServer();
    private final MeetingUtils meetings = MeetingUtils.getInstance();
    private final List<Object> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // The property must be set before any test calls MeetingUtils, because it carries the
        // stub's base address.
        System.setProperty("meeting.api", server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Every meeting call in the tests runs after this startSdk call, which supplies the user
        // id.
        SourceSdk.getInstance().startSdk(RuntimeEnvironment.getApplication(), "app-1", "secret", null, "uid-1", null, null);
    }

    private Object next() throws InterruptedException {
        // Polls for up to 10 s, running main-looper tasks and sleeping 5 ms between checks; if
        // nothing arrives, remove(0) throws IndexOutOfBoundsException and the test fails.
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        return results.remove(0);
    }

    private final DeviceCallback created = new DeviceCallback() {
        @Override
        public void onDevice(MeetingResult result, String message) {
            // Stores the result, or the message when the result is null, so tests either cast to
            // MeetingResult or compare the error text.
            results.add(result != null ? result : message);
        }
    };

    private final ConnectCallback joined = new ConnectCallback() {
        @Override
        public void onConnect(MeetingResult result, String message) {
            results.add(result != null ? result : message);
        }
    };

    private final TrackListCallback listed = new TrackListCallback() {
        @Override
        public void onTracks(List<MediaTrack> list) {
            // Stored as a string; each track prints as userId/nickName, as the expected lists
            // show.
            results.add(list.toString());
        }
    };

    private MeetingRequest user(String id, String nick, String code) {
        MeetingRequest req = new MeetingRequest();
        req.userId = id;
        req.nickName = nick;
        req.duration = "-1";
        // A null code is used for createMeeting; a join passes the host's meetingCode.
        req.meetingCode = code;
        return req;
    }

    @Test
    public void createsAMeetingJoinsItAndListsBothUsers() throws Exception {
        meetings.createMeeting(created, user("teacher-9", "Teacher Wang", null));
        MeetingResult host = (MeetingResult) next();
        assertEquals(200, host.status);

        meetings.joinMeeting(joined, user("student-3", "Xiao Ming", host.meetingCode));
        MeetingResult guest = (MeetingResult) next();
        // Joining with the host's code puts the guest in the same room.
        assertEquals(host.roomId, guest.roomId);

        meetings.getUserList(guest.yuid, guest.roomId, listed);
        assertEquals("[teacher-9/Teacher Wang, student-3/Xiao Ming]", next());
    }

    @Test
    public void listsNoUsersOnceTheMeetingIsClosed() throws Exception {
        meetings.createMeeting(created, user("teacher-7", "Teacher Qian", null));
        MeetingResult host = (MeetingResult) next();
        // closeMeeting takes no callback and adds nothing to results, so the next outcome read is
        // the user list.
        meetings.closeMeeting(host.yuid, host.roomId);
        meetings.getUserList(host.yuid, host.roomId, listed);
        assertEquals("[]", next());
    }

    @Test
    public void pushesAMeetingToATvWhichShowsItUntilClosed() throws Exception {
        DeviceInfoCallback tvInfo = new DeviceInfoCallback() {
            @Override
            public void onDeviceInfo(ApiResult result, String s) {
                // Reduces the reply to status, meeting code and count so one string comparison
                // checks all three.
                results.add(result.status + " " + result.code + " " + result.count);
            }
        };
        meetings.createMeeting(created, user("teacher-5", "Teacher Zhao", null));
        MeetingResult host = (MeetingResult) next();
        AdMessage push = new AdMessage();
        push.yuid = host.yuid;
        push.roomId = host.roomId;
        push.rappId = "tvapp-1";
        push.ruid = "box-2002";
        meetings.pushMeetingToTV(new StateCallback() {
            @Override
            public void onStateChanged(MeetingResult result, String message) {
                results.add(result.status);
            }
        }, push);
        assertEquals(200, next());

        meetings.joinMeeting(joined, user("student-8", "Xiao Li", host.meetingCode));
        MeetingResult guest = (MeetingResult) next();
        meetings.getTVMeetingInfo(tvInfo, "box-2002", "tvapp-1");
        // The count is 2 while host and guest are in, 1 after the guest leaves, and after the
        // close the reply is status 404 with no code and 0.
        assertEquals("200 " + host.meetingCode + " 2", next());
        meetings.leaveMeeting(guest.yuid, guest.roomId);
        meetings.getTVMeetingInfo(tvInfo, "box-2002", "tvapp-1");
        assertEquals("200 " + host.meetingCode + " 1", next());
        meetings.closeMeeting(host.yuid, host.roomId);
        meetings.getTVMeetingInfo(tvInfo, "box-2002", "tvapp-1");
        assertEquals("404 null 0", next());
        meetings.createMeeting(created, user("teacher-6", "Teacher Sun", null));
        // A meeting created after the close gets a new roomId rather than the closed one.
        assertNotEquals(host.roomId, ((MeetingResult) next()).roomId);
    }

    @Test
    public void reportsAJoinToAnUnknownCodeAndAMissingRequest() throws Exception {
        // An unknown meeting code produces the error message for a bad join result; a null request
        // produces the message for bad create parameters.
        meetings.joinMeeting(joined, user("student-4", "Xiao Hong", "999999"));
        assertEquals("加入会议返回结果错误", next());
        meetings.createMeeting(created, null);
        assertEquals("创建会议参数错误", next());
    }

    @Test
    public void reportsATvInfoReplyThatIsNoJson() throws Exception {
        // Port 0 lets the OS pick a free port; the handler answers every path with status 200 and
        // an HTML body.
        HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        page.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "<html>busy</html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        page.start();
        // The static URL is saved and redirected to the HTML server; the finally block restores it
        // and stops the server so later tests reach the stub again.
        String url = MeetingApi.tvMeetingInfoUrl;
        MeetingApi.tvMeetingInfoUrl = "http://127.0.0.1:" + page.getAddress().getPort() + "/meeting/tvinfo";
        try {
            meetings.getTVMeetingInfo(new DeviceInfoCallback() {
                @Override
                public void onDeviceInfo(ApiResult result, String message) {
                    results.add(message);
                }
            }, "box-2002", "tvapp-1");
            // A 200 reply that is not JSON is reported through the message argument as a bad
            // TV-info reply.
            assertEquals("获取电视端会议信息返回结果错误", next());
        } finally {
            MeetingApi.tvMeetingInfoUrl = url;
            page.stop(0);
        }
    }
}
