package com.hpplay.component.core.session;

/**
 * Message listener of the transports and sessions; no member is called on it.
 */
public interface MessageListener {
}
