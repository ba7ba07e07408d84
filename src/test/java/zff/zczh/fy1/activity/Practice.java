/*
 * Each shared step ends by waiting for the backend, so the next step reads loaded data.
 */
package zff.zczh.fy1.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.main.TestBackend;
import zff.zczh.R;

/** Test steps shared by the practice screens' tests: log a seeded user in, open a test list, read list rows, wait for replies. */
public class Practice {

    public static void login(String phone) {
        // Fills a real LoginActivity's phone and password fields and clicks login, so the session
        // is stored the way the app stores it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText(phone);
        ((EditText) login.findViewById(R.id.editText2)).setText("123456");
        login.findViewById(R.id.button).performClick();
        settle();
    }

    /** opens the mock exam (fy 1) or chapter test (fy 2) list of a bank */
    static KSActivity tests(int fy, String txtId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KSActivity.class);
        // fy selects which list is shown and txt_id selects the bank; both travel as intent
        // extras.
        intent.putExtra("fy", fy);
        intent.putExtra("txt_id", txtId);
        KSActivity ks = Robolectric.buildActivity(KSActivity.class, intent).setup().get();
        settle();
        return ks;
    }

    /** waits for the row's data, lays the list out (as the next frame would) and returns the row's view */
    public static View row(RecyclerView list, int position) {
        // Settles up to 20 times while the adapter has no item at position. If the row never
        // arrives, findViewHolderForAdapterPosition returns null and the call fails with a
        // NullPointerException.
        for (int i = 0; i < 20 && list.getAdapter().getItemCount() <= position; i++) settle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void settle() {
        try {
            TestBackend.settle();
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of making every caller declare
            // InterruptedException.
            throw new AssertionError(e);
        }
    }
}
