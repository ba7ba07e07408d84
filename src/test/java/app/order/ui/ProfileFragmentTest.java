/*
 * Robolectric tests of the profile page of MainActivity. start builds the activity before each
 * test and keeps the ProfileFragment found among its fragments. click taps a view in that fragment
 * and checks which activity the tap started. The tests cover the menu rows, the share sheet with
 * its Wechat and copy-link actions, and a round trip through the orders screen's address form back
 * to the profile's account line.
 */
package app.order.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.main.ApiConstants;
import app.main.MainActivity;
import app.main.TestBackend;
import app.util.LsShareDataHelper;
import app.util.ShareDataHelper;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import zff.zczh.R;
import zff.zczh.fy1.activity.CollectActivity;
import zff.zczh.fy1.activity.F41Activity;
import zff.zczh.fy1.activity.F42Activity;
import zff.zczh.fy1.activity.F44Activity;
import zff.zczh.fy1.activity.LSActivity;
import zff.zczh.fy1.activity.PWD1Activity;
import zff.zczh.fy1.activity.PersonActivity;
import zff.zczh.fy1.activity.ShopUser;
import zff.zczh.fy1.activity.UrlActivity;
import zff.zczh.fy1.tab.EnhanceTabLayout;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Both fields are set in start; if no ProfileFragment is attached, profile stays null and
     * every test fails on first use.
     */
    MainActivity activity;
    ProfileFragment profile;

    @Before
    public void start() {
        TestBackend.url();
        ShareDataHelper.putValue(RuntimeEnvironment.getApplication(), "xy", "fy");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // If more than one ProfileFragment is attached, the last one listed is kept.
            if (f instanceof ProfileFragment) profile = (ProfileFragment) f;
        }
    }

    /**
     * Fails unless the tap started exactly the given class, and returns the Intent so callers can
     * read its extras; a tap that starts nothing leaves next null and ends in a
     * NullPointerException.
     */
    Intent click(int id, Class<?> screen) {
        profile.getView().findViewById(id).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachRowOpensItsScreen() {
        click(R.id.linearLayout1, PersonActivity.class);
        // The two CollectActivity rows differ only in their position extra: "2" for linearLayout2
        // and "1" for linearLayout4.
        assertEquals("2", click(R.id.linearLayout2, CollectActivity.class).getStringExtra("position"));
        click(R.id.linearLayout3, LSActivity.class);
        assertEquals("1", click(R.id.linearLayout4, CollectActivity.class).getStringExtra("position"));
        assertEquals("修改密码", click(R.id.linearLayout5, PWD1Activity.class).getStringExtra("title"));
        click(R.id.linearLayout6, F41Activity.class);
        click(R.id.linearLayout7, F42Activity.class);
        click(R.id.linearLayout8, F44Activity.class);
        // Both web rows open UrlActivity, with a url extra made of ApiConstants.BASE_URL plus the
        // page name.
        assertEquals(ApiConstants.BASE_URL + "agreement.html", click(R.id.linearLayout11, UrlActivity.class).getStringExtra("url"));
        assertEquals(ApiConstants.BASE_URL + "Policy", click(R.id.linearLayout12, UrlActivity.class).getStringExtra("url"));
    }

    @Test
    public void shareSheetSharesToWechatAndCopiesTheLink() {
        profile.shareLayout.performClick();
        assertTrue(profile.bottomSheet.isSheetShowing());
        // relativeLayout1 shares to Wechat, and ShareSDK's lastPlatform and lastShare are read to
        // check the platform and url passed. The sheet only closes once idleMainLooper runs, which
        // the next line does.
        profile.bottomSheet.findViewById(R.id.relativeLayout1).performClick();
        assertEquals(Wechat.NAME, ShareSDK.lastPlatform);
        assertEquals(profile.appUrl, ShareSDK.lastShare.get("url"));
        ShadowLooper.idleMainLooper();
        assertFalse(profile.bottomSheet.isSheetShowing());

        profile.shareLayout.performClick();
        // relativeLayout5 copies appUrl to the clipboard and shows the copied toast; unlike the
        // Wechat path, the sheet is already hidden without idling the looper.
        profile.bottomSheet.findViewById(R.id.relativeLayout5).performClick();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(profile.appUrl, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.bottomSheet.isSheetShowing());
    }

    @Test
    public void savingADeliveryAddressKeepsTheAccountPhone() throws Exception {
        ShopUser.logIn();
        // The account phone stored under "phone" is read after ShopUser.logIn and before the
        // address is saved, so it can be compared at the end.
        String account = (String) LsShareDataHelper.getValue(activity, "phone", "");
        F41Activity orders = Robolectric.buildActivity(F41Activity.class, click(R.id.linearLayout6, F41Activity.class)).setup().get();
        ((EnhanceTabLayout) orders.findViewById(R.id.tabLayout)).getTabLayout().getTabAt(3).select();
        // Tab 3 of the orders screen holds the address form, and TestBackend.settle lets its load
        // finish before the fragment is searched for.
        TestBackend.settle();
        AddressEditFragment address = null;
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f instanceof AddressEditFragment) address = (AddressEditFragment) f;
        }
        address.nameInput.setText("赵六");
        address.phoneInput.setText("13955501234");
        address.addressInput.setText("成都市武侯区3号");
        address.submitButton.performClick();
        TestBackend.settle();
        // The form keeps the delivery phone just typed. Returning to the profile with selectFourth
        // must still show the account phone read earlier, so saving a delivery phone must not
        // replace the stored account phone.
        assertEquals("13955501234", address.phoneInput.getText().toString());
        activity.selectFourth();
        ShadowLooper.idleMainLooper();
        assertEquals("账号:" + account, profile.phoneText.getText().toString());
    }
}
