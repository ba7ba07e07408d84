/*
 * Sends meeting requests to a server: it fetches a receiver's meeting info, lists participants,
 * creates, pushes to a TV, joins, leaves and closes. Each public method builds a JSON body from
 * its arguments and values read from Session, and logs that body through toLogString with the
 * token removed. It then posts the body through the shared HttpManager with 10-second connect and
 * read timeouts. The reply arrives later in an anonymous HttpRequestListener, which turns it into
 * a callback whose first argument is a result and whose second is an error message, one of them
 * null. leaveMeeting and closeMeeting take no callback and only log the reply.
 */
package com.hpplay.sdk.source.meeting;

import android.text.TextUtils;

import com.hpplay.component.http.HttpManager;
import com.hpplay.component.http.HttpRequest;
import com.hpplay.component.http.HttpRequestListener;
import com.hpplay.sdk.source.callback.ConnectCallback;
import com.hpplay.sdk.source.callback.DeviceCallback;
import com.hpplay.sdk.source.callback.DeviceInfoCallback;
import com.hpplay.sdk.source.callback.StateCallback;
import com.hpplay.sdk.source.callback.TrackListCallback;
import com.hpplay.sdk.source.common.session.Session;
import com.hpplay.sdk.source.log.Logger;
import com.hpplay.sdk.source.meeting.api.MeetingApi;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.model.ApiResult;
import com.hpplay.sdk.source.model.MeetingRequest;
import com.hpplay.sdk.source.model.MeetingResult;
import com.hpplay.sdk.source.model.MeetingResultParser;
import com.hpplay.sdk.source.model.StatusResponse;
import com.hpplay.sdk.source.model.UserListResult;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class MeetingUtils {
    private static final String TAG = "MeetingUtils";
    /**
     * volatile makes a thread that reads a non-null reference also see a fully constructed object,
     * which the double-checked locking in getInstance depends on.
     */
    private static volatile MeetingUtils instance;

    /**
     * Private so that getInstance is the only way to get an instance; the class holds no
     * per-instance state.
     */
    private MeetingUtils() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check, made while
     * holding the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static MeetingUtils getInstance() {
        if (instance == null) {
            synchronized (MeetingUtils.class) {
                if (instance == null) {
                    instance = new MeetingUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Reports through callback.onDeviceInfo in one of four ways. Success gives an ApiResult and a
     * null message. Any other outcome gives a null result and a message: a non-OK reply, an
     * unparsable reply or null toResult, or an exception while building the request.
     */
    public void getTVMeetingInfo(DeviceInfoCallback callback, String ruid, String rappid) {

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", Session.getInstance().getUid());
            jsonObject.put("appid", Session.getInstance().appId);
            jsonObject.put("ruid", ruid);
            jsonObject.put("rappid", rappid);
            jsonObject.put("token", Session.getInstance().token);
            Logger.info(TAG, "getTVMeetingInfo,url  " + MeetingApi.tvMeetingInfoUrl + " / " + toLogString(jsonObject));

            HttpRequest request = new HttpRequest(MeetingApi.tvMeetingInfoUrl, jsonObject.toString());
            // 10 seconds converts to 10000 milliseconds, which fits in the int the request
            // parameters take.
            request.parameter.connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.readTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.requestMethod = HttpRequest.METHOD_POST;
            // Runs when HttpManager finishes the request, after getTVMeetingInfo has already
            // returned, so the result reaches the caller only through this listener.
            HttpRequestListener httpListener = new HttpRequestListener() {
                @Override
                public void onRequestResult(HttpRequest request) {
                    // Only RESULT_OK with a non-null request and response counts as a reply; any
                    // other resultType, or a null response, gets the request-failed message.
                    if (request != null && request.response != null && request.response.resultType == HttpRequest.RESULT_OK) {
                        Logger.debug(TAG, "getTVMeetingInfo,result: " + request.response.result);
                        try {
                            // A body that is not a JSON object throws here and is caught below, so
                            // it gets the same message as a null toResult.
                            JSONObject json = new JSONObject(request.response.result);
                            StatusResponse statusResponse = new StatusResponse(json);
                            ApiResult result = statusResponse.toResult();
                            // A null result or a parse error falls through to the error callback
                            // below, like a failed request.
                            if (result != null) {
                                if (callback != null) {
                                    callback.onDeviceInfo(result, null);
                                }
                                // Returning here keeps the error callback below from also firing,
                                // so the callback gets exactly one call per reply.
                                return;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                        if (callback != null) {
                            callback.onDeviceInfo(null, "获取电视端会议信息返回结果错误");
                        }
                    } else {
                        if (callback != null) {
                            callback.onDeviceInfo(null, "获取电视端会议信息请求失败");
                        }
                    }
                }
            };
            HttpManager.getInstance().execute(request, httpListener);
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
            if (callback != null) {
                callback.onDeviceInfo(null, "获取电视端会议信息失败");
            }
        }
    }

    //获取会议用户列表
    public void getUserList(String yuid, String roomid, final TrackListCallback callback) {

        // Unlike the other callback-taking methods, this one never reports a failure: a failed
        // request, a failed parse and an exception while building the request all end without
        // calling the callback.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("yuid", yuid);
            jsonObject.put("roomid", roomid);
            jsonObject.put("token", Session.getInstance().token);
            Logger.info(TAG, "getUserList,url  " + MeetingApi.userListUrl + " / " + toLogString(jsonObject));

            HttpRequest request = new HttpRequest(MeetingApi.userListUrl, jsonObject.toString());
            request.parameter.connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.readTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.requestMethod = HttpRequest.METHOD_POST;
            HttpRequestListener httpListener = new HttpRequestListener() {
                @Override
                public void onRequestResult(HttpRequest request) {
                    // Any reply other than a non-null request and response with RESULT_OK is
                    // ignored silently.
                    if (request != null && request.response != null && request.response.resultType == HttpRequest.RESULT_OK) {
                        Logger.debug(TAG, "getUserList,result: " + request.response.result);
                        // UserListResult.parse decides how the body is read; a null result or a
                        // null userList is treated as no answer.
                        UserListResult result = UserListResult.parse(request.response.result);
                        // The callback fires for every parsed reply, with its list empty or not.
                        // A failed parse or a failed request produces no call at all.
                        if (result != null && result.userList != null) {
                            if (callback != null) {
                                Logger.info("getUserList", "data:" + result.userList);
                                callback.onTracks(result.userList);
                            }
                        }
                    }
                }
            };
            HttpManager.getInstance().execute(request, httpListener);
        } catch (Exception e) {
            // Only logged; the callback is not told that the request never went out.
            Logger.warn(TAG, e.getMessage());
        }
    }

    /**
     * Reports through callback.onDevice. A null meetingRequest is rejected before any network
     * work, with a null result and a parameter-error message.
     */
    public void createMeeting(DeviceCallback callback, MeetingRequest meetingRequest) {
        if (meetingRequest == null) {
            Logger.warn(TAG, "createMeeting,value is invalid");
            if (callback != null) {
                callback.onDevice(null, "创建会议参数错误");
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", meetingRequest.userId);
            jsonObject.put("uid", Session.getInstance().getUid());
            jsonObject.put("appid", Session.getInstance().appId);
            jsonObject.put("token", Session.getInstance().token);
            // Optional fields are left out of the body entirely rather than sent as empty strings.
            // For example, a null or "" nickName produces no "nick" key.
            if (!TextUtils.isEmpty(meetingRequest.nickName)) {
                jsonObject.put("nick", meetingRequest.nickName);
            }
            if (!TextUtils.isEmpty(meetingRequest.icon)) {
                jsonObject.put("ico", meetingRequest.icon);
            }
            // Duration is sent only when it is non-empty and not "-1". For example, "30" is sent
            // as "duration":"30", while "" or "-1" leaves the key out.
            if (!TextUtils.isEmpty(meetingRequest.duration) && !"-1".equals(meetingRequest.duration)) {
                jsonObject.put("duration", meetingRequest.duration);
            }
            Logger.info(TAG, "createMeeting,url  " + MeetingApi.createMeetingUrl + " / " + toLogString(jsonObject));
            HttpRequest request = new HttpRequest(MeetingApi.createMeetingUrl, jsonObject.toString());
            request.parameter.connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.readTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.requestMethod = HttpRequest.METHOD_POST;
            HttpRequestListener httpListener = new HttpRequestListener() {

                @Override
                public void onRequestResult(HttpRequest request) {
                    // A missing response, an explicit RESULT_ERROR and an empty body all give the
                    // same request-error message and end processing.
                    if (request.response == null) {
                        if (callback != null) {
                            callback.onDevice(null, "创建会议请求错误");
                        }
                        return;
                    }

                    Logger.debug(TAG, "createMeeting, onRequestResult = " + request.response.result);
                    // Only RESULT_ERROR is rejected by name; any other resultType goes on to the
                    // body check.
                    if (request.response.resultType == HttpRequest.RESULT_ERROR) {
                        if (callback != null) {
                            callback.onDevice(null, "创建会议请求错误");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(request.response.result)) {
                        if (callback != null) {
                            callback.onDevice(null, "创建会议请求错误");
                        }
                        return;
                    }
                    // Declared outside the try so the final callback can pass it. By the time that
                    // callback runs it is always null, because parse either returned null or threw
                    // before the assignment.
                    MeetingResult meetingResult = null;
                    try {
                        JSONObject json = new JSONObject(request.response.result);

                        // MeetingResultParser turns the JSON into a MeetingResult; a null return
                        // counts as a bad reply, just like a parse exception.
                        MeetingResultParser parser = new MeetingResultParser(json);
                        meetingResult = parser.parse();
                        if (meetingResult != null) {
                            if (callback != null) {
                                callback.onDevice(meetingResult, null);
                            }
                            // Returning keeps the result-error callback below from also firing
                            // after success.
                            return;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    if (callback != null) {
                        callback.onDevice(meetingResult, "创建会议返回结果错误");
                    }
                }
            };
            HttpManager.getInstance().execute(request, httpListener);


        } catch (Exception e) {
            // Reached only when building or submitting the request throws; the listener never runs
            // in that case.
            Logger.error(TAG, e);
            if (callback != null) {
                callback.onDevice(null, "创建会议请求失败");
            }
        }
    }

    /**
     * Reports through callback.onStateChanged. A null adMessage is rejected before any request,
     * and its yuid, roomId, rappId and ruid are sent alongside the session token.
     */
    public void pushMeetingToTV(StateCallback callback, AdMessage adMessage) {
        if (adMessage == null) {
            Logger.warn(TAG, "pushMeetingToTV,value is invalid");
            if (callback != null) {
                callback.onStateChanged(null, "推送会议参数错误");
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("yuid", adMessage.yuid);
            jsonObject.put("roomid", adMessage.roomId);
            jsonObject.put("rappid", adMessage.rappId);
            jsonObject.put("ruid", adMessage.ruid);
            jsonObject.put("token", Session.getInstance().token);
            Logger.info(TAG, "pushMeetingToTV,url  " + MeetingApi.pushMeetingUrl + " / " + toLogString(jsonObject));
            HttpRequest request = new HttpRequest(MeetingApi.pushMeetingUrl, jsonObject.toString());
            request.parameter.connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.readTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.requestMethod = HttpRequest.METHOD_POST;
            HttpRequestListener httpListener = new HttpRequestListener() {

                @Override
                public void onRequestResult(HttpRequest request) {
                    // The same three early exits as createMeeting: a null response, RESULT_ERROR
                    // or an empty body each give the push request-error message.
                    if (request.response == null) {
                        if (callback != null) {
                            callback.onStateChanged(null, "推送会议请求错误");
                        }
                        return;
                    }

                    Logger.debug(TAG, "pushMeetingToTV, onRequestResult = " + request.response.result);
                    if (request.response.resultType == HttpRequest.RESULT_ERROR) {
                        if (callback != null) {
                            callback.onStateChanged(null, "推送会议请求错误");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(request.response.result)) {
                        if (callback != null) {
                            callback.onStateChanged(null, "推送会议请求错误");
                        }
                        return;
                    }
                    try {
                        // Any JSON object body counts as success; only a body that is not a JSON
                        // object reaches the catch and the result-error message.
                        JSONObject json = new JSONObject(request.response.result);
                        // The reply is not run through MeetingResultParser; the callback gets a
                        // fresh MeetingResult with only status filled in.
                        MeetingResult meetingResult = new MeetingResult();
                        // optInt returns 0 when "status" is missing or not numeric, and coerces
                        // numeric strings. For example, {"status":1} gives 1, {"status":"1"} gives
                        // 1, and {} gives 0.
                        meetingResult.status = json.optInt("status");
                        if (callback != null) {
                            callback.onStateChanged(meetingResult, null);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        if (callback != null) {
                            callback.onStateChanged(null, "推送会议返回结果错误");
                        }
                    }
                }
            };
            HttpManager.getInstance().execute(request, httpListener);


        } catch (Exception e) {
            Logger.error(TAG, e);
            if (callback != null) {
                callback.onStateChanged(null, "推送会议请求失败");
            }
        }
    }

    /**
     * Reports through callback.onConnect, with the same validation, early exits and parse handling
     * as createMeeting, but posting to the join URL with the meeting code.
     */
    public void joinMeeting(ConnectCallback callback, MeetingRequest meetingRequest) {
        if (meetingRequest == null) {
            Logger.warn(TAG, "joinMeeting,value is invalid");
            if (callback != null) {
                callback.onConnect(null, "加入会议参数错误");
            }
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", meetingRequest.userId);
            jsonObject.put("uid", Session.getInstance().getUid());
            jsonObject.put("appid", Session.getInstance().appId);
            // JSONObject.put with a null value removes the key, so a null meetingCode or nickName
            // is left out of the body rather than sent as JSON null.
            jsonObject.put("mcode", meetingRequest.meetingCode);
            jsonObject.put("nick", meetingRequest.nickName);
            jsonObject.put("token", Session.getInstance().token);

            if (!TextUtils.isEmpty(meetingRequest.nickName)) {
                jsonObject.put("nick", meetingRequest.nickName);
            }
            if (!TextUtils.isEmpty(meetingRequest.icon)) {
                jsonObject.put("ico", meetingRequest.icon);
            }

            Logger.info(TAG, "joinMeeting,url  " + MeetingApi.joinMeetingUrl + " / " + toLogString(jsonObject));
            HttpRequest request = new HttpRequest(MeetingApi.joinMeetingUrl, jsonObject.toString());
            request.parameter.connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.readTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.requestMethod = HttpRequest.METHOD_POST;
            HttpRequestListener httpListener = new HttpRequestListener() {
                @Override
                public void onRequestResult(HttpRequest request) {
                    if (request.response == null) {
                        if (callback != null) {
                            callback.onConnect(null, "加入会议请求错误");
                        }
                        return;
                    }
                    Logger.debug(TAG, "joinMeeting, onRequestResult = " + request.response.result);
                    if (request.response.resultType == HttpRequest.RESULT_ERROR) {
                        if (callback != null) {
                            callback.onConnect(null, "加入会议请求错误");
                        }
                        return;
                    }
                    if (TextUtils.isEmpty(request.response.result)) {
                        if (callback != null) {
                            callback.onConnect(null, "加入会议请求错误");
                        }
                        return;
                    }
                    // As in createMeeting, this is still null when the final error callback runs,
                    // whether parse returned null or threw.
                    MeetingResult meetingResult = null;
                    try {
                        JSONObject json = new JSONObject(request.response.result);
                        MeetingResultParser parser = new MeetingResultParser(json);
                        meetingResult = parser.parse();
                        if (meetingResult != null) {
                            if (callback != null) {
                                callback.onConnect(meetingResult, null);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    if (callback != null) {
                        // A null meetingResult with the result-error message tells the caller the
                        // server answered but its reply could not be turned into a MeetingResult.
                        callback.onConnect(meetingResult, "加入会议返回结果错误");
                    }
                }
            };
            HttpManager.getInstance().execute(request, httpListener);


        } catch (Exception e) {
            Logger.error(TAG, e);
            if (callback != null) {
                callback.onConnect(null, "加入会议请求失败");
            }
        }
    }

    /**
     * Fire-and-forget: the caller gets no result and no error. Only an OK reply is logged, and
     * failures are dropped or only logged.
     */
    public void leaveMeeting(String yuid, String roomid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("yuid", yuid);
            jsonObject.put("roomid", roomid);
            jsonObject.put("token", Session.getInstance().token);
            Logger.info(TAG, "leaveMeeting,url  " + MeetingApi.leaveMeetingUrl + " / " + toLogString(jsonObject));

            HttpRequest request = new HttpRequest(MeetingApi.leaveMeetingUrl, jsonObject.toString());
            request.parameter.connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.readTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.requestMethod = HttpRequest.METHOD_POST;
            HttpRequestListener httpListener = new HttpRequestListener() {
                @Override
                public void onRequestResult(HttpRequest request) {
                    // A non-OK reply or a null response is ignored without any log line.
                    if (request != null && request.response != null && request.response.resultType == HttpRequest.RESULT_OK) {
                        Logger.debug(TAG, "leaveMeeting,result: " + request.response.result);
                    }
                }
            };
            HttpManager.getInstance().execute(request, httpListener);
        } catch (Exception e) {
            Logger.warn(TAG, e.getMessage());
        }
    }

    /**
     * Builds the same yuid, roomid and token body as leaveMeeting but posts it to the close URL.
     * Like leaveMeeting, it gives the caller no outcome.
     */
    public void closeMeeting(String yuid, String roomid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("yuid", yuid);
            jsonObject.put("roomid", roomid);
            jsonObject.put("token", Session.getInstance().token);

            Logger.info(TAG, "closeMeeting,url  " + MeetingApi.closeMeetingUrl + " / " + toLogString(jsonObject));

            HttpRequest request = new HttpRequest(MeetingApi.closeMeetingUrl, jsonObject.toString());
            request.parameter.connectTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.readTimeout = (int) TimeUnit.SECONDS.toMillis(10);
            request.parameter.requestMethod = HttpRequest.METHOD_POST;
            HttpRequestListener httpListener = new HttpRequestListener() {
                @Override
                public void onRequestResult(HttpRequest request) {
                    // Only an OK reply is logged; any other outcome leaves no trace.
                    if (request != null && request.response != null && request.response.resultType == HttpRequest.RESULT_OK) {
                        Logger.debug(TAG, "closeMeeting,result: " + request.response.result);
                    }
                }
            };
            HttpManager.getInstance().execute(request, httpListener);
        } catch (Exception e) {
            // Covers exceptions from put and from request setup, since the JSONObject is built
            // before the try but filled inside it.
            Logger.warn(TAG, e.getMessage());
        }
    }

    // Request body for logging, without the session token
    private static String toLogString(JSONObject jsonObject) {
        try {
            // Works on a copy parsed from the serialized text, because every caller logs before
            // building the HttpRequest from jsonObject.toString(). Removing the token from the
            // original would drop it from the request that is actually sent.
            JSONObject copy = new JSONObject(jsonObject.toString());
            copy.remove("token");
            return copy.toString();
        } catch (Exception e) {
            // An empty string is logged instead, so a logging failure never stops the request from
            // being sent.
            return "";
        }
    }
}
