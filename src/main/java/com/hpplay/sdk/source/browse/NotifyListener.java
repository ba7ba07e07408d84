/*
 * Generic notification callback taking an integer type and an untyped payload.
 */
package com.hpplay.sdk.source.browse;

public interface NotifyListener {

    public void onNotify(int type, Object obj);
}
