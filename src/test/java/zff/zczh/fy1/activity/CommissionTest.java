/*
 * Drives the referral screens against the test backend as a logged-in referrer. F42Activity shares
 * a personal link and opens F43Activity, which pages through the referred users. F44Activity pages
 * through the commission entries and opens an invoice page and F45Activity, whose three tabs split
 * the entries into all, income and expense. Each test builds a screen with open, waits for the
 * reply with settle, then reads rows through cell, which lays the list out first. refusedLoadMore
 * blanks the stored user id around one load-more call, and the paging tests then check that the
 * refused page is asked for again rather than skipped.
 */
package zff.zczh.fy1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static zff.zczh.fy1.activity.AccountTest.next;
import static zff.zczh.fy1.activity.AccountTest.open;
import static zff.zczh.fy1.activity.AccountTest.settle;
import static zff.zczh.fy1.activity.AccountTest.text;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.main.ApiConstants;
import app.main.TestBackend;
import app.order.ui.CommissionExpenseFragment;
import app.order.ui.CommissionIncomeFragment;
import app.order.ui.CommissionAllFragment;
import app.util.LsShareDataHelper;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import zff.zczh.R;

/** Seeded user 4 (13800000004) referred users 5-9; 5, 6 and 7 paid orders, 4 paid two orders partly with points. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTest {

    @Before
    public void loginAsReferrer() {
        // Runs before each test, so every test starts logged in as the referrer, with the backend
        // address set before the login that needs it.
        TestBackend.url();
        AccountTest.login("13800000004", "123456");
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Without measure and layout the RecyclerView has bound no view holders, and
     * findViewHolderForAdapterPosition returns null. A 1000 by 4000 px layout binds the rows that
     * fit, so a position beyond them still fails with a NullPointerException.
     */
    static String cell(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void shareTheAppLinkOfTheUserAndOpenReferrals() {
        // The share link ends with the referrer's id. Each of the three buttons must hand ShareSDK
        // that same link: WeChat and Moments under the key url, and QQ under titleUrl.
        F42Activity share = open(F42Activity.class, intent(F42Activity.class));
        assertTrue(share.shareUrl.endsWith("register4"));
        int[] buttons = {R.id.relativeLayout3, R.id.relativeLayout4, R.id.relativeLayout5};
        String[] platforms = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
        String[] link = {"url", "url", "titleUrl"};
        for (int i = 0; i < 3; i++) {
            share.findViewById(buttons[i]).performClick();
            assertEquals(platforms[i], ShareSDK.lastPlatform);
            assertEquals(share.shareUrl, ShareSDK.lastShare.get(link[i]));
        }
        // relativeLayout2 is the entry to the referral list, and next is asked for F43Activity.
        share.findViewById(R.id.relativeLayout2).performClick();
        next(share, F43Activity.class);
    }

    @Test
    public void referralsArePagedNewestFirst() {
        F43Activity referrals = open(F43Activity.class, intent(F43Activity.class));
        // Lets the first page reply arrive before any view is read.
        settle();
        // The header counts all 5 referrals while the first page holds only 4 rows, with the
        // newest referral at position 0 and its phone number masked in the middle.
        assertEquals("总人数：5人", text(referrals, R.id.textView));
        assertEquals(4, referrals.members.size());
        assertEquals("学员小娟", cell(referrals.recyclerView, 0, R.id.textView1));
        assertEquals("138****0009", cell(referrals.recyclerView, 0, R.id.textView2));
        assertTrue(referrals.hasNextPage);
        // Loading more adds the fifth and last referral and clears hasNextPage. The further
        // load-more must still leave 5 rows, so a call with no next page appends nothing and does
        // not repeat the last page.
        referrals.onBGARefreshLayoutBeginLoadingMore(referrals.refreshLayout);
        settle();
        assertEquals(5, referrals.members.size());
        assertEquals("拥有课程（1）", cell(referrals.recyclerView, 4, R.id.textView3));
        assertFalse(referrals.hasNextPage);
        referrals.onBGARefreshLayoutBeginLoadingMore(referrals.refreshLayout);
        settle();
        assertEquals(5, referrals.members.size());
    }

    @Test
    public void commissionShowsIncomePagesFlowsAndOpensInvoiceAndDetails() {
        F44Activity commission = open(F44Activity.class, intent(F44Activity.class));
        settle();
        // Rows carry a sign by kind: -800 for the newest expense row at position 0 and +1990 for
        // the income row below it. One load-more takes the 4 rows to 5.
        assertEquals("6970金币", text(commission, R.id.textView1));
        assertEquals(4, commission.items.size());
        assertEquals("支出", cell(commission.recyclerView, 0, R.id.textView2));
        assertEquals("-800", cell(commission.recyclerView, 0, R.id.textView4));
        assertEquals("+1990", cell(commission.recyclerView, 1, R.id.textView4));
        commission.onBGARefreshLayoutBeginLoadingMore(commission.refreshLayout);
        settle();
        assertEquals(5, commission.items.size());

        commission.findViewById(R.id.relativeLayout2).performClick();
        // The invoice button opens UrlActivity with the backend's base address plus invoice, and
        // textView6 opens the flow tabs in F45Activity.
        assertEquals(ApiConstants.BASE_URL + "invoice", next(commission, UrlActivity.class).getStringExtra("url"));
        commission.findViewById(R.id.textView6).performClick();
        next(commission, F45Activity.class);
    }

    /** loads more while no user is stored, which the server refuses, then stores the user again */
    static void refusedLoadMore(Runnable loadMore) {
        // The stored id is read with an empty default, kept, and written back after the refused
        // call, so the caller's next load-more runs as the logged-in user again.
        Object user = LsShareDataHelper.getValue(RuntimeEnvironment.getApplication(), "user_id", "");
        LsShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "user_id", "");
        loadMore.run();
        settle();
        // The refusal must surface as this toast; the callers then check that no rows were added.
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        LsShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "user_id", user);
    }

    @Test
    public void aRefusedPullUpOfReferralsAsksForThatPageAgain() {
        final F43Activity referrals = open(F43Activity.class, intent(F43Activity.class));
        settle();
        // After the refused call the list still has 4 rows, and the retry reaches 5, so the
        // refused page was not counted as loaded.
        refusedLoadMore(() -> referrals.onBGARefreshLayoutBeginLoadingMore(referrals.refreshLayout));
        assertEquals(4, referrals.members.size());
        referrals.onBGARefreshLayoutBeginLoadingMore(referrals.refreshLayout);
        settle();
        assertEquals(5, referrals.members.size());
    }

    @Test
    public void aRefusedLoadMoreOfCommissionAsksForThatPageAgain() {
        final F44Activity commission = open(F44Activity.class, intent(F44Activity.class));
        settle();
        // The same check for commission entries: 4 rows remain after the refusal, and the next
        // load-more reaches 5.
        refusedLoadMore(() -> commission.onBGARefreshLayoutBeginLoadingMore(commission.refreshLayout));
        assertEquals(4, commission.items.size());
        commission.onBGARefreshLayoutBeginLoadingMore(commission.refreshLayout);
        settle();
        assertEquals(5, commission.items.size());
    }

    @Test
    public void flowTabsShowAllIncomeAndExpense() {
        F45Activity flows = open(F45Activity.class, intent(F45Activity.class));
        settle();
        // Selecting the third tab makes the pager create the expense fragment too, so the loop
        // below meets all three fragments. A fragment of any other class would give page -1 and an
        // ArrayIndexOutOfBoundsException.
        flows.viewPager.setCurrentItem(2);
        settle();
        int[] counts = new int[3];
        String[] kinds = new String[3];
        for (Fragment f : flows.getSupportFragmentManager().getFragments()) {
            int page = f instanceof CommissionAllFragment ? 0 : f instanceof CommissionIncomeFragment ? 1 : f instanceof CommissionExpenseFragment ? 2 : -1;
            RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            counts[page] = list.getAdapter().getItemCount();
            // The last row of each list is read, so the income and expense tabs are checked to end
            // with rows of their own kind.
            kinds[page] = cell(list, counts[page] - 1, R.id.textView2);
        }
        // The all tab shows one page of 4, while income holds 3 and expense 2: five entries in
        // all, the same 5 rows the commission screen reaches after loading more.
        assertEquals(4, counts[0]);
        assertEquals(3, counts[1]);
        assertEquals("收入", kinds[1]);
        assertEquals(2, counts[2]);
        assertEquals("支出", kinds[2]);
    }

    @Test
    public void aFailedLoadMoreOfAllFlowsIsAskedForAgain() {
        F45Activity flows = open(F45Activity.class, intent(F45Activity.class));
        settle();
        CommissionAllFragment found = null;
        // found is copied to a final local below, because it is reassigned in this loop and a
        // lambda can capture only effectively final variables.
        for (Fragment f : flows.getSupportFragmentManager().getFragments()) if (f instanceof CommissionAllFragment) found = (CommissionAllFragment) f;
        final CommissionAllFragment all = found;
        final BGARefreshLayout layout = (BGARefreshLayout) all.getView().findViewById(R.id.bgaRefreshLayout);
        RecyclerView list = (RecyclerView) all.getView().findViewById(R.id.recyclerView);
        refusedLoadMore(() -> all.onBGARefreshLayoutBeginLoadingMore(layout));
        // Only the total after the retry is checked here: 5 rows mean the page refused before was
        // fetched this time.
        all.onBGARefreshLayoutBeginLoadingMore(layout);
        settle();
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
