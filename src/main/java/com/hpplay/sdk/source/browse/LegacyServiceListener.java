/*
 * Deprecated event callback whose event codes 0 to 8 and single method match ServiceListener,
 * which lets ForwardingServiceListener relay calls without any translation.
 */
package com.hpplay.sdk.source.browse;

@Deprecated
public interface LegacyServiceListener {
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
