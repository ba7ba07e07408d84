/*
 * Keeps the running Application in a static field so that a static method can later set up the
 * video SDK. The setup passes the SDK this context and a download folder under the app's external
 * files directory.
 */
package zff.zczh.fy2;

import android.app.Application;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.net.ApiClient;

import java.io.File;

public class PolyvApplication extends Application {
    private static PolyvApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    //视频SDK的初始化
    public static void initSdk() {
        // Must run after onCreate, because instance is read here and stays null until then.
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.setApplicationContext(instance);
        client.setDownloadDir(new File(instance.getExternalFilesDir(null), "vidkitdownload"));
        ApiClient.init(instance);
    }
}
