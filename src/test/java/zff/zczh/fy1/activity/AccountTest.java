/*
 * Runs the account screens against the BackendServer stub supplied by TestBackend: registering,
 * logging in, the profile tab, logging out, renaming and changing the password. Small helpers open
 * an activity through its full lifecycle, type into and read views, and take the next started
 * intent after checking its target class, so one screen's intent launches the next. settle() waits
 * for the backend replies the screens have requested before results are checked. Registration runs
 * Register1's slide check, then CaptchaActivity with the SMS code the stub issued, then Register2
 * for the password. Several tests finish by reading toast text, the user_id stored in
 * LsShareDataHelper and what the profile fragment shows.
 */
package zff.zczh.fy1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.MainActivity;
import app.main.TestBackend;
import app.order.ui.ProfileFragment;
import app.util.LsShareDataHelper;
import app.util.ShareDataHelper;
import stubs.backend.BackendServer;
import zff.zczh.R;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    BackendServer server;
    Context app;

    @Before
    public void backend() {
        // Each test gets the backend stub; its helpers expose issued SMS codes and user ids for
        // assertions.
        server = TestBackend.url();
        app = RuntimeEnvironment.getApplication();
    }

    static void settle() {
        try {
            // Wrapped so helpers need not declare InterruptedException; an interrupt fails the
            // test as an AssertionError.
            TestBackend.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so its views and listeners are
        // ready.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent next(Activity a, Class<?> expected) {
        // Takes the next recorded start request; if none was made, i is null and getComponent
        // throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Logs in through LoginActivity, as the profile tab sends a user without one. */
    public static LoginActivity login(String phone, String pwd) {
        // Position 4 is the same extra the logout sends, checked at the end of the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("position", 4);
        LoginActivity login = open(LoginActivity.class, intent);
        type(login, R.id.editText1, phone);
        type(login, R.id.editText2, pwd);
        login.findViewById(R.id.button).performClick();
        settle();
        return login;
    }

    /** Register1 (slide check) to CaptchaActivity for this phone. */
    Intent registerToCaptcha(Activity from, String phone) {
        // The link on the login screen opens Register1.
        from.findViewById(R.id.textView).performClick();
        Register1Activity r1 = open(Register1Activity.class, next(from, Register1Activity.class));
        type(r1, R.id.editText, phone);
        r1.findViewById(R.id.button).performClick();
        SeekBar slider = (SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar);
        // setProgress alone does not call onStopTrackingTouch, so the listener is invoked directly
        // to finish the slide check.
        slider.setProgress(255);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        settle();
        assertTrue(r1.isFinishing());
        Intent captcha = next(r1, CaptchaActivity.class);
        // Extra "f" is "1" on the registration path.
        assertEquals("1", captcha.getStringExtra("f"));
        assertEquals(phone, captcha.getStringExtra("mobile"));
        return captcha;
    }

    @Test
    public void registerLogInSeeTheProfileAndLogOut() {
        ShareDataHelper.putValue(app, "xy", "fy");
        MainActivity main = open(MainActivity.class, null);
        ((ViewGroup) main.findViewById(R.id.viewPager).getParent()).getChildAt(1).findViewById(R.id.relativeLayout4).performClick();
        Intent toLogin = next(main, LoginActivity.class);
        LoginActivity login = open(LoginActivity.class, toLogin);

        String phone = "13911110001";
        CaptchaActivity captcha = open(CaptchaActivity.class, registerToCaptcha(login, phone));
        // Uses the code the stub issued for this phone number.
        type(captcha, R.id.editText, server.lastSmsCode(phone));
        captcha.findViewById(R.id.button).performClick();
        Register2Activity r2 = open(Register2Activity.class, next(captcha, Register2Activity.class));
        type(r2, R.id.editText, "secret1");
        r2.findViewById(R.id.button).performClick();
        settle();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(r2.isFinishing());

        type(login, R.id.editText1, phone);
        type(login, R.id.editText2, "secret1");
        login.findViewById(R.id.button).performClick();
        settle();
        // A successful login finishes the login screen, stores the stub's user id and moves the
        // pager to item 3.
        assertTrue(login.isFinishing());
        assertEquals(server.userId(phone), LsShareDataHelper.getValue(app, "user_id", ""));
        assertEquals(3, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
        ProfileFragment profile = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProfileFragment) profile = (ProfileFragment) f;
        }
        // The default nickname ends with the last four digits of the phone: 13911110001 gives
        // "学员0001".
        assertEquals("学员0001", ((TextView) profile.getView().findViewById(R.id.textView1)).getText().toString());
        assertEquals("账号:" + phone, ((TextView) profile.getView().findViewById(R.id.textView2)).getText().toString());

        profile.getView().findViewById(R.id.linearLayout10).performClick();
        // linearLayout10 opens the logout dialog, and its textView2 confirms; user_id is then
        // reset to "".
        ShadowDialog.getLatestDialog().findViewById(R.id.textView2).performClick();
        settle();
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", LsShareDataHelper.getValue(app, "user_id", ""));
        assertEquals(4, next(main, LoginActivity.class).getIntExtra("position", 0));
    }

    @Test
    public void anOlderCodeAndAWrongPasswordAreRefused() {
        // The stub refuses this password, so the screen stays open and no user id is stored.
        LoginActivity login = login("13800000001", "654321");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", LsShareDataHelper.getValue(app, "user_id", ""));

        String phone = "13911110002";
        CaptchaActivity captcha = open(CaptchaActivity.class, registerToCaptcha(login, phone));
        String first = server.lastSmsCode(phone);
        // Asking again issues a new code, so the first one no longer works: Register2 shows the
        // code error and the stub holds no user for the phone.
        captcha.findViewById(R.id.textView2).performClick();
        settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(captcha, R.id.editText, first);
        captcha.findViewById(R.id.button).performClick();
        Register2Activity r2 = open(Register2Activity.class, next(captcha, Register2Activity.class));
        type(r2, R.id.editText, "secret2");
        r2.findViewById(R.id.button).performClick();
        settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(r2.isFinishing());
        assertEquals(null, server.userId(phone));
    }

    /** A new account made through the stand-in, logged in through the profile tab's login screen. */
    ProfileFragment loggedInProfile(String phone, MainActivity[] mainOut) throws Exception {
        // Creates the account by calling the stub directly, first asking for a code, then
        // verifying with it and the password "old123", so these tests skip the registration
        // screens.
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String base = server.baseUrl() + "V2/UcWy/";
        http.newCall(new okhttp3.Request.Builder().url(base + "send?event_type=reg&mobile=" + phone).build()).execute().close();
        http.newCall(new okhttp3.Request.Builder().url(base + "verify").post(new okhttp3.FormBody.Builder().add("mobile", phone)
                .add("pwd", "old123").add("code", server.lastSmsCode(phone)).add("event_type", "reg").build()).build()).execute().close();
        ShareDataHelper.putValue(app, "xy", "fy");
        mainOut[0] = open(MainActivity.class, null);
        login(phone, "old123");
        for (Fragment f : mainOut[0].getSupportFragmentManager().getFragments()) {
            // The profile fragment is the one hosted by the MainActivity opened above; if none is
            // found the test fails.
            if (f instanceof ProfileFragment) return (ProfileFragment) f;
        }
        throw new AssertionError();
    }

    @Test
    public void personalInfoRenamesTheUserShownInTheProfile() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ProfileFragment profile = loggedInProfile("13911110003", main);
        profile.getView().findViewById(R.id.linearLayout1).performClick();
        PersonActivity person = open(PersonActivity.class, next(main[0], PersonActivity.class));
        assertEquals("账号:13911110003", text(person, R.id.textView));
        // The editor starts with the default nickname, 0003 from the phone number.
        assertEquals("学员0003", text(person, R.id.editText));
        type(person, R.id.editText, "小周");
        person.findViewById(R.id.button).performClick();
        settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(person.isFinishing());
        // The profile fragment already shows the new name, without the main screen being reopened.
        assertEquals("小周", ((TextView) profile.getView().findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void passwordIsChangedWithTheCodeSentToThePhone() throws Exception {
        MainActivity[] main = new MainActivity[1];
        ProfileFragment profile = loggedInProfile("13911110004", main);
        profile.getView().findViewById(R.id.linearLayout5).performClick();
        PWD1Activity pwd = open(PWD1Activity.class, next(main[0], PWD1Activity.class));
        assertEquals("修改密码", text(pwd, R.id.textView));
        // The phone field is prefilled with the logged-in account's number.
        assertEquals("13911110004", text(pwd, R.id.editText1));
        pwd.findViewById(R.id.button1).performClick();
        settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.editText2, server.lastSmsCode("13911110004"));
        type(pwd, R.id.editText3, "new456");
        pwd.findViewById(R.id.button2).performClick();
        settle();
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pwd.isFinishing());
        // Logging in again with the new password must finish the login screen.
        assertTrue(login("13911110004", "new456").isFinishing());
    }
}
