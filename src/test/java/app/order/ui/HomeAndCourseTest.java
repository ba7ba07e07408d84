/*
 * Drives MainActivity's home and course tabs against the backend server. The home tests cover
 * banner autoplay and clicks on a video, a news item and the more link. The course tests cover
 * opening from a category icon, paging to the last page and an empty category. They also check
 * that category data is replaced only when the handler's message runs on the main thread, and that
 * a failed page is retried.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.main.MainActivity;
import app.main.TestBackend;
import app.util.ShareDataHelper;
import zff.zczh.R;
import zff.zczh.fy1.activity.F31Activity;
import zff.zczh.fy1.activity.NewsActivity;
import zff.zczh.fy1.activity.UrlActivity;
import zff.zczh.fy1.model.ProductBean;

@RunWith(RobolectricTestRunner.class)
public class HomeAndCourseTest {

    MainActivity activity;

    @Before
    public void startWithAgreementGiven() throws Exception {
        TestBackend.url();
        // Storing the agreement key first keeps the agreement dialog from showing over the tabs.
        ShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "xy", "fy");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the home data requests, so lists are filled before each test body runs.
        TestBackend.settle();
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T fragment(Class<T> type) {
        // Returns the first attached fragment of the given type. If none is attached, the test
        // fails with the class name.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getName());
    }

    static void click(RecyclerView list, int position) {
        // The list is measured and laid out at a fixed 1000 by 4000 so that holders exist for the
        // first positions. A position outside that area has no holder, and the click then fails
        // with a null pointer.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void homeShowsTheBannerTurningAndOpensCourseNewsAndMore() {
        HomeFragment home = fragment(HomeFragment.class);
        ViewPager pages = (ViewPager) home.banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        int first = pages.getCurrentItem();
        // Advancing 3.1 s of simulated time turns the banner exactly one page forward.
        ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, pages.getCurrentItem());

        click(home.videoRecycler, 1);
        Intent course = shadowOf(activity).getNextStartedActivity();
        assertEquals(F31Activity.class.getName(), course.getComponent().getClassName());
        // The course page receives the kc_id of the clicked item, the one at position 1.
        assertEquals(home.videoItems.get(1).getKcId(), course.getStringExtra("kc_id"));

        click(home.newsRecycler, 0);
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(home.newsItems.get(0).getArticleUrl(), news.getStringExtra("url"));

        home.secondText.performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), more.getComponent().getClassName());
        // The NewsActivity is built from the started intent to check the list it loads. Idling
        // first runs its startup posts, and settle then waits for its request.
        NewsActivity list = Robolectric.buildActivity(NewsActivity.class, more).setup().get();
        ShadowLooper.idleMainLooper();
        settle();
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void categoryIconOpensTheCourseTabAtThatCategory() {
        HomeFragment home = fragment(HomeFragment.class);
        // The icon at position 2 switches the pager to index 2. It also selects the same position
        // in the course category list and sets sortId to that category's id.
        click(home.navRecycler, 2);
        settle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        CourseFragment courses = fragment(CourseFragment.class);
        assertEquals(2, courses.categoryAdapter.selectedPosition);
        assertEquals(courses.categories.get(2).getId(), courses.sortId);
        assertFalse(courses.images.isEmpty());
    }

    @Test
    public void courseTabPagesUntilTheLastPage() {
        CourseFragment courses = fragment(CourseFragment.class);
        // The broadcast makes the course fragment load. settle lets the broadcast be delivered on
        // the main looper and the request finish.
        activity.sendBroadcast(new Intent("F3Fragment"));
        settle();
        assertTrue(courses.hasNextPage);
        int pages = 1;
        // Loads pages until the fragment reports no next page; the count starts at 1 for the first
        // page.
        while (courses.hasNextPage) {
            courses.onBGARefreshLayoutBeginLoadingMore(courses.refreshLayout);
            settle();
            pages++;
        }
        int shown = courses.images.size();
        assertTrue(pages > 1 && shown > 4);
        // A further load-more after the last page changes neither the page number nor the list.
        courses.onBGARefreshLayoutBeginLoadingMore(courses.refreshLayout);
        settle();
        assertEquals(pages, courses.page);
        assertEquals(shown, courses.images.size());
    }

    @Test
    public void categoryWithoutCoursesEmptiesTheList() {
        CourseFragment courses = fragment(CourseFragment.class);
        activity.sendBroadcast(new Intent("F3Fragment"));
        settle();
        click(courses.categoryList, 1);
        settle();
        // Category position 1 lists course 6 first. Position 3 has no courses and must empty both
        // the list and the adapter.
        assertEquals("6", courses.images.get(0).getKcId());
        click(courses.categoryList, 3);
        settle();
        assertTrue(courses.images.isEmpty());
        assertEquals(0, courses.imageList.getAdapter().getItemCount());
    }

    static void settle() {
        // Wraps the checked InterruptedException so that tests without a throws clause can still
        // wait.
        try {
            TestBackend.settle();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void categoriesChangeOnlyOnTheMainThread() throws Exception {
        CourseFragment courses = fragment(CourseFragment.class);
        activity.sendBroadcast(new Intent("F3Fragment"));
        settle();
        ProductBean first = courses.categories.get(0);
        // onReceive is called directly. The loop then waits in real time, up to about 5 s and
        // without idling the main looper, until message 3 is queued on the handler.
        courses.refreshReceiver.onReceive(activity, new Intent("F3Fragment"));
        for (int i = 0; i < 250 && !courses.handler.hasMessages(3); i++) {
            Thread.sleep(20);
        }
        // The list still holds the same first object because message 3 has not run yet. A new
        // object appears only after settle drains the queue.
        assertSame(first, courses.categories.get(0));
        settle();
        assertNotSame(first, courses.categories.get(0));
    }

    @Test
    public void aFailedLoadMoreOfCoursesIsAskedForAgain() {
        CourseFragment courses = fragment(CourseFragment.class);
        activity.sendBroadcast(new Intent("F3Fragment"));
        settle();
        assertEquals(4, courses.images.size());
        // Only the next call to this path gets the 500 reply; the call after it is answered
        // normally.
        TestBackend.url().replyNextForTest("V2/Index/getClass", "{\"code\":500,\"msg\":\"服务器繁忙\"}");
        courses.onBGARefreshLayoutBeginLoadingMore(courses.refreshLayout);
        settle();
        courses.onBGARefreshLayoutBeginLoadingMore(courses.refreshLayout);
        settle();
        // The failed call does not advance the page, so the retry fetches the second page and the
        // list grows from 4 to 5.
        assertEquals(5, courses.images.size());
    }
}
