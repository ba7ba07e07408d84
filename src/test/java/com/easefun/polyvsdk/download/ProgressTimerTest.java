/*
 * Robolectric test of ProgressTimer. Bytes added between ticks are summed and passed to the
 * PercentListener as a byte count, despite the listener's name, and the running count restarts
 * after each report.
 */
package com.easefun.polyvsdk.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easefun.polyvsdk.download.callback.PercentListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressTimerTest {

    @Test
    public void eachTickReportsTheBytesAddedSinceTheLastOne() throws Exception {
        final List<Integer> reported = new ArrayList<>();
        ProgressTimer timer = new ProgressTimer();
        timer.setListener(new PercentListener() {
            @Override
            public void onPercent(int percent) {
                reported.add(percent);
            }
        });
        // With a 20 ms interval, 100 ms of sleep followed by a main-looper idle lets at least one
        // tick run; the 300 and 200 bytes added before it arrive as a single report of 500.
        timer.setInterval(20);
        timer.start();
        timer.addBytes(300);
        timer.addBytes(200);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(500), reported.get(0));

        timer.addBytes(70);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        timer.stop();
        // The later 70 bytes may land in any tick, and empty ticks may report 0, so only the sum
        // is checked. A sum of 570 also shows that nothing was counted twice.
        int sum = 0;
        for (int bytes : reported) {
            sum += bytes;
        }
        assertEquals(570, sum);
    }
}
