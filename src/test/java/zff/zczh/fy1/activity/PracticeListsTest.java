/*
 * Checks the two lists that lead into the question screen against the test backend: KSActivity for
 * mock exams and chapter tests, and LSActivity for the learning record. The tests cover which rows
 * the lists show, which extras a row hands to DTActivity, that a reload changes rows only when the
 * posted work runs, and that a stale token leads to login. Each test logs in itself, because the
 * stale-token test must run without a real session.
 */
package zff.zczh.fy1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.main.TestBackend;
import app.util.LsShareDataHelper;
import zff.zczh.R;

@RunWith(RobolectricTestRunner.class)
public class PracticeListsTest {

    @Before
    public void backend() {
        // Only the backend address is set here, so the stale-token test can store its own user id
        // and token without logging in.
        TestBackend.url();
    }

    @Test
    public void pickAMockExamOrAChapterTest() {
        Practice.login("13800000001");
        KSActivity exams = Practice.tests(1, "1");
        assertEquals("模拟考试", exams.titleText.getText().toString());
        assertEquals(1, exams.items.size());
        View exam = Practice.row(exams.recyclerView, 0);
        assertEquals("建设工程经济模拟卷（一）", Practice.text(exam, R.id.textView));
        // Tapping the header linearLayout1 expands linearLayout2, whose button starts DTActivity
        // with the exam's position, form, q_id, aid and title as extras.
        exam.findViewById(R.id.linearLayout1).performClick();
        assertEquals(View.VISIBLE, exam.findViewById(R.id.linearLayout2).getVisibility());
        exam.findViewById(R.id.button).performClick();
        Intent dt = shadowOf(exams).getNextStartedActivity();
        assertEquals(DTActivity.class.getName(), dt.getComponent().getClassName());
        assertEquals(1, dt.getIntExtra("position", 0));
        assertEquals("1", dt.getStringExtra("form"));
        assertEquals("6", dt.getStringExtra("q_id"));
        assertEquals("1", dt.getStringExtra("aid"));
        assertEquals("建设工程经济模拟卷（一）", dt.getStringExtra("title"));

        KSActivity chapters = Practice.tests(2, "1");
        assertEquals("章节考试", chapters.titleText.getText().toString());
        // The chapter list for the same bank has two rows, the second of form 2.
        assertEquals(2, chapters.items.size());
        assertEquals("第二章 财务分析", Practice.text(Practice.row(chapters.recyclerView, 1), R.id.textView));
        assertEquals("2", chapters.items.get(1).getForm());
    }

    @Test
    public void aReloadedTestListChangesOnlyWhenTheListIsToldOfIt() throws InterruptedException {
        Practice.login("13800000001");
        KSActivity chapters = Practice.tests(2, "1");
        // The back broadcast is delivered straight to the list's receiver, which asks the server
        // for the rows again.
        chapters.receiver.onReceive(chapters, new Intent("back"));
        // the reply is in, the main thread has not yet run what it posted: a frame now sees the rows it was told of
        TestBackend.settle(false);
        // Between the reply and the posted work the adapter reports no rows; only after that work
        // runs does it report both chapter tests again.
        assertEquals(0, chapters.recyclerView.getAdapter().getItemCount());
        Practice.settle();
        assertEquals(2, chapters.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void learningRecordOpensTheRunForReview() {
        Practice.login("13800000001");
        LSActivity record = Robolectric.buildActivity(LSActivity.class).setup().get();
        Practice.settle();
        View run = null;
        // The run is found by its time in seconds rather than by row, since other runs may come
        // first. If none matches, run stays null and the next line fails.
        for (int i = 0; i < record.items.size(); i++) {
            if (record.items.get(i).getDoTime().equals("1702000000")) run = Practice.row(record.recyclerView, i);
        }
        assertEquals("第一章 资金时间价值", Practice.text(run, R.id.textView1));
        assertEquals("答对1题", Practice.text(run, R.id.textView2));
        assertEquals("错误1题", Practice.text(run, R.id.textView3));
        // The seconds times 1000 give milliseconds, formatted in the default time zone the way the
        // row shows them.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1702000000000L)), Practice.text(run, R.id.textView4));
        run.performClick();
        Intent dt = shadowOf(record).getNextStartedActivity();
        // A record row hands DTActivity position 2 and form 2, with that run's q_id and aid.
        assertEquals(2, dt.getIntExtra("position", 0));
        assertEquals("2", dt.getStringExtra("form"));
        assertEquals("1", dt.getStringExtra("q_id"));
        assertEquals("1", dt.getStringExtra("aid"));
    }

    @Test
    public void staleTokenOnTestListOrRecordLeadsToLogin() {
        // A user id and a token the server does not accept are stored without logging in.
        LsShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "user_id", "1");
        LsShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "token", "stale");
        KSActivity exams = Practice.tests(1, "1");
        // The list answers a stale token with this toast, starts LoginActivity with position 1,
        // finishes and clears the stored user id.
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(exams).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("position", 0));
        assertTrue(exams.isFinishing());
        assertEquals("", LsShareDataHelper.getValue(exams, "user_id", ""));

        // The values are stored again because the first screen cleared them; the learning record
        // must also start LoginActivity and finish.
        LsShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "user_id", "1");
        LsShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "token", "stale");
        LSActivity record = Robolectric.buildActivity(LSActivity.class).setup().get();
        Practice.settle();
        login = shadowOf(record).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(record.isFinishing());
    }
}
