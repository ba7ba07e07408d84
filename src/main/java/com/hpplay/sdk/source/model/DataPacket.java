package com.hpplay.sdk.source.model;

/**
 * An injected video frame's description.
 */
public class DataPacket {
}
