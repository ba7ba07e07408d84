/*
 * Exercises DTActivity, the question screen, as a logged-in student. A test is started from a
 * KSActivity row, and options are answered with tap, or with swipe and touch, which replay raw
 * touch events on the whole window. Results are read from the result dialog, the learning record
 * in LSActivity and the two CollectActivity lists. Every helper ends by settling, so backend
 * replies and the main-thread work they post are done before any view is read. Chapter tests show
 * the right answer after a wrong pick, while a mock exam moves on without it and accepts a hand-in
 * only once all questions are answered.
 */
package zff.zczh.fy1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.main.TestBackend;
import app.util.LsShareDataHelper;
import zff.zczh.R;

@RunWith(RobolectricTestRunner.class)
public class DTActivityTest {

    @Before
    public void student() {
        TestBackend.url();
        Practice.login("13800000002");
    }

    static DTActivity open(Intent intent) {
        // setup runs create, start and resume, and the settle that follows waits for the questions
        // to load, so callers can read the first question at once.
        DTActivity dt = Robolectric.buildActivity(DTActivity.class, intent).setup().get();
        Practice.settle();
        return dt;
    }

    /** starts the test in row position of the list */
    static DTActivity start(KSActivity list, int position) {
        Practice.row(list.recyclerView, position).findViewById(R.id.button).performClick();
        // Robolectric records a started activity but does not launch it, so the recorded intent is
        // taken from the list's shadow and used to build the question screen.
        return open(shadowOf(list).getNextStartedActivity());
    }

    /** taps option row position (the list is laid out as the next frame would) */
    static void tap(DTActivity dt, int position) {
        Practice.row(dt.optionList, position).performClick();
        // This call only lays the list out again after the click, and its view is discarded. The
        // settle then lets the answer be sent and the next question load.
        Practice.row(dt.optionList, position);
        Practice.settle();
    }

    /** a swipe across the title bar */
    static void swipe(DTActivity dt, float fromX, float toX) {
        // Down and up 10 ms apart at height 20. Moving from 300 to 80 goes to the next question
        // and from 80 to 300 to the previous one, as the swipe test checks.
        dt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        dt.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 20, 0));
        Practice.settle();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void takeATestOneRightOneWrongThenReviewItFromTheRecord() {
        DTActivity dt = start(Practice.tests(2, "1"), 0);
        assertEquals("第一章 资金时间价值", dt.titleView.getText().toString());
        assertEquals("01", dt.numberView.getText().toString());
        // Option 1 on question 01 is right, so the screen moves straight on to 02.
        tap(dt, 1);
        assertEquals("02", dt.numberView.getText().toString());
        assertEquals("单利计息时，利息与（ ）成正比。", dt.questionText.getText().toString());
        // Option 2 on question 02 is wrong: the result panel opens with the right answer A.
        tap(dt, 2);
        assertEquals(View.VISIBLE, dt.resultLayout.getVisibility());
        assertEquals("正确答案 A", dt.answerText.getText().toString());

        // 33% with one right and one wrong means the rate is not taken over the two answered
        // questions alone, which would give 50%.
        dt.submitLayout.performClick();
        Practice.settle();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("正确率 33%", text(result, R.id.textView1));
        assertEquals("做对1题", text(result, R.id.textView2));
        assertEquals("做错1题", text(result, R.id.textView3));
        // relativeLayout1 in the dialog starts the same test over: back at 01 with the result
        // panel hidden.
        result.findViewById(R.id.relativeLayout1).performClick();
        Practice.settle();
        assertEquals("01", dt.numberView.getText().toString());
        assertEquals(View.GONE, dt.resultLayout.getVisibility());

        // The run just handed in is record row 0, with the same counts. Opening it gives a review
        // with no hand-in button, the result panel open and the picked option 1 checked, and a tap
        // there does not move away from 01.
        LSActivity record = Robolectric.buildActivity(LSActivity.class).setup().get();
        Practice.settle();
        View run = Practice.row(record.recyclerView, 0);
        assertEquals("第一章 资金时间价值", Practice.text(run, R.id.textView1));
        assertEquals("答对1题", Practice.text(run, R.id.textView2));
        assertEquals("错误1题", Practice.text(run, R.id.textView3));
        run.performClick();
        DTActivity review = open(shadowOf(record).getNextStartedActivity());
        assertEquals(View.GONE, review.submitLayout.getVisibility());
        assertEquals(View.VISIBLE, review.resultLayout.getVisibility());
        View answer = Practice.row(review.optionList, 1);
        assertTrue(((CheckBox) answer.findViewById(R.id.checkBox)).isChecked());
        answer.performClick();
        assertEquals("01", review.numberView.getText().toString());
    }

    @Test
    public void mockExamHandsInOnTheLastQuestionAndBackReloadsTheExamList() {
        KSActivity exams = Practice.tests(1, "1");
        // The exam's aid is kept to check later that the reloaded list shows the next one.
        int aid = Integer.parseInt(exams.items.get(0).getAid());
        DTActivity dt = start(exams, 0);
        // Handing in before every question is answered is refused with a toast.
        dt.submitLayout.performClick();
        assertEquals("做完全部才能交卷", ShadowToast.getTextOfLatestToast());
        // In a mock exam a pick never opens the result panel and moves on, and on 03, the last
        // question, the submit button appears.
        tap(dt, 2);
        assertEquals(View.GONE, dt.resultLayout.getVisibility());
        tap(dt, 1);
        assertEquals("03", dt.numberView.getText().toString());
        assertEquals(View.VISIBLE, dt.submitButton.getVisibility());
        tap(dt, 0);
        tap(dt, 1);
        tap(dt, 3);
        // After several picks on the last question, submit gives the done toast, and the dialog
        // then reports 67% with one wrong.
        dt.submitButton.performClick();
        Practice.settle();
        assertEquals("答题完毕", ShadowToast.getTextOfLatestToast());

        dt.submitLayout.performClick();
        Practice.settle();
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("正确率 67%", text(result, R.id.textView1));
        assertEquals("做错1题", text(result, R.id.textView3));
        // relativeLayout4 finishes the screen, and the exam list reloads with one item of form 1
        // whose aid is one higher.
        result.findViewById(R.id.relativeLayout4).performClick();
        Practice.settle();
        assertTrue(dt.isFinishing());
        assertEquals(1, exams.items.size());
        assertEquals("1", exams.items.get(0).getForm());
        assertEquals(String.valueOf(aid + 1), exams.items.get(0).getAid());
    }

    @Test
    public void swipeBetweenQuestionsAndJumpFromTheAnswerSheet() {
        // Row 1 of the chapter list is a two-question test. Swiping left from 01 reaches 02, a
        // second swipe gives the last-question toast, and swiping right returns to 01.
        DTActivity dt = start(Practice.tests(2, "1"), 1);
        swipe(dt, 300, 80);
        assertEquals("02", dt.numberView.getText().toString());
        swipe(dt, 300, 80);
        assertEquals("当前为最后一题", ShadowToast.getTextOfLatestToast());
        swipe(dt, 80, 300);
        assertEquals("01", dt.numberView.getText().toString());
        tap(dt, 0);
        assertEquals("02", dt.numberView.getText().toString());

        // The answer sheet opens as a bottom sheet. A rightly answered question has the circle_4
        // background and the current one circle_6, and tapping a row closes the sheet and jumps to
        // that question.
        dt.sheetLayout.performClick();
        Practice.settle();
        assertTrue(dt.bottomSheet.isSheetShowing());
        assertEquals("综合题目 2", dt.comprehensiveText.getText().toString());
        View right = Practice.row(dt.sheetList, 0);
        assertEquals(R.drawable.circle_4, shadowOf(right.findViewById(R.id.textView).getBackground()).getCreatedFromResId());
        View current = Practice.row(dt.sheetList, 1);
        assertEquals(R.drawable.circle_6, shadowOf(current.findViewById(R.id.textView).getBackground()).getCreatedFromResId());
        right.performClick();
        Practice.settle();
        assertFalse(dt.bottomSheet.isSheetShowing());
        assertEquals("01", dt.numberView.getText().toString());
    }

    @Test
    public void theOptionsChangeOnlyWhenTheListIsToldOfThem() throws InterruptedException {
        DTActivity dt = start(Practice.tests(2, "1"), 0);
        // Copied because optionTexts is the screen's own list, and it is compared once the next
        // question's reply is in.
        List<String> shown = new ArrayList<>(dt.optionTexts);
        dt.nextLayout.performClick();
        // the reply is in, the main thread has not yet run what it posted: a frame now sees the options it was told of
        TestBackend.settle(false);
        assertEquals(shown, dt.optionTexts);
        // Once the posted work runs, the options switch to those of question 02.
        Practice.settle();
        assertEquals("02", dt.numberView.getText().toString());
        assertEquals("本金和计息期数", dt.optionTexts.get(0));
    }

    /** a finger put down on view and lifted dx px to the right, 10 px inside its right edge */
    static void touch(DTActivity dt, View view, float dx) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // x is 10 px inside the view's right edge and y is its vertical middle, both in window
        // coordinates, because the events go to the activity's window.
        float x = at[0] + view.getWidth() - 10, y = at[1] + view.getHeight() / 2;
        dt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - dx, y, 0));
        dt.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        Practice.settle();
    }

    @Test
    public void aSwipeEndingOnAnOptionDoesNotAnswerIt() {
        Practice.login("13800000005");
        DTActivity dt = start(Practice.tests(2, "1"), 0);
        // The finger goes down 220 px left of where it lifts, on option 1 of question 01. The move
        // counts as a swipe back, giving the first-question toast, and the option is not answered.
        touch(dt, dt.optionList.findViewHolderForAdapterPosition(1).itemView, 220);
        assertEquals("当前为第一题", ShadowToast.getTextOfLatestToast());
        assertEquals("01", dt.numberView.getText().toString());
    }

    @Test
    public void tappingTheLetterAnswersLikeTheRow() {
        Practice.login("13800000005");
        DTActivity dt = start(Practice.tests(2, "1"), 1);
        // With no movement, a touch on option 0's letter box answers it as a row tap would: right,
        // so no result panel and the screen moves to 02.
        touch(dt, dt.optionList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkBox), 0);
        assertEquals(View.GONE, dt.resultLayout.getVisibility());
        assertEquals("02", dt.numberView.getText().toString());
    }

    @Test
    public void collectedAndWrongQuestionsOpenInTheAnswerScreen() {
        // Bank 3's first chapter test: the question is collected and then answered wrong with
        // option 0, so it belongs in both the wrong list and the collection.
        DTActivity dt = start(Practice.tests(2, "3"), 0);
        String question = dt.questionText.getText().toString();
        dt.collectView.performClick();
        Practice.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        tap(dt, 0);
        assertEquals(View.VISIBLE, dt.resultLayout.getVisibility());

        Intent intent = new Intent(dt, CollectActivity.class);
        // One intent is reused: the second putExtra replaces position, so the two screens differ
        // only in that extra, 2 for wrong questions and 1 for collected ones.
        CollectActivity wrong = Robolectric.buildActivity(CollectActivity.class, intent.putExtra("position", "2")).setup().get();
        Practice.settle();
        // Only membership is checked in the wrong list, since it may hold other questions too.
        assertTrue(titles(wrong).contains(question));
        CollectActivity collected = Robolectric.buildActivity(CollectActivity.class, intent.putExtra("position", "1")).setup().get();
        Practice.settle();
        assertEquals("我的收藏", collected.titleText.getText().toString());
        assertEquals(1, collected.items.size());
        // The collected question opens with its result panel showing, as it was answered wrong.
        Practice.row(collected.recyclerView, 0).performClick();
        DTActivity again = open(shadowOf(collected).getNextStartedActivity());
        assertEquals(question, again.questionText.getText().toString());
        assertEquals(View.VISIBLE, again.resultLayout.getVisibility());

        // logged in again elsewhere: this screen's token is stale
        Practice.login("13800000002");
        // With the token replaced by the new login, collecting is refused: the screen starts
        // LoginActivity, finishes and clears the stored token.
        again.collectView.performClick();
        Practice.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertEquals("", LsShareDataHelper.getValue(again, "token", ""));
    }

    static String titles(CollectActivity list) {
        StringBuilder sb = new StringBuilder();
        // Joins all titles into one string, each followed by a newline, so the caller can test
        // membership with contains.
        for (int i = 0; i < list.items.size(); i++) sb.append(list.items.get(i).getTitle()).append('\n');
        return sb.toString();
    }
}
