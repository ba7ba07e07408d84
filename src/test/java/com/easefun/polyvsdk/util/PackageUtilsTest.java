/*
 * Registers the app's own package with a plain nonLocalizedLabel and no label resource through
 * Robolectric's shadow package manager. The test then checks that PackageUtils.getAppName returns
 * that label text as it is.
 */
package com.easefun.polyvsdk.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageUtilsTest {

    @Test
    public void appNameWrittenAsPlainTextInTheManifestIsReturned() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = context.getPackageName();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = context.getPackageName();
        info.applicationInfo.nonLocalizedLabel = "Evening school";
        // Registering the package makes the package manager return this PackageInfo and its label
        // for the app's package name.
        shadowOf(context.getPackageManager()).installPackage(info);

        assertEquals("Evening school", PackageUtils.getAppName(context));
    }
}
