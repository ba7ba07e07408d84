/*
 * Receives service events coded 0 to 8, each together with the LelinkServiceInfo it concerns.
 */
package com.hpplay.sdk.source.browse;

public interface ServiceListener {
    int EVENT_0 = 0;
    int EVENT_1 = 1;
    int EVENT_2 = 2;
    int EVENT_3 = 3;
    int EVENT_4 = 4;
    int EVENT_5 = 5;
    int EVENT_6 = 6;
    int EVENT_7 = 7;
    int EVENT_8 = 8;

    void onServiceEvent(int eventType, LelinkServiceInfo info);
}
