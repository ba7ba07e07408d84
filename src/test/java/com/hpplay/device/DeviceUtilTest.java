/*
 * Checks DeviceUtil on the machine running the test. getCpuCoreCount must be at least the JVM's
 * available processors and below the number of entries in /sys/devices/system/cpu/. getMacAddress
 * must return DEFAULT_MAC for an interface that does not exist.
 */
package com.hpplay.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {

    @Test
    public void readsTheDeviceFacts() {
        int cores = DeviceUtil.getCpuCoreCount();
        // list returns null where the folder is absent, so this test assumes a host that provides
        // it.
        int entries = new File("/sys/devices/system/cpu/").list().length;
        assertTrue(cores >= Runtime.getRuntime().availableProcessors() && cores < entries);
        assertEquals(DeviceUtil.DEFAULT_MAC, DeviceUtil.getMacAddress("no-such-interface"));
    }
}
