package zff.zczh.fy1.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;

import app.main.TestBackend;
import zff.zczh.R;

/** Test steps shared by the practice screens' tests: log a seeded user in, wait for replies, read list rows. */
public class Practice {

    public static void login(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText1)).setText(phone);
        ((EditText) login.findViewById(R.id.editText2)).setText("123456");
        login.findViewById(R.id.button).performClick();
        settle();
    }

    /** lays the list out (as the next frame would) and returns the row's view */
    public static View row(RecyclerView list, int position) {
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
            throw new AssertionError(e);
        }
    }
}
