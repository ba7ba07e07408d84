package com.hpplay.component.core;

/**
 * Set-up listener handed to ReceiverConfig.init and the sessions; no member is called on it.
 */
public interface InitListener {
}
