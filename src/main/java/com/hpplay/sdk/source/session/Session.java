package com.hpplay.sdk.source.session;

/**
 * A capture session, handed to the capture listeners; no member is read from it.
 */
public class Session {
}
