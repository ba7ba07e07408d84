package com.hpplay.sdk.source.model;

/**
 * Packet sent with SourceSdk.sendPacket.
 */
public class PacketInfo {
}
