/*
 * Runs one Robolectric test from a main method. It starts the backend server, launches
 * MainActivity and waits for its requests. It then prints every visible text on the screen, and on
 * the agreement dialog if one is showing, and writes a PNG of the screen. The exit code reports
 * whether the run passed.
 */
package app.main;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): boots the app under Robolectric from its launcher activity with the
 * backend stand-in running, prints the texts the screen shows and saves target/screen.png.
 */
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore runs Boot under its RobolectricTestRunner. Failures are collected and printed
        // as stack traces instead of being thrown.
        Result result = JUnitCore.runClasses(Boot.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Exits with 0 only when the test passed, so a calling script can check the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Boot {
        @Test
        public void boot() throws Exception {
            // The server starts first so that api.base is set before the activity is built.
            TestBackend.url();
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Waits until requests are finished and their main-thread callbacks have run, so the
            // printed texts include loaded data.
            TestBackend.settle();
            View screen = activity.getWindow().getDecorView();
            System.out.println("== screen");
            printTexts(screen);
            // The dialog has its own window, outside the activity's decor view, so its texts are
            // printed separately.
            Dialog dialog = activity.agreementDialog;
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                printTexts(dialog.getWindow().getDecorView());
            }
            // The bitmap takes the decor view's laid-out size. Because of the NATIVE GraphicsMode
            // annotation, draw renders real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== saved target/screen.png");
        }

        static void printTexts(View view) {
            // A view with no visible area on screen is skipped together with all of its children.
            if (!view.getGlobalVisibleRect(new android.graphics.Rect())) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                // The walk is depth-first, so texts print in the order of the view tree.
                for (int i = 0; i < group.getChildCount(); i++) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }
}
