/*
 * Declares creation of an NfcHandler selected by an int type such as TYPE_NFC.
 */
package com.hpplay.component.core.nfc;

public interface NfcHandlerFactory {
    int TYPE_NFC = 1;

    NfcHandler createHandler(int handlerType);
}
