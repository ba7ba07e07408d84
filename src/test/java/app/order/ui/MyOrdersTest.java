/*
 * Tests F41Activity's order tabs against orders that the backend creates for a user who logs in
 * per test. page selects a tab, waits and finds that tab's fragment, and row lays out a list to
 * reach an item view. The tests cover the all, paid and unpaid lists with their totals and pay
 * button, and the address form. They also cover retrying a failed page, an order without items,
 * and each row's own nested item list.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.main.TestBackend;
import stubs.backend.BackendServer;
import zff.zczh.R;
import zff.zczh.fy1.activity.F35Activity;
import zff.zczh.fy1.activity.F41Activity;
import zff.zczh.fy1.activity.ShopUser;
import zff.zczh.fy1.model.OrderBean;
import zff.zczh.fy1.tab.EnhanceTabLayout;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    F41Activity activity;

    @SuppressWarnings("unchecked")
    <T extends Fragment> T page(Class<T> type, int index) throws InterruptedException {
        ((EnhanceTabLayout) activity.findViewById(R.id.tabLayout)).getTabLayout().getTabAt(index).select();
        TestBackend.settle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError(type.getName());
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // A 1000 by 8000 layout gives every row of a short list a holder.
        // findViewHolderForAdapterPosition returns null for positions that were not laid out.
        list.layout(0, 0, 1000, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersByStatePagedWithTotalsPayButtonAndAddressPage() throws Exception {
        String userId = ShopUser.logIn();
        String paidId = null;
        for (int i = 0; i < 5; i++) {
            String id = new JSONObject(ShopUser.call("V2/Order/store?cou_id[]=101&user_id=" + userId)).getJSONObject("data").getString("order_id");
            // Keeps the id of the first order created, which becomes the single paid order.
            paidId = paidId == null ? id : paidId;
        }
        // The flag is on only around the done call and is reset in finally, so that other calls
        // and tests see it off even if the call throws.
        BackendServer.setPaidForTest(true);
        try {
            ShopUser.call("V2/Order/done", "user_id", userId, "or_id", paidId, "pay_type", "1", "use_dk", "0");
        } finally {
            BackendServer.setPaidForTest(false);
        }
        activity = Robolectric.buildActivity(F41Activity.class).setup().get();
        TestBackend.settle();

        // The all-orders tab shows 4 of the 5 orders on its first page and the fifth after
        // load-more.
        OrderListFragment all = page(OrderListFragment.class, 0);
        assertEquals(4, all.orders.size());
        all.onBGARefreshLayoutBeginLoadingMore(all.refreshLayout);
        TestBackend.settle();
        assertEquals(5, all.orders.size());
        int finished = 0;
        for (int i = 0; i < 5; i++) {
            View row = row(all.recyclerView, i);
            // Exactly one of the five rows shows 已完成, the order paid above.
            finished += text(row, R.id.textView3).equals("已完成") ? 1 : 0;
            assertEquals("总金额：199.0元", text(row, R.id.textView5));
            // Each row holds its own nested list; its first item shows the price 199, while the
            // row total reads 199.0.
            assertEquals("金额：199元", text(row((RecyclerView) row.findViewById(R.id.recyclerView), 0), R.id.textView2));
        }
        assertEquals(1, finished);

        OrderListFragment2 paid = page(OrderListFragment2.class, 1);
        assertEquals(1, paid.orders.size());
        View paidRow = row(paid.recyclerView, 0);
        assertEquals("总金额：199.0元", text(paidRow, R.id.textView5));
        // A paid order hides its pay button with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, paidRow.findViewById(R.id.button).getVisibility());

        // The address tab at index 3 is visited before the unpaid tab, because pressing pay there
        // finishes the activity.
        AddressEditFragment address = page(AddressEditFragment.class, 3);
        assertEquals("", address.nameInput.getText().toString());
        address.nameInput.setText("赵六");
        address.phoneInput.setText("13500000000");
        address.addressInput.setText("成都市武侯区3号");
        address.submitButton.performClick();
        TestBackend.settle();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = new JSONObject(ShopUser.call("V2/User/address?user_id=" + userId)).getJSONObject("data");
        // The saved address is read back from the server, not from the form.
        assertEquals("成都市武侯区3号", saved.getString("delivery"));

        OrderListFragment3 unpaid = page(OrderListFragment3.class, 2);
        assertEquals(4, unpaid.orders.size());
        // The 4 unpaid orders come in one page, and no further page is offered.
        assertFalse(unpaid.hasNextPage);
        row(unpaid.recyclerView, 0).findViewById(R.id.button).performClick();
        TestBackend.settle();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(F35Activity.class.getName(), pay.getComponent().getClassName());
        // The amount travels as the double extra "c" and is compared with zero tolerance.
        assertEquals(199.0, pay.getDoubleExtra("c", 0), 0);
        // The order handed to the pay page is still in state "4" on the server, and the order list
        // closes as the pay page opens.
        assertEquals("4", TestBackend.url().orderState(pay.getStringExtra("order_id")));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedLoadMoreOfUnpaidOrdersIsAskedForAgain() throws Exception {
        String userId = ShopUser.logIn();
        for (int i = 0; i < 5; i++) {
            ShopUser.call("V2/Order/store?cou_id[]=101&user_id=" + userId);
        }
        activity = Robolectric.buildActivity(F41Activity.class).setup().get();
        TestBackend.settle();
        OrderListFragment3 unpaid = page(OrderListFragment3.class, 2);
        assertEquals(4, unpaid.orders.size());
        // Only the next order-list call fails with code 500, and its msg shows up as a toast.
        TestBackend.url().replyNextForTest("V2/User/order", "{\"code\":500,\"msg\":\"服务器繁忙\"}");
        unpaid.onBGARefreshLayoutBeginLoadingMore(unpaid.refreshLayout);
        TestBackend.settle();
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        unpaid.onBGARefreshLayoutBeginLoadingMore(unpaid.refreshLayout);
        TestBackend.settle();
        // The failed call does not advance the page, so the retry fetches the second page and 4
        // orders grow to 5.
        assertEquals(5, unpaid.orders.size());
    }

    @Test
    public void anOrderWithoutItemListIsShown() throws Exception {
        // Starts the server so that api.base is set even though no user logs in.
        TestBackend.url();
        activity = Robolectric.buildActivity(F41Activity.class).setup().get();
        TestBackend.settle();
        OrderListFragment3 unpaid = page(OrderListFragment3.class, 2);
        // An order without any item array must still load as one order whose item list is empty
        // rather than null.
        TestBackend.url().replyNextForTest("V2/User/order", "{\"code\":200,\"data\":{\"orders\":[{\"or_id\":\"9\",\"or_total\":10,\"or_state\":\"4\"}]}}");
        unpaid.onBGARefreshLayoutBeginRefreshing(unpaid.refreshLayout);
        TestBackend.settle();
        assertEquals(1, unpaid.orders.size());
        assertTrue(unpaid.orders.get(0).getItemList().isEmpty());
    }

    @Test
    public void eachOrderRowListsItsOwnItems() {
        TestBackend.url();
        activity = Robolectric.buildActivity(F41Activity.class).setup().get();
        List<OrderBean> orders = new ArrayList<>();
        for (int n = 1; n <= 2; n++) {
            OrderBean order = new OrderBean();
            order.setState("4");
            order.setItems(new ArrayList<OrderBean>());
            for (int i = 0; i < n; i++) {
                order.getItems().add(new OrderBean());
            }
            orders.add(order);
        }
        // The adapter is driven directly, without layout or network; the second argument of
        // createViewHolder is the view type.
        OrderListFragment.OrderAdapter adapter = new OrderListFragment.OrderAdapter(activity, orders);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        RecyclerView.ViewHolder first = adapter.createViewHolder(parent, 0);
        RecyclerView.ViewHolder second = adapter.createViewHolder(parent, 1);
        adapter.bindViewHolder(first, 0);
        adapter.bindViewHolder(second, 1);
        // Rows with 1 and 2 items show 1 and 2 nested entries, which shows that each row's inner
        // adapter uses its own order's items.
        assertEquals(1, ((RecyclerView) first.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) second.itemView.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
