/*
 * Declares NFC work for an Activity: turning foreground dispatch on and off, pulling a byte
 * payload from an Intent, and writing MIME-typed data to a Tag.
 */
package com.hpplay.component.core.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.Tag;

public interface NfcHandler {
    void enableForegroundDispatch(Activity activity, PendingIntent pendingIntent, IntentFilter[] intentFilter, String[][] techLists);

    void disableForegroundDispatch(Activity activity);

    byte[] extractPayload(Intent intent);

    boolean writeTag(String mimeType, String appData, Tag tag);
}
