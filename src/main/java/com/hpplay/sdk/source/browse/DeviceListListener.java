/*
 * Callback for device list updates, reporting an integer state code together with the current list
 * of LelinkServiceInfo entries.
 */
package com.hpplay.sdk.source.browse;

import java.util.List;

public interface DeviceListListener {

    int STATE_4 = 4;
    int STATE_3 = 3;
    int STATE_2 = 2;
    int STATE_1 = 1;
    int STATE_MINUS_1 = -1;
    int STATE_MINUS_2 = -2;

    void onListUpdated(int state, List<LelinkServiceInfo> devices);
}
