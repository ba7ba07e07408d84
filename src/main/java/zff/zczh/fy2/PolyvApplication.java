package zff.zczh.fy2;

import android.app.Application;

public class PolyvApplication extends Application {

    private static PolyvApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    //视频播放的初始化，用户同意协议后才调用
    public static void initSdk() {
    }
}
