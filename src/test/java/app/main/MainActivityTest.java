/*
 * Checks MainActivity's first start. It covers the four tabs, the agreement dialog and what its
 * two buttons do, and that acceptance is stored under the key "xy" so later starts skip the
 * dialog. It also checks that the last tab opens login when nobody is logged in.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.ShareDataHelper;
import zff.zczh.R;
import zff.zczh.fy1.activity.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void backend() {
        // Makes sure the server is running and api.base is set before any activity in this class
        // is built.
        TestBackend.url();
    }

    private MainActivity start() {
        // Each call builds and resumes a fresh activity. A second start within one test sees the
        // preferences written by the first.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void firstStartShowsAgreementOverTheFourTabs() {
        MainActivity activity = start();
        assertEquals("首页", activity.tabText1.getText().toString());
        assertEquals("我的", activity.tabText4.getText().toString());
        assertEquals(4, activity.viewPager.getAdapter().getCount());
        Dialog dialog = activity.agreementDialog;
        assertTrue(dialog.isShowing());
        // button1 declines the agreement, which finishes the activity.
        dialog.findViewById(R.id.button1).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreementNeedsTheBoxTickedAndIsRemembered() {
        Dialog dialog = start().agreementDialog;
        // Pressing accept without the box ticked only shows a toast; the dialog stays open and
        // nothing is stored.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals("请勾选协议", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertFalse(ShareDataHelper.containsKey(RuntimeEnvironment.getApplication(), "xy"));

        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(ShareDataHelper.containsKey(RuntimeEnvironment.getApplication(), "xy"));

        // With "xy" stored, a new start never creates the dialog, so the field stays null.
        assertEquals(null, start().agreementDialog);
    }

    @Test
    public void profileTabWithoutUserOpensLoginForTabFour() {
        MainActivity activity = start();
        activity.tabLayout4.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries 4, the tab that was clicked; a missing extra would read as the default
        // 0.
        assertEquals(4, next.getIntExtra("position", 0));
    }
}
