/*
 * Robolectric tests of the practice tab in MainActivity. Each test logs in an account with
 * Practice.login, builds the activity and taps into the tab, then reads fields and views of the
 * fragments held under PracticeTabsFragment. open reaches the video category page and banks
 * reaches the question bank page, and page looks up a fragment by class among that container's
 * children. Screens that the tab leads to are checked through the next started Intent recorded by
 * the shadow activity; only a few tests build the started activity themselves. Practice.settle is
 * called after each tap or load whose outcome an assertion reads.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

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
import app.util.LsShareDataHelper;
import app.util.ShareDataHelper;
import zff.zczh.R;
import zff.zczh.fy1.activity.CollectActivity;
import zff.zczh.fy1.activity.KSActivity;
import zff.zczh.fy1.activity.LSActivity;
import zff.zczh.fy1.activity.LoginActivity;
import zff.zczh.fy1.activity.Practice;
import zff.zczh.fy1.activity.VideoList1Activity;

@RunWith(RobolectricTestRunner.class)
public class PracticeTabTest {

    /**
     * Set anew by open in each test, and read by page and started, so those two must only be
     * called after open.
     */
    MainActivity activity;

    @Before
    public void agreementGiven() {
        // Runs before any activity is built: the backend URL is set up first and the "xy" key is
        // stored as "fy" in the application's shared data, so open later starts MainActivity with
        // both already in place.
        TestBackend.url();
        ShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "xy", "fy");
    }

    /** logs in, starts the app and taps the practice tab */
    void open(String phone) {
        // The login comes before buildActivity so that the activity set up on the next line starts
        // under this phone's account.
        Practice.login(phone);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Practice.settle();
        // The tab bar is taken as the second child of the ViewPager's parent, and relativeLayout2
        // inside it switches to the practice tab; a layout change that reorders those children
        // breaks every test here.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.viewPager).getParent();
        root.getChildAt(1).findViewById(R.id.relativeLayout2).performClick();
        Practice.settle();
    }

    /** logs in, starts the app and opens the practice tab's question bank page */
    PracticeFragment banks(String phone) {
        open(phone);
        // open alone leaves the tab on its VideoSortFragment page, and radioButton2 moves it to
        // the question bank page that PracticeFragment shows.
        activity.findViewById(R.id.radioButton2).performClick();
        Practice.settle();
        return page(PracticeFragment.class);
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(Class<T> type) {
        // Only the child fragments of PracticeTabsFragment are searched, so a fragment of the same
        // class elsewhere is never returned; the first match wins, and when none is attached the
        // test fails with the class name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PracticeTabsFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return (T) c;
            }
        }
        throw new AssertionError(type.getName());
    }

    Intent started() {
        // Each call removes and returns the oldest started Intent not yet read, so a test that
        // taps several entries calls this once per tap, in the same order.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void videoCategoriesPageAndOpenTheirVideos() {
        open("13800000001");
        VideoSortFragment videos = page(VideoSortFragment.class);
        // The page starts with five categories; the first load-more adds one and the second adds
        // none, so rows are neither lost nor repeated once the end is reached.
        assertEquals(5, videos.sortList.size());
        View first = Practice.row(videos.recyclerView, 0);
        assertEquals("建设工程经济", Practice.text(first, R.id.textView1));
        assertEquals("已学习2考点", Practice.text(first, R.id.textView2));
        assertEquals("3考点", Practice.text(first, R.id.textView4));
        // Row 1 uses a different unit in its learned count than row 0, so one label from row 1 is
        // checked as well.
        assertEquals("已学习0集", Practice.text(Practice.row(videos.recyclerView, 1), R.id.textView2));

        videos.onBGARefreshLayoutBeginLoadingMore(videos.refreshLayout);
        Practice.settle();
        assertEquals(6, videos.sortList.size());
        videos.onBGARefreshLayoutBeginLoadingMore(videos.refreshLayout);
        Practice.settle();
        assertEquals(6, videos.sortList.size());

        // The category name travels as the sort_name extra, and VideoList1Activity is built from
        // that same Intent, so its two videos come from the category that was tapped.
        Practice.row(videos.recyclerView, 1).performClick();
        Intent intent = started();
        assertEquals(VideoList1Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("建设工程法规", intent.getStringExtra("sort_name"));
        VideoList1Activity list = Robolectric.buildActivity(VideoList1Activity.class, intent).setup().get();
        Practice.settle();
        RecyclerView videoList = list.findViewById(R.id.recyclerView);
        assertEquals(2, videoList.getAdapter().getItemCount());
        assertEquals("施工许可制度", Practice.text(Practice.row(videoList, 1), R.id.textView1));
    }

    @Test
    public void staleTokenOnVideoCategoriesLeadsToLogin() {
        open("13800000001");
        // The "F21Fragment" broadcast triggers the reload here; with the stale token in place, the
        // reply must produce the expired-login toast and a LoginActivity with position 2.
        LsShareDataHelper.putValue(activity, "token", "stale");
        activity.sendBroadcast(new Intent("F21Fragment"));
        Practice.settle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("position", 0));
    }

    @Test
    public void questionBankChooserCountsAndEntries() {
        PracticeFragment practice = banks("13800000002");
        // Before any choice, the header shows this account's exam title and a total of 8.
        assertEquals("一级建造师", practice.titleView.getText().toString());
        assertEquals("8", practice.totalView.getText().toString());

        // The chooser dialog lists two banks. Tapping row 1 only selects it, and the dialog's
        // textView confirms the choice; after that the title stays the same and the total becomes
        // 2 for that bank.
        practice.chooseButton.performClick();
        RecyclerView banks = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        assertEquals(2, banks.getAdapter().getItemCount());
        assertEquals("建设工程项目管理", Practice.text(Practice.row(banks, 1), R.id.textView1));
        Practice.row(banks, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView).performClick();
        Practice.settle();
        assertEquals("一级建造师", practice.titleView.getText().toString());
        assertEquals("2", practice.totalView.getText().toString());

        // Each entry starts its own screen. Sequential and random open KSActivity with fy 1 and 2
        // and the chosen bank's txt_id "3". Collect and wrong-collect open CollectActivity with
        // position "1" and "2". History opens LSActivity.
        practice.sequentialLayout.performClick();
        Intent exams = started();
        assertEquals(KSActivity.class.getName(), exams.getComponent().getClassName());
        assertEquals(1, exams.getIntExtra("fy", 0));
        assertEquals("3", exams.getStringExtra("txt_id"));
        practice.randomLayout.performClick();
        assertEquals(2, started().getIntExtra("fy", 0));
        practice.collectLayout.performClick();
        Intent collected = started();
        assertEquals(CollectActivity.class.getName(), collected.getComponent().getClassName());
        assertEquals("1", collected.getStringExtra("position"));
        practice.wrongCollectLayout.performClick();
        assertEquals("2", started().getStringExtra("position"));
        practice.historyLayout.performClick();
        assertEquals(LSActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theChosenBankStaysWhenTheTabReloads() {
        PracticeFragment practice = banks("13800000002");
        practice.chooseButton.performClick();
        Practice.row(ShadowDialog.getLatestDialog().<RecyclerView>findViewById(R.id.recyclerView), 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView).performClick();
        // Switching to radioButton1 and back to radioButton2 reloads the page, and a total of 2
        // shows that the bank picked in the dialog survives the reload.
        activity.findViewById(R.id.radioButton1).performClick();
        activity.findViewById(R.id.radioButton2).performClick();
        Practice.settle();
        assertEquals("2", practice.totalView.getText().toString());

        // A second account logs in on the same activity, and the chooser is confirmed without
        // tapping a row; the sequential launch must then carry txt_id "1", not the "3" of the bank
        // picked under the previous account.
        Practice.login("13800000005");
        activity.findViewById(R.id.radioButton1).performClick();
        activity.findViewById(R.id.radioButton2).performClick();
        Practice.settle();
        practice.chooseButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textView).performClick();
        Practice.settle();
        practice.sequentialLayout.performClick();
        assertEquals("1", started().getStringExtra("txt_id"));
    }

    @Test
    public void withoutABankTheChooserIsOff() {
        PracticeFragment practice = banks("13800000003");
        // An account without banks gets the no-bank message as its title and a chooser button that
        // cannot be clicked.
        assertEquals("暂无题库，请先购买课程", practice.titleView.getText().toString());
        assertFalse(practice.chooseButton.isClickable());
    }

    @Test
    public void aFailedLoadMoreOfVideoCategoriesIsAskedForAgain() {
        open("13800000001");
        VideoSortFragment videos = page(VideoSortFragment.class);
        // The real token is saved, then replaced so that the load-more is refused, then restored.
        // The second load-more must add the sixth category, so a failed page is requested again
        // rather than skipped.
        String token = (String) LsShareDataHelper.getValue(activity, "token", "");
        LsShareDataHelper.putValue(activity, "token", "stale");
        videos.onBGARefreshLayoutBeginLoadingMore(videos.refreshLayout);
        Practice.settle();
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        LsShareDataHelper.putValue(activity, "token", token);
        videos.onBGARefreshLayoutBeginLoadingMore(videos.refreshLayout);
        Practice.settle();
        assertEquals(6, videos.sortList.size());
    }

    @Test
    public void confirmingTheChooserBeforeTheBanksLoadClosesIt() {
        // open is used instead of banks, so radioButton2 is never tapped before the chooser opens;
        // confirming it with nothing loaded must still dismiss it.
        open("13800000002");
        PracticeFragment practice = page(PracticeFragment.class);
        practice.chooseButton.performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.textView).performClick();
        assertFalse(chooser.isShowing());
    }

    @Test
    public void aReloadWithoutBanksKeepsTheHeader() {
        PracticeFragment practice = banks("13800000002");
        // The reply queued for the next "V2/Test/testBank" request has a sort with an empty next
        // array, so the reload finds no bank. The header must keep its previous title instead of
        // switching to the no-bank message.
        TestBackend.url().replyNextForTest("V2/Test/testBank", "{\"code\":200,\"msg\":\"获取成功\",\"data\":[{\"sort_id\":\"1\",\"sort_alias\":\"一级建造师\",\"next\":[]}]}");
        activity.findViewById(R.id.radioButton1).performClick();
        activity.findViewById(R.id.radioButton2).performClick();
        Practice.settle();
        assertEquals("一级建造师", practice.titleView.getText().toString());
    }
}
