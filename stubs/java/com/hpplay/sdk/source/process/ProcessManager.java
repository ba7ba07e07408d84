// Stand-in for the casting SDK's link to the connected receiver: pass-through messages go to the receiver kept by the engine stand-in (SdkCoreProvider).
package com.hpplay.sdk.source.process;

import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.core.SdkCoreProvider;

public class ProcessManager {
    private static ProcessManager instance;

    public static synchronized ProcessManager getInstance() {
        if (instance == null) {
            instance = new ProcessManager();
        }
        return instance;
    }

    /**
     * The connected receiver, null when none is.
     */
    public LelinkServiceInfo getCurrentInfo() {
        return SdkCoreProvider.getInstance().getConnected();
    }

    public void sendData(LelinkServiceInfo info, int type, String header, String extras) {
        SdkCoreProvider.getInstance().receive(info, type, header, extras);
    }
}
