/*
 * Runs ApiClient's course and danmaku APIs against the shared stub VOD server after
 * PolyvApplication sets up the SDK. Each call is enqueued with a ParserFactories parser, which
 * passes its outcome to a Result callback. The tests check that a paged course list, a posted
 * question and the question list come back decoded, that a refused login and a rejected danmaku
 * reach onFailure with their messages, and that RetryInterceptor repeats a failing call once for
 * each call. Result waits on a latch and idles the main looper, so callbacks posted there can run.
 */
package com.easefun.polyvsdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Parcel;

import com.easefun.polyvsdk.api.response.AddQuestionInfo;
import com.easefun.polyvsdk.api.response.CoursesInfo;
import com.easefun.polyvsdk.api.response.QuestionInfo;
import com.easefun.polyvsdk.api.response.UserInfo;
import com.easefun.polyvsdk.data.request.ParserFactories;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubs.vod.VodServer;
import zff.zczh.fy2.PolyvApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = PolyvApplication.class)
public class ApiClientTest {

    @Before
    public void setUp() throws Exception {
        // The server is started before the SDK is set up, so every call in the tests has a live
        // endpoint.
        VodServer.startShared();
        PolyvApplication.initSdk();
    }

    @Test
    public void coursesAndAPostedQuestionComeBackFromTheServer() throws Exception {
        // Asks for page 1 with two courses per page; the server holds three, so two come back and
        // a next page exists.
        Map<String, Object> paging = new HashMap<>();
        paging.put("page", 1);
        paging.put("pageSize", 2);
        Result<CoursesInfo> courses = new Result<>();
        ApiClient.getCourseApi().getCourses(paging).enqueue(new ParserFactories.LessonParser(courses));
        CoursesInfo.CoursesData page = courses.await().data;
        assertEquals(3, page.totalItems);
        assertEquals(2, page.courses.size());
        assertEquals("Algebra basics", page.courses.get(0).title);
        assertTrue(page.hasNextPage);
        // Round-trips the first course through a Parcel and compares toString output to check that
        // writing and CREATOR agree.
        Parcel parcel = Parcel.obtain();
        page.courses.get(0).writeToParcel(parcel, 0);
        // Rewinds to the start; otherwise createFromParcel would read from the end of the written
        // data.
        parcel.setDataPosition(0);
        assertEquals(page.courses.get(0).toString(), CoursesInfo.Course.CREATOR.createFromParcel(parcel).toString());

        Map<String, Object> question = new HashMap<>();
        question.put("courseId", 101);
        question.put("userId", "u1");
        question.put("title", "Two unknowns");
        question.put("content", "How many equations do I need?");
        Result<AddQuestionInfo> added = new Result<>();
        ApiClient.getCourseApi().postQuestion(question).enqueue(new ParserFactories.VideoDataParser(added));
        // The id the server gives the new question is expected to head the question list of course
        // 101 below.
        String questionId = added.await().data.questionId;

        Map<String, Object> ofCourse = new HashMap<>();
        ofCourse.put("courseId", 101);
        Result<QuestionInfo> listed = new Result<>();
        ApiClient.getCourseApi().getQuestions(ofCourse).enqueue(new ParserFactories.NoticeParser(listed));
        QuestionInfo.QuestionListData questions = listed.await().data;
        assertEquals(questionId, questions.questions.get(0).questionId);
        assertEquals("Amy", questions.questions.get(0).nickname);
    }

    @Test
    public void refusedAndFailedCallsReachOnFailure() throws Exception {
        Map<String, Object> login = new HashMap<>();
        login.put("email", "amy@school.test");
        login.put("password", "wrong");
        Result<UserInfo> refused = new Result<>();
        ApiClient.getCourseApi().login(login).enqueue(new ParserFactories.CommentParser(refused));
        // The server's refusal text reaches onFailure unchanged.
        assertEquals("wrong account or password", refused.awaitFailure().getMessage());

        Map<String, Object> danmaku = new HashMap<>();
        danmaku.put("vid", "v101a");
        // A danmaku with no time is answered with 400, and the failure message names that code.
        danmaku.put("msg", "no time given");
        Result<UserInfo> rejected = new Result<>();
        ApiClient.getDanmuApi().addDanmu(danmaku).enqueue(new ParserFactories.CommentParser(rejected));
        assertEquals("response code is 400", rejected.awaitFailure().getMessage());
    }

    @Test
    public void aFailedCallIsRetriedAfterItsResponseIsClosed() throws Exception {
        int[] calls = new int[1];
        // RetryInterceptor(1) allows one retry, so the 404 is sent twice: the first attempt plus
        // one retry.
        Response response = retrying(new ApiClient.RetryInterceptor(1), calls).newCall(missingPage()).execute();
        // The response is closed before its code is read; the code is still available after close.
        response.close();
        assertEquals(404, response.code());
        // Two requests reached the counting interceptor: one attempt and one retry.
        assertEquals(2, calls[0]);
    }

    @Test
    public void everyCallGetsItsOwnRetries() throws Exception {
        int[] calls = new int[1];
        OkHttpClient client = retrying(new ApiClient.RetryInterceptor(1), calls);
        // Two calls on one client, each retried once, give four requests, so the retry budget is
        // not shared between calls.
        client.newCall(missingPage()).execute().close();
        client.newCall(missingPage()).execute().close();
        assertEquals(4, calls[0]);
    }

    private static Request missingPage() throws Exception {
        // The stub server answers this path with 404, which is what makes the retry fire.
        return new Request.Builder().url(VodServer.startShared().url("no/such/page")).build();
    }

    /** The retry interceptor in front of one that counts the requests that go on to the server. */
    private static OkHttpClient retrying(ApiClient.RetryInterceptor retry, final int[] calls) {
        // Application interceptors run in the order they are added, so the counter sees every
        // attempt the retry interceptor sends on.
        return new OkHttpClient.Builder().addInterceptor(retry).addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                calls[0]++;
                return chain.proceed(chain.request());
            }
        }).build();
    }

    static class Result<T> implements ResultCallback<T> {
        /**
         * Counted down exactly once, by whichever of onSuccess or onFailure runs.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private T result;
        private Throwable error;

        @Override
        public void onSuccess(T result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFailure(Throwable t) {
            error = t;
            done.countDown();
        }

        /**
         * Fails with the call's error attached when the call failed; otherwise returns the parsed
         * result.
         */
        T await() throws Exception {
            waitForCall();
            if (error != null) {
                throw new AssertionError("call failed", error);
            }
            return result;
        }

        /**
         * Fails, showing the result that arrived, when the call succeeded instead.
         */
        Throwable awaitFailure() throws Exception {
            waitForCall();
            assertTrue("call should fail, got " + result, error != null);
            return error;
        }

        private void waitForCall() throws InterruptedException {
            // Waits at most 500 rounds of 20 ms, about 10 s, idling the main looper between rounds
            // and stopping as soon as the latch opens.
            for (int i = 0; i < 500 && !done.await(20, TimeUnit.MILLISECONDS); i++) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A count of zero means a callback actually ran; if the loop ran out instead, the test
            // fails here.
            assertEquals("no answer within 10 s", 0, done.getCount());
        }
    }
}
