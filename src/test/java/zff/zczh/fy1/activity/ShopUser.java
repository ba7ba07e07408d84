/*
 * Account helpers shared by the shop tests. logIn() registers a fresh phone number through the
 * backend's SMS send and verify calls, reading the code back with lastSmsCode, then signs in
 * through the real LoginActivity and returns the user_id the login screen saved. call() sends a
 * request straight to the backend so a test can set up carts, orders or addresses without the UI;
 * it needs TestBackend.url() to give the server's base URL.
 */
package zff.zczh.fy1.activity;

import static org.junit.Assert.assertEquals;

import org.robolectric.Robolectric;

import app.main.TestBackend;
import app.util.LsShareDataHelper;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendServer;

/** A new account on the backend stand-in (empty cart, no orders, no address, no points), logged in through LoginActivity. */
public class ShopUser {

    /** A new account, logged in; returns its user_id. */
    public static String logIn() throws Exception {
        BackendServer server = TestBackend.url();
        // "1390000" plus a number from 1000 to 9999 makes an 11-digit phone, e.g. Math.random() =
        // 0.5 gives 1000 + 4500 = 5500 and "13900005500". The loop retries numbers already
        // registered; it never ends once all 9000 are taken.
        String phone = "1390000" + (1000 + (int) (Math.random() * 9000));
        while (server.userId(phone) != null) {
            phone = "1390000" + (1000 + (int) (Math.random() * 9000));
        }
        // send must come before verify, since verify's code is read from the SMS the send
        // produced.
        call("V2/UcWy/send?event_type=reg&mobile=" + phone);
        call("V2/UcWy/verify", "mobile", phone, "pwd", "123456", "code", server.lastSmsCode(phone), "event_type", "reg");
        return logIn(phone);
    }

    /** Logs the account of this phone in (password 123456) and returns its user_id. */
    public static String logIn(String phone) throws Exception {
        BackendServer server = TestBackend.url();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.mobileInput.setText(phone);
        login.passwordInput.setText("123456");
        login.loginButton.performClick();
        TestBackend.settle();
        // Default "" makes a failed login fail the assertEquals below instead of returning null.
        String userId = (String) LsShareDataHelper.getValue(login, "user_id", "");
        assertEquals(server.userId(phone), userId);
        return userId;
    }

    /** Calls the stand-in directly (to set up state a test starts from); returns the reply. */
    public static String call(String path, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name, value pairs; an odd length throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(TestBackend.url().baseUrl() + path);
        // No form fields sends a GET, otherwise a POST of the form. The status code is not
        // checked: the reply body is returned whatever it holds, and try-with-resources closes the
        // response.
        try (okhttp3.Response response = new OkHttpClient().newCall(form.length == 0 ? request.build() : request.post(body.build()).build()).execute()) {
            return response.body().string();
        }
    }
}
