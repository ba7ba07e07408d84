/*
 * Listener for a session: onConnectResult reports the outcome of connecting to a LelinkServiceInfo
 * device with an int extra, and onStatusChanged reports later state changes with a state and an
 * extra. Its deprecated CODE_ constants each have a non-deprecated ALT_CODE_ twin of the same
 * value.
 */
package com.hpplay.sdk.source.callback;

import com.hpplay.sdk.source.browse.LelinkServiceInfo;

/**
 * status回调
 */
public interface CastStatusCallback {


    /**
     * This has the same value as STATUS_1.
     */
    @Deprecated
    int CODE_1 = 1;
    @Deprecated
    int CODE_212000 = 212000;
    @Deprecated
    int CODE_212001 = 212001;
    @Deprecated
    int CODE_212010 = 212010;
    @Deprecated
    int CODE_212011 = 212011;
    @Deprecated
    int CODE_212012 = 212012;
    @Deprecated
    int CODE_212013 = 212013;
    @Deprecated
    int CODE_212014 = 212014;
    @Deprecated
    int CODE_212015 = 212015;
    @Deprecated
    int CODE_212018 = 212018;
    int STATUS_1 = 1;

    /**
     * No STATUS_2 is declared, so the STATUS_ values are 1, 3 and 4.
     */
    int STATUS_3 = 3;
    int STATUS_4 = 4;

    /**
     * Each ALT_CODE_ value matches the deprecated CODE_ constant with the same number, even though
     * they are declared in a different order.
     */
    int ALT_CODE_212012 = 212012;
    int ALT_CODE_212000 = 212000;
    int ALT_CODE_212001 = 212001;
    int ALT_CODE_212013 = 212013;
    int ALT_CODE_212014 = 212014;
    int ALT_CODE_212015 = 212015;
    int ALT_CODE_212010 = 212010;
    int ALT_CODE_212011 = 212011;
    int ALT_CODE_212018 = 212018;

    int CODE_212016 = 212016;
    int CODE_212017 = 212017;
    int CODE_212019 = 212019;
    /**
     * This has the same value as ALT_CODE_212018 and the deprecated CODE_212018.
     */
    int CODE_212018_B = 212018;

    /**
     * 连接回调
     *
     * @param service 设备
     * @param extra   附加信息
     */
    void onConnectResult(LelinkServiceInfo service, int extra);

    /**
     * 会话状态回调，具体参见state常量定义
     *
     * @param service 设备
     * @param state   状态
     * @param extra   附加信息
     */
    void onStatusChanged(LelinkServiceInfo service, int state, int extra);
}
