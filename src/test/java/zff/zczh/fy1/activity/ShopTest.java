/*
 * Robolectric tests that walk a new user through the shop screens: course page (F31Activity), cart
 * (F32Activity), order confirmation (F33Activity), address form (F34Activity), payment
 * (F35Activity), payment result (F36Activity) and my orders (F41Activity), all talking to the
 * BackendServer that TestBackend.url() returns. Every test follows the same order: act on a view,
 * call settle() if the action sends a request, then assert on the views, the started intents or
 * the backend's state. The static helpers lay out lists, tap rows, swipe rows open and pop started
 * activities in the order they were started. Payment outcomes stay unpaid unless a test sets the
 * setPaidForTest flags on BackendServer, WXAPIFactory or PayTask, and each test resets them in a
 * finally block so a failing test cannot leave later tests paying.
 */
package zff.zczh.fy1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import app.main.MainActivity;
import app.main.TestBackend;
import app.order.ui.OrderListFragment2;
import app.order.ui.OrderListFragment3;
import app.order.ui.ProfileFragment;
import app.util.ShareDataHelper;
import stubs.backend.BackendServer;
import zff.zczh.R;
import zff.zczh.fy1.model.ProductBean;
import zff.zczh.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * user_id of the account logIn registered for the current test; tests send it as a form field
     * when they fill the cart or create orders directly on the backend.
     */
    String userId;

    /**
     * Runs before every test, so each test starts from its own account and never sees carts,
     * addresses or orders left by another test.
     */
    @Before
    public void logIn() throws Exception {
        userId = ShopUser.logIn();
    }

    /**
     * Tests call this after every action that sends a request and before asserting on its effect;
     * an assertion placed before it still sees the old state, which
     * cartReloadChangesTheRowsOnlyOnTheMainThread relies on.
     */
    static void settle() throws InterruptedException {
        TestBackend.settle();
    }

    /** The row at position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // measure(0, 0) passes an unspecified spec of size 0; the explicit 1000 x 4000 layout is
        // what gives the list room to bind its rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // findViewHolderForAdapterPosition gives null for a position with no bound row, so asking
        // for a row past what fits in 4000 pixels fails here with a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The click goes to the row's itemView itself, not to a child of it.
     */
    static void tap(RecyclerView list, int position) {
        row(list, position).performClick();
        // Laying the list out again after the click rebinds rows whose data the click changed, so
        // the next step sees the new selection.
        row(list, position);
    }

    /** The screen the activity started last, created from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns from the queue, so calling next
        // twice on one screen returns its started screens in start order, as the WeChat payment
        // does with WXPayEntryActivity and then F36Activity; a screen that started nothing gives
        // null and a NullPointerException below.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class first makes a wrong screen fail with a clear message instead of
        // inside setup().
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume with the very intent the app started, so the new
        // screen reads the same extras the app put in.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Throws ClassCastException for a view that is not a TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Drags the row to the left until its swipe menu is open, then taps the menu's "删除". */
    static void swipeDelete(RecyclerView list, int position) {
        View row = row(list, position);
        // y is the row's vertical middle in the list's coordinates, so every event lands on this
        // row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, y, 0));
        // 20 moves from x = 880 down to 500 in steps of 20 pixels; the event time t + 900 - x
        // grows by 20 ms a step, so the move to x = 880 is at t + 20 and the last move, to x =
        // 500, is at t + 400, which is also the time of ACTION_UP: a 400-pixel drag to the left
        // over 400 ms.
        for (int x = 880; x >= 500; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 500, y, 0));
        // find gives null, and so a NullPointerException here, when no 删除 label exists under the
        // row after the drag.
        find(row, "删除").performClick();
    }

    /**
     * Depth-first search in child order; the first TextView whose text equals text wins, and its
     * parent, not the TextView, is returned. Gives null when nothing under view matches.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(text(view))) {
            return (View) view.getParent();
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static F31Activity coursePage(String kcId) throws InterruptedException {
        // The page is opened with only the kc_id extra, as a caller that knows just the course id
        // would.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F31Activity.class).putExtra("kc_id", kcId);
        F31Activity page = Robolectric.buildActivity(F31Activity.class, intent).setup().get();
        settle();
        return page;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void coursePageShowsCatalogCallsAndBuysNow() throws Exception {
        F31Activity page = coursePage("1");
        assertEquals("建设工程经济", text(page.titleText));
        // A new account has an empty cart, so the cart badge starts hidden.
        assertEquals(View.GONE, page.cartBadge.getVisibility());

        page.catalogTab.performClick();
        assertEquals(View.VISIBLE, page.catalogRecycler.getVisibility());
        assertEquals(View.GONE, page.detailSection.getVisibility());
        assertEquals(2, page.catalogRecycler.getAdapter().getItemCount());

        // CALL_PHONE is granted before the click, so the click is expected to start the
        // ACTION_CALL intent with the tel: number the page got from the backend.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        page.callLayout.performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());

        // Row 1 is course 102, which the asserts below show costs 299.
        tap(page.courseRecycler, 1);
        page.findViewById(zff.zczh.R.id.button2).performClick();
        settle();
        Intent buy = shadowOf(page).getNextStartedActivity();
        assertEquals(F33Activity.class.getName(), buy.getComponent().getClassName());
        // The "s" extra carries the chosen courses as the query string cou_id[]=102, the same form
        // confirmPage builds for two courses.
        assertEquals("cou_id[]=102", buy.getStringExtra("s"));
        List<ProductBean> goods = (List<ProductBean>) buy.getSerializableExtra("list");
        assertEquals(1, goods.size());
        assertEquals(299.0, goods.get(0).getPrice(), 0);
        // Buying now also finishes the course page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aChosenCourseStaysChosenWhenItsRowIsBoundAgain() throws Exception {
        F31Activity page = coursePage("1");
        tap(page.courseRecycler, 1);
        // notifyDataSetChanged followed by row() forces row 1 to be bound again; the "s" extra
        // still naming 102 shows the choice was kept in the adapter's data and not only in the old
        // row's views.
        page.courseAdapter.notifyDataSetChanged();
        row(page.courseRecycler, 1);
        page.findViewById(R.id.button2).performClick();
        settle();
        assertEquals("cou_id[]=102", shadowOf(page).getNextStartedActivity().getStringExtra("s"));
    }

    @Test
    public void cartSelectsAllTotalsAndDeletesDownToEmpty() throws Exception {
        // The form fields cou_id[0] and cou_id[1] put courses 101 (199) and 105 (399) in the cart.
        ShopUser.call("V2/Cart/add", "user_id", userId, "cou_id[0]", "101", "cou_id[1]", "105");
        F32Activity cart = Robolectric.buildActivity(F32Activity.class).setup().get();
        settle();
        assertEquals(2, cart.cartList.getAdapter().getItemCount());
        cart.checkoutButton.performClick();
        // Checkout with nothing selected only shows this toast.
        assertEquals("请选择需要结算的课程", ShadowToast.getTextOfLatestToast());

        cart.selectAllLayout.performClick();
        row(cart.cartList, 0);
        settle();
        // Select all picks both rows: 199 + 399 = 598, shown with two decimals.
        assertEquals("598.00元", text(cart.totalPriceText));
        // A second tap on select all clears the selection; the empty total is shown as "0元",
        // without decimals.
        cart.selectAllLayout.performClick();
        row(cart.cartList, 0);
        settle();
        assertEquals("0元", text(cart.totalPriceText));

        // After the first delete the other row moves up to position 0, so both deletes swipe
        // position 0.
        swipeDelete(cart.cartList, 0);
        settle();
        swipeDelete(cart.cartList, 0);
        settle();
        assertEquals(0, cart.cartList.getChildCount());
        // The backend's own cart count confirms the deletes reached the server and were not only
        // removed from the list.
        assertEquals("0", new org.json.JSONObject(ShopUser.call("V2/Cart/cart_total?user_id=" + userId)).getJSONObject("data").getString("total"));
    }

    @Test
    public void cartReloadChangesTheRowsOnlyOnTheMainThread() throws Exception {
        ShopUser.call("V2/Cart/add", "user_id", userId, "cou_id[0]", "101", "cou_id[1]", "105");
        F32Activity cart = Robolectric.buildActivity(F32Activity.class).setup().get();
        settle();
        ShopUser.call("V2/Cart/add", "user_id", userId, "cou_id[0]", "102");
        // loadCart fetches on another thread and posts message 3 to cart.handler; the loop polls
        // for up to 250 x 20 ms = 5 s until that message is queued, without letting the main
        // looper run it.
        cart.loadCart();
        for (int i = 0; i < 250 && !cart.handler.hasMessages(3); i++) {
            Thread.sleep(20);
        }
        // The message is queued but not yet handled, so the adapter must still show the old two
        // rows.
        assertEquals(2, cart.cartList.getAdapter().getItemCount());
        settle();
        // Only once settle() lets the main looper handle the message does the adapter show the
        // third course.
        assertEquals(3, cart.cartList.getAdapter().getItemCount());
    }

    /** The confirm screen as the cart's checkout opens it, for courses 101 (bank 1, 199) and 105 (bank 3, 399). */
    F33Activity confirmPage() throws Exception {
        // Saving an address first makes the confirm screen open with address info shown.
        ShopUser.call("V2/User/address", "user_id", userId, "name_zhens", "李四", "phone", "13700000000", "delivery", "深圳市南山区1号");
        java.util.ArrayList<ProductBean> goods = new java.util.ArrayList<>();
        // Each row is {cou_id, txt_id, price}; txt_id picks the agreement a row links to, and the
        // prices add up to 199 + 399 = 598.
        String[][] rows = {{"101", "1", "199"}, {"105", "3", "399"}};
        for (String[] r : rows) {
            ProductBean bean = new ProductBean();
            bean.setCouId(r[0]);
            bean.setTxtId(r[1]);
            bean.setTitle("课程" + r[0]);
            bean.setPrice(Double.parseDouble(r[2]));
            goods.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F33Activity.class)
                .putExtra("s", "cou_id[]=101&cou_id[]=105").putExtra("list", goods);
        F33Activity confirm = Robolectric.buildActivity(F33Activity.class, intent).setup().get();
        settle();
        return confirm;
    }

    @Test
    public void confirmNeedsTheAgreementAndShowsEachCoursesAgreement() throws Exception {
        F33Activity confirm = confirmPage();
        assertEquals("李四", text(confirm.tvName));
        assertEquals("598.00元", text(confirm.tvTotal));
        confirm.btnSubmit.performClick();
        assertEquals("需同意协议才能提交订单", ShadowToast.getTextOfLatestToast());

        // Row 1 is course 105 with txt_id 3, so its agreement link must load the agreement page
        // for txt_id=3.
        row(confirm.recyclerView, 1).findViewById(R.id.textView3).performClick();
        AgreementActivity agreement = next(confirm, AgreementActivity.class);
        assertTrue(shadowOf(agreement.webView).getLastLoadedUrl().endsWith("V2/Order/agreement?txt_id=3"));

        // With the agreement checked, submitting creates the order and opens the pay screen with
        // the order total 598.0 in extra "c".
        confirm.agreeCheckBox.setChecked(true);
        confirm.btnSubmit.performClick();
        settle();
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertEquals(598.0, pay.getDoubleExtra("c", 0), 0);
        assertEquals("4", TestBackend.url().orderState(pay.getStringExtra("order_id")));
    }

    @Test
    public void changedAddressIsSavedAndShownOnTheConfirmScreen() throws Exception {
        F33Activity confirm = confirmPage();
        confirm.layoutAddress.performClick();
        F34Activity address = next(confirm, F34Activity.class);
        // The title reads 修改地址 because confirmPage saved an address, while the account without one
        // in the last test gets 添加地址.
        assertEquals("修改地址", text(address.titleText));
        address.nameInput.setText("王五");
        address.submitButton.performClick();
        // Submitting before a phone number is entered is refused with this toast.
        assertEquals("请输入您的手机号", ShadowToast.getTextOfLatestToast());

        address.phoneInput.setText("13600000000");
        address.addressInput.setText("杭州市西湖区2号");
        address.submitButton.performClick();
        settle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // After a successful save the form finishes itself.
        assertTrue(address.isFinishing());
        // The confirm screen is still alive behind the form and must show the saved values without
        // being opened again.
        assertEquals("王五", text(confirm.tvName));
        assertEquals("13600000000", text(confirm.tvPhone));
        assertEquals("杭州市西湖区2号", text(confirm.tvDelivery));
    }

    @Test
    public void payShowsPointsDeductionAndPaysByWechat() throws Exception {
        // Logs in as an existing account instead of the new one from logIn, since a new account
        // has no points; the points below are read for user_id 1, so this phone must be that user.
        ShopUser.logIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F35Activity.class)
                .putExtra("c", 199.0).putExtra("order_id", "2").putExtra("or_number", "NO2");
        F35Activity pay = Robolectric.buildActivity(F35Activity.class, intent).setup().get();
        settle();
        assertEquals("订单号：NO2", text(pay.orderNumberText));
        double points = new org.json.JSONObject(ShopUser.call("V2/User/integral?user_id=1")).getJSONObject("data").getInt("integral");
        assertTrue(points > 0 && points < 19900);
        // The deduction is points / 100 in yuan; points is a double, so 1000 points show as "10.0"
        // and the amount below as 199 - 10 = "189.00". The range check above keeps the deduction
        // between 0 and 199.
        assertEquals(points / 100 + "", text(pay.deductionText));
        assertEquals(String.format("%.2f", 199 - points / 100), text(pay.payAmountText));
        pay.balanceLayout.performClick();
        // Choosing balance drops the points deduction and shows the full order price.
        assertEquals("199.0", text(pay.payAmountText));
        pay.payButton.performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay.wechatLayout.performClick();
        pay.payButton.performClick();
        settle();
        // The order's backend state after an unpaid WeChat attempt is "4", as for the order
        // submitted in confirmNeedsTheAgreementAndShowsEachCoursesAgreement.
        assertEquals("4", TestBackend.url().orderState("2"));
        next(pay, WXPayEntryActivity.class);
        // WXPayEntryActivity is popped first because it was started before the result screen;
        // F36Activity shows 未支付 since WXAPIFactory's paid flag is off.
        assertEquals("未支付", text(next(pay, F36Activity.class).resultText));
    }

    /** The list of the 我的订单 tab that the fragment of this type shows. */
    static RecyclerView orderList(F41Activity orders, int tab, Class<? extends Fragment> type) throws InterruptedException {
        // Selecting the tab and settling lets its fragment be added and load its orders before the
        // list is looked up.
        orders.tabLayout.getTabLayout().getTabAt(tab).select();
        settle();
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
            }
        }
        // Null when no fragment of type is in the fragment manager.
        return null;
    }

    /** 未完成订单 → 去支付 → 微信支付 → pay: the result screen WeChat's answer leads to. */
    static F36Activity payFirstUnpaidByWechat(F41Activity orders) throws InterruptedException {
        // Tab 2 holds OrderListFragment3; the button on its first row opens the pay screen for
        // that order.
        row(orderList(orders, 2, OrderListFragment3.class), 0).findViewById(R.id.button).performClick();
        settle();
        F35Activity pay = next(orders, F35Activity.class);
        pay.wechatLayout.performClick();
        pay.payButton.performClick();
        settle();
        // The result screen is only reached after popping WXPayEntryActivity, which is started
        // first.
        next(pay, WXPayEntryActivity.class);
        return next(pay, F36Activity.class);
    }

    @Test
    public void myOrdersPayByWechatUnpaidThenPaid() throws Exception {
        // Creates an unpaid order for course 101 directly on the backend so my orders has one to
        // pay.
        ShopUser.call("V2/Order/store?cou_id[]=101&user_id=" + userId);
        ShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "xy", "fy");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The profile fragment's linearLayout6 opens my orders, as the next call asserts.
            if (f instanceof ProfileFragment) f.getView().findViewById(R.id.linearLayout6).performClick();
        }
        F36Activity result = payFirstUnpaidByWechat(next(main, F41Activity.class));
        assertEquals("未支付", text(result.resultText));

        BackendServer.setPaidForTest(true);
        // Both flags are needed: the backend marks the order paid and WXAPIFactory reports a paid
        // WeChat answer.
        WXAPIFactory.setPaidForTest(true);
        try {
            result.detailButton.performClick();
            result = payFirstUnpaidByWechat(next(result, F41Activity.class));
            assertEquals("支付成功", text(result.resultText));
        } finally {
            BackendServer.setPaidForTest(false);
            WXAPIFactory.setPaidForTest(false);
        }
        result.detailButton.performClick();
        // With the order paid, tab 1 (OrderListFragment2) lists exactly that one order.
        assertEquals(1, orderList(next(result, F41Activity.class), 1, OrderListFragment2.class).getAdapter().getItemCount());
    }

    @Test
    public void resultOfAnUnknownOrderSaysSoAndLeadsToMyOrders() throws Exception {
        // No order 9999 exists on the backend, so the result screen shows 订单不存在.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), F36Activity.class).putExtra("order_id", "9999");
        F36Activity result = Robolectric.buildActivity(F36Activity.class, intent).setup().get();
        settle();
        assertEquals("订单不存在", text(result.resultText));
        result.detailButton.performClick();
        assertEquals(F41Activity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Tapping anywhere on the screen's root layout closes it.
        result.rootLayout.performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void addTwoDeleteOneOrderWithNewAddressPayUnpaidThenPaid() throws Exception {
        F31Activity page = coursePage("1");
        tap(page.courseRecycler, 0);
        tap(page.courseRecycler, 1);
        // Rows 0 and 1 are chosen, so button1 adds two courses to the cart and the badge counts 2.
        page.findViewById(R.id.button1).performClick();
        settle();
        assertEquals("2", text(page.cartBadge));

        page.accountLayout.performClick();
        F32Activity cart = next(page, F32Activity.class);
        assertEquals(2, cart.cartItems.size());
        // Deleting row 0 leaves course 102, so selecting the remaining row totals 299.00.
        swipeDelete(cart.cartList, 0);
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cart.cartItems.size());
        row(cart.cartList, 0).findViewById(R.id.linearLayout).performClick();
        settle();
        assertEquals("299.00元", text(cart.totalPriceText));
        cart.checkoutButton.performClick();
        settle();

        F33Activity confirm = next(cart, F33Activity.class);
        assertEquals("299.00元", text(confirm.tvTotalBottom));
        // The new account has no address, so the empty-address layout is shown and leads to the
        // 添加地址 form.
        assertEquals(View.VISIBLE, confirm.layoutEmptyAddress.getVisibility());
        confirm.layoutEmptyAddress.performClick();
        F34Activity address = next(confirm, F34Activity.class);
        assertEquals("添加地址", text(address.titleText));
        address.nameInput.setText("张三");
        address.phoneInput.setText("13912345678");
        address.addressInput.setText("广州市天河区体育西路1号");
        address.submitButton.performClick();
        settle();
        assertTrue(address.isFinishing());
        assertEquals(View.VISIBLE, confirm.layoutAddressInfo.getVisibility());
        assertEquals("张三", text(confirm.tvName));
        assertEquals("广州市天河区体育西路1号", text(confirm.tvDelivery));
        confirm.agreeCheckBox.setChecked(true);
        confirm.btnSubmit.performClick();
        settle();

        F35Activity pay = next(confirm, F35Activity.class);
        String orderId = pay.getIntent().getStringExtra("order_id");
        // priceText shows the raw double 299.0 without formatting.
        assertEquals("299.0", text(pay.priceText));
        pay.alipayLayout.performClick();
        pay.payButton.performClick();
        settle();
        // PayTask answers unpaid by default, so the result screen shows 未支付.
        F36Activity result = next(pay, F36Activity.class);
        assertEquals("未支付", text(result.resultText));

        result.detailButton.performClick();
        F41Activity orders = next(result, F41Activity.class);
        View row = row(orderList(orders, 2, OrderListFragment3.class), 0);
        // The first unpaid order in my orders is the one just paid for, matched by the order
        // number the pay screen showed.
        assertEquals("订单号：" + pay.orderNumber, text(row.findViewById(R.id.textView2)));

        BackendServer.setPaidForTest(true);
        PayTask.setPaidForTest(true);
        try {
            row.findViewById(R.id.button).performClick();
            settle();
            // Tapping pay on an order row closes my orders and opens the pay screen for the same
            // order_id.
            assertTrue(orders.isFinishing());
            pay = next(orders, F35Activity.class);
            assertEquals(orderId, pay.getIntent().getStringExtra("order_id"));
            pay.alipayLayout.performClick();
            pay.payButton.performClick();
            settle();
            assertEquals("支付成功", text(next(pay, F36Activity.class).resultText));
        } finally {
            BackendServer.setPaidForTest(false);
            PayTask.setPaidForTest(false);
        }
    }
}
